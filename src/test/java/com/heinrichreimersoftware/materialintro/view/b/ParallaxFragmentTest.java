package com.heinrichreimersoftware.materialintro.view.b;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParallaxFragmentTest {

    static class Layer extends View implements b_2 {
        float offset = -1;

        Layer(Context context) {
            super(context);
        }

        @Override
        public void a(float f) {
            offset = f;
        }
    }

    /** A page as the intro screens make one: its layout holds parallax layers. */
    public static class Page extends a_2 {
        Layer near, far;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout root = new LinearLayout(getContext());
            FrameLayout inner = new FrameLayout(getContext());
            far = new Layer(getContext());
            inner.addView(far);
            root.addView(inner);
            near = new Layer(getContext());
            root.addView(near);
            return root;
        }
    }

    @Test
    public void offsetGoesToTheFirstLayerInTheViewTree() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Page page = new Page();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        page.a(0.5f);

        assertEquals(0.5f, page.near.offset, 0f);
        assertEquals(-1f, page.far.offset, 0f);
    }
}
