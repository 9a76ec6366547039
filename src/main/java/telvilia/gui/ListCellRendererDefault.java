package telvilia.gui;

import javax.swing.DefaultListCellRenderer;

/**
 * The default list cell renderer: a JLabel showing the value's text.
 */
public class ListCellRendererDefault extends DefaultListCellRenderer {
}
