package com.pribeno.loyaltyuser.util;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThousandTextWatcherTest {

    private static void type(EditText editText, String keys) {
        for (char key : keys.toCharArray()) {
            editText.getText().insert(editText.getSelectionEnd(), String.valueOf(key));
        }
    }

    @Test
    public void groupsTheWholePartAsTypedAndKeepsTheCursor() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.addTextChangedListener(new ThousandTextWatcher(editText));
        editText.requestFocus();

        type(editText, "1234567.895");
        assertEquals("1,234,567.895", editText.getText().toString());
        assertEquals(editText.length(), editText.getSelectionEnd());

        // A digit typed in the middle regroups the whole part, the cursor staying after it.
        editText.setSelection(1);
        type(editText, "9");
        assertEquals("19,234,567.895", editText.getText().toString());
        assertEquals(2, editText.getSelectionEnd());
    }
}
