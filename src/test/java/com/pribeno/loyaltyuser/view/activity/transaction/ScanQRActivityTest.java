/*
 * Feeds QR codes to the scan screen in two ways, with customer 1001 signed in: as a PNG picked
 * through a content picker, and as a preview frame pushed through the camera shadow. Each test
 * then waits for the activity to finish and reads the intent it started, or reads the toasts when
 * a code is refused. Native graphics mode makes the bitmaps hold real pixels, so the generated
 * codes can be decoded.
 */
package com.pribeno.loyaltyuser.view.activity.transaction;

import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.TransactionActivity;
import com.pribeno.loyaltyuser.view.activity.transaction.initialize.TransactionMassageChairActivity;
import com.pribeno.loyaltyuser.view.activity.transaction.qrcode.ScanQRActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanQRActivityTest {

    private ScanQRActivity activity;

    @Before
    public void setUp() throws Exception {
        PaymentTests.startServer("1001", "distributor");
        activity = Robolectric.buildActivity(ScanQRActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanQRActivity.class)).setup().get();
    }

    /** Shows the code to the camera: one preview frame, its luminance plane holding the QR code. */
    private void showToCamera(String code) throws Exception {
        // The activity keeps its camera in a private field named camera, and reflection reaches it
        // so the test can drive the shadow's preview callback.
        Field field = ScanQRActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(activity);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn as a square no larger than the preview's shorter side, placed in the
        // frame's top-left corner.
        int side = Math.min(size.width, size.height);
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, side, side);
        // The frame has a width × height luminance plane followed by half as many chroma bytes, so
        // a 640×480 preview would need 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte starts at 255, so the luminance plane reads as white wherever no module is
        // drawn.
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Dark modules become 0 in the luminance plane, at the row-major offset y × width
                // + x.
                if (qr.get(x, y)) frame[y * size.width + x] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void theSeededMerchantsQrUploadedOpensItsPayment() throws Exception {
        // The upload button starts a content picker for a result instead of using the camera.
        activity.findViewById(R.id.activity_scan_toolbar_upload).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        AppUtility.encodeAsBitmap("MC0002001", null).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Registering the PNG bytes under this URI means the activity reads that image when it
        // opens the returned URI.
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // The picker's result is delivered as RESULT_OK, with the URI as its data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));

        waitFor("the merchant's payment opens", activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransactionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2001", next.getStringExtra("KEY_TRANS_CUSTID"));
    }

    @Test
    public void aCodeLongerThan13CharactersIsAChairOfTheMerchantItStartsWith() throws Exception {
        // This 16-character code must open the chair payment for merchant 2002, with the whole
        // code as the device id.
        showToCamera("MCCHAIR002002C01");
        waitFor("the chair's payment opens", activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransactionMassageChairActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2002", next.getStringExtra("KEY_TRANS_CUSTID"));
        assertEquals("MCCHAIR002002C01", next.getStringExtra("KEY_TRANS_DEVICEID"));
    }

    @Test
    public void aDistributorsQrOrAnUnknownCodeOpensNothing() throws Exception {
        showToCamera("ED0001001");
        // The two expected toasts differ, so the second wait cannot be met by the toast from the
        // first code.
        waitFor("a distributor is no merchant", () -> "This QR code is not a merchant's".equals(ShadowToast.getTextOfLatestToast()));
        showToCamera("XX0009999");
        waitFor("an unknown code is refused", () -> "Invalid code (E404)".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
