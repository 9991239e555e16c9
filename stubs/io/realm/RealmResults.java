// Stands in for Realm Java (io.realm), in-memory, for running on the JVM under Robolectric.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The objects a query found, in store order unless sorted. */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> objects;

    RealmResults(Realm realm, List<E> objects) {
        this.realm = realm;
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    public E first() {
        if (objects.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return objects.get(0);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[] { fieldName }, new Sort[] { sortOrder });
    }

    /**
     * A stable sort on the first field's values, ties broken by the next field; null sorts before
     * any value.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        List<E> sorted = new ArrayList<>(objects);
        if (!sorted.isEmpty()) {
            Comparator<E> order = null;
            for (int i = 0; i < fieldNames.length; i++) {
                Field field = RealmQuery.field(sorted.get(0).getClass(), fieldNames[i]);
                Comparator<E> byField = (a, b) -> {
                    Comparable x = (Comparable) Realm.read(a, field);
                    Comparable y = (Comparable) Realm.read(b, field);
                    if (x == null || y == null) {
                        return x == y ? 0 : (x == null ? -1 : 1);
                    }
                    return x.compareTo(y);
                };
                if (sortOrders[i] == Sort.DESCENDING) {
                    byField = byField.reversed();
                }
                order = order == null ? byField : order.thenComparing(byField);
            }
            Collections.sort(sorted, order);
        }
        return new RealmResults<>(realm, sorted);
    }

    /** Deletes every object in these results from the store; true when there was any. */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        for (E object : objects) {
            object.deleteFromRealm();
        }
        boolean any = !objects.isEmpty();
        objects.clear();
        return any;
    }
}
