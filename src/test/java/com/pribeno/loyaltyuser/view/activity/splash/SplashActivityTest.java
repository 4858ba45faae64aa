/*
 * Follows the launcher path with AppDriver: SplashActivity checks the network and the Android
 * version stored in Firestore, then opens onboarding, which either shows its pages or routes on at
 * once by the stored preferences. Each test launches the app and follows the started activities.
 * tearDown closes the driver and writes "2.3.3" back as the required version, so a test that
 * changes it does not affect the next.
 */
package com.pribeno.loyaltyuser.view.activity.splash;

import static com.pribeno.loyaltyuser.view.activity.main.AppDriver.dialogWith;
import static com.pribeno.loyaltyuser.view.activity.main.AppDriver.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.firestore.FirebaseFirestore;
import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.util.AppPreference;
import com.pribeno.loyaltyuser.view.activity.login.LoginActivity;
import com.pribeno.loyaltyuser.view.activity.main.AppDriver;
import com.pribeno.loyaltyuser.view.activity.main.MainActivity;
import com.pribeno.loyaltyuser.view.activity.main.OnboardingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The launcher's path: the version gate, the network check, onboarding and the routing after it. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final AppDriver app = new AppDriver();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        app.close();
        setAppVersion("2.3.3");
    }

    /**
     * Overwrites the app_ver/version document with a single "android" field.
     */
    private static void setAppVersion(String version) {
        FirebaseFirestore.getInstance().collection("app_ver").document("version")
                .set(Collections.singletonMap("android", version));
    }

    private SplashActivity launch() throws Exception {
        // Uses the package's launch intent, so the start matches the way a launcher opens the app.
        return app.launch(SplashActivity.class, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    @Test
    public void firstStartWalksTheOnboardingPagesToLogin() throws Exception {
        launch();
        OnboardingActivity onboarding = app.follow(OnboardingActivity.class);
        ViewPager pager = onboarding.findViewById(R.id.activity_onboarding_view_pager);
        LinearLayout dots = onboarding.findViewById(R.id.activity_onboarding_button_layout_dots);
        Button next = onboarding.findViewById(R.id.activity_onboarding_button_next);
        Button skip = onboarding.findViewById(R.id.activity_onboarding_button_skip);
        // Four pages, with one dot for each.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        assertEquals("Earn points", ((TextView) pager.getChildAt(0).findViewById(R.id.child_onboarding_title)).getText().toString());

        for (int page = 1; page < 4; page++) {
            next.performClick();
            // Idles the main looper so the page change is applied before the current page is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
        }
        // On the last page, next reads "Finish" and skip is hidden; one more click leads to login.
        assertEquals("Finish", next.getText().toString());
        assertEquals(View.GONE, skip.getVisibility());
        next.performClick();
        app.follow(LoginActivity.class);
    }

    @Test
    public void skipReachesLoginAndOnboardingIsNotShownAgain() throws Exception {
        launch();
        app.follow(OnboardingActivity.class).findViewById(R.id.activity_onboarding_button_skip).performClick();
        app.follow(LoginActivity.class);
        // Skipping stores KEY_FIRST_TIME_LAUNCH as false.
        assertFalse(AppPreference.getInstance(context).getBoolean("KEY_FIRST_TIME_LAUNCH", true));

        launch();
        // On the second launch onboarding still starts but finishes at once and passes on to
        // login.
        assertTrue(app.follow(OnboardingActivity.class).isFinishing());
        app.follow(LoginActivity.class);
    }

    @Test
    public void routesByTheRememberedStateAndAccountType() throws Exception {
        AppPreference preference = AppPreference.getInstance(context);
        preference.putBoolean("KEY_FIRST_TIME_LAUNCH", false);
        // Columns: remembered flag, stored account type, expected next activity, expected
        // KEY_ACCOUNT_TYPE extra. A false flag goes to login even for a distributor; a true flag
        // with an empty type also goes to login; a true flag with a type opens MainActivity and
        // passes that type on.
        String[][] cases = {
                {"false", "distributor", LoginActivity.class.getName(), null},
                {"true", "", LoginActivity.class.getName(), null},
                {"true", "distributor", MainActivity.class.getName(), "distributor"},
                {"true", "merchant", MainActivity.class.getName(), "merchant"}};
        for (String[] c : cases) {
            preference.putBoolean("KEY_REMEMBERED", Boolean.parseBoolean(c[0]));
            preference.putString("KEY_ACCOUNT_TYPE", c[1]);
            // Launches onboarding directly, because KEY_FIRST_TIME_LAUNCH is false and it routes
            // on at once.
            app.launch(OnboardingActivity.class, new Intent(context, OnboardingActivity.class));
            Intent next = started();
            // The message names the failing case.
            assertEquals(c[0] + " " + c[1], c[2], next.getComponent().getClassName());
            assertEquals(c[3], next.getStringExtra("KEY_ACCOUNT_TYPE"));
        }
    }

    @Test
    public void aNewerVersionAsksForTheUpdateAndOpensTheStore() throws Exception {
        // Newer part by part, though "2.3.10" sorts before "2.3.3" as text.
        setAppVersion("2.3.10");
        SplashActivity splash = launch();
        Dialog dialog = dialogWith(R.id.dialog_main_textview_message);
        assertEquals(context.getString(R.string.error_app_not_updated),
                ((TextView) dialog.findViewById(R.id.dialog_main_textview_message)).getText().toString());
        dialog.findViewById(R.id.dialog_main_button_ok).performClick();
        // OK opens the store page for this package and finishes the splash screen.
        assertEquals("market://details?id=com.pribeno.loyaltyuser", started().getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aVersionDocumentWithoutTheAndroidVersionStillOpensOnboarding() throws Exception {
        // The document has no "android" field at all.
        FirebaseFirestore.getInstance().collection("app_ver").document("version")
                .set(Collections.singletonMap("ios", "2.3.3"));
        launch();
        app.follow(OnboardingActivity.class);
    }

    @Test
    public void withoutANetworkShowsTheErrorAndCloses() throws Exception {
        // A null active network makes the splash screen show the connection error.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = launch();
        Dialog dialog = dialogWith(R.id.dialog_main_textview_message);
        assertEquals(context.getString(R.string.error_internet_connection),
                ((TextView) dialog.findViewById(R.id.dialog_main_textview_message)).getText().toString());
        // The error dialog offers no cancel; OK closes the app's splash screen.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_main_button_cancel).getVisibility());
        dialog.findViewById(R.id.dialog_main_button_ok).performClick();
        assertTrue(splash.isFinishing());
    }
}
