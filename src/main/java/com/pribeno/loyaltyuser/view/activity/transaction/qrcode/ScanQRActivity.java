package com.pribeno.loyaltyuser.view.activity.transaction.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.base.BaseActivity;
import com.pribeno.loyaltyuser.rest.ApiClient;
import com.pribeno.loyaltyuser.rest.ApiInterface;
import com.pribeno.loyaltyuser.ui.camera.ScannerOverlay;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.TransactionActivity;
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.TransactionMassageChairActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Reads a merchant's QR code from the camera preview, or from a picture picked with the upload
 * icon, and routes it as the key-in dialog does: 13 characters or fewer open a payment to that
 * merchant; a longer code is a massage chair, its first 13 characters the merchant's code.
 */
public class ScanQRActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQUEST_UPLOAD = 1;
    @BindView(R.id.activity_scan_scanoverlay)
    ScannerOverlay scannerOverlay;
    @BindView(R.id.activity_scan_toolbar_upload)
    ImageView imageView_upload;
    private ApiInterface apiService;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /** Set while a code is looked up, so that later preview frames are not read. */
    private boolean isRouting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr);
        ButterKnife.bind(this);
        setupToolBar(R.id.activity_scan_toolbar);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        SurfaceView preview = findViewById(R.id.activity_scan_preview);
        preview.getHolder().addCallback(this);
        imageView_upload.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_UPLOAD);
        });
    }

    @Override
    protected void onToolbarBackPress() {
        super.onToolbarBackPress();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Timber.d("Camera not available");
        }
        if (camera != null) {
            camera.setPreviewCallback(this);
            if (surfaceHolder != null) startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (isRouting) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_UPLOAD || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            showToast(getResources().getString(R.string.error_qr_not_found));
            return;
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (!decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))) {
            showToast(getResources().getString(R.string.error_qr_not_found));
        }
    }

    /** Routes the QR code in the picture, if there is one. */
    private boolean decode(LuminanceSource source) {
        try {
            String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            Timber.d("QR code:" + code);
            routeCode(code);
            return true;
        } catch (ReaderException e) {
            return false;
        }
    }

    private void routeCode(String code) {
        isRouting = true;
        showProgress();
        final boolean isMassageChair = code.length() > 13;
        apiService.getCustCode("Solucis:apiCustCodeV2", isMassageChair ? code.substring(0, 13) : code, String.valueOf(AppUtility.unixTimeStamp()), AppUtility.getVCKeyED2E()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("Raw Url:" + response.raw().request().url());
                hideProgress();
                isRouting = false;
                if (response.body() == null) {
                    showToast(getResources().getString(R.string.error_connection));
                    return;
                }
                try {
                    String json = response.body().string();
                    Timber.d("onResponse:" + response.code() + " " + json);
                    JSONObject jsonObject = new JSONObject(json);
                    String status = (String) jsonObject.get("status");
                    if (status.equals("success")) {
                        String type = (String) jsonObject.get("type");
                        // As with a keyed-in code, only a merchant's code opens a payment.
                        if (type.equals("merchant")) {
                            Intent intent = new Intent(getContext(), isMassageChair ? TransactionMassageChairActivity.class : TransactionActivity.class);
                            intent.putExtra("KEY_TRANS_CUSTID", (String) jsonObject.get("custid"));
                            if (isMassageChair) intent.putExtra("KEY_TRANS_DEVICEID", code);
                            startActivity(intent);
                            finish();
                        } else {
                            Timber.d("Distributor QR");
                            showToast(getResources().getString(R.string.label_error_transaction));
                        }
                    } else {
                        String message = (String) jsonObject.get("message");
                        String errorcode = (String) jsonObject.get("errorcode");
                        showToast(getResources().getString(R.string.label_error_code, message, errorcode));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    showToast(e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideProgress();
                isRouting = false;
                if (t instanceof SocketTimeoutException) {
                    showToast(getResources().getString(R.string.error_connection));
                    return;
                }
                Timber.d("onFailure:");
                t.printStackTrace();
                showToast(t.getMessage());
            }
        });
    }
}
