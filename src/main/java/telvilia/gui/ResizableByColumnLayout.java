package telvilia.gui;

/**
 * A component whose height follows the width of the column it is laid out in.
 */
public interface ResizableByColumnLayout {
}
