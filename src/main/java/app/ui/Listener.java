/*
 * Callback interface pairing expand and collapse, each with an int-id variant.
 */
package app.ui;

public interface Listener {

    void expand();

    void expandTo(int id);

    void collapse();

    void collapseTo(int id);

}
