/*
 * Stand-in for a Firestore query (see FirebaseFirestore): equality filters over one collection of
 * the in-process store.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    final FirebaseFirestore firestore;
    final String collection;
    private final Map<String, Object> filters;

    Query(FirebaseFirestore firestore, String collection, Map<String, Object> filters) {
        this.firestore = firestore;
        this.collection = collection;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> more = new LinkedHashMap<>(filters);
        more.put(field, value);
        return new Query(firestore, collection, more);
    }

    /** Reads the matching documents now; the listeners get them on the main looper. */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        synchronized (firestore.collections) {
            for (Map.Entry<String, Map<String, Object>> document : firestore.collections.get(collection).entrySet()) {
                boolean matches = true;
                for (Map.Entry<String, Object> filter : filters.entrySet()) {
                    // Plain Objects.equals, unlike Firestore: a null filter also matches documents
                    // without the field, and an Integer filter misses Gson's Double values.
                    matches &= Objects.equals(document.getValue().get(filter.getKey()), filter.getValue());
                }
                if (matches) {
                    found.add(new QueryDocumentSnapshot(document.getKey(), new LinkedHashMap<>(document.getValue())));
                }
            }
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }
}
