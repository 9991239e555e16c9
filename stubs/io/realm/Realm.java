// Stands in for Realm Java (io.realm), in-memory, for running on the JVM under Robolectric.
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.PrimaryKey;

/**
 * One instance per getDefaultInstance() call, all sharing one process-wide store: a list of
 * objects per model class. Writes are allowed only inside a write transaction; one transaction
 * runs at a time. cancelTransaction (or close while a transaction is open) puts back the objects
 * as they were at beginTransaction. Stored objects are copies of what was passed in, as in Realm.
 */
public class Realm {
    private static final Object LOCK = new Object();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();
    private static final Map<Class<?>, List<RealmObject>> TABLES = new HashMap<>();

    private static boolean initialized;
    private static RealmConfiguration defaultConfiguration;

    private Map<Class<?>, List<RealmObject>> snapshot;
    private boolean closed;

    private Realm() {
    }

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        synchronized (LOCK) {
            initialized = true;
            if (defaultConfiguration == null) {
                defaultConfiguration = new RealmConfiguration.Builder().build();
            }
        }
    }

    static boolean isInitialized() {
        synchronized (LOCK) {
            return initialized;
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        synchronized (LOCK) {
            defaultConfiguration = configuration;
        }
    }

    public static Realm getDefaultInstance() {
        synchronized (LOCK) {
            if (defaultConfiguration == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
        }
        return new Realm();
    }

    public void beginTransaction() {
        checkOpen();
        if (snapshot != null) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        WRITE_LOCK.lock();
        synchronized (LOCK) {
            snapshot = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> table : TABLES.entrySet()) {
                List<RealmObject> copies = new ArrayList<>();
                for (RealmObject object : table.getValue()) {
                    copies.add(copy(object));
                }
                snapshot.put(table.getKey(), copies);
            }
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        snapshot = null;
        WRITE_LOCK.unlock();
    }

    public void cancelTransaction() {
        checkInTransaction();
        synchronized (LOCK) {
            for (List<RealmObject> table : TABLES.values()) {
                for (RealmObject object : table) {
                    // Realm keeps objects read before the transaction valid and rolls their values
                    // back. This stub instead restores fresh copies, so every object held before
                    // cancelling is detached and its deleteFromRealm throws.
                    object.realm = null;
                }
            }
            TABLES.clear();
            TABLES.putAll(snapshot);
        }
        snapshot = null;
        WRITE_LOCK.unlock();
    }

    public void close() {
        if (closed) {
            return;
        }
        if (snapshot != null) {
            cancelTransaction();
        }
        // Objects read through this instance keep their plain field values and stay readable after
        // close, where Realm would throw on any field access.
        closed = true;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        Field key = primaryKey(object.getClass());
        synchronized (LOCK) {
            if (key != null && indexOfKey(table(object.getClass()), key, read(object, key)) >= 0) {
                throw new IllegalArgumentException("Primary key value already exists: " + read(object, key));
            }
            E managed = copy(object);
            managed.realm = this;
            table(object.getClass()).add(managed);
            return managed;
        }
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        Field key = primaryKey(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        synchronized (LOCK) {
            List<RealmObject> table = table(object.getClass());
            E managed = copy(object);
            managed.realm = this;
            int index = indexOfKey(table, key, read(object, key));
            if (index >= 0) {
                table.get(index).realm = null;
                table.set(index, managed);
            } else {
                table.add(managed);
            }
            return managed;
        }
    }

    public void deleteAll() {
        checkInTransaction();
        synchronized (LOCK) {
            TABLES.clear();
        }
    }

    /** The stored objects of one class, in insertion order, now managed by this instance. */
    <E extends RealmObject> List<E> all(Class<E> clazz) {
        checkOpen();
        List<E> list = new ArrayList<>();
        synchronized (LOCK) {
            for (RealmObject object : table(clazz)) {
                // The stored instances themselves are handed out as plain objects with no proxy.
                // Setting one of their fields changes the store at once, even outside a write
                // transaction, where Realm would throw IllegalStateException.
                object.realm = this;
                list.add(clazz.cast(object));
            }
        }
        return list;
    }

    void remove(RealmObject object) {
        checkInTransaction();
        synchronized (LOCK) {
            List<RealmObject> table = table(object.getClass());
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == object) {
                    table.remove(i);
                    object.realm = null;
                    return;
                }
            }
        }
        throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
    }

    void checkInTransaction() {
        checkOpen();
        if (snapshot == null) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private static List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = TABLES.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            TABLES.put(clazz, table);
        }
        return table;
    }

    private static int indexOfKey(List<RealmObject> table, Field key, Object value) {
        for (int i = 0; i < table.size(); i++) {
            Object other = read(table.get(i), key);
            if (value == null ? other == null : value.equals(other)) {
                return i;
            }
        }
        return -1;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : storedFields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /** The persisted fields of a model class: its own non-static, non-transient fields. */
    static List<Field> storedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Object read(RealmObject object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copy(E object) {
        try {
            java.lang.reflect.Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Field field : storedFields(object.getClass())) {
                // Field values are copied by reference, so linked objects and lists stay shared
                // with the source, whereas Realm copies the linked graph into the store.
                field.set(copy, field.get(object));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("A RealmObject needs a public no-arg constructor: " + object.getClass(), e);
        }
    }
}
