/*
 * Stand-in for the Firebase client (not served here): initialising FirebaseApp does nothing.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
