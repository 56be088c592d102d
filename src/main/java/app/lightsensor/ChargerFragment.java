/*
 * Runs the charger-sensor test screen: a master switch, an image and a hint line, with the charger
 * receiver turned on or off as the fragment is shown, hidden, paused or resumed. onCreateView must
 * run first, since the other methods use the views and fields it sets; setUserVisibleHint checks
 * for null because it can arrive before that. Visibility changes and the switch both go through
 * refreshChargerState, and SensorMonitor reports charger events back through onPocketChanged.
 * While hosted by SensorsActivity, the switch state is written to the "guardian_data" preferences
 * and to GuardianUtils.chargerEnabled, and the watcher service is restarted.
 */
package app.lightsensor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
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

public class ChargerFragment extends Fragment implements PocketListener {

    /**
     * Set only by setUserVisibleHint and read when the delayed runnable runs, so the latest value
     * at that moment decides registration.
     */
    private boolean userVisible;
    private View rootView;
    private TextView subtextView;
    private ImageView imageView;
    private Switch switchMaster;
    private Activity activity;
    private Context context;
    private SharedPreferences preferences;
    /**
     * Starts as an empty snackbar made in onCreateView, so the isShown checks in
     * refreshChargerState never see null.
     */
    private Snackbar snackbar;
    private SensorMonitor sensorMonitor;
    private Handler handler;
    private Animation fadeInAnimation;

    public ChargerFragment() {

    }

    private void refreshChargerState() {
        boolean master = switchMaster.isChecked();
        if(master) {
            // With the switch on, the image reflects the current plug state: connected if plugged
            // in, otherwise undetermined rather than disconnected.
            imageView.setImageDrawable(getResources().getDrawable(sensorMonitor.isPluggedIn()? R.drawable.image_charger_connected:R.drawable.image_charger_undetermined));
            subtextView.setText("To test, connect charger and then disconnect.");
            // If a message is already on screen its text is replaced, so repeated refreshes do not
            // stack snackbars.
            if(!snackbar.isShown()) {
                snackbar = Snackbar.make(rootView, "Charger sensor activated", Snackbar.LENGTH_SHORT);
                snackbar.show();
            } else
                snackbar.setText("Charger sensor activated");
        }
        else {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.image_charger_undetermined));
            subtextView.setText("To test, please turn switch on.");
            if(!snackbar.isShown()) {
                snackbar = Snackbar.make(rootView, "To test, please turn switch on", Snackbar.LENGTH_SHORT);
                snackbar.show();
            } else
                snackbar.setText("To test, please turn switch on");
        }

        // The listener set in onCreateView makes the image visible when this fade ends, undoing
        // the INVISIBLE set while the page is hidden.
        imageView.startAnimation(fadeInAnimation);
    }

    // Monitoring runs only while requested and the fragment is visible
    private void scheduleSensorUpdate(final boolean enable) {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is read 200 ms after posting, so a show quickly followed by a hide
                // registers nothing: enable is true but userVisible is already false.
                sensorMonitor.setChargerReceiverRegistered(enable && userVisible);
            }
        }, 200);
    }

    @Override
    public void onPause() {

        super.onPause();
        // Passing false makes the runnable unregister whatever userVisible is at that time.
        scheduleSensorUpdate(false);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Refresh runs before the switch is synced below, so it first reflects the switch's
        // previous state.
        if(userVisible) {

            scheduleSensorUpdate(true);
            refreshChargerState();
        }
        // setChecked calls the listener only when the state actually changes, so a matching flag
        // causes no extra refresh, preference write or service restart.
        switchMaster.setChecked(GuardianUtils.chargerEnabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_charger, container, false);
        subtextView = rootView.findViewById(R.id.textView_charger_fragment_subtext);
        imageView = rootView.findViewById(R.id.imageView_charger);
        switchMaster = rootView.findViewById(R.id.switch_charger_sensor_master);
        context = getContext();
        activity = getActivity();
        sensorMonitor = new SensorMonitor(context);
        // Registers this fragment as the PocketListener that receives charger callbacks.
        sensorMonitor.prepareChargerReceiver(this, false);
        preferences = context.getSharedPreferences("guardian_data", Context.MODE_PRIVATE);
        snackbar = Snackbar.make(rootView, "", Snackbar.LENGTH_SHORT);
        switchMaster.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The screen is refreshed only while visible; otherwise setUserVisibleHint
                // refreshes it when the page is next shown.
                if(userVisible)
                    refreshChargerState();

                // Persistence and the service restart happen only under SensorsActivity; other
                // hosts just update the display.
                if(activity instanceof SensorsActivity) {

                    // apply() writes asynchronously, while the static flag below takes effect at
                    // once for the restarted service.
                    preferences.edit().putBoolean("shared_preferences_status_charger", isChecked).apply();
                    GuardianUtils.chargerEnabled = isChecked;
                    GuardianUtils.restartService(context, new Intent(context.getApplicationContext(), WatcherService.class));
                }
            }
        });
        handler = new Handler();
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        // Overrides whatever duration the fade_in resource defines.
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return this.rootView;
    }

    @Override
    public void onPocketChanged(String pocketReason, boolean chargerStateChanged, boolean pluggedIn) {

        // Callbacks without a state change, or arriving with the switch off, change nothing.
        if(chargerStateChanged && switchMaster.isChecked()) {

            // A local snackbar shadows the field, so later isShown checks on the field do not see
            // this message.
            Snackbar snackbar = Snackbar.make(rootView, pluggedIn? "Charger connected":"Charger disconnected", Snackbar.LENGTH_SHORT);
            if(pluggedIn) {

                imageView.setImageDrawable(getResources().getDrawable(R.drawable.image_charger_connected));
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.dark_green));
            } else {

                imageView.setImageDrawable(getResources().getDrawable(R.drawable.image_charger_disconnected));
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.dark_red));
            }
            snackbar.show();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Posts an update only after onCreateView has created the monitor.
        if(sensorMonitor != null)
            scheduleSensorUpdate(isVisibleToUser);
        if(imageView != null) {

            if(isVisibleToUser)
                refreshChargerState();
            else
                imageView.setVisibility(View.INVISIBLE);
        }
    }
}
