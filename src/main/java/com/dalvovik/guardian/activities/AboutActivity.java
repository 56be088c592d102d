/*
 * Builds the page content in a(Context) after restyling the status and navigation bars by API
 * level. It fills three group builders in order: an app header with info items, a "Developer"
 * group and a "Support Development" group. It returns the three together in one c.c.a.j.b_2. Every
 * Iconics icon is sized 18 dp and tinted with iconColor, so changing that field recolors all of
 * them. The changelog and permissions items take their text from HTML assets read while a(Context)
 * runs. If either read throws IOException, only that item is left out.
 */
package com.dalvovik.guardian.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import c.c.a.i.d_2;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.dalvovik.guardian.R;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AboutActivity extends c.c.a.b_2 {
    /**
     * Holds a color resource id, not a color value: each icon resolves it through
     * ContextCompat.getColor, so a subclass may assign another resource id before a(Context) runs.
     */
    protected int iconColor = R.color.mal_color_icon_light_theme;

    /**
     * Items are added to their group in the order their blocks run, so moving a block reorders
     * that group's entries; each item builder's a() result is added right after the builder is
     * filled.
     */
    @Override
    protected c.c.a.j.b_2 a(Context context) {
        // On API 26 and up, the light status and navigation bar flags are OR'ed into the current
        // flags, keeping any already set, and both bars turn white. The light navigation bar flag
        // needs API 26, which is why this branch tests O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().setNavigationBarColor(Color.WHITE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // API 21 to 25 get both bars in colorPrimaryDark with no light flags; below 21 the
            // bars are left untouched.
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        c.c.a.j.a_2.b_2 aboutPageBuilder = new c.c.a.j.a_2.b_2();
        d_2.b_2 aboutBuilder = new d_2.b_2();
        // Header text comes from the app_name string resource, so it follows resource
        // localization.
        aboutBuilder.b(getResources().getString(R.string.app_name));
        aboutBuilder.a("Presented by Sample Studio");
        aboutBuilder.a(R.mipmap.ic_launcher);
        aboutPageBuilder.a(aboutBuilder.a());
        IconicsDrawable versionIcon = new IconicsDrawable(context);
        versionIcon.icon(CommunityMaterial.Icon.cmd_information_outline);
        versionIcon.color(ContextCompat.getColor(context, this.iconColor));
        versionIcon.sizeDp(18);
        aboutPageBuilder.a(c.c.a.a_2.a(context, versionIcon, "Version", false));
        try {
            StringBuilder str = new StringBuilder();
            // A missing or unreadable Changelog.html throws IOException here and skips the whole
            // changelog item; the asset is read synchronously on each call.
            InputStream in = getApplication().getAssets().open("Changelog.html");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            while (true) {
                String s = reader.readLine();
                if (s == null) {
                    break;
                }
                // readLine strips line terminators and nothing is re-added, so the lines "<p>a"
                // and "b</p>" join into "<p>ab</p>".
                str.append(s);
            }
            reader.close();
            c.c.a.i.a_2.b_2 changelogBuilder = new c.c.a.i.a_2.b_2();
            changelogBuilder.b("Changelog");
            IconicsDrawable changelogIcon = new IconicsDrawable(context);
            changelogIcon.icon(CommunityMaterial.Icon.cmd_history);
            changelogIcon.color(ContextCompat.getColor(context, this.iconColor));
            changelogIcon.sizeDp(18);
            changelogBuilder.a(changelogIcon);
            // The joined asset text becomes the item's content, with the same two boolean
            // arguments the permissions item uses.
            changelogBuilder.a(c.c.a.a_2.a(context, "Changelog", str.toString(), false, true));
            aboutPageBuilder.a(changelogBuilder.a());
        } catch (IOException e) {
            // A failure only prints the stack trace; the licenses, permissions and later items are
            // still built.
            e.printStackTrace();
        }
        c.c.a.i.a_2.b_2 licensesBuilder = new c.c.a.i.a_2.b_2();
        licensesBuilder.b("Licenses");
        IconicsDrawable licensesIcon = new IconicsDrawable(context);
        licensesIcon.icon(CommunityMaterial.Icon.cmd_book);
        licensesIcon.color(ContextCompat.getColor(context, this.iconColor));
        licensesIcon.sizeDp(18);
        licensesBuilder.a(licensesIcon);
        // Anonymous c_2 whose a() starts the Play Services open-source licenses screen, using the
        // captured context parameter for the Intent.
        licensesBuilder.a(new c.c.a.i.c_2() {
            @Override
            public void a() {
                AboutActivity.this.startActivity(new Intent(context, OssLicensesMenuActivity.class));
            }
        });
        aboutPageBuilder.a(licensesBuilder.a());
        try {
            StringBuilder str = new StringBuilder();
            // Same read-and-join steps as the changelog, so the same missing-asset and
            // line-joining behavior applies.
            InputStream in = getApplication().getAssets().open("Permissions.html");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            while (true) {
                String s = reader.readLine();
                if (s == null) {
                    break;
                }
                str.append(s);
            }
            reader.close();
            c.c.a.i.a_2.b_2 permissionsBuilder = new c.c.a.i.a_2.b_2();
            permissionsBuilder.b("Permissions");
            IconicsDrawable permissionsIcon = new IconicsDrawable(context);
            permissionsIcon.icon(CommunityMaterial.Icon.cmd_security);
            permissionsIcon.color(ContextCompat.getColor(context, this.iconColor));
            permissionsIcon.sizeDp(18);
            permissionsBuilder.a(permissionsIcon);
            permissionsBuilder.a(c.c.a.a_2.a(context, "Permissions", str.toString(), false, true));
            aboutPageBuilder.a(permissionsBuilder.a());
        } catch (IOException e) {
            e.printStackTrace();
        }
        c.c.a.i.a_2.b_2 policyBuilder = new c.c.a.i.a_2.b_2();
        policyBuilder.b("Privacy policy");
        IconicsDrawable policyIcon = new IconicsDrawable(context);
        policyIcon.icon(CommunityMaterial.Icon.cmd_lock);
        policyIcon.color(ContextCompat.getColor(context, this.iconColor));
        policyIcon.sizeDp(18);
        policyBuilder.a(policyIcon);
        // The policy item gets a Uri parsed from a fixed web address instead of local asset
        // content.
        policyBuilder.a(c.c.a.a_2.a(context, Uri.parse("https://company.example/Privacy-Policy")));
        aboutPageBuilder.a(policyBuilder.a());
        // Second group, given the string "Developer", holds an author entry with a subtitle and a
        // GitHub link item.
        c.c.a.j.a_2.b_2 developerPageBuilder = new c.c.a.j.a_2.b_2();
        developerPageBuilder.a("Developer");
        c.c.a.i.a_2.b_2 authorBuilder = new c.c.a.i.a_2.b_2();
        authorBuilder.b("Alex Sample");
        authorBuilder.a("India");
        IconicsDrawable authorIcon = new IconicsDrawable(context);
        authorIcon.icon(CommunityMaterial.Icon.cmd_account);
        authorIcon.color(ContextCompat.getColor(context, this.iconColor));
        authorIcon.sizeDp(18);
        authorBuilder.a(authorIcon);
        developerPageBuilder.a(authorBuilder.a());
        c.c.a.i.a_2.b_2 githubBuilder = new c.c.a.i.a_2.b_2();
        githubBuilder.b("Visit GitHub");
        IconicsDrawable githubIcon = new IconicsDrawable(context);
        githubIcon.icon(CommunityMaterial.Icon.cmd_github_circle);
        githubIcon.color(ContextCompat.getColor(context, this.iconColor));
        githubIcon.sizeDp(18);
        githubBuilder.a(githubIcon);
        githubBuilder.a(c.c.a.a_2.a(context, Uri.parse("https://github.com/example-developer")));
        developerPageBuilder.a(githubBuilder.a());
        // Third group takes two items built directly by c.c.a.a_2.a overloads rather than through
        // item builders.
        c.c.a.j.a_2.b_2 followPageBuilder = new c.c.a.j.a_2.b_2();
        followPageBuilder.a("Support Development");
        IconicsDrawable ratingIcon = new IconicsDrawable(context);
        ratingIcon.icon(CommunityMaterial.Icon.cmd_star);
        ratingIcon.color(ContextCompat.getColor(context, this.iconColor));
        ratingIcon.sizeDp(18);
        followPageBuilder.a(c.c.a.a_2.a(context, ratingIcon, "Rate this app", null));
        IconicsDrawable feedbackIcon = new IconicsDrawable(context);
        feedbackIcon.icon(CommunityMaterial.Icon.cmd_email);
        feedbackIcon.color(ContextCompat.getColor(context, this.iconColor));
        feedbackIcon.sizeDp(18);
        // The last argument is "Feedback regarding " plus the app_name string, so an app named X
        // gives "Feedback regarding X".
        followPageBuilder.a(c.c.a.a_2.a(context, feedbackIcon, "Send feedback", true, "feedback@company.example", "Feedback regarding " + getResources().getString(R.string.app_name)));
        // Groups are passed in the order header, developer, support; each group builder's a() is
        // called only here, so all adds must happen before this line.
        return new c.c.a.j.b_2(aboutPageBuilder.a(), developerPageBuilder.a(), followPageBuilder.a());
    }

    /**
     * Returns null; no CharSequence is supplied.
     */
    @Override
    protected CharSequence v() {
        return null;
    }
}
