// Stand-in for the about-page library's activity (not served here).
package c.c.a;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

// Shows the subclass's cards in a scrolling column, built in code.
public abstract class b_2 extends AppCompatActivity {

    // The cards to show.
    protected abstract c.c.a.j.b_2 a(Context context);

    // The title; null means the app's label.
    protected abstract CharSequence v();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharSequence title = v();
        if (title == null) {
            title = getApplicationInfo().loadLabel(getPackageManager());
        }
        setTitle(title);
        int gap = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(gap, gap, gap, gap);
        for (c.c.a.j.a_2 card : a(this).a()) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = gap;
            column.addView(card.a(this), lp);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(Color.rgb(238, 238, 238));
        scroll.addView(column);
        setContentView(scroll);
    }
}
