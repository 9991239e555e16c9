// Stands in for Realm Java (io.realm), in-memory, for running on the JVM under Robolectric.
package io.realm;

/** The untyped view a migration receives; only its schema is used. */
public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
