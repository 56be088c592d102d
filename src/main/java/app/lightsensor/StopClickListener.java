/*
 * Cancels a running measurement: it stops the timer, ends peak tracking and resets the Start and
 * Stop buttons.
 */
package app.lightsensor;

import android.view.View;
import android.widget.Button;

class StopClickListener
        implements View.OnClickListener {
    final Button button_start;
    final Button button_stop;
    final LightSensitivityDialogSetup setup;

    StopClickListener(LightSensitivityDialogSetup setup, Button button_start, Button button_stop) {
        this.setup = setup;
        this.button_start = button_start;
        this.button_stop = button_stop;
    }

    @Override
    public void onClick(View v) {
        // Once the timer is cancelled its onFinish does not run, so no sensitivity is derived from
        // this measurement.
        if(setup.fragment.countDownTimer != null)
            setup.fragment.countDownTimer.cancel();
        setup.fragment.measuring = false;
        // re-enable start button
        button_start.setEnabled(true);
        button_start.setText("Start");
        button_stop.setEnabled(false);
    }
}
