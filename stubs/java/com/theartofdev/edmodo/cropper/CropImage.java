/*
 * Stand-in for the Android-Image-Cropper library (not served here): CropImage.activity(uri) starts
 * CropImageActivity for a result, and getActivityResult reads the cropped picture's Uri back.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 300;

    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_ASPECT = "CROP_IMAGE_EXTRA_ASPECT";
    static final String EXTRA_MAX_SIZE = "CROP_IMAGE_EXTRA_MAX_SIZE";
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The cropped picture's Uri from CropImageActivity's result Intent. */
    public static ActivityResult getActivityResult(Intent data) {
        return new ActivityResult(data == null ? null : (Uri) data.getParcelableExtra(EXTRA_RESULT));
    }

    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        ActivityBuilder(Uri source) {
            intent.putExtra(EXTRA_SOURCE, source);
        }

        /** The crop window's shape: the largest centred rectangle of this width to height. */
        public ActivityBuilder setAspectRatio(int x, int y) {
            intent.putExtra(EXTRA_ASPECT, new int[]{x, y});
            return this;
        }

        /** The cropped picture is scaled down to fit inside this size. */
        public ActivityBuilder setMaxCropResultSize(int width, int height) {
            intent.putExtra(EXTRA_MAX_SIZE, new int[]{width, height});
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
