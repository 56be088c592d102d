/*
 * Shows live accelerometer changes on a chart, lets the user switch the movement sensor on or off,
 * and opens a dialog for changing its sensitivity. SensorMonitor reports x, y and z deltas to
 * onPocketChanged, which feeds them into a sliding window of readings. That window is drawn on the
 * main chart, or on the dialog's chart while the sensitivity dialog is showing. Both the
 * visibility hint and the pause/resume lifecycle go through scheduleSensorToggle, and the sensor
 * is active only when a request to enable it meets a visible fragment. The dialog helper classes
 * share the package-visible fields measuring, measuredMax, pendingSensitivity, dialogChart and
 * measureTimer with this fragment.
 */
package app.lightsensor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.dalvovik.guardian.R;
import com.dalvovik.guardian.activities.SensorsActivity;
import com.dalvovik.guardian.utils.GuardianUtils;
import com.dalvovik.guardian.utils.SensorMonitor;
import com.dalvovik.guardian.utils.WatcherService;
import com.ornach.nobobutton.NoboButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.eazegraph.lib.charts.ValueLineChart;

public class AccelerometerFragment extends Fragment implements PocketListener {
    private ValueLineChart chart;
    private Switch sensorSwitch;
    private TextView statusText;
    private NoboButton changeSensitivityButton;

    /**
     * Package-visible so the dialog helper classes can reach it through their fragment reference.
     */
    Context context;
    private Activity activity;
    private View rootView;
    private SharedPreferences prefs;
    private SensorMonitor sensorController;
    private Snackbar snackbar;
    private Snackbar alertSnackbar;
    private Animation fadeInAnimation;
    private Handler handler;

    /**
     * Sliding window of chart values. It starts with ten zeros, and each callback removes the
     * oldest entry and adds at most one new one.
     */
    private ArrayList<Float> readings;

    /**
     * Last value passed to setUserVisibleHint. It gates sensor activation and the status refresh
     * on resume.
     */
    private boolean sensorVisible;
    /**
     * True from MeasureStartListener's start until the countdown finishes or the user stops it.
     * While it is true, onPocketChanged raises measuredMax.
     */
    boolean measuring;
    /**
     * sensitivity is the current threshold, loaded from preferences. pendingSensitivity is the
     * dialog's candidate value, copied into sensitivity by the dialog callback. measuredMax is
     * reset to -1 at the start of each measurement.
     */
    float sensitivity, pendingSensitivity, measuredMax;

    /**
     * Non-null only between SensitivityDialogSetup.onShow and dismissal. While set, chart updates
     * go to it instead of the main chart.
     */
    ValueLineChart dialogChart;
    /**
     * Kept on the fragment so MeasureStopListener can cancel a running countdown.
     */
    CountDownTimer measureTimer;

    @Override
    public void onPause() {
        super.onPause();
        // Passing false means the delayed task deactivates the sensor whatever the visibility is.
        scheduleSensorToggle(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment that is visible reactivates the sensor and refreshes the status on
        // resume.
        if (sensorVisible) {
            scheduleSensorToggle(true);
            updateTestStatus();
        }

        // Syncs the switch with the global flag. If this changes the checked state, the listener
        // below runs and, inside SensorsActivity, writes the preference and restarts the service.
        sensorSwitch.setChecked(GuardianUtils.accelerometerEnabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_accelerometer_sensor, container, false);

        chart = rootView.findViewById(R.id.value_line_chart_accelerometer);
        sensorSwitch = rootView.findViewById(R.id.switch_accelerometer_sensor_master);
        statusText = rootView.findViewById(R.id.textView_accelerometer_fragment_subtext);
        changeSensitivityButton = rootView.findViewById(R.id.button_accelerometer_change_sensitivity);

        chart.setShowIndicator(false);

        context = getContext();
        activity = getActivity();

        sensorController = new SensorMonitor(getContext());
        // The monitor reports to onPocketChanged, and scheduleSensorToggle later switches it
        // through setAccelerometerActive.
        sensorController.startAccelerometerMonitoring(this, false);

        prefs = context.getSharedPreferences("guardian_data", Context.MODE_PRIVATE);
        snackbar = Snackbar.make(rootView, "", Snackbar.LENGTH_SHORT);

        // Falls back to 2 when no sensitivity has been saved.
        sensitivity = prefs.getFloat("shared_preferences_data_accelerometer_sensitivity", 2);
        sensorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (sensorVisible) {
                    updateTestStatus();
                }

                // The preference write, global flag and service restart happen only when the host
                // is SensorsActivity. In any other host the switch changes only the view.
                if (activity instanceof SensorsActivity) {
                    prefs.edit().putBoolean("shared_preferences_status_accelerometer", isChecked).apply();
                    GuardianUtils.accelerometerEnabled = isChecked;
                    GuardianUtils.restartService(context, new Intent(context.getApplicationContext(), WatcherService.class));
                }
            }
        });

        // Ten zeros give the chart a full window from the first update onward.
        readings = new ArrayList<>();
        readings.add(0f);
        readings.add(0f);
        readings.add(0f);
        readings.add(0f);
        readings.add(0f);
        readings.add(0f);
        readings.add(0f);
        readings.add(0f);
        readings.add(0f);
        readings.add(0f);

        changeSensitivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSensitivityDialog();
            }
        });

        // The no-argument Handler binds to the looper of the thread running onCreateView, so the
        // delayed toggles run on that thread.
        handler = new Handler();

        alertSnackbar = Snackbar.make(rootView, "Alert!", Snackbar.LENGTH_SHORT);
        alertSnackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.dark_red));

        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        fadeInAnimation.setDuration(500);
        // The chart becomes visible only once the fade-in ends. setUserVisibleHint hides it again
        // when the fragment leaves view.
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                chart.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        return rootView;
    }

    @Override
    public void onPocketChanged(String deltas, boolean moved, boolean pocketValueChanged) {
        // The deltas string holds the x, y and z changes as comma-separated floats. Fewer parts or
        // non-numeric parts throw here.
        String[] values = deltas.split(",");
        float x = Float.valueOf(values[0]);
        float y = Float.valueOf(values[1]);
        float z = Float.valueOf(values[2]);

        // A moved callback can add nothing, so the window can shrink to empty. The size check
        // avoids removing from an empty list, which would throw.
        if (readings.size() > 0) readings.remove(0);

        // When the device moved, only the first component above the sensitivity is added.
        // If none is above it, nothing is added, so the window shrinks by one. For example, at
        // sensitivity 2 the values 1, 3, 5 add 3.
        if (moved) {
            if (x > sensitivity)
                readings.add(x);
            else if (y > sensitivity)
                readings.add(y);
            else if (z > sensitivity)
                readings.add(z);
        } else {
            // Without movement, the largest component is added. For example, -1, 0.5 and 0.2 add
            // 0.5.
            readings.add(Collections.max(Arrays.asList(x, y, z)));
        }

        // Track the largest value while measuring
        if (measuring) {
            // Because measuredMax starts at -1, the first callback replaces it with the largest of
            // its deltas.
            measuredMax = Collections.max(Arrays.asList(measuredMax, x, y, z));
        }
        // Set up chart data
        g.a.a.c.f_2 series = new g.a.a.c.f_2();
        series.a(ContextCompat.getColor(context, R.color.color_Utils));

        for (float reading : readings) {
            series.a(new g.a.a.c.e_2(String.format(Locale.getDefault(), "%.2f", reading), reading));
        }

        // When the dialog chart is set, only it receives the series, and chart.a(sensitivity) is
        // not called on it.
        if (dialogChart == null) {
            // Main chart is only updated while the sensor switch is on
            if (sensorSwitch.isChecked()) {
                chart.e();
                chart.a(sensitivity);
                chart.a(series);
            }
        } else {
            dialogChart.e();
            dialogChart.a(series);
        }

        // The alert shows only for movement on the main view with the switch on. It is not
        // re-shown while it is already on screen.
        if (moved && dialogChart == null && sensorSwitch.isChecked()) {
            if (!alertSnackbar.isShown())
                alertSnackbar.show();
        }
    }

    /**
     * Called when the countdown finishes. The candidate is 1.5 times the measured maximum, so a
     * maximum of 4 gives "6.00 unit".
     */
    void updateSensitivityText(TextView textView) {
        pendingSensitivity = measuredMax * 1.5F;
        String sensitivityString = String.format(Locale.getDefault(), "%.2f", pendingSensitivity) + " unit";
        textView.setText(sensitivityString);
    }

    private void showSensitivityDialog() {
        // The callback passed as c.a.a.f_2.m commits pendingSensitivity: it updates the field,
        // pushes the value to the monitor, saves it and restarts WatcherService.
        c.a.a.f_2 customDialog = new c.a.a.f_2.d_2(context)
                .e("Change sensitivity")
                .a(R.layout.dialog_change_accelerometer_sensitivity, true)
                .d("Done")
                .b("Cancel")
                .b(new c.a.a.f_2.m() {
                    @Override
                    public void a(c.a.a.f_2 dialog, c.a.a.b_2 which) {
                        sensitivity = pendingSensitivity;
                        sensorController.setAccelerometerSensitivity(sensitivity);
                        // The preference is written before the service restart, so the restart
                        // happens after the new value is stored.
                        prefs.edit().putFloat("shared_preferences_data_accelerometer_sensitivity", sensitivity).apply();
                        GuardianUtils.restartService(context, new Intent(context.getApplicationContext(), WatcherService.class));
                    }
                })
                .d();

        // The dialog's views are wired only once it is shown, by SensitivityDialogSetup.
        customDialog.setOnShowListener(new SensitivityDialogSetup(this, customDialog));
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Don't keep a reference to the dialog's chart
                dialogChart = null;
            }
        });
    }

    private void updateTestStatus() {
        // Replays the fade-in on every call. A snackbar already on screen gets new text instead of
        // a second snackbar being stacked.
        chart.startAnimation(fadeInAnimation);

        if (sensorSwitch.isChecked()) {
            statusText.setText("To test, move the device.");
            if (snackbar.isShown()) {
                snackbar.setText("Movement sensor activated");
            } else {
                snackbar = Snackbar.make(rootView, "Movement sensor activated", Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        } else {
            statusText.setText("To test, please turn switch on.");
            if (snackbar.isShown()) {
                snackbar.setText("To test, please turn switch on");
            } else {
                snackbar = Snackbar.make(rootView, "To test, please turn switch on", Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        }
    }

    private void scheduleSensorToggle(final boolean enabled) {
        // After 200 ms, the task reads sensorVisible as it is at run time, not when the task was
        // posted. So if the fragment is hidden within the delay, the sensor stays off even if
        // enabled was true.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sensorController.setAccelerometerActive(enabled && sensorVisible);
            }
        }, 200);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        sensorVisible = isVisibleToUser;

        // The null checks cover hints that arrive before onCreateView has set these fields.
        if (sensorController != null) {
            scheduleSensorToggle(isVisibleToUser);
        }

        if (chart != null) {
            if (isVisibleToUser) {
                updateTestStatus();
            } else {
                // Hiding the chart here lets the fade-in in updateTestStatus reveal it again.
                chart.setVisibility(View.INVISIBLE);
            }
        }
    }
}
