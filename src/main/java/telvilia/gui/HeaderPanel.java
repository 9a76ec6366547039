/*
 * Shows one label, bold and two points larger than its default font, in the center of a
 * BorderLayout panel with an empty border of 6 pixels above and below and 8 at the sides.
 */
package telvilia.gui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A page's header line: its title in a bold, larger font.
 */
public class HeaderPanel extends JPanel {

    private final JLabel label = new JLabel();

    public HeaderPanel() {
        super(new BorderLayout());
        Font font = label.getFont();
        label.setFont(font.deriveFont(Font.BOLD, font.getSize2D() + 2));
        setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));
        add(label, BorderLayout.CENTER);
    }

    public void setText(String text) {
        label.setText(text);
    }
}
