// Stand-in for the about-page library's card (not served here).
package c.c.a.j;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// A card: an optional title and its items in the order they were added.
public class a_2 {
    private String title;
    private final List<c.c.a.i.b_2> items = new ArrayList<>();

    public static class b_2 {
        private final a_2 card = new a_2();

        public b_2 a(String title) {
            card.title = title;
            return this;
        }

        public b_2 a(c.c.a.i.b_2 item) {
            card.items.add(item);
            return this;
        }

        public a_2 a() {
            return card;
        }
    }

    // Builds this card's view.
    public View a(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(0, pad, 0, pad);
        if (title != null) {
            TextView heading = new TextView(context);
            heading.setText(title);
            heading.setTypeface(Typeface.DEFAULT_BOLD);
            heading.setPadding(2 * pad, pad, 2 * pad, pad);
            box.addView(heading);
        }
        for (c.c.a.i.b_2 item : items) {
            box.addView(item.a(context));
        }
        return box;
    }
}
