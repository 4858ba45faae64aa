/*
 * Stand-in for a Firestore document reference (see FirebaseFirestore): writes one document of the
 * in-process store. An object is stored by its fields, as Gson reads them.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    public Task<Void> set(Object data) {
        Gson gson = new Gson();
        Map<String, Object> fields = gson.fromJson(gson.toJsonTree(data),
                new TypeToken<Map<String, Object>>() { }.getType());
        synchronized (firestore.collections) {
            firestore.collections.get(collection).put(id, fields);
        }
        return Tasks.forResult(null);
    }

    /** Fails, as Firestore does, when the document does not exist. */
    public Task<Void> update(String field, Object value) {
        synchronized (firestore.collections) {
            Map<String, Object> fields = firestore.collections.get(collection).get(id);
            if (fields == null) {
                return Tasks.forException(new IllegalStateException("No document to update: " + collection + "/" + id));
            }
            fields.put(field, value);
        }
        return Tasks.forResult(null);
    }
}
