package telvilia.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * A password field on a panel of its own.
 */
public class InputPasswordFieldOnPanel extends JPanel {

    private final JPasswordField field;

    public InputPasswordFieldOnPanel(JPasswordField field) {
        super(new BorderLayout());
        this.field = field;
        add(field, BorderLayout.CENTER);
    }

    /** The typed password; the caller may clear the returned array. */
    public char[] getDecodedPassword() {
        return field.getPassword();
    }

    public void setText(String text) {
        field.setText(text);
    }
}
