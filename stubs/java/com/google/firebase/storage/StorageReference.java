/*
 * Stand-in for Firebase Storage (not served here): a stored file, known by the HTTP address it is
 * read from, so that Glide loads it as any other web image.
 */
package com.google.firebase.storage;

import com.bumptech.glide.load.model.GlideUrl;

public class StorageReference extends GlideUrl {

    StorageReference(String downloadUrl) {
        super(downloadUrl);
    }
}
