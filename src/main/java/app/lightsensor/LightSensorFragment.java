/*
 * Shows the light sensor screen: it starts light monitoring, turns readings into lamp and phone
 * pictures and snackbars, and lets the user switch light detection on and change its sensitivity.
 * Readings arrive through onPocketChanged and go to the fragment's own images, or to the dialog
 * while the sensitivity dialog has published its image. The dialog setup and the Start, Stop,
 * timer and manual-entry listeners share the package-level fields here to run a timed measurement.
 * That measurement picks a value that the dialog callback saves, applies and passes on to a
 * restarted WatcherService.
 */
package app.lightsensor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.dalvovik.guardian.R;
import com.dalvovik.guardian.activities.SensorsActivity;
import com.dalvovik.guardian.utils.GuardianUtils;
import com.dalvovik.guardian.utils.SensorMonitor;
import com.dalvovik.guardian.utils.WatcherService;
import com.ornach.nobobutton.NoboButton;

import java.util.Arrays;
import java.util.Collections;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class LightSensorFragment
    extends Fragment
    implements PocketListener
{

    private View rootView;
    private TextView subtextView;
    private ImageView lampImage;
    private ImageView phoneImage;
    /**
     * Holds the last reading, cut to a whole number by onPocketChanged; it is also used to redraw
     * images and to seed maxLux.
     */
    int measuredLux;

    Context context;
    private Activity activity;
    private SensorMonitor sensorHelper;
    private SharedPreferences preferences;
    private Snackbar snackbar;
    private Switch lightSwitch;
    private NoboButton sensitivityButton;

    /**
     * Mirrors the last setUserVisibleHint value; it is read again inside the delayed sensor toggle
     * and before refreshing images.
     */
    private boolean visibleToUser;
    private Handler handler;
    private Animation fadeIn;
    /**
     * Holds the last dark state that was announced, so the light-change snackbar fires once per
     * transition rather than on every reading.
     */
    private boolean darkDetected;

    /**
     * Set by the dialog setup and cleared on dismiss; while it is non-null, onPocketChanged draws
     * into the dialog.
     */
    ImageView dialogImage;
    TextView measuredLuxText;
    /**
     * Holds the value last saved and shown in the dialog; it defaults to 4 when nothing is stored.
     */
    int savedSensitivity;
    /**
     * Pending value to save: 1.5 times the measured peak or a typed whole number, and -1 while a
     * measurement runs.
     */
    int sensitivity;
    /**
     * Peak reading of the current measurement; -1 means no reading has arrived yet.
     */
    int maxLux;
    CountDownTimer countDownTimer;
    /**
     * While this is true, each reading can raise maxLux.
     */
    boolean measuring;

    /**
     * Computes the automatic sensitivity as 1.5 times the peak, truncated: a peak of 30 gives 45
     * and shows "45 unit". If no reading arrived during the measurement, maxLux is still -1 and
     * the current reading is used instead.
     */
    void updateSensitivityText(TextView measuredLuxText){
        if(maxLux == -1)
            maxLux = measuredLux;
        sensitivity = (int) (maxLux * 1.5f);
        measuredLuxText.setText(sensitivity + " unit");
    }

    /**
     * Builds the sensitivity dialog. Its callback copies the pending sensitivity into
     * savedSensitivity, hands it to the sensor monitor, stores it under the light sensitivity key
     * and restarts WatcherService so the service picks it up.
     */
    private void showSensitivityDialog(){
        c.a.a.f_2.d_2 dialogBuilder =  new c.a.a.f_2.d_2(context)
                .e("Change sensitivity")
                .a(R.layout.dialog_change_light_sensitivity, true)
                .d("Done")
                .b("Cancel")
                .b(new c.a.a.f_2.m() {
                    @Override
                    public void a(c.a.a.f_2 dialog, c.a.a.b_2 which) {
                        savedSensitivity = LightSensorFragment.this.sensitivity;
                        // set sensitivity
                        sensorHelper.setLightSensitivity(LightSensorFragment.this.sensitivity);

                        // save new sensitivity
                        preferences
                                .edit()
                                .putInt("shared_preferences_data_light_sensitivity", LightSensorFragment.this.sensitivity)
                                .apply();

                        // restart service so that new data is effective
                        GuardianUtils.restartService(context, new Intent(context.getApplicationContext(), WatcherService.class));
                    }
                });

        // The show and dismiss listeners are attached to the built dialog, so the dialog views
        // exist when LightSensitivityDialogSetup looks them up.
        final c.a.a.f_2 dg = dialogBuilder.d();
        dg.setOnShowListener(new LightSensitivityDialogSetup(this, dg));
        // Clearing dialogImage sends later readings back to the fragment's own lamp image.
        dg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface d) {
                // drop the dialog image reference once the dialog closes
                dialogImage = null;
            }
        });
    }

    /**
     * refresh image and texts for light sensor
     */
    private void refreshLightImages(){
        // Resets both images to their first state before the fade, and the animation end listener
        // makes them visible again after setUserVisibleHint hid them.
        lampImage.setImageDrawable(getResources().getDrawable(R.drawable.image_light_1));
        phoneImage.setImageDrawable(getResources().getDrawable(R.drawable.image_light_phone_1));

        lampImage.startAnimation(fadeIn);
        phoneImage.startAnimation(fadeIn);

        // The subtext and snackbar follow the switch; a snackbar already on screen is retitled
        // instead of a new one being stacked.
        if(lightSwitch.isChecked()){
            subtextView.setText("To test, cover the top part of your phone to block light, and then uncover.");
            if(!snackbar.isShown())
                (snackbar = Snackbar.make(rootView, "Light sensor activated", Snackbar.LENGTH_SHORT)).show();
            else
                snackbar.setText("Light sensor activated");
        }else{
            subtextView.setText("To test, please turn switch on.");
            if(!snackbar.isShown())
                (snackbar = Snackbar.make(rootView, "To test, please turn switch on", Snackbar.LENGTH_SHORT)).show();
            else
                snackbar.setText("To test, please turn switch on");
        }

        // update light
        onPocketChanged(String.valueOf(measuredLux), false, false);
    }

    /**
     * set sensor enabled
     */
    private void setSensorEnabled(final boolean visibleToUser){
        // The change is applied 200 ms later and ANDed with the visibleToUser field read at that
        // time. The sensor therefore turns on only if the fragment is still visible, and a hide
        // that lands in between wins.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sensorHelper.setLightActive(visibleToUser && LightSensorFragment.this.visibleToUser);
            }
        }, 200L);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing always switches the sensor off, whatever the visibility.
        setSensorEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sensor and images are restored only when this page is the visible one.
        if(visibleToUser) {
            setSensorEnabled(true);
            refreshLightImages();
        }
        // Syncs the switch with the shared flag; if its state changes, the switch listener runs,
        // and in SensorsActivity it saves the state and restarts the service.
        lightSwitch.setChecked(GuardianUtils.lightEnabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // load layout for the fragment
        rootView = inflater.inflate(R.layout.fragment_light_sensor, container, false);

        // initialize ui components
        subtextView = rootView.findViewById(R.id.textView_light_fragment_subtext);
        lampImage = rootView.findViewById(R.id.imageView_light_lamp);
        phoneImage = rootView.findViewById(R.id.imageView_light_phone);
        lightSwitch = rootView.findViewById(R.id.switch_light_sensor_master);
        sensitivityButton = rootView.findViewById(R.id.button_light_change_sensitivity);

        context = getContext();
        activity = getActivity();
        // initialize light sensor
        sensorHelper = new SensorMonitor(context);
        sensorHelper.startLightMonitoring(this, false);

        // initialize handy stuff
        preferences = context.getSharedPreferences("guardian_data", Context.MODE_PRIVATE);
        snackbar = Snackbar.make(rootView, "", Snackbar.LENGTH_SHORT);
        savedSensitivity = preferences.getInt("shared_preferences_data_light_sensitivity", 4);

        // handle change light switch
        lightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // recolor the sensitivity button depending on the switch state
                if(activity != null) {
                    // Works out the screen height in dp. For example, 1080 pixels at density 2.0
                    // is 540 dp, below 550, so the button is recolored; 1920 pixels at the same
                    // density is 960 dp and it is left alone.
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getMetrics(metrics);
                    // only on short screens (height below 550dp)
                    if(metrics.heightPixels / getResources().getDisplayMetrics().density < 550) {
                        sensitivityButton.setBorderColor(isChecked ? Color.GRAY : Color.WHITE);
                        sensitivityButton.setTextColor(isChecked ? Color.GRAY : Color.WHITE);
                    }
                }

                if(visibleToUser)
                    refreshLightImages();
                // Only inside SensorsActivity is the switch state saved, copied to
                // GuardianUtils.lightEnabled and sent to a restarted WatcherService; anywhere else
                // the switch only changes the display.
                if(activity instanceof SensorsActivity) {
                    preferences
                        .edit()
                        .putBoolean("shared_preferences_status_light", isChecked)
                        .apply();
                    GuardianUtils.lightEnabled = isChecked;
                    GuardianUtils.restartService(context, new Intent(context.getApplicationContext(), WatcherService.class));
                }
            }
        });

        // program button to change sensitivity
        sensitivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSensitivityDialog();
            }
        });

        // Created on the thread running onCreateView, so the delayed sensor toggles run on that
        // thread.
        handler = new Handler();

        // animation for fading
        fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        fadeIn.setDuration(500);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // The end of the fade makes both images visible again, undoing the INVISIBLE state set
            // when the page was hidden.
            @Override
            public void onAnimationEnd(Animation animation) {
                lampImage.setVisibility(View.VISIBLE);
                phoneImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return rootView;
    }

    @Override
    public void onPocketChanged(String value, boolean sensorValueChanged, boolean pocketValueChanged) {
        // The reading is parsed as a float and truncated, so "45.8" becomes 45.
        measuredLux = Float.valueOf(value).intValue();

        // While measuring, the peak is tracked on that same whole value.
        if(measuring)
            maxLux = Collections.max(Arrays.asList(maxLux, measuredLux));
        // update image
        if (dialogImage == null) {
            if (lightSwitch.isChecked()) {
                // Picks one of eight lamp images by lux band: below 2, up to 20, 40, 60, 80, 100,
                // 150, and above. A reading of 45 falls in the up-to-60 band and shows
                // image_light_4.
                if (measuredLux < 2)
                    lampImage.setImageDrawable(getResources().getDrawable(R.drawable.image_light_1));
                else if (measuredLux <= 20)
                    lampImage.setImageDrawable(getResources().getDrawable(R.drawable.image_light_2));
                else if (measuredLux <= 40)
                    lampImage.setImageDrawable(getResources().getDrawable(R.drawable.image_light_3));
                else if (measuredLux <= 60)
                    lampImage.setImageDrawable(getResources().getDrawable(R.drawable.image_light_4));
                else if (measuredLux <= 80)
                    lampImage.setImageDrawable(getResources().getDrawable(R.drawable.image_light_5));
                else if (measuredLux <= 100)
                    lampImage.setImageDrawable(getResources().getDrawable(R.drawable.image_light_6));
                else if (measuredLux <= 150)
                    lampImage.setImageDrawable(getResources().getDrawable(R.drawable.image_light_7));
                else
                    lampImage.setImageDrawable(getResources().getDrawable(R.drawable.image_light_8));

                // notify when light state changes
                if (sensorValueChanged && pocketValueChanged != darkDetected) {
                    // Reached only when the sensor reports a change and the dark state differs
                    // from the last one shown. The phone image and a green (dark) or red (light)
                    // snackbar report it, and darkDetected is updated so it fires once.
                    phoneImage.setImageDrawable(getResources().getDrawable(
                            pocketValueChanged ? R.drawable.image_light_phone_1 : R.drawable.image_light_phone_2));

                    // A new local snackbar is used here, separate from the shared field that
                    // refreshLightImages reuses.
                    Snackbar snackbar = Snackbar.make(rootView, pocketValueChanged ? "It's dark here! Light detection on!" : "Light detected! Alerting!", Snackbar.LENGTH_SHORT);
                    View view = snackbar.getView();
                    view.setBackgroundColor(ContextCompat.getColor(context, pocketValueChanged ? R.color.dark_green : R.color.dark_red));
                    snackbar.show();

                    darkDetected = pocketValueChanged;
                }
            }
        }else{
            // Uses the same lux bands on the dialog's bulb image and shows the whole-number
            // reading beside it; the switch state is ignored here.
            if (measuredLux < 2)
                dialogImage.setImageDrawable(getResources().getDrawable(R.drawable.image_lightbulb_dialogue_1));
            else if (measuredLux <= 20)
                dialogImage.setImageDrawable(getResources().getDrawable(R.drawable.image_lightbulb_dialogue_2));
            else if (measuredLux <= 40)
                dialogImage.setImageDrawable(getResources().getDrawable(R.drawable.image_lightbulb_dialogue_3));
            else if (measuredLux <= 60)
                dialogImage.setImageDrawable(getResources().getDrawable(R.drawable.image_lightbulb_dialogue_4));
            else if (measuredLux <= 80)
                dialogImage.setImageDrawable(getResources().getDrawable(R.drawable.image_lightbulb_dialogue_5));
            else if (measuredLux <= 100)
                dialogImage.setImageDrawable(getResources().getDrawable(R.drawable.image_lightbulb_dialogue_6));
            else if (measuredLux <= 150)
                dialogImage.setImageDrawable(getResources().getDrawable(R.drawable.image_lightbulb_dialogue_7));
            else
                dialogImage.setImageDrawable(getResources().getDrawable(R.drawable.image_lightbulb_dialogue_8));
            measuredLuxText.setText(String.valueOf(measuredLux));
        }
    }

    @Override
    public void setUserVisibleHint(boolean visibleToUser) {
        super.setUserVisibleHint(visibleToUser);

        // Stored before the sensor toggle so that its delayed check sees the new value.
        this.visibleToUser = visibleToUser;
        // set sensor alive only when this fragment is shown
        if(sensorHelper != null)
            setSensorEnabled(visibleToUser);

        // when not visible, hide the images
        if(lampImage != null && phoneImage != null){
            // This hint can come before onCreateView has created the views. Showing the page
            // refreshes and fades in the images, and hiding it makes them invisible.
            if(visibleToUser)
                refreshLightImages();
            else{
                lampImage.setVisibility(View.INVISIBLE);
                phoneImage.setVisibility(View.INVISIBLE);
            }
        }
    }
}
