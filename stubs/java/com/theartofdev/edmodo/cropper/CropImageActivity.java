/*
 * Stand-in for the cropper's screen (part of the Android-Image-Cropper stand-in): it crops the
 * source picture to the largest centred rectangle of the asked aspect ratio, scales it to fit the
 * asked maximum size, saves it as a JPEG in the cache and returns its file Uri. It has no crop UI.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int[] aspect = intent.getIntArrayExtra(CropImage.EXTRA_ASPECT);
        int[] max = intent.getIntArrayExtra(CropImage.EXTRA_MAX_SIZE);
        try (InputStream in = getContentResolver().openInputStream(intent.getParcelableExtra(CropImage.EXTRA_SOURCE))) {
            Bitmap source = BitmapFactory.decodeStream(in);
            int width = source.getWidth();
            int height = source.getHeight();
            if (aspect != null) {
                // the largest window of the asked ratio that fits in the picture
                width = Math.min(width, height * aspect[0] / aspect[1]);
                height = width * aspect[1] / aspect[0];
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            if (max != null && (width > max[0] || height > max[1])) {
                float scale = Math.min((float) max[0] / width, (float) max[1] / height);
                cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, (int) (width * scale)),
                        Math.max(1, (int) (height * scale)), true);
            }
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
