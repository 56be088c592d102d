// Stand-in for the about-page library's action item (not served here).
package c.c.a.i;

import android.graphics.drawable.Drawable;

// An item with an icon, a text, a subtext and an optional tap action.
public class a_2 extends c.c.a.i.b_2 {

    public static class b_2 {
        private final a_2 item = new a_2();

        public b_2 b(String text) {
            item.text = text;
            return this;
        }

        public b_2 a(String subtext) {
            item.subtext = subtext;
            return this;
        }

        public b_2 a(Drawable icon) {
            item.icon = icon;
            return this;
        }

        public b_2 a(c_2 action) {
            item.action = action;
            return this;
        }

        public a_2 a() {
            return item;
        }
    }
}
