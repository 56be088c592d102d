package app.lightsensor;

/**
 * Receives SensorMonitor's readings and state changes: the reading or event text, whether the
 * sensor's state changed, and the new state (dark, moved past the sensitivity, plugged in).
 */
public interface PocketListener {
    /**
     * Both flags false means only the text is new, e.g. a redraw of the last reading.
     */
    void onPocketChanged(String value, boolean sensorValueChanged, boolean pocketValueChanged);
}
