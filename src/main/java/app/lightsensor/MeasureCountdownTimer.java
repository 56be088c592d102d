/*
 * Drives the auto-measurement countdown. Each tick shows the remaining seconds on the start
 * button. At the end, measuring stops, the suggested sensitivity is shown, and the controls and
 * the POSITIVE action are restored.
 */
package app.lightsensor;

import android.os.CountDownTimer;
import android.view.View;

class MeasureCountdownTimer extends CountDownTimer {
    final MeasureStartListener listener;

    MeasureCountdownTimer(MeasureStartListener listener, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        listener.setup.fragment.measuring = false;
        listener.setup.fragment.updateSensitivityText(listener.measuredText);
        listener.startButton.setEnabled(true);
        listener.startButton.setText("Start");
        listener.stopButton.setEnabled(false);
        listener.setup.dialog.a(c.a.a.b_2.POSITIVE).setEnabled(true);
        listener.inputLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds the remaining time up to whole seconds: with 5000 ms and 1000 ms ticks, 4999 ms
        // left shows 5 and 999 ms left shows 1.
        listener.startButton.setText(String.valueOf((int) (millisUntilFinished / 1000) + 1));
    }
}
