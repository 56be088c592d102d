/*
 * Hosts the sensors screen: onCreate tints the system bars by API level, fills a ViewPager from
 * SensorsPagerAdapter, links a SmartTabLayout tab strip to it and opens the page index passed in
 * the intent, defaulting to the first page. It also loads the "guardian_data" preferences, which
 * onPostResume reads each time the screen returns to the foreground. This class turns the shared
 * static GuardianUtils.soundEnabled off in onPause and back on in onPostResume.
 */
package com.dalvovik.guardian.activities;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.dalvovik.guardian.R;
import com.dalvovik.guardian.utils.GuardianUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/** SensorsActivity : Class providing functionality for SensorsActivity screen. */

public class SensorsActivity extends AppCompatActivity {

  ViewPager viewPager;
  SharedPreferences preferences;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sensors);

    // change the colors of status bar and navigation bar
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      View decor = getWindow().getDecorView();
      // OR-ing keeps flags already set, and the light flags ask for dark bar icons to suit the
      // light colors set below.
      decor.setSystemUiVisibility(
          decor.getSystemUiVisibility()
              | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
              | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      this.getWindow()
          .setStatusBarColor(ContextCompat.getColor(this, R.color.color_Background_Main));
      this.getWindow()
          .setNavigationBarColor(Color.WHITE);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      this.getWindow()
          .setNavigationBarColor(
              ContextCompat.getColor(this, R.color.colorPrimaryDark));
      this.getWindow()
          .setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }
    viewPager = findViewById(R.id.sensors_viewpager);
    SensorsPagerAdapter adapter = new SensorsPagerAdapter(getSupportFragmentManager());

    viewPager.setAdapter(adapter);
    SmartTabLayout viewPagerTab = findViewById(R.id.sensors_viewpagertab);
    viewPagerTab.setViewPager(viewPager);
    // show the requested viewpager item
    viewPager.setCurrentItem(
        getIntent().getIntExtra("viewpager_item_no", 0));
    // This must be assigned here because onPostResume dereferences it, and Android always runs
    // onCreate before onPostResume.
    preferences = getSharedPreferences("guardian_data", MODE_PRIVATE);
  }

  @Override
  protected void onPause() {
    super.onPause();
    GuardianUtils.soundEnabled = false;
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    // With the default of true, the screen stays on until the setting is saved as false; the else
    // branch clears the flag so a change takes effect on the next resume.
    if (preferences.getBoolean("shared_preferences_settings_keep_screen_on", true)) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    // initialize preferences
    if (!preferences.contains(
        "shared_preferences_settings_show_switches_in_main_screen")) {
      // This is written only when the key is absent, so a value already saved, such as false, is
      // never overwritten.
      preferences.edit().putBoolean("shared_preferences_settings_show_switches_in_main_screen", true).apply();
    }
    GuardianUtils.soundEnabled = true;
  }
}
