// Stands in for Realm Java (io.realm), in-memory, for running on the JVM under Robolectric.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String path, String message) {
        super(message);
    }
}
