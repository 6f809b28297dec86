/*
 * Stand-in for Realm's RealmQuery: a query over the stand-in Realm's objects of one class, with
 * equality conditions on String fields.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String[]> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(new String[]{fieldName, value});
        return this;
    }

    public E findFirst() {
        List<E> matches = matches();
        return matches.isEmpty() ? null : matches.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this);
    }

    /** The stored objects that meet every condition, evaluated now. */
    List<E> matches() {
        List<E> matches = new ArrayList<>();
        for (E object : realm.objects(clazz)) {
            boolean match = true;
            for (String[] condition : conditions) {
                Object value = Realm.fieldValue(object, condition[0]);
                if (value == null ? condition[1] != null : !value.equals(condition[1])) {
                    match = false;
                }
            }
            if (match) {
                matches.add(object);
            }
        }
        return matches;
    }
}
