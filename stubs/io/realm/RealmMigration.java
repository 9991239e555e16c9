// Stands in for Realm Java (io.realm), in-memory, for running on the JVM under Robolectric.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
