/*
 * Reacts to the automatic-mode radio button in the light sensitivity dialog. Checking it unchecks
 * the manual radio and reveals the automatic panel, either straight away for premium users or by
 * handing the same runnables to the premium trial dialog.
 */
package app.lightsensor;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dalvovik.guardian.utils.GuardianUtils;

class AutoModeToggleListener implements CompoundButton.OnCheckedChangeListener{
    final LightSensitivityDialogSetup setup;
    final RadioButton manualRadio;
    final Runnable showAutoMode;
    final Runnable premiumSuccessCallback;
    final Runnable premiumFailCallback;

    AutoModeToggleListener(LightSensitivityDialogSetup setup, RadioButton manualRadio, Runnable showAutoMode, Runnable premiumCb, Runnable premiumFailCb) {
        this.setup = setup;
        this.manualRadio = manualRadio;
        this.showAutoMode = showAutoMode;
        premiumSuccessCallback = premiumCb;
        premiumFailCallback = premiumFailCb;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking does nothing here; the manual radio's own listener swaps the panels back.
        if(isChecked){
            manualRadio.setChecked(false);
            if(GuardianUtils.isPremiumModeEnabled(setup.fragment.context))
                showAutoMode.run();
            else
                GuardianUtils.showPremiumTrialDialog(setup.fragment.context, "Automatically setting light sensitivity", false, showAutoMode, premiumSuccessCallback, premiumFailCallback);

        }
    }
}
