/*
 * Drives the profile screen for a signed-in account against StubServer: editing the name and
 * website, changing the password and PIN through a three-field dialog, opening the PIN reset, and
 * uploading a cropped picture. open() waits until the profile has loaded. Each test then acts on
 * the views and checks both the screen and the account data stored on the server. Password tests
 * log in again through LoginPresenter to show which password now works. Picture tests use native
 * graphics so that real bitmaps are encoded, cropped and decoded.
 */
package com.pribeno.loyaltyuser.view.activity.profile;

import static com.pribeno.loyaltyuser.view.activity.main.AppDriver.text;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.account;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.signIn;
import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.presenter.login.LoginContract;
import com.pribeno.loyaltyuser.presenter.login.LoginPresenter;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.util.AppUtility;
import com.pribeno.loyaltyuser.view.activity.login.ForgotPassActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    private StubServer server;
    private AppPreference preference;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.reset();
        // The preference object is kept so open() can pass the signed-in account's stored type to
        // the screen.
        preference = signIn("1001", "distributor");
    }

    @Test
    public void editsTheNameAndReadsItBack() throws Exception {
        ProfileActivity activity = open();
        // Pressing edit reveals the edit panel, already filled with the current name.
        activity.findViewById(R.id.activity_profile_button_edit_profile).performClick();
        assertEquals("Alice Tan", text(activity, R.id.activity_profile_edittext_edit_name));
        ((EditText) activity.findViewById(R.id.activity_profile_edittext_edit_name)).setText("Alice Wong");
        // Save sends the change in the background; the name view updates only after the server
        // answers, hence the wait.
        activity.findViewById(R.id.activity_profile_button_save).performClick();
        waitFor("the new name is shown", () -> text(activity, R.id.activity_profile_textview_name).equals("Alice Wong"));
        assertEquals(View.GONE, activity.findViewById(R.id.activity_profile_layout_edit_profile).getVisibility());
        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());

        // A fresh screen reloads from the server, so seeing the new name proves it was stored, and
        // the unedited date of birth is kept alongside it.
        ProfileActivity again = open();
        assertEquals("Alice Wong", text(again, R.id.activity_profile_textview_name));
        assertEquals("1990-04-12", text(again, R.id.activity_profile_textview_dob));
    }

    @Test
    public void aMerchantEditsItsWebsite() throws Exception {
        // Signing in as a merchant account switches the session, so the screen shows a merchant
        // profile with its website field.
        signIn("2001", "merchant");
        ProfileActivity activity = open();
        assertEquals("Bean Cafe", text(activity, R.id.activity_profile_textview_name));
        activity.findViewById(R.id.activity_profile_button_edit_profile).performClick();
        ((EditText) activity.findViewById(R.id.activity_profile_edittext_edit_website)).setText("http://beancafe.example");
        activity.findViewById(R.id.activity_profile_button_save).performClick();
        waitFor("the new website is shown", () -> text(activity, R.id.activity_profile_textview_website).equals("http://beancafe.example"));
        // A newly opened screen reads the website back from the server.
        assertEquals("http://beancafe.example", text(open(), R.id.activity_profile_textview_website));
    }

    @Test
    public void changesThePasswordOnTheSubAccountAndLogsInWithTheNewOne() throws Exception {
        // The password is changed while signed in to sub account 1002, and the logins below then
        // use the email login.
        signIn("1002", "distributor");
        ProfileActivity activity = open();
        Dialog dialog = enter(activity, R.id.activity_profile_textview_change_pass, "secret123", "newpass99", "newpass99");
        // The dialog closes only once the server has answered the change.
        waitFor("the password dialog closes", () -> !dialog.isShowing());
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());

        // The old password now fails with the server's error text and code, while the new one logs
        // in and returns the distributor type.
        assertEquals("Invalid email or password (101)", logIn("secret123"));
        assertEquals("distributor", logIn("newpass99"));
    }

    @Test
    public void passwordAndPinEntriesAreCheckedBeforeSending() throws Exception {
        ProfileActivity activity = open();
        // Each case gives the old password, the new one, its repeat, and the toast expected; the
        // first fails the length check and the second fails only the match check.
        String[][] cases = {
                {"secret123", "short", "short", activity.getString(R.string.error_invalid_pass)},
                {"secret123", "newpass99", "newpass98", activity.getString(R.string.error_invalid_pass_mismatch)},
        };
        for (String[] c : cases) {
            Dialog dialog = enter(activity, R.id.activity_profile_textview_change_pass, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            // The dialog staying open shows the entry was refused on the device; the server values
            // checked at the end confirm nothing was sent.
            assertTrue(dialog.isShowing());
            dialog.dismiss();
        }
        // A three-digit PIN is refused; the same dialog is then reused, with the old PIN left in
        // place and only the new and repeat fields refilled.
        Dialog pin = enter(activity, R.id.activity_profile_textview_change_pin, "123456", "123", "123");
        assertEquals(activity.getString(R.string.error_invalid_pin), ShadowToast.getTextOfLatestToast());
        ((EditText) pin.findViewById(R.id.dialog_input_3_edittext_2)).setText("654321");
        ((EditText) pin.findViewById(R.id.dialog_input_3_edittext_3)).setText("654320");
        pin.findViewById(R.id.dialog_input_3_button_ok).performClick();
        assertEquals(activity.getString(R.string.error_invalid_pin_mismatch), ShadowToast.getTextOfLatestToast());
        // Password and PIN are stored as AppUtility.getHash of the plain text, so comparing hashes
        // shows neither was changed by the refused entries.
        assertEquals(AppUtility.getHash("secret123"), account(server, "1001").get("password").getAsString());
        assertEquals(AppUtility.getHash("123456"), account(server, "1001").get("pin").getAsString());
    }

    @Test
    public void aWrongOldPasswordIsRefused() throws Exception {
        ProfileActivity activity = open();
        // The old password is wrong by one character; the dialog still closes because the refusal
        // comes from the server and is shown as a toast.
        Dialog dialog = enter(activity, R.id.activity_profile_textview_change_pass, "secret124", "newpass99", "newpass99");
        waitFor("the password dialog closes", () -> !dialog.isShowing());
        assertEquals("Old password is incorrect", ShadowToast.getTextOfLatestToast());
        // The original password still logs in.
        assertEquals("distributor", logIn("secret123"));
    }

    @Test
    public void changesThePinOnEveryLinkedAccount() throws Exception {
        ProfileActivity activity = open();
        // The PIN is changed from account 1001, and linked account 1002 must take the same new
        // PIN.
        enter(activity, R.id.activity_profile_textview_change_pin, "123456", "246810", "246810");
        // The toast marks the end of the change, so the server's PINs are read only after it
        // appears.
        waitFor("the change answers", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(AppUtility.getHash("246810"), account(server, "1002").get("pin").getAsString());
        assertEquals(AppUtility.getHash("246810"), account(server, "1001").get("pin").getAsString());
        assertEquals("Your PIN has been changed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPinChangeStoppedPartwayStartsAgainAtTheFirstAccount() throws Exception {
        // Giving sub account 1002 a different PIN makes the first change fail there: the old PIN
        // 123456 doesn't match it.
        account(server, "1002").addProperty("pin", AppUtility.getHash("654321"));
        ProfileActivity activity = open();
        enter(activity, R.id.activity_profile_textview_change_pin, "123456", "654321", "654321");
        // By the time 1002 refuses, 1001 has taken 654321, so both accounts hold the same PIN and
        // the retry below uses it as the old PIN for each, starting again from the first account.
        waitFor("the sub account refuses", () -> "Old PIN is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        enter(activity, R.id.activity_profile_textview_change_pin, "654321", "111111", "111111");
        waitFor("the change answers", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(AppUtility.getHash("111111"), account(server, "1001").get("pin").getAsString());
        assertEquals(AppUtility.getHash("111111"), account(server, "1002").get("pin").getAsString());
    }

    @Test
    public void forgotPinOpensThePinReset() throws Exception {
        ProfileActivity activity = open();
        // Forgot PIN opens the same forgot screen used for passwords, told by the KEY_FORGOT_TYPE
        // extra to reset the PIN.
        activity.findViewById(R.id.activity_profile_textview_forgot_pin).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForgotPassActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("KEY_PIN", next.getStringExtra("KEY_FORGOT_TYPE"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadsACroppedGalleryPictureAndShowsIt() throws Exception {
        ProfileActivity activity = open();
        File picture = new File(activity.getCacheDir(), "gallery.png");
        // A solid red 300 by 200 PNG is written to the cache, so the gallery result points at a
        // real file the screen can decode.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Item 1 of the chooser is the gallery, which starts ACTION_PICK for a result.
        ShadowActivity.IntentForResult pick = choose(activity, 1);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick result carries a file Uri to the picture; receiving it makes the screen start
        // the cropper.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        crop(activity);

        // the screen shows the picture it got back, in place of the placeholder
        ImageView profile = activity.findViewById(R.id.activity_profile_imageview_profile);
        // The picture counts as shown only once a bitmap has replaced the placeholder and its
        // centre is red.
        waitFor("the picture is shown", () -> profile.getDrawable() instanceof BitmapDrawable && isRed(((BitmapDrawable) profile.getDrawable()).getBitmap()));
        Bitmap uploaded = uploaded();
        // The crop is square, so the 300 by 200 picture comes back 200 by 200, limited by its
        // height.
        assertEquals(200, uploaded.getWidth());
        assertEquals(200, uploaded.getHeight());
        assertTrue(isRed(uploaded));
    }

    private static boolean isRed(Bitmap bitmap) {
        // Only the centre pixel is sampled; the loose thresholds allow for small colour shifts
        // from encoding.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.blue(pixel) < 50;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadsACameraPhoto() throws Exception {
        ProfileActivity activity = open();
        // Item 0 of the chooser is the camera, which starts ACTION_IMAGE_CAPTURE.
        ShadowActivity.IntentForResult take = choose(activity, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // the camera writes where the screen's FileProvider Uri points: the app's cache
        Uri output = take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written to the cache dir under the Uri's last path segment, so the screen
        // finds it through its own FileProvider Uri.
        assertEquals(activity.getPackageName() + ".fileprovider", output.getAuthority());
        try (OutputStream out = new FileOutputStream(new File(activity.getCacheDir(), output.getLastPathSegment()))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera returns no data intent; the screen has to read the photo from the Uri it
        // supplied.
        shadowOf(activity).receiveResult(take.intent, Activity.RESULT_OK, null);
        crop(activity);
        // image_url is empty until the server stores an upload, so a non-empty value means the
        // upload is done.
        waitFor("the photo is uploaded", () -> !account(server, "1001").get("image_url").getAsString().isEmpty());
        // A 120 by 160 photo cropped square is limited by its width, so the upload is 120 high.
        assertEquals(120, uploaded().getHeight());
    }

    /** The picture that the stand-in serves at the account's image_url. */
    private Bitmap uploaded() throws Exception {
        // The image is fetched from the URL the server recorded for account 1001 and decoded into
        // a bitmap.
        try (InputStream in = new URL(account(server, "1001").get("image_url").getAsString()).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Taps the picture, grants what it asks, and picks the camera (0) or the gallery (1). */
    private ShadowActivity.IntentForResult choose(ProfileActivity activity, int item) {
        // Both permissions are granted first, so the screen shows the chooser instead of asking
        // for them.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity.findViewById(R.id.activity_profile_imageview_profile).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // performItemClick with a null view selects the item by position, as a tap on the list
        // would.
        chooser.getListView().performItemClick(null, item, item);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Runs the cropper the screen started and hands its result back. */
    private void crop(ProfileActivity activity) {
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The cropper is built from the intent the screen started, and after setup its result
        // intent is handed back as a successful result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
    }

    /** Opens the password or PIN dialog, types the three entries and presses Proceed. */
    private Dialog enter(ProfileActivity activity, int link, String old, String fresh, String again) {
        activity.findViewById(link).performClick();
        // The dialog this click opened is the latest one, which is how its three fields and button
        // are found.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_3_edittext)).setText(old);
        ((EditText) dialog.findViewById(R.id.dialog_input_3_edittext_2)).setText(fresh);
        ((EditText) dialog.findViewById(R.id.dialog_input_3_edittext_3)).setText(again);
        // Toasts are cleared just before Proceed, so later checks see only the toast this press
        // produces.
        ShadowToast.reset();
        dialog.findViewById(R.id.dialog_input_3_button_ok).performClick();
        return dialog;
    }

    /** Logs alice in through LoginPresenter: the account type, or the error toast. */
    private String logIn(String password) throws Exception {
        // A one-element array lets the anonymous view's callbacks store an answer the test can
        // read after waiting.
        String[] answer = new String[1];
        LoginContract.View view = new LoginContract.View() {
            public Context getContext() { return RuntimeEnvironment.getApplication(); }
            public void showProgress() { }
            public void hideProgress() { }
            public void showError(String error) { answer[0] = error; }
            public void showToast(String text) { answer[0] = text; }
            public void showDialog(int icon, String message, boolean isError) { }
            public void hideDialog() { }
            public void onLoadEmailSuccess(String email) { }
            public void onLoginSuccess(String accountType) { answer[0] = accountType; }
        };
        // Logs in with the distributor type and the signed-in account's email, so each call shows
        // whether the given password is accepted.
        new LoginPresenter(view).login("distributor", "alice@example.com", password, false);
        // Errors, toasts and success all write the same slot, so the wait ends on whichever answer
        // arrives first.
        waitFor("the login answers", () -> answer[0] != null);
        return answer[0];
    }

    /** The screen as MainActivity opens it, once the profile has loaded. */
    private ProfileActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("KEY_ACCOUNT_TYPE", preference.getString("KEY_ACCOUNT_TYPE"));
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The EDA text view is filled only when the profile answer has been shown, so waiting on
        // it means the loaded profile is on screen.
        waitFor("the profile loads", () -> !text(activity, R.id.activity_profile_textview_eda).isEmpty());
        return activity;
    }
}
