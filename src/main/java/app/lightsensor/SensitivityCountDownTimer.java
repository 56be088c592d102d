/*
 * Runs the countdown of the automatic measurement for a StartClickListener and reaches the dialog,
 * buttons and fragment through it. When it finishes, it stops peak tracking, shows the derived
 * sensitivity and restores the controls.
 */
package app.lightsensor;

import android.os.CountDownTimer;
import android.view.View;

class SensitivityCountDownTimer
        extends CountDownTimer {
    final StartClickListener listener;

    SensitivityCountDownTimer(StartClickListener startClickListener, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        listener = startClickListener;
    }

    @Override
    public void onFinish() {
        listener.setup.fragment.measuring = false;
        listener.setup.fragment.updateSensitivityText(listener.measuredText);
        listener.button_start.setEnabled(true);
        listener.button_start.setText("Start");
        listener.button_stop.setEnabled(false);
        listener.setup.dialog.a(c.a.a.b_2.POSITIVE).setEnabled(true);

        listener.buttonRow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows the whole seconds left, rounded up: 4999 ms left gives 4999 / 1000 + 1 = 5, and
        // 1500 gives 2.
        listener.button_start.setText(String.valueOf((int)millisUntilFinished / 1000 + 1));
    }
}
