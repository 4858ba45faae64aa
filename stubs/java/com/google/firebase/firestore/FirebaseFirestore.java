/*
 * Stand-in for the Firestore client (not served here): a small in-process document store. Its first
 * documents come from stubs/firestore.json ({collection: {document id: {field: value}}}); queries,
 * writes and updates work on it, and results come back as the served play-services-tasks Task,
 * whose listeners run on the main looper.
 */
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** collection -> document id -> fields; documents in id order, as Firestore returns them. */
    final Map<String, Map<String, Map<String, Object>>> collections = new TreeMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            instance.load("stubs/firestore.json");
        }
        return instance;
    }

    private void load(String seed) {
        try {
            Map<String, Map<String, Map<String, Object>>> data = new Gson().fromJson(
                    new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Map<String, Map<String, Object>>>>() { }.getType());
            for (Map.Entry<String, Map<String, Map<String, Object>>> collection : data.entrySet()) {
                collections.put(collection.getKey(), new TreeMap<>(collection.getValue()));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Firestore seed not readable: " + seed, e);
        }
    }

    public CollectionReference collection(String path) {
        synchronized (collections) {
            collections.computeIfAbsent(path, k -> new TreeMap<>());
        }
        return new CollectionReference(this, path);
    }
}
