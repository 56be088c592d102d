/*
 * Runs the headphone-sensor test screen: a master switch, an image and a hint line, with the
 * headset receiver turned on or off as the fragment is shown, hidden, paused or resumed.
 * onCreateView must run before the other methods, which use its views and fields. SensorMonitor
 * reports plug events through onPocketChanged, which tracks the last plug state and uses
 * connectedShown to decide whether an event draws an image, shows a coloured snackbar or only
 * marks the state as established. Each refresh resets that flag and the image. While hosted by
 * SensorsActivity, the switch state is saved to preferences and to GuardianUtils.headphoneEnabled,
 * and the watcher service is restarted.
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

public class HeadphoneFragment extends Fragment implements PocketListener {

    private boolean userVisible;
    /**
     * The plug state from the latest callback, updated even with the switch off; it stays false
     * until a callback arrives.
     */
    private boolean headphoneConnected;
    /**
     * True once a plug state has been established after the last refresh; while false, a
     * state-change callback only sets the image and is not announced.
     */
    private boolean connectedShown;
    private View rootView;
    private TextView subtextView;
    private ImageView imageView;
    private Switch switchMaster;
    private Activity activity;
    private Context context;
    private SharedPreferences preferences;
    private Snackbar snackbar;
    private SensorMonitor sensorMonitor;
    private Handler handler;
    private Animation fadeInAnimation;

    public HeadphoneFragment() {

    }

    private void refreshHeadphoneState() {
        // Unlike the charger screen, every refresh starts from the undefined image and waits for
        // callbacks to re-establish the state.
        connectedShown = false;
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.image_headphone_undefined));
        boolean master = switchMaster.isChecked();
        if(master) {
            subtextView.setText("To test, connect headphone and then disconnect.");
            if(!snackbar.isShown()) {
                snackbar = Snackbar.make(rootView, "Headphone sensor activated", Snackbar.LENGTH_SHORT);
                snackbar.show();
            } else
                snackbar.setText("Headphone sensor activated");
        }
        else {
            subtextView.setText("To test, please turn switch on.");
            if(!snackbar.isShown()) {
                snackbar = Snackbar.make(rootView, "To test, please turn switch on", Snackbar.LENGTH_SHORT);
                snackbar.show();
            } else
                snackbar.setText("To test, please turn switch on");
        }

        imageView.startAnimation(fadeInAnimation);
    }

    // Monitoring runs only while requested and the fragment is visible
    private void scheduleSensorUpdate(final boolean enable) {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Evaluated 200 ms after posting, so a hide that sets userVisible to false in the
                // meantime keeps the receiver off even when enable is true.
                sensorMonitor.setHeadsetReceiverRegistered(enable && userVisible);
            }
        }, 200);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing false unregisters regardless of visibility.
        scheduleSensorUpdate(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(userVisible) {
            scheduleSensorUpdate(true);
            refreshHeadphoneState();
        }
        // setChecked calls the listener only when the state changes, so matching
        // GuardianUtils.headphoneEnabled triggers no refresh, save or service restart.
        switchMaster.setChecked(GuardianUtils.headphoneEnabled);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_headphone, container, false);
        subtextView = rootView.findViewById(R.id.textView_headphone_fragment_subtext);
        imageView = rootView.findViewById(R.id.imageView_headphone);
        switchMaster = rootView.findViewById(R.id.switch_headphone_sensor_master);
        context = getContext();
        activity = getActivity();
        sensorMonitor = new SensorMonitor(context);
        // Registers this fragment as the PocketListener that receives headset callbacks.
        sensorMonitor.prepareHeadsetReceiver(this, false);
        preferences = context.getSharedPreferences("guardian_data", Context.MODE_PRIVATE);
        snackbar = Snackbar.make(rootView, "", Snackbar.LENGTH_SHORT);
        switchMaster.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(userVisible) {
                    // Turning the switch on with headphones already plugged in shows the connected
                    // image right after the refresh.
                    refreshHeadphoneState();
                    // This depends on an earlier callback having set headphoneConnected; before
                    // any callback it is false and the undefined image stays.
                    if(isChecked && headphoneConnected) {
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.image_headphone_connected));
                        connectedShown = true;
                    }
                }
                // Saving and the service restart happen only under SensorsActivity.
                if(activity instanceof SensorsActivity) {

                    preferences.edit().putBoolean("shared_preferences_status_headphone", isChecked).apply();
                    GuardianUtils.headphoneEnabled = isChecked;
                    GuardianUtils.restartService(context, new Intent(context.getApplicationContext(), WatcherService.class));
                }
            }
        });
        handler = new Handler();
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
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
    public void onPocketChanged(String pocketReason, boolean headphoneStateChanged, boolean pluggedIn) {
        // Recorded before the switch check so the switch listener can use the latest plug state
        // even if events arrived while the switch was off.
        headphoneConnected = pluggedIn;
        if(switchMaster.isChecked()) {
            // Built up front for the announced-change path; the other branches never show it.
            Snackbar snackbar = Snackbar.make(rootView, pluggedIn? "Headphone connected":"Headphone disconnected", Snackbar.LENGTH_SHORT);
            if(headphoneStateChanged) {
                // Changes are reported only once a connected state has been shown
                if(connectedShown) {
                    if(pluggedIn) {
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.image_headphone_connected));
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.dark_green));
                    } else {
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.image_headphone_disconnected));
                        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.dark_red));
                    }
                    // this.snackbar is the field holding the activation or prompt message; while
                    // that is on screen the change message is dropped, though the image still
                    // updates.
                    if(!this.snackbar.isShown())
                        snackbar.show();
                    return;
                }
                // Example: after a refresh (connectedShown false), an unplug event with a state
                // change keeps the undefined image and only sets the flag; the next plug-in event
                // then draws the connected image with a green snackbar.
                if(pluggedIn)
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.image_headphone_connected));
            } else if(pluggedIn) {

                // A non-change report of plugged in shows the connected image silently and
                // establishes the state.
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.image_headphone_connected));
            } else {
                // A non-change report of unplugged leaves the image and connectedShown untouched.
                return;
            }
            // A change reported before any connected image was shown also ends up here. It marks
            // the state as established, showing the connected image if plugged in.
            connectedShown = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Skipped until onCreateView has created the monitor and handler.
        if(sensorMonitor != null)
            scheduleSensorUpdate(isVisibleToUser);
        // imageView is null before onCreateView; after that, hiding the page makes the image
        // INVISIBLE until the fade started by the next refresh ends.
        if(imageView != null) {

            if(isVisibleToUser)
                refreshHeadphoneState();
            else
                imageView.setVisibility(View.INVISIBLE);
        }
    }
}
