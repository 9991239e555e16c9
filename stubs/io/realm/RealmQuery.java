// Stands in for Realm Java (io.realm), in-memory, for running on the JVM under Robolectric.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Conditions on fields by name, joined with AND, checked against every stored object. */
public class RealmQuery<E extends RealmObject> {
    private interface Condition {
        boolean matches(Object value);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> value == null ? v == null : value.equals(v));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, v -> value == null ? v == null : v != null && compare(v, value) == 0);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, v -> value == null ? v == null : v != null && compare(v, value) == 0);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        // Types are not checked when a condition is added. A String compared with a numeric field
        // simply never matches, and a number compared with a non-numeric field throws only from
        // compare, during a find. Realm rejects both in equalTo.
        return add(fieldName, v -> value == null ? v == null : value.equals(v));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return add(fieldName, v -> value == null ? v != null : v == null || compare(v, value) != 0);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return add(fieldName, v -> v != null && compare(v, value) < 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return add(fieldName, v -> v != null && compare(v, value) > 0);
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E object : realm.all(clazz)) {
            if (matches(object)) {
                found.add(object);
            }
        }
        return new RealmResults<>(realm, found);
    }

    /** The first match, or null when nothing matches. */
    public E findFirst() {
        for (E object : realm.all(clazz)) {
            if (matches(object)) {
                return object;
            }
        }
        return null;
    }

    private boolean matches(E object) {
        for (int i = 0; i < conditions.size(); i++) {
            if (!conditions.get(i).matches(Realm.read(object, fields.get(i)))) {
                return false;
            }
        }
        return true;
    }

    private RealmQuery<E> add(String fieldName, Condition condition) {
        fields.add(field(clazz, fieldName));
        conditions.add(condition);
        return this;
    }

    /**
     * A dotted path into a linked object, which Realm accepts, is not resolved here and throws.
     */
    static Field field(Class<?> clazz, String fieldName) {
        for (Field field : Realm.storedFields(clazz)) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    private static int compare(Object stored, Number value) {
        if (!(stored instanceof Number)) {
            throw new IllegalArgumentException("Field is not numeric: " + stored.getClass().getSimpleName());
        }
        Number number = (Number) stored;
        if (number instanceof Float || number instanceof Double) {
            return Double.compare(number.doubleValue(), value.doubleValue());
        }
        return Long.compare(number.longValue(), value.longValue());
    }
}
