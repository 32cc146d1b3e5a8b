/* Stand-in for Realm Java's query (see Realm.java): the objects of one class in a store. */
package io.realm;

import java.util.List;

public class RealmQuery<E> {
    private final List<Object> objects;

    RealmQuery(List<Object> objects) {
        this.objects = objects;
    }

    @SuppressWarnings("unchecked")
    public E findFirst() {
        return objects.isEmpty() ? null : (E) objects.get(0);
    }
}
