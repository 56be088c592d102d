package com.heinrichreimersoftware.materialintro.view.b;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Forwards a(float) to the first b_2 found in its view tree. It does nothing if none was found or
 * onViewCreated has not run yet.
 */
public class a_2 extends Fragment implements b_2 {
    private b_2 target;

    @Override
    public void a(float progress) {
        if (this.target != null) {
            this.target.a(progress);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.target = b(view);
    }

    // Breadth-first search of the view tree for the first view implementing b_2
    public b_2 b(View root) {
        Queue<View> queue = new LinkedList<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View currentView = queue.remove();
            if (currentView instanceof b_2) {
                return (b_2) currentView;
            }
            if (currentView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) currentView;
                // Children are queued last to first, so within one level the later child is
                // checked first.
                for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                    queue.add(viewGroup.getChildAt(i));
                }
            }
        }
        return null;
    }
}
