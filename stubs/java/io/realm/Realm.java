/*
 * Stand-in for Realm's Realm (the real one is native-only and does not run on this JVM): an
 * in-process object store kept in memory for the life of the process. Objects are stored per
 * class in insertion order, keyed by their @PrimaryKey field (read by reflection); a second object
 * with a key already stored is refused, as Realm does. Writes must run inside a transaction.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<Class<?>, LinkedHashMap<Object, RealmObject>> store = new HashMap<>();
    private static Realm defaultInstance;

    private boolean inTransaction;

    private Realm() {
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new Realm();
        }
        return defaultInstance;
    }

    public void beginTransaction() {
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        Object key = primaryKey(object);
        LinkedHashMap<Object, RealmObject> objects = store.get(object.getClass());
        if (objects == null) {
            objects = new LinkedHashMap<>();
            store.put(object.getClass(), objects);
        }
        if (objects.containsKey(key)) {
            throw new IllegalArgumentException("Primary key value already exists: " + key);
        }
        objects.put(key, object);
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** The stored objects of a class, in insertion order. */
    <E extends RealmObject> List<E> objects(Class<E> clazz) {
        List<E> list = new ArrayList<>();
        LinkedHashMap<Object, RealmObject> objects = store.get(clazz);
        if (objects != null) {
            for (RealmObject object : objects.values()) {
                list.add(clazz.cast(object));
            }
        }
        return list;
    }

    void delete(RealmObject object) {
        checkInTransaction();
        store.get(object.getClass()).remove(primaryKey(object));
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** The @PrimaryKey field's value; an object of a class without one is its own key. */
    private static Object primaryKey(RealmObject object) {
        for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return fieldValue(object, field.getName());
                }
            }
        }
        return object;
    }

    static Object fieldValue(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'");
    }
}
