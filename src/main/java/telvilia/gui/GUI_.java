package telvilia.gui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Small Swing factories of the desktop program.
 */
public class GUI_ {

    private GUI_() {
    }

    /** A scroll pane around the component, at least minWidth x minHeight pixels. */
    public static JScrollPane CreateScrollPane(Component view, int minWidth, int minHeight) {
        JScrollPane pane = new JScrollPane(view);
        pane.setMinimumSize(new Dimension(minWidth, minHeight));
        return pane;
    }

    /** An etched border with a title, the title still empty. */
    public static TitledBorder GetTitledBorder() {
        return BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
    }
}
