/*
 * Reacts to the auto radio button in the sensitivity dialog. When it becomes checked, the toggle
 * unchecks the manual button. Premium users then get onPremium directly; others get GuardianUtils'
 * premium-trial dialog with all three callbacks. In SensitivityDialogSetup, onPremium shows the
 * auto layout, and both trial callbacks select the manual button.
 */
package app.lightsensor;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dalvovik.guardian.utils.GuardianUtils;

class AutoSensitivityToggle implements CompoundButton.OnCheckedChangeListener {
    final SensitivityDialogSetup setup;
    final RadioButton manualButton;
    final Runnable onPremium, onTrialStart, onTrialCancel;

    AutoSensitivityToggle(SensitivityDialogSetup setup, RadioButton manualButton, Runnable onPremium, Runnable onTrialStart, Runnable onTrialCancel) {
        this.setup = setup;
        this.manualButton = manualButton;
        this.onPremium = onPremium;
        this.onTrialStart = onTrialStart;
        this.onTrialCancel = onTrialCancel;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking does nothing here, because the manual button's own listener handles that
        // path.
        if (isChecked) {
            manualButton.setChecked(false);
            if (GuardianUtils.isPremiumModeEnabled(setup.fragment.context)) {
                onPremium.run();
            } else {
                GuardianUtils.showPremiumTrialDialog(setup.fragment.context, "Automatically setting movement sensitivity", false, onPremium, onTrialStart, onTrialCancel);
            }
        }
    }
}
