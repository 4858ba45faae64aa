package com.pribeno.loyaltyuser.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.pribeno.loyaltyuser.R;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

/**
 * Picks a picture for an ImageView from the camera (result code 1, the photo written to
 * getmCurrentPhotoPath()) or the gallery (result code 2, the picture in the result's data), and
 * crops it. The context must be the Activity that receives the results.
 */
public class ImageSelector {

    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_GALLERY = 2;

    private final Context context;
    private String mCurrentPhotoPath;

    public ImageSelector(Context context) {
        this.context = context;
    }

    /** The file: Uri, as text, that the camera writes its photo to. */
    public String getmCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    public void selectImage(ImageView imageView) {
        String[] items = context.getResources().getStringArray(R.array.array_image_source);
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_select_image)
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        takePhoto();
                    } else if (which == 1) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        ((Activity) context).startActivityForResult(intent, REQUEST_GALLERY);
                    }
                })
                .show();
    }

    private void takePhoto() {
        File photo = new File(context.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        mCurrentPhotoPath = Uri.fromFile(photo).toString();
        Uri output = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ((Activity) context).startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** A square crop of the picture, no larger than width x height; the result goes to the activity. */
    public void doCropRectangle(Context context, Uri uri, Activity activity, int width, int height) {
        CropImage.activity(uri)
                .setAspectRatio(1, 1)
                .setMaxCropResultSize(width, height)
                .start(activity);
    }
}
