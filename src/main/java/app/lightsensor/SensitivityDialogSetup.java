/*
 * Wires the sensitivity dialog's views once the dialog is shown, linking them to the fragment and
 * to the helper listeners. The auto and manual radio buttons are kept mutually exclusive and each
 * swaps its layout into view. Premium users start on auto, others on manual. The dialog chart is
 * published to the fragment so onPocketChanged draws there. The start, stop and text listeners all
 * receive this object, and reach the fragment and dialog through it.
 */
package app.lightsensor;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvovik.guardian.R;
import com.dalvovik.guardian.utils.GuardianUtils;

import java.util.Locale;

class SensitivityDialogSetup implements DialogInterface.OnShowListener {
    final AccelerometerFragment fragment;
    final c.a.a.f_2 dialog;

    SensitivityDialogSetup(AccelerometerFragment fragment, c.a.a.f_2 dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        dialog.a(c.a.a.b_2.POSITIVE).setEnabled(false); // Enabled again once a valid sensitivity is available
        // Every view lookup below depends on the dialog having a custom view. Without one, nothing
        // is wired and POSITIVE stays disabled.
        View v = dialog.l();
        if (v != null) {
            final View autoLayout = v.findViewById(R.id.layout_accelerometer_dialog_auto);
            final View manualLayout = v.findViewById(R.id.layout_accelerometer_dialog_manual);
            final RadioButton autoButton = v.findViewById(R.id.radioButton_accelerometer_dialog_auto);
            final RadioButton manualButton = v.findViewById(R.id.radioButton_accelerometer_dialog_manual);
            // Passed as the premium callback: it shows the auto layout and hides the manual one.
            Runnable showAutoLayout = new Runnable() {
                @Override
                public void run() {
                    autoLayout.setVisibility(View.VISIBLE);
                    manualLayout.setVisibility(View.GONE);
                }
            };
            // The trial-start and trial-cancel callbacks both fall back to the manual selection.
            final Runnable selectManualOnTrialStart = new Runnable() {
                @Override
                public void run() {
                    manualButton.setChecked(true);
                }
            };
            final Runnable selectManualOnTrialCancel = new Runnable() {
                @Override
                public void run() {
                    manualButton.setChecked(true);
                }
            };

            autoButton.setOnCheckedChangeListener(new AutoSensitivityToggle(this, manualButton, showAutoLayout, selectManualOnTrialStart, selectManualOnTrialCancel));
            // Checking manual unchecks auto and swaps the layouts. Auto's own listener covers the
            // reverse direction.
            manualButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        autoButton.setChecked(false);
                        autoLayout.setVisibility(View.GONE);
                        manualLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            // The initial selection fires the matching listener, so the visible layout is set here
            // as well.
            if (GuardianUtils.isPremiumModeEnabled(fragment.context)) {
                autoButton.setChecked(true);
            } else {
                manualButton.setChecked(true);
            }

            // Setting this field routes onPocketChanged output to the dialog chart until dismissal
            // clears it.
            fragment.dialogChart = v.findViewById(R.id.value_line_chart_accelerometer_dialog);
            fragment.dialogChart.setShowIndicator(false);

            final View inputLayout = v.findViewById(R.id.ll2);
            final Button startButton = v.findViewById(R.id.button_start_accelerometer_dialog);
            final Button stopButton = v.findViewById(R.id.button_stop_accelerometer_dialog);
            // Both the auto and the manual panels display the current threshold with two decimals,
            // for example "2.00 unit" for the default.
            final String sensitivityText = String.format(Locale.getDefault(), "%.2f", fragment.sensitivity) + " unit";

            final TextView currentSens = v.findViewById(R.id.textView_current_sensitivity_accelerometer_dialog);
            final TextView currentSensManual = v.findViewById(R.id.textView_current_sensitivity_accelerometer_dialog_manual);
            final EditText editText = v.findViewById(R.id.editText_manual_accelerometer_dialog);
            final TextView measured = v.findViewById(R.id.textView_measured_sensitivity_accelerometer_dialog);
            currentSens.setText(sensitivityText);
            currentSensManual.setText(sensitivityText);

            // Each listener gets this object so it can reach the fragment's shared fields and the
            // dialog.
            startButton.setOnClickListener(new MeasureStartListener(this, startButton, stopButton, inputLayout, measured));
            stopButton.setOnClickListener(new MeasureStopListener(this, startButton, stopButton));
            editText.addTextChangedListener(new ManualSensitivityWatcher(this, editText));
        }
    }
}
