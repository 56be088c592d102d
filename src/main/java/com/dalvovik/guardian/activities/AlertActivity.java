package com.dalvovik.guardian.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import c.e.a.b.a.c_2;

import com.dalvovik.guardian.R;
import com.dalvovik.guardian.utils.AlertPlayer;
import com.dalvovik.guardian.utils.GuardianUtils;
import com.dalvovik.guardian.utils.PatternPad;
import com.dalvovik.guardian.utils.WatcherService;

/**
 * The alarm screen, opened by AlertPlayer when a sensor fires. It shows over the lock screen,
 * counts down the "alarm after" seconds, then sounds the alarm until the owner's pattern (or a
 * recognised fingerprint) ends it, or until auto stop does. Afterwards protection restarts or
 * stops as the settings say.
 */
public class AlertActivity extends AppCompatActivity {

    SharedPreferences prefs;
    PatternPad pad;
    TextView messageTextView;

    /**
     * Counts down to the alarm, then to protection arming again once the alarm has ended.
     */
    private CountDownTimer countDownTimer;

    /**
     * Created with the activity on the main thread, so autoStop runs on the UI thread.
     */
    private final Handler handler = new Handler();

    /**
     * Ends the alarm when auto stop is on.
     */
    private final Runnable autoStop = new Runnable() {
        @Override
        public void run() {
            endAlarm();
        }
    };

    /**
     * Cancels the fingerprint listening; null when no fingerprint is listened for.
     */
    private CancellationSignal fingerprintSignal;

    /**
     * Set by the first endAlarm, so the pattern, the fingerprint and auto stop cannot end the
     * alarm twice.
     */
    private boolean alarmEnded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Show and wake the screen even when the device is locked, and keep it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_alert);

        // Cleared again only in onDestroy.
        GuardianUtils.alarmEnabled = true;

        prefs = getSharedPreferences("guardian_data", MODE_PRIVATE);
        pad = new PatternPad(this);
        messageTextView = findViewById(R.id.textView_alert_message);

        // Read once, so a pattern saved while this screen is open is not seen.
        final String ownerPattern = prefs.getString("shared_preferences_data_pattern", "");

        findViewById(R.id.button_pattern_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String drawn = pad.getPattern();
                pad.clear();
                // An empty saved pattern never matches, so an empty drawing can never end the
                // alarm.
                if (!TextUtils.isEmpty(ownerPattern) && drawn.equals(ownerPattern)) {
                    endAlarm();
                } else {
                    messageTextView.setText("Wrong pattern");
                }
            }
        });

        // Started before the countdown, so a fingerprint can also end the alarm while it is still
        // counting down.
        listenForFingerprint();

        // Settings keeps the value it last saved in startAlarmAfter; until then the preference
        // holds it.
        int alarmAfter = GuardianUtils.startAlarmAfter != Integer.MIN_VALUE
                ? GuardianUtils.startAlarmAfter
                : prefs.getInt("shared_preferences_settings_start_alarm_after", 5);

        messageTextView.setText("Alarm in " + alarmAfter + " seconds");
        // onFinish sounds the alarm. cancelTimers cancels this timer, so ending early never starts
        // the alarm.
        countDownTimer = new CountDownTimer(alarmAfter * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // secondsLeft rounds up, so the first tick still shows the full count.
                messageTextView.setText("Alarm in " + secondsLeft(millisUntilFinished) + " seconds");
            }

            @Override
            public void onFinish() {
                startAlarm();
            }
        }.start();
    }

    /**
     * Ends the alarm on a recognised fingerprint, when the user allows it and one is registered.
     */
    private void listenForFingerprint() {

        c_2.a(this);

        // FingerprintManager exists only from API 23 (M). Fingerprint use defaults to on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && prefs.getBoolean("shared_preferences_settings_use_fingerprint", true)
                && c_2.c() && c_2.b()) {

            FingerprintManager fingerprintManager =
                    (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);

            if (fingerprintManager != null) {
                fingerprintSignal = new CancellationSignal();
                // A failed attempt only changes the message; listening goes on until
                // fingerprintSignal is cancelled.
                fingerprintManager.authenticate(null, fingerprintSignal, 0,
                        new FingerprintManager.AuthenticationCallback() {
                            @Override
                            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                                endAlarm();
                            }

                            @Override
                            public void onAuthenticationFailed() {
                                messageTextView.setText("Fingerprint not recognised");
                            }
                        }, null);
            }

        }

    }

    private void startAlarm() {

        AlertPlayer.startAlarm(this);
        messageTextView.setText("Draw your pattern to stop the alarm");

        // Auto stop defaults to on after 20 seconds, which is a 20000 ms delay. The long multiply
        // keeps it in milliseconds.
        if (prefs.getBoolean("shared_preferences_settings_auto_stop_alarm", true)) {
            handler.postDelayed(autoStop,
                    prefs.getInt("shared_preferences_settings_auto_stop_alarm_after", 20) * 1000L);
        }

    }

    /**
     * Stops the alarm, then restarts protection (showing its countdown if the user wants it) or
     * stops it, as the settings say. Runs once, however the alarm ends.
     */
    private void endAlarm() {

        if (alarmEnded) {
            return;
        }
        alarmEnded = true;
        // Cancelled first, so no timer, auto stop or fingerprint callback arrives after the alarm
        // has stopped.
        cancelTimers();

        AlertPlayer.stopAlarm(this);

        Intent watcherIntent = new Intent(getApplicationContext(), WatcherService.class);

        // Restarting defaults to on. When it is off, the service stops and the screen closes at
        // once.
        if (!prefs.getBoolean("shared_preferences_settings_restart_protection_after_alarm", true)) {
            GuardianUtils.stopWatcherService(this, watcherIntent);
            finish();
            return;
        }

        // The service counts down from activateProtectionAfter when it starts again.
        final int activateAfter = prefs.getInt("shared_preferences_settings_activate_protection_after", 5);
        // Must be set before restartService so the new start counts down from it.
        GuardianUtils.activateProtectionAfter = activateAfter;
        GuardianUtils.restartService(this, watcherIntent);

        // When off, protection still restarts; only the countdown on this screen is skipped.
        if (!prefs.getBoolean("shared_preferences_settings_show_timer_while_restarting_protection_after_alarm", true)) {
            finish();
            return;
        }

        // The alarm has ended, so the pattern pad has nothing left to stop.
        findViewById(R.id.layout_alert_pattern).setVisibility(View.GONE);
        messageTextView.setText("Protection activating in " + activateAfter + " seconds");
        // This timer only closes the screen when it finishes.
        countDownTimer = new CountDownTimer(activateAfter * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                messageTextView.setText("Protection activating in " + secondsLeft(millisUntilFinished) + " seconds");
            }

            @Override
            public void onFinish() {
                finish();
            }
        }.start();

    }

    /**
     * Whole seconds left, rounded up, so a countdown from 5 shows 5, 4, 3, 2, 1.
     */
    private static long secondsLeft(long millisUntilFinished) {
        // e.g. 4001 ms gives 5, 1 ms gives 1 and 0 ms gives 0.
        return (millisUntilFinished + 999) / 1000;
    }

    /**
     * Runs from endAlarm and again from onDestroy. The signal is nulled, so it is cancelled only
     * once.
     */
    private void cancelTimers() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        handler.removeCallbacks(autoStop);
        if (fingerprintSignal != null) {
            fingerprintSignal.cancel();
            fingerprintSignal = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimers();
        // Stops the sound even when the screen closes without endAlarm.
        AlertPlayer.stopAlarm(this);
        GuardianUtils.alarmEnabled = false;
    }

}
