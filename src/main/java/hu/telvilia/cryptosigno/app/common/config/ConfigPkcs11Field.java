/*
 * Builds a read-only path field with a "..." button, plus a non-modal popup owned by the main
 * frame that shows the full path wrapped in a scrolling text area. The button goes through the
 * page, which queues the view's disabling and then shows the popup. However the popup is hidden,
 * its componentHidden handler queues the page's view to be enabled again.
 */
package hu.telvilia.cryptosigno.app.common.config;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import telvilia.ext.client.AppAssistant;

/**
 * The PKCS#11 library field: the library's path, and a button that opens a popup with the whole path.
 * The popup's Close button and Escape hide it, and the page is enabled again.
 */
class ConfigPkcs11Field extends PopupHost
{
    final JTextField text;
    final JButton open = new JButton("...");

    ConfigPkcs11Field(final ConfigPage page, String library)
    {
        super(new BorderLayout());
        AppAssistant aa = page.context.app.getAssistant();
        text = new JTextField(library, 30);
        // Read-only, so the path is only shown here; a long one can be read in full in the popup.
        text.setEditable(false);
        open.addActionListener(new ConfigPageActionListener(page));
        add(text, BorderLayout.CENTER);
        add(open, BorderLayout.EAST);

        // Non-modal (false), so the page's setVisible call returns at once; the hidden event, not
        // a blocking call, tells the page the popup closed.
        dialog = new JDialog(page.context.app.getFrame(), aa.translateIt("PKCS#11 library"), false);
        JTextArea path = new JTextArea(library, 3, 40);
        path.setLineWrap(true);
        path.setEditable(false);
        JButton close = new JButton(aa.translateIt("Close"));
        close.addActionListener(new ConfigPkcs11CloseListener(this, dialog));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        dialog.getContentPane().add(new JScrollPane(path), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().registerKeyboardAction(new HideDialogAction(this),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        dialog.addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentHidden(ComponentEvent e)
            {
                // Reads page.view when the hide happens, not when the field was built. This
                // re-enables whichever view the page holds at that moment.
                SwingUtilities.invokeLater(new ConfigViewRunnable(page.view, true));
            }
        });
        // Packed and placed once here, so the popup keeps this size and position each time it is
        // shown.
        dialog.pack();
        dialog.setLocationRelativeTo(page.context.app.getFrame());
    }
}
