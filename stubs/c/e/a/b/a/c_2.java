// Stand-in for the fingerprint library (not served here): hands on to Android's FingerprintManager.
package c.e.a.b.a;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

public class c_2 {
    private static FingerprintManager manager;

    private c_2() {
    }

    // Initialise first: c() and b() answer false until then.
    public static void a(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        }
    }

    // Fingerprint hardware present.
    public static boolean c() {
        return manager != null && manager.isHardwareDetected();
    }

    // At least one fingerprint registered.
    public static boolean b() {
        return manager != null && manager.hasEnrolledFingerprints();
    }
}
