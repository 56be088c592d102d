package g.a.a.c;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the EazeGraph chart library's value-line series: a colour and a list of points.
public class f_2 {
    private final List<e_2> points = new ArrayList<e_2>();
    private int color;

    public f_2() {
    }

    public void a(int color) {
        this.color = color;
    }

    public void a(e_2 point) {
        points.add(point);
    }

    public int getColor() {
        return color;
    }

    public List<e_2> getPoints() {
        return points;
    }
}
