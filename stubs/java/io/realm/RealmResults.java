/*
 * Stand-in for Realm's RealmResults: live query results. Every read runs the query again, so the
 * list always shows the store as it is; remove(int) deletes the stored object (inside a
 * transaction).
 */
package io.realm;

import java.util.AbstractList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final RealmQuery<E> query;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.matches().get(index);
    }

    @Override
    public int size() {
        return query.matches().size();
    }

    @Override
    public E remove(int index) {
        E object = get(index);
        realm.delete(object);
        return object;
    }
}
