/*
 * Builds the four sensor test pages of SensorsActivity; TITLES sets the page count and the names,
 * and getItem must keep the same order.
 */
package com.dalvovik.guardian.activities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.lightsensor.AccelerometerFragment;
import app.lightsensor.ChargerFragment;
import app.lightsensor.HeadphoneFragment;
import app.lightsensor.LightSensorFragment;

/**
 * SensorsActivity's pages, one sensor test each; viewpager_item_no picks one by its position.
 */
public class SensorsPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"Light", "Movement", "Charger", "Headphone"};

    public SensorsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new LightSensorFragment();
            case 1:
                return new AccelerometerFragment();
            case 2:
                return new ChargerFragment();
            // Any other position, including 3, gets the headphone page.
            default:
                return new HeadphoneFragment();
        }
    }

    @Override
    public int getCount() {
        // Four, from TITLES; a new page needs both a title and a getItem case.
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes TITLES directly, so a position outside 0 to 3 throws.
        return TITLES[position];
    }
}
