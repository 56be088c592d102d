/*
 * Draws every added series on each redraw: a(f_2) appends a series, e() clears them and a(float)
 * sets the threshold, each followed by invalidate(). onDraw rescans all points, so the vertical
 * range always runs from 0 or lower up to at least 1, or the threshold if larger, and that range
 * is mapped onto the padded height.
 */
package org.eazegraph.lib.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import g.a.a.c.e_2;
import g.a.a.c.f_2;

// Stand-in for the EazeGraph chart library's value-line chart: draws each series as a polyline in
// its colour, scaled to the view, with a horizontal threshold line.
public class ValueLineChart extends View {
    private final List<f_2> series = new ArrayList<f_2>();
    // NaN until a(float) sets it: no threshold line.
    private float threshold = Float.NaN;
    // When on, the newest point's label is written at the top left.
    private boolean showIndicator = true;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thresholdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ValueLineChart(Context context) {
        this(context, null);
    }

    public ValueLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        thresholdPaint.setStyle(Paint.Style.STROKE);
        thresholdPaint.setStrokeWidth(density);
        thresholdPaint.setColor(Color.RED);
        textPaint.setTextSize(12 * density);
    }

    public void setShowIndicator(boolean show) {
        showIndicator = show;
        invalidate();
    }

    public void e() {
        series.clear();
        invalidate();
    }

    public void a(float value) {
        threshold = value;
        invalidate();
    }

    public void a(f_2 values) {
        series.add(values);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float min = 0;
        float max = Float.isNaN(threshold) ? 1 : Math.max(1, threshold);
        for (f_2 s : series) {
            for (e_2 point : s.getPoints()) {
                min = Math.min(min, point.getValue());
                max = Math.max(max, point.getValue());
            }
        }
        // Inset by the line width so the lowest and highest points are not cut off.
        float inset = linePaint.getStrokeWidth();
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingRight() - left;
        float height = getHeight() - getPaddingBottom() - getPaddingTop() - 2 * inset;
        float scale = height / (max - min);
        float bottom = getPaddingTop() + inset + height;

        for (f_2 s : series) {
            List<e_2> points = s.getPoints();
            Path path = new Path();
            for (int k = 0; k < points.size(); k++) {
                float x = left + (points.size() > 1 ? k * width / (points.size() - 1) : 0);
                float y = bottom - (points.get(k).getValue() - min) * scale;
                if (k == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            linePaint.setColor(s.getColor());
            canvas.drawPath(path, linePaint);
            if (showIndicator && !points.isEmpty()) {
                canvas.drawText(points.get(points.size() - 1).getLabel(), left, textPaint.getTextSize(), textPaint);
            }
        }
        if (!Float.isNaN(threshold)) {
            float y = bottom - (threshold - min) * scale;
            canvas.drawLine(left, y, left + width, y, thresholdPaint);
        }
    }
}
