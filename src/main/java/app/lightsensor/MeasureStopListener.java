/*
 * Ends a measurement early: it cancels any running countdown, clears measuring and resets the
 * start and stop buttons.
 */
package app.lightsensor;

import android.view.View;
import android.widget.Button;

class MeasureStopListener implements View.OnClickListener {
    final SensitivityDialogSetup setup;
    final Button startButton, stopButton;

    MeasureStopListener(SensitivityDialogSetup setup, Button startButton, Button stopButton) {
        this.setup = setup;
        this.startButton = startButton;
        this.stopButton = stopButton;
    }

    @Override
    public void onClick(View v) {
        if (setup.fragment.measureTimer != null)
            setup.fragment.measureTimer.cancel();
        // Unlike the countdown's finish, this leaves POSITIVE disabled and the measured text and
        // input layout unchanged.
        setup.fragment.measuring = false;
        startButton.setEnabled(true);
        startButton.setText("Start");
        stopButton.setEnabled(false);
    }
}
