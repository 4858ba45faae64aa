/*
 * Stand-in for a Firestore collection (see FirebaseFirestore): a query without filters that also
 * names its documents.
 */
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.UUID;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String collection) {
        super(firestore, collection, new LinkedHashMap<>());
    }

    /** A new document with a generated id. */
    public DocumentReference document() {
        return document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
    }

    public DocumentReference document(String id) {
        return new DocumentReference(firestore, collection, id);
    }
}
