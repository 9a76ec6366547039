package telvilia.gui;

/**
 * A component whose height follows the width of the column it is laid out in.
 */
public interface ResizableByColumnLayout {

    void setPreferredWidth(int width);

    /** The height the component needs at this width. */
    int getPreferredHeight(int width);

    void redoLayout(int width, int height);
}
