/*
 * Stand-in for Firebase Storage (not served here): a storage location "gs://<bucket>/<path>" is read
 * over HTTP from this machine, under the setting firebase.storage.url
 * (default http://localhost:8089/storage/); an http(s) URL is read where it points.
 */
package com.google.firebase.storage;

public class FirebaseStorage {

    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    /** Throws IllegalArgumentException for a URL that is no storage location. */
    public StorageReference getReferenceFromUrl(String url) {
        if (url.startsWith("gs://") && url.length() > "gs://".length()) {
            return new StorageReference(System.getProperty("firebase.storage.url", "http://localhost:8089/storage/")
                    + url.substring("gs://".length()));
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return new StorageReference(url);
        }
        throw new IllegalArgumentException("Not a storage location: " + url);
    }
}
