/*
 * Drives ForgotPassActivity under Robolectric against the stub server, once in password mode and
 * once in PIN mode, chosen by the KEY_FORGOT_TYPE extra. open builds the screen with that extra
 * and keeps its controller so a test can recreate it. send types an email, taps submit and returns
 * the newest toast once a new one has appeared. The stub server is reset before each test, so both
 * tests start from the same server state.
 */
package com.pribeno.loyaltyuser.view.activity.login;

import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pribeno.loyaltyuser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForgotPassActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start().reset();
    }

    /**
     * Holds the controller from the last open, so a test can drive that screen's lifecycle, as the
     * password test does with recreate.
     */
    private ActivityController<ForgotPassActivity> controller;

    /**
     * Puts the mode extra on the Intent and runs the screen through setup (create, start, resume)
     * before returning it.
     */
    private ForgotPassActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgotPassActivity.class);
        intent.putExtra("KEY_FORGOT_TYPE", type);
        controller = Robolectric.buildActivity(ForgotPassActivity.class, intent).setup();
        return controller.get();
    }

    private String send(ForgotPassActivity activity, String email) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.activity_forgot_pass_edittext_email)).setText(email);
        // The toast count before the tap is the baseline. Waiting for it to grow tells the reply's
        // toast apart from any older one, even when two replies carry the same text.
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(R.id.activity_forgot_pass_button_submit).performClick();
        waitFor("the request answers", () -> ShadowToast.shownToastCount() > shown);
        // The activity reports refusals and successes as toasts, so the newest toast text is what
        // callers compare.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void passwordResetRefusesAnUnknownEmailThenSendsTheLink() throws Exception {
        ForgotPassActivity activity = open("KEY_PASSWORD");
        // Recreating checks that the password mode, and the title it sets, survive a configuration
        // change. The later steps use the new instance.
        activity = controller.recreate().get();
        assertEquals(activity.getString(R.string.label_forgot_password),
                ((TextView) activity.findViewById(R.id.activity_forgot_pass_toolbar_title)).getText().toString());

        assertEquals("Email address is not registered", send(activity, "nobody@example.com"));
        // A refused email leaves the info layout shown.
        assertTrue(activity.findViewById(R.id.activity_forgot_pass_layout_info).isShown());

        String sent = "A link to reset your password has been sent to ben@example.com.";
        assertEquals(sent, send(activity, "ben@example.com"));
        // On success the same message is both toasted and written into the result text, and the
        // info layout is hidden.
        assertEquals(sent, ((TextView) activity.findViewById(R.id.activity_forgot_pass_textview_result)).getText().toString());
        assertFalse(activity.findViewById(R.id.activity_forgot_pass_layout_info).isShown());
        // In password mode the return button is shown and closes the screen.
        activity.findViewById(R.id.activity_forgot_pass_button_return).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pinResetFromTheProfileAsksForThePin() throws Exception {
        ForgotPassActivity activity = open("KEY_PIN");
        assertEquals(activity.getString(R.string.label_forgot_pin),
                ((TextView) activity.findViewById(R.id.activity_forgot_pass_toolbar_title)).getText().toString());
        // In PIN mode the return button is gone, but the result layout still shows after a link is
        // sent.
        assertEquals(View.GONE, activity.findViewById(R.id.activity_forgot_pass_button_return).getVisibility());

        assertEquals("A link to reset your PIN has been sent to carla@example.com.", send(activity, "carla@example.com"));
        assertTrue(activity.findViewById(R.id.activity_forgot_pass_layout_result).isShown());
    }
}
