package app.lightsensor;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Checks the manual sensitivity field and enables Done only for a value above zero, which, cut to
 * a whole number, becomes the pending sensitivity.
 */
class ManualValueWatcher
        implements TextWatcher {
    final EditText manualInput;
    final LightSensitivityDialogSetup setup;

    ManualValueWatcher(LightSensitivityDialogSetup setup, EditText manualInput) {
        this.setup = setup;
        this.manualInput = manualInput;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // disable save sensitivity button if necessary
        if(!TextUtils.isEmpty(manualInput.getText().toString().replace(".", ""))) {
            // check if is greater than zero
            if(Float.valueOf(manualInput.getText().toString()).intValue() > 0) {
                setup.dialog.a(c.a.a.b_2.POSITIVE).setEnabled(true);
                setup.fragment.sensitivity = Float.valueOf(manualInput.getText().toString()).intValue();
            }
            else {
                manualInput.setError("Value must be greater than 0");
                setup.dialog.a(c.a.a.b_2.POSITIVE).setEnabled(false);
            }
        }else
            setup.dialog.a(c.a.a.b_2.POSITIVE).setEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
