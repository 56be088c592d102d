// Stand-in for the about-page library's ready-made items and actions (not served here).
package c.c.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;

import c.c.a.i.c_2;

public final class a_2 {

    private a_2() {
    }

    // Version item: the subtext is the app's versionName. The boolean is not used here.
    public static c.c.a.i.a_2 a(Context context, Drawable icon, String text, boolean unused) {
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // No versionName: no subtext.
        }
        return new c.c.a.i.a_2.b_2().a(icon).b(text).a(version).a();
    }

    // Action that shows a dialog titled title with the HTML text. The booleans are not used here.
    @SuppressWarnings("deprecation")
    public static c_2 a(final Context context, final String title, final String html, boolean unused1, boolean unused2) {
        return new c_2() {
            @Override
            public void a() {
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(Html.fromHtml(html))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        };
    }

    // Action that opens the address.
    public static c_2 a(final Context context, final Uri uri) {
        return new c_2() {
            @Override
            public void a() {
                start(context, new Intent(Intent.ACTION_VIEW, uri));
            }
        };
    }

    // Item that opens this app's store page.
    public static c.c.a.i.a_2 a(final Context context, Drawable icon, String text, String subtext) {
        return new c.c.a.i.a_2.b_2().a(icon).b(text).a(subtext).a(new c_2() {
            @Override
            public void a() {
                start(context, new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName())));
            }
        }).a();
    }

    // Item that writes an email to the address with the subject; the subtext is the address when
    // showAddress is true.
    public static c.c.a.i.a_2 a(final Context context, Drawable icon, String text, boolean showAddress,
                                final String email, final String subject) {
        return new c.c.a.i.a_2.b_2().a(icon).b(text).a(showAddress ? email : null).a(new c_2() {
            @Override
            public void a() {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                start(context, intent);
            }
        }).a();
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device handles this intent; the tap does nothing.
        }
    }
}
