/*
 * Carries grid layout values fixed at construction: rows, columns, gutter and an optional
 * Listener, read through getters only. Padding and offset stay zero because nothing in the class
 * assigns them after their initializers.
 */
package app.ui;

public class GridSettings {

    private int leftPadding = 0;

    private int topPadding = 0;

    private int rightPadding = 0;

    private int bottomPadding = 0;

    private int offset = 0;

    private int rows;

    private int columns;

    private int gutter;

    private Listener listener = null;

    public GridSettings() {
        // Delegates with defaults of 5 rows, 8 columns, gutter 4 and no listener.
        this(5, 8, 4, null);
    }

    public GridSettings(int rows, int columns, int gutter, Listener listener) {
        this.rows = rows;
        this.columns = columns;
        this.gutter = gutter;
        this.listener = listener;
    }

    public int getOffset() {
        return offset;
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    /**
     * Returns null after the no-argument constructor.
     */
    public Listener getListener() {
        return listener;
    }

    public int getTopPadding() {
        return topPadding;
    }

    public int getGutter() {
        return gutter;
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    public int getLeftPadding() {
        return leftPadding;
    }

    public int getRightPadding() {
        return rightPadding;
    }
}
