/*
 * Robolectric checks of the About screen, driven by its visible text. Helpers walk the content
 * view tree to gather every TextView. Tests then either check the order of those texts, or tap a
 * row by its label and inspect the dialog or started activity that results. The licenses test
 * follows the started intent into the OSS licenses activity and reads its list entries.
 */
package com.dalvovik.guardian.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * Each test instance sets up its own AboutActivity, so taps in one test never carry over to
     * another.
     */
    private final AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

    /**
     * Depth-first pre-order walk, so the list follows the child order of the layout, which the
     * order test depends on.
     */
    private static void collect(View view, List<TextView> out) {
        if (view instanceof TextView)
            out.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    private List<String> texts() {
        List<TextView> views = new ArrayList<>();
        collect(activity.findViewById(android.R.id.content), views);
        List<String> texts = new ArrayList<>();
        for (TextView view : views)
            texts.add(view.getText().toString());
        return texts;
    }

    /** Taps the row that shows the text. */
    private void tap(String text) {
        List<TextView> views = new ArrayList<>();
        collect(activity.findViewById(android.R.id.content), views);
        for (TextView view : views) {
            // Only the first TextView whose text matches exactly is used, even if other rows show
            // the same text.
            if (view.getText().toString().equals(text)) {
                View row = view;
                // The label itself usually has no click listener, so the loop climbs to the
                // nearest ancestor that does and clicks that row.
                while (!row.hasOnClickListeners())
                    row = (View) row.getParent();
                row.performClick();
                return;
            }
        }
        // Reached only when no TextView on screen has exactly this text.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void showsTheThreeCardsInOrder() {
        List<String> texts = texts();
        List<String> expected = Arrays.asList("Guardian", "Presented by Sample Studio", "Version", "1.0", "Changelog",
                "Licenses", "Permissions", "Privacy policy", "Developer", "Alex Sample", "India", "Visit GitHub",
                "Support Development", "Rate this app", "Send feedback");
        // Each expected text must sit after the one before it. indexOf gives -1 for a missing
        // text, and since last starts at -1 and must be exceeded, a missing first text fails. For
        // example, positions 0, 1, 4 pass, while 0, 3, 2 fail at the third text.
        int last = -1;
        for (String text : expected) {
            int at = texts.indexOf(text);
            assertTrue(text + " shown after the one before", at > last);
            last = at;
        }
    }

    @Test
    public void changelogShowsTheAssetText() {
        tap("Changelog");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Only a fragment of the changelog asset is matched, so edits elsewhere in that text do
        // not break the test.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Quick Settings tile."));
    }

    @Test
    public void githubOpensItsAddress() {
        tap("Visit GitHub");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://github.com/example-developer", intent.getDataString());
    }

    @Test
    public void licensesListTheLibrariesTheAppShips() {
        tap("Licenses");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The licenses screen is built from the exact intent the tap started, as the system would
        // launch it.
        OssLicensesMenuActivity licenses = Robolectric.buildActivity(OssLicensesMenuActivity.class, intent).setup().get();
        // The list is taken to be the first child of the content frame.
        ListView list = (ListView) ((ViewGroup) licenses.findViewById(android.R.id.content)).getChildAt(0);
        List<String> libraries = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            libraries.add(list.getItemAtPosition(i).toString());
        // The whole list becomes the failure message, so a mismatch shows what was actually found.
        assertTrue(libraries.toString(), libraries.contains("com.google.protobuf:protobuf-lite 3.0.1 - BSD 3-Clause License"));
    }
}
