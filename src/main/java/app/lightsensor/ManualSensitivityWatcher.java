/*
 * Validates the manual sensitivity text after every edit. The dialog's POSITIVE control is
 * enabled, and pendingSensitivity stored, only for a number above zero.
 */
package app.lightsensor;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

class ManualSensitivityWatcher implements TextWatcher {
    final SensitivityDialogSetup setup;
    final EditText sensitivityInput;

    ManualSensitivityWatcher(SensitivityDialogSetup setup, EditText sensitivityInput) {
        this.setup = setup;
        this.sensitivityInput = sensitivityInput;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Dots are stripped before the emptiness check, so both "" and "." count as empty and
        // disable the control. For example, "0" shows the error, while "2.5" sets
        // pendingSensitivity to 2.5.
        if (!TextUtils.isEmpty(sensitivityInput.getText().toString().replace(".", ""))) {
            if (Float.valueOf(sensitivityInput.getText().toString()) <= 0) {
                sensitivityInput.setError("Value must be greater than 0");
            } else {
                setup.dialog.a(c.a.a.b_2.POSITIVE).setEnabled(true);
                setup.fragment.pendingSensitivity = Float.valueOf(sensitivityInput.getText().toString());
                return;
            }
        }
        // Reached for empty text and for values of zero or less. In both cases pendingSensitivity
        // keeps its previous value.
        setup.dialog.a(c.a.a.b_2.POSITIVE).setEnabled(false);
    }
}
