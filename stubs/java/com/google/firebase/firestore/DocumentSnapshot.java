/*
 * Stand-in for a Firestore document snapshot (see FirebaseFirestore): a copy of one document's
 * fields; toObject fills a class by its field names, as Gson does.
 */
package com.google.firebase.firestore;

import com.google.gson.Gson;

import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public Object get(String field) {
        return data.get(field);
    }

    public String getString(String field) {
        return (String) data.get(field);
    }

    public <T> T toObject(Class<T> valueType) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(data), valueType);
    }
}
