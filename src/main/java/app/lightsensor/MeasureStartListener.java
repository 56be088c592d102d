/*
 * Starts a five-second automatic measurement when premium mode is on, and otherwise shows the
 * premium dialog. The start, stop and input views are handed on to MeasureCountdownTimer, which
 * reads them back through this listener.
 */
package app.lightsensor;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvovik.guardian.utils.GuardianUtils;

class MeasureStartListener implements View.OnClickListener {
    final SensitivityDialogSetup setup;
    final Button startButton, stopButton;
    final View inputLayout;
    final TextView measuredText;

    MeasureStartListener(SensitivityDialogSetup setup, Button startButton, Button stopButton, View inputLayout, TextView measuredText) {
        this.setup = setup;
        this.startButton = startButton;
        this.stopButton = stopButton;
        this.inputLayout = inputLayout;
        this.measuredText = measuredText;
    }

    @Override
    public void onClick(View v) {
        if (GuardianUtils.isPremiumModeEnabled(setup.fragment.context)) {
            // POSITIVE stays disabled until the countdown finishes. pendingSensitivity and
            // measuredMax are reset to -1 so that values from an earlier run do not carry over.
            // Setting measuring makes onPocketChanged track the maximum.
            setup.dialog.a(c.a.a.b_2.POSITIVE).setEnabled(false);
            setup.fragment.pendingSensitivity = -1;
            setup.fragment.measuredMax = -1;
            setup.fragment.measuring = true;
            startButton.setEnabled(false);
            stopButton.setEnabled(true);
            inputLayout.setVisibility(View.GONE);
            // The countdown runs 5000 ms in 1000 ms ticks. It is stored on the fragment so the
            // stop button can cancel it.
            setup.fragment.measureTimer = new MeasureCountdownTimer(this, 5000, 1000);
            setup.fragment.measureTimer.start();
        } else {
            GuardianUtils.showPremiumDialog(setup.fragment.context, "Automatically setting movement sensitivity", null, null);
        }
    }
}
