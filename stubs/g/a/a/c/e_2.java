package g.a.a.c;

// Stand-in for the EazeGraph chart library's value-line point: a label and a value.
public class e_2 {
    private final String label;
    private final float value;

    public e_2(String label, float value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }
}
