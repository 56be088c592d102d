// Stand-in for the about-page library's title item (not served here).
package c.c.a.i;

// The heading item: a large icon from a resource, the text and a description.
public class d_2 extends c.c.a.i.b_2 {

    public static class b_2 {
        private final d_2 item = new d_2();

        public b_2() {
            item.iconDp = 48;
        }

        public b_2 b(String text) {
            item.text = text;
            return this;
        }

        public b_2 a(String description) {
            item.subtext = description;
            return this;
        }

        public b_2 a(int iconRes) {
            item.iconRes = iconRes;
            return this;
        }

        public d_2 a() {
            return item;
        }
    }
}
