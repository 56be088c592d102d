/*
 * Shows a toast tooltip on long click, taking its text from the view's content description or a
 * string resource. The toast is centred horizontally over the view and placed above it, or below
 * it when there is too little room at the top of the screen.
 */
package app.ui.util;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class LongClickTooltip {
    public static void installTooltip(View view) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false when there is no text, so the long click is not consumed.
                return showTooltip(v, v.getContentDescription());
            }
        });
    }

    public static void installTooltipResource(View view, final int resId) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showTooltip(v, v.getContext().getString(resId));
            }
        });
    }

    private static boolean showTooltip(View v, CharSequence text) {
        if (TextUtils.isEmpty(text)) return false;

        int[] screenPos = new int[2];
        Rect displayFrame = new Rect();
        v.getLocationOnScreen(screenPos);
        v.getWindowVisibleDisplayFrame(displayFrame);

        Context context = v.getContext();
        int width = v.getWidth();
        int height = v.getHeight();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // The tooltip height is 48 dp converted to pixels: density 2 gives 96.
        int tooltipHeight = (int) (context.getResources().getDisplayMetrics().density * 48);

        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Not enough room above the view: place the toast below it
        if (screenPos[1] < tooltipHeight) {
            // With centred gravity, x is an offset from screen centre. For a view at x 100 and
            // width 200 on a 1080-pixel screen, 100 - 540 + 100 = -340 centres the toast on the
            // view.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, screenPos[0] - screenWidth / 2 + width / 2, screenPos[1] - displayFrame.top + height);
        } else {
            // Subtracting the tooltip height places the toast just above the view's top edge.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, screenPos[0] - screenWidth / 2 + width / 2, screenPos[1] - displayFrame.top - tooltipHeight);
        }
        toast.show();
        return true;
    }
}
