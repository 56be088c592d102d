/*
 * Starts the automatic sensitivity measurement for premium users and shows the premium dialog to
 * everyone else. It resets the shared fragment fields and sets measuring so that onPocketChanged
 * tracks the peak. It then starts a SensitivityCountDownTimer that later computes and shows the
 * result.
 */
package app.lightsensor;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvovik.guardian.utils.GuardianUtils;

class StartClickListener
        implements View.OnClickListener {
    final Button button_start;
    final Button button_stop;
    final TextView measuredText;
    final View buttonRow;
    final LightSensitivityDialogSetup setup;

    StartClickListener(LightSensitivityDialogSetup setup, Button button_start, Button button_stop, View buttonRow, TextView measuredText) {
        this.setup = setup;
        this.button_start = button_start;
        this.button_stop = button_stop;
        this.buttonRow = buttonRow;
        this.measuredText = measuredText;
    }

    @Override
    public void onClick(View v) {
        if(GuardianUtils.isPremiumModeEnabled(setup.fragment.context)) {
            setup.dialog.a(c.a.a.b_2.POSITIVE).setEnabled(false);
            // Setting maxLux to -1 lets the first reading become the peak, since any reading of 0
            // or more replaces it.
            setup.fragment.sensitivity = -1;
            setup.fragment.maxLux = -1;
            setup.fragment.measuring = true;
            button_start.setEnabled(false);
            button_stop.setEnabled(true);

            // The button row stays hidden during the count, and the timer's onFinish shows it
            // again.
            buttonRow.setVisibility(View.GONE);

            // Runs for five seconds with a tick each second; the timer is kept on the fragment so
            // that Stop can cancel it.
            setup.fragment.countDownTimer = new SensitivityCountDownTimer(this, 5000, 1000);
            setup.fragment.countDownTimer.start();
        }else{
            GuardianUtils.showPremiumDialog(setup.fragment.context, "Automatically setting light sensitivity", null, null);
        }
    }
}
