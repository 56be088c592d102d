/*
 * Watches five possible triggers (proximity, light, accelerometer motion, charger and headset) and
 * turns their changes either into an alert via AlertPlayer.triggerAlert or into an onPocketChanged
 * call on the callback fragment when it implements PocketListener, with the siren flag choosing
 * which. Each trigger is used in two steps: a start or prepare method builds the listener or
 * receiver, reading its threshold from the "guardian_data" preferences where there is one, and the
 * matching set method then registers or unregisters it, so the build step must run first. In
 * callbacks the first boolean is true only for events that count as triggers and false for plain
 * readings; the second is true when the close, dark or connected state is entered, and the same
 * true/false goes to triggerAlert.
 */
package com.dalvovik.guardian.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;

import app.lightsensor.PocketListener;
import androidx.fragment.app.Fragment;

public class SensorMonitor {
    private SensorEventListener proximityListener;
    private Sensor proximitySensor;
    private boolean proximityActive;
    private boolean chargerReceiverRegistered;
    private boolean headsetReceiverRegistered;
    private Sensor lightSensor;
    private boolean lightActive;
    private Sensor accelerometerSensor;
    private boolean accelerometerActive;
    private SensorEventListener accelerometerListener;
    /**
     * Largest change allowed on an axis between consecutive readings, in the accelerometer's m/s²
     * units; a larger change on any single axis counts as motion.
     */
    private float accelerometerSensitivity;
    /**
     * Light threshold in lux: readings below it count as dark.
     */
    private float lightSensitivity;
    /**
     * Last x, y and z readings, the baseline each new event is compared against.
     */
    private float[] previousValues;
    private ChargerReceiver chargerReceiver;
    private HeadsetReceiver headsetReceiver;
    private SensorEventListener lightListener;
    private SensorManager sensorManager;
    private Context context;

    /**
     * getSystemService may return null here; every sensor registration checks for that, so on such
     * a device the sensor triggers do nothing, while the broadcast receivers still work.
     */
    public SensorMonitor(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * startAccelerometerMonitoring overwrites this value from preferences, so this setter only
     * takes effect if it is called afterwards.
     */
    public void setAccelerometerSensitivity(float sensitivity) {
        accelerometerSensitivity = sensitivity;
    }

    public void startAccelerometerMonitoring(final Fragment callback, final boolean siren) {
        // A fresh zeroed array makes the first event compare against zero. That baseline is why
        // the first comparison is skipped, also when monitoring starts again.
        previousValues = new float[3];
        // Cleared together with the baseline; once a later event sets it to true, it stays true
        // for the life of this listener.
        accelerometerActive = false;
        // Falls back to 2.0 when no value is stored.
        accelerometerSensitivity = context
                .getSharedPreferences("guardian_data", Context.MODE_PRIVATE)
                .getFloat("shared_preferences_data_accelerometer_sensitivity", 2.0f);

        if (sensorManager != null)
            accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        accelerometerListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                // Comparisons start only once a non-zero previous reading exists
                if (previousValues[0] == 0 && previousValues[1] == 0 && previousValues[2] == 0) {
                }
                else
                    accelerometerActive = true;

                // Example: a previous reading (0.1, 9.8, 0.3) and a new reading (0.2, 6.5, 0.3)
                // give the differences 0.1, 3.3 and 0, joined by commas.
                String msg =
                        Math.abs(previousValues[0] - event.values[0]) + "," +
                                Math.abs(previousValues[1] - event.values[1]) + "," +
                                Math.abs(previousValues[2] - event.values[2]);

                if (accelerometerActive) {
                    // With sensitivity 2.0 the 3.3 change on the second axis exceeds it, so the
                    // example counts as motion; a change exactly equal to the threshold does not.
                    if (Math.abs(previousValues[0] - event.values[0]) > accelerometerSensitivity
                            || Math.abs(previousValues[1] - event.values[1]) > accelerometerSensitivity
                            || Math.abs(previousValues[2] - event.values[2]) > accelerometerSensitivity) {
                        if (siren) {
                            // Motion always passes false, the same value used for leaving a state.
                            AlertPlayer.triggerAlert(context, false);
                        } else if (callback instanceof PocketListener) {
                            ((PocketListener) callback).onPocketChanged(msg, true, false);
                        }
                    } else {
                        if (callback instanceof PocketListener)
                            ((PocketListener) callback).onPocketChanged(msg, false, false);
                    }
                }

                // Updated after every event, whether it triggered or not, so each comparison is
                // between consecutive readings rather than against a fixed rest position.
                previousValues[0] = event.values[0];
                previousValues[1] = event.values[1];
                previousValues[2] = event.values[2];
            }
        };
    }

    /**
     * Must follow startAccelerometerMonitoring so that a listener and sensor exist; unregistering
     * removes the listener from every sensor it was registered with.
     */
    public void setAccelerometerActive(boolean active) {
        if (sensorManager != null) {
            if (active)
                sensorManager.registerListener(accelerometerListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            else
                sensorManager.unregisterListener(accelerometerListener);
        }
    }

    /**
     * registerReceiver with a null receiver returns the last sticky ACTION_BATTERY_CHANGED Intent
     * without registering anything. A missing Intent or extra leaves -1, and any value other than
     * AC, USB or wireless, including 0 while running on battery, gives false.
     */
    public boolean isPluggedIn() {
        boolean isPluggedIn = false;
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = context.registerReceiver(null, ifilter);
        int plugged = -1;

        if (batteryStatus != null)
            plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        if (plugged == BatteryManager.BATTERY_PLUGGED_AC
                || plugged == BatteryManager.BATTERY_PLUGGED_USB
                || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS)
            isPluggedIn = true;

        return isPluggedIn;
    }

    /**
     * Like the accelerometer setter, this is overwritten when startLightMonitoring runs.
     */
    public void setLightSensitivity(float sensitivity) {
        lightSensitivity = sensitivity;
    }

    public void prepareChargerReceiver(Fragment callback, boolean siren) {
        // Replaces the stored receiver, so a later unregister reaches only this new instance.
        chargerReceiver = new ChargerReceiver(callback, siren);
    }

    public void setChargerReceiverRegistered(boolean active) {
        if (active) {
            // One receiver is registered under two filters; a single unregisterReceiver later
            // removes both registrations.
            context.registerReceiver(chargerReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
            context.registerReceiver(chargerReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
            chargerReceiverRegistered = true;
        } else if (chargerReceiverRegistered) {
            context.unregisterReceiver(chargerReceiver);
            chargerReceiverRegistered = false;
        }
    }

    public void prepareHeadsetReceiver(Fragment callback, boolean siren) {
        headsetReceiver = new HeadsetReceiver(callback, siren);
    }

    public void setHeadsetReceiverRegistered(boolean active) {
        if (active) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            // ACTION_HEADSET_PLUG is a sticky broadcast, so registering delivers the current state
            // immediately; HeadsetReceiver treats that first delivery as its baseline.
            context.registerReceiver(headsetReceiver, filter);
            headsetReceiverRegistered = true;
        } else if (headsetReceiverRegistered) {
            context.unregisterReceiver(headsetReceiver);
            headsetReceiverRegistered = false;
        }
    }

    public void startLightMonitoring(final Fragment callback, final boolean siren) {
        // Stored as an int with a default of 4, then widened to float.
        lightSensitivity = context
                .getSharedPreferences("guardian_data", Context.MODE_PRIVATE)
                .getInt("shared_preferences_data_light_sensitivity", 4);

        if (sensorManager != null)
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        lightListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                // The cast truncates toward zero: with threshold 4, a reading of 3.9 becomes 3 and
                // counts as dark, while 4.0 does not.
                int lightValue = (int) event.values[0];
                // Every reading reaches the callback with both flags false, even in siren mode.
                if (callback instanceof PocketListener)
                    ((PocketListener) callback).onPocketChanged(String.valueOf(lightValue), false, false);

                boolean isLowLight = lightValue < lightSensitivity;

                if (isLowLight)
                    lightActive = true;

                // Example with threshold 4: readings of 2 and then 30 give a dark alert and then a
                // single bright alert, after which lightActive is false and further bright
                // readings raise nothing. Every dark reading triggers again, so a long dark spell
                // alerts on each event.
                if (lightActive) {
                    if (isLowLight) {
                        if (siren)
                            AlertPlayer.triggerAlert(context, true);
                        else if (callback instanceof PocketListener)
                            ((PocketListener) callback).onPocketChanged(String.valueOf(lightValue), true, true);
                    } else {
                        if (siren)
                            AlertPlayer.triggerAlert(context, false);
                        else if (callback instanceof PocketListener)
                            ((PocketListener) callback).onPocketChanged(String.valueOf(lightValue), true, false);
                        lightActive = false;
                    }
                }
            }
        };
    }

    public void setLightActive(boolean active) {
        if (sensorManager != null) {
            if (active)
                sensorManager.registerListener(lightListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            else
                sensorManager.unregisterListener(lightListener);
        }
    }

    public void startProximityMonitoring(final Fragment callback, final boolean siren) {
        if (sensorManager != null)
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        proximityListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                boolean isObjectClose = false;
                // The type check ignores events from any other sensor type.
                if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                    double distance = event.values[0];
                    // Near when the reading is below the sensor's maximum range; many sensors
                    // report only 0 or the maximum, which makes this a near/far switch.
                    isObjectClose = distance < proximitySensor.getMaximumRange();
                    if (callback instanceof PocketListener)
                        ((PocketListener) callback).onPocketChanged(String.valueOf(distance), false, false);

                    if (isObjectClose)
                        proximityActive = true;

                    // Same state logic as the light listener: every near reading triggers, and
                    // only the first far reading after a near one raises the leaving alert.
                    if (proximityActive) {
                        if (isObjectClose) {
                            if (siren)
                                AlertPlayer.triggerAlert(context, true);
                            else if (callback instanceof PocketListener)
                                ((PocketListener) callback).onPocketChanged(String.valueOf(distance), true, true);
                        } else {
                            if (siren)
                                AlertPlayer.triggerAlert(context, false);
                            else if (callback instanceof PocketListener)
                                ((PocketListener) callback).onPocketChanged(String.valueOf(distance), true, false);
                            proximityActive = false;
                        }
                    }
                }
            }
        };
    }

    /**
     * Must follow startProximityMonitoring so that a listener and sensor exist.
     */
    public void setProximityActive(boolean active) {
        if (sensorManager != null) {
            if (active)
                sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            else
                sensorManager.unregisterListener(proximityListener);
        }
    }

    /**
     * Power connect and disconnect broadcasts are not sticky, so every broadcast triggers without
     * a baseline step; the context passed to onReceive, not the outer field, is what goes to
     * AlertPlayer.
     */
    private class ChargerReceiver extends BroadcastReceiver {
        Fragment callback;
        boolean sirenEnabled;

        ChargerReceiver(Fragment callback, boolean sirenEnabled) {
            this.callback = callback;
            this.sirenEnabled = sirenEnabled;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
                    if (sirenEnabled)
                        AlertPlayer.triggerAlert(context, true);
                    else if (callback instanceof PocketListener)
                        ((PocketListener) callback).onPocketChanged("Charger connected!", true, true);
                }
                if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
                    if (sirenEnabled)
                        AlertPlayer.triggerAlert(context, false);
                    else if (callback instanceof PocketListener)
                        ((PocketListener) callback).onPocketChanged("Charger disconnected!", true, false);
                }
            }
        }
    }

    private class HeadsetReceiver extends BroadcastReceiver {
        Fragment callback;
        /**
         * Reset to -1 on each broadcast, so it holds only the latest state.
         */
        int headsetState;
        /**
         * Stays false until a state of 0 or 1 arrives, so that first broadcast, the sticky one
         * delivered on registration, only updates the callback and never raises an alert.
         */
        boolean hasReceivedEvent;
        boolean sirenEnabled;

        HeadsetReceiver(Fragment callback, boolean sirenEnabled) {
            this.callback = callback;
            this.sirenEnabled = sirenEnabled;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            headsetState = -1;

            if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // A missing extra gives -1, which falls through to the default branch.
                headsetState = intent.getIntExtra("state", -1);

                // 0 means unplugged and 1 means plugged in this platform broadcast.
                switch (headsetState) {
                    case 0:
                        if (callback instanceof PocketListener)
                            ((PocketListener) callback).onPocketChanged("Headphone disconnected!", false, false);
                        if (hasReceivedEvent) {
                            if (sirenEnabled)
                                AlertPlayer.triggerAlert(context, false);
                            else if (callback instanceof PocketListener)
                                ((PocketListener) callback).onPocketChanged("Headphone disconnected!", true, false);
                        }
                        break;
                    case 1:
                        if (callback instanceof PocketListener)
                            ((PocketListener) callback).onPocketChanged("Headphone connected!", false, true);
                        if (hasReceivedEvent) {
                            if (sirenEnabled)
                                AlertPlayer.triggerAlert(context, true);
                            else if (callback instanceof PocketListener)
                                ((PocketListener) callback).onPocketChanged("Headphone connected!", true, true);
                        }
                        break;
                    // Any other state reports "unavailable" and returns before hasReceivedEvent is
                    // set, so it does not count as the baseline.
                    default:
                        if (callback instanceof PocketListener)
                            ((PocketListener) callback).onPocketChanged("Headphone state unavailable!", true, true);
                        return;
                }

                hasReceivedEvent = true;
            }
        }
    }
}
