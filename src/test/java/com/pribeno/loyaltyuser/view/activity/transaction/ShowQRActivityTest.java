/*
 * Checks the screen that shows the signed-in user's own QR code. For customer 1001 it expects the
 * EDA, the name and the user type as text, a code that decodes back to the EDA, and the logo's
 * colour at the bitmap's centre. Native graphics gives the bitmap real pixels for decoding and
 * reading.
 */
package com.pribeno.loyaltyuser.view.activity.transaction;

import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.view.activity.transaction.qrcode.ShowQRActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowQRActivityTest {

    @Test
    public void showsMyEdaAsAQrCodeWithTheLogoThatReadsBack() throws Exception {
        PaymentTests.startServer("1001", "distributor");
        ShowQRActivity activity = Robolectric.buildActivity(ShowQRActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowQRActivity.class)).setup().get();
        ImageView qr = activity.findViewById(R.id.activity_show_qr_imageview_qr_code);
        // The drawable is set some time after setup, so the test waits for it before reading the
        // bitmap.
        waitFor("the QR code is shown", () -> qr.getDrawable() != null);

        assertEquals("ED0001001", ((TextView) activity.findViewById(R.id.activity_show_qr_textview_eda)).getText().toString());
        assertEquals("Alice Tan", ((TextView) activity.findViewById(R.id.activity_show_qr_textview_name)).getText().toString());
        assertEquals("Distributor", ((TextView) activity.findViewById(R.id.activity_show_qr_textview_user_type)).getText().toString());
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        assertEquals("ED0001001", PaymentTests.decodeQr(bitmap));
        // The centre pixel must be the logo's colour rather than a module's black or white, while
        // the code around it still decodes.
        assertEquals("the logo sits in the middle", 0xFFFF8F00, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    @Test
    public void anAccountTheServerDoesNotKnowShowsItsErrorAndCloses() throws Exception {
        // Account 9999 is missing from the server data, so both the error toast and the activity
        // finishing are expected.
        PaymentTests.startServer("9999", "distributor");
        ShowQRActivity activity = Robolectric.buildActivity(ShowQRActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowQRActivity.class)).setup().get();
        waitFor("the error is shown", () -> "Account not found (401)".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
    }
}
