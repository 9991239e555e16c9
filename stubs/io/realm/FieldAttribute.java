// Stands in for Realm Java (io.realm), in-memory, for running on the JVM under Robolectric.
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
