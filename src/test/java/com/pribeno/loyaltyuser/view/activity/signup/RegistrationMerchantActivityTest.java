/*
 * Signs up a merchant through RegistrationMerchantActivity against a reset StubServer. The test
 * checks the country spinner's row view, that all three acceptance boxes are needed to enable
 * sign-up, then fills the text fields, waits for a new toast and reads the stored signup from the
 * server's data.
 */
package com.pribeno.loyaltyuser.view.activity.signup;

import static com.pribeno.loyaltyuser.view.activity.transaction.PaymentTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pribeno.loyaltyuser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationMerchantActivityTest {

    @Test
    public void registersAMerchantInTheChosenCountry() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        RegistrationMerchantActivity activity = Robolectric.buildActivity(RegistrationMerchantActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegistrationMerchantActivity.class)).setup().get();

        Spinner spinner = activity.findViewById(R.id.activity_register_merchant_spinner_country);
        // Position 2 is expected to be the Philippines, which is saved as country code "PH".
        spinner.setSelection(2);
        // Asks the adapter for the row view directly, to check both its name text and its flag
        // icon.
        View row = spinner.getAdapter().getView(2, null, spinner);
        assertEquals("Philippines", ((TextView) row.findViewById(R.id.child_spinner_country_textview_name)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.child_spinner_country_imageview_icon)).getDrawable());

        Button signUp = activity.findViewById(R.id.activity_register_merchant_button_sign_up);
        activity.findViewById(R.id.activity_register_merchant_checkBox_accept_1).performClick();
        activity.findViewById(R.id.activity_register_merchant_checkBox_accept_2).performClick();
        // Two of the three boxes still leave sign-up disabled.
        assertFalse(signUp.isEnabled());
        activity.findViewById(R.id.activity_register_merchant_checkBox_accept_3).performClick();
        assertTrue(signUp.isEnabled());

        int[] ids = {R.id.activity_register_merchant_editText_full_name, R.id.activity_register_merchant_editText_trader_name,
                R.id.activity_register_merchant_editText_business_address, R.id.activity_register_merchant_editText_name_of_contact,
                R.id.activity_register_merchant_editText_contact_number, R.id.activity_register_merchant_editText_email_address_merchant};
        // The values match the ids above by index, so both arrays must keep the same order and
        // length.
        String[] values = {"Rosa Diaz", "Rosa's Bakery", "12 Rizal St, Manila", "Rosa Diaz", "639181112222", "rosa@bakery.example"};
        for (int i = 0; i < ids.length; i++) ((EditText) activity.findViewById(ids[i])).setText(values[i]);
        // The count is taken before the click so that only a toast raised by this sign-up ends the
        // wait.
        int shown = ShadowToast.shownToastCount();
        signUp.performClick();
        waitFor("the sign up answers", () -> ShadowToast.shownToastCount() > shown);
        assertEquals("Thank you, Rosa's Bakery is registered. We will contact you at rosa@bakery.example.",
                ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Reads entry 0, so it relies on the reset leaving no earlier merchant signups ahead of
        // this one.
        JsonObject signup = server.data.getAsJsonArray("merchant_signups").get(0).getAsJsonObject();
        assertEquals("PH", signup.get("country").getAsString());
        assertEquals("12 Rizal St, Manila", signup.get("businessaddress").getAsString());
    }
}
