/*
 * Wires the light sensitivity dialog's views once it is shown. Two radio buttons switch between an
 * automatic measuring panel and a manual entry panel, Start and Stop drive a timed measurement,
 * and a watcher checks typed values. It also hands the dialog's image and lux text to the
 * fragment, which then draws live readings into the dialog instead of its own screen. Each
 * listener gets this setup so it can reach both the dialog and the fragment.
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

class LightSensitivityDialogSetup
        implements DialogInterface.OnShowListener {
    final c.a.a.f_2 dialog;
    final LightSensorFragment fragment;

    LightSensitivityDialogSetup(LightSensorFragment fragment, c.a.a.f_2 dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        // disable positive button
        dialog.a(c.a.a.b_2.POSITIVE).setEnabled(false);

        View layout = dialog.l();
        // When dialog.l() yields null, nothing is wired and the fragment keeps drawing to its own
        // images.
        if(layout != null){
            // views related
            final View autoModeLayout = layout.findViewById(R.id.layout_light_dialog_auto);
            final View manualModeLayout = layout.findViewById(R.id.layout_light_dialog_manual);
            final RadioButton autoRadio = layout.findViewById(R.id.radioButton_light_dialog_auto);
            final RadioButton manualRadio = layout.findViewById(R.id.radioButton_light_dialog_manual);
            final Runnable showAutoMode = new Runnable() {
                @Override
                public void run() {
                    autoModeLayout.setVisibility(View.VISIBLE);
                    manualModeLayout.setVisibility(View.GONE);
                }
            };
            final Runnable showManualMode = new Runnable() {
                @Override
                public void run() {
                    manualRadio.setChecked(true);
                }
            };

            // The same showManualMode runnable is passed for both premium callbacks. It falls back
            // by checking the manual radio, whose listener then swaps the panels.
            autoRadio.setOnCheckedChangeListener(new AutoModeToggleListener(this, manualRadio, showAutoMode, showManualMode, showManualMode));

            // The radios are kept mutually exclusive by hand: each listener unchecks the other
            // when it becomes checked.
            manualRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        autoRadio.setChecked(false);
                        autoModeLayout.setVisibility(View.GONE);
                        manualModeLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Both listeners are attached before this first selection, so checking a radio here
            // also makes the matching panel visible.
            if(GuardianUtils.isPremiumModeEnabled(fragment.context))
                autoRadio.setChecked(true);
            else
                manualRadio.setChecked(true);


            // Once these are set, onPocketChanged draws into the dialog rather than the fragment's
            // lamp image.
            fragment.dialogImage = layout.findViewById(R.id.imageView_light_dialog);
            fragment.measuredLuxText = layout.findViewById(R.id.textView_light_dialog);

            final View linearLayout = layout.findViewById(R.id.ll2);
            final Button button_start  = layout.findViewById(R.id.button_start_light_dialog);
            final Button button_stop  = layout.findViewById(R.id.button_stop_light_dialog);

            // For example, a saved sensitivity of 4 shows as "4 unit" in both panels.
            String savedSensitivityText = fragment.savedSensitivity + " unit";
            TextView currentSensitivityTxt = layout.findViewById(R.id.textView_current_sensitivity_light_dialog);
            TextView manualSensitivityText = layout.findViewById(R.id.textView_current_sensitivity_light_dialog_manual);
            final EditText editText = layout.findViewById(R.id.editText_manual_light_dialog);
            final TextView measuredSensitivityTxt = layout.findViewById(R.id.textView_measured_sensitivity_light_dialog);

            currentSensitivityTxt.setText(savedSensitivityText);
            manualSensitivityText.setText(savedSensitivityText);
            button_start.setOnClickListener(new StartClickListener(this, button_start, button_stop, linearLayout, measuredSensitivityTxt));

            button_stop.setOnClickListener(new StopClickListener(this, button_start, button_stop));

            editText.addTextChangedListener(new ManualValueWatcher(this, editText));

            // Draws the last reading into the dialog right away, with both flags false so no
            // light-change snackbar fires.
            fragment.onPocketChanged(String.valueOf(fragment.measuredLux), false, false);
        }
    }
}
