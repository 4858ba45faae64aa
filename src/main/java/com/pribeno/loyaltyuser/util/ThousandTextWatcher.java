package com.pribeno.loyaltyuser.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups the whole part of the amount typed into an EditText with commas ("1234567.50" shows as
 * "1,234,567.50") as the user types, keeping the cursor at the same place from the end. Callers
 * strip the commas before they use the value.
 */
public class ThousandTextWatcher implements TextWatcher {

    private final EditText editText;

    public ThousandTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String plain = s.toString().replace(",", "");
        int dot = plain.indexOf('.');
        StringBuilder grouped = new StringBuilder(dot < 0 ? plain : plain.substring(0, dot));
        for (int i = grouped.length() - 3; i > 0; i -= 3) {
            grouped.insert(i, ',');
        }
        if (dot >= 0) {
            grouped.append(plain.substring(dot));
        }
        String text = grouped.toString();
        if (text.equals(s.toString())) {
            return;
        }
        int fromEnd = s.length() - Math.max(0, editText.getSelectionEnd());
        editText.removeTextChangedListener(this);
        editText.setText(text);
        editText.setSelection(Math.max(0, Math.min(text.length(), text.length() - fromEnd)));
        editText.addTextChangedListener(this);
    }
}
