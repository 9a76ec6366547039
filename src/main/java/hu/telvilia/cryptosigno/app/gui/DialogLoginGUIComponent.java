/*
 * Asks the user for the answers that a login's JAAS callbacks need and writes them back into the
 * callbacks. handle starts a worker over the callbacks and keeps the event thread running while it
 * waits: through the modal dialog when the panel has no window of its own, otherwise through a
 * secondary event loop. processCallbacks fills the form on the event thread, then blocks on lock
 * until OK or Cancel sets answer, and runs the matching actions that fill registered. Its finally
 * block ends the secondary loop that handle entered and hides the dialog, which lets handle
 * return.
 */
package hu.telvilia.cryptosigno.app.gui;

import hu.telvilia.cryptosigno.api.UserInteractionHandler;
import hu.telvilia.cryptosigno.api.core.CertificateChoiceCallback;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.ChoiceCallback;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import telvilia.ext.client.App;
import telvilia.ext.client.AppAssistant;
import telvilia.gui.InputPasswordFieldOnPanel;

/**
 * The login dialog: a panel that asks for what the JAAS callbacks of a login
 * need (name, PIN, certificate, confirmation) and waits for OK or Cancel. Cancel
 * leaves the PIN unset. Not placed in a window, it shows itself in a modal dialog.
 */
public class DialogLoginGUIComponent extends JPanel implements UserInteractionHandler {

    static final Log LOGGER = LogFactory.getLog(DialogLoginGUIComponent.class);

    private final LabelPanel messages = new LabelPanel();

    private final JLabel attemptLabel = new JLabel();

    private final JLabel nameLabel = new JLabel();

    private final JTextField nameField = new JTextField(20);

    private final JLabel passwordLabel = new JLabel();

    private final MaskedPasswordField passwordField = new MaskedPasswordField(20);

    private final InputPasswordFieldOnPanel passwordPanel = new InputPasswordFieldOnPanel(passwordField);

    private final JLabel choiceLabel = new JLabel();

    private final JComboBox combo = new JComboBox();

    private final LoginPanelHolder certificatePanel = new LoginPanelHolder();

    private final JCheckBox retainBox = new JCheckBox();

    private final JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));

    private final JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));

    private final JPanel form = new JPanel(new GridBagLayout());

    private final LoginPanelHolder.View view = new LoginPanelHolder.View(form);

    /**
     * Actions that write the form's values into the callbacks; fill rebuilds the list each round,
     * and they run in order after OK.
     */
    private final Vector okActions = new Vector();

    /**
     * Actions run after Cancel; fill registers one for each PasswordCallback.
     */
    private final Vector cancelActions = new Vector();

    /**
     * Guards answer; the OK and Cancel buttons notify through it the thread waiting in
     * processCallbacks.
     */
    private final Object lock = new Object();

    /**
     * Null while an answer is awaited, TRUE after OK, FALSE after Cancel.
     */
    private Boolean answer;

    /**
     * Created by the first showDialog; from then on ownWindow stays true, because the dialog holds
     * the panel.
     */
    private JDialog dialog;

    /**
     * Volatile because handle sets it on the event thread, while processCallbacks reads and clears
     * it in its finally block, which may run on another thread.
     */
    private volatile SecondaryLoop secondaryLoop;

    private int operType = -1;

    /**
     * When true, fill leaves the PIN row out of the form but still registers the password
     * callback's actions.
     */
    private boolean protectedAuthenticationPath;

    /**
     * Components must be built on the event thread: they are built directly when already on it,
     * otherwise through invokeAndWait. A failure there is only logged, so the panel may then be
     * left without its components.
     */
    public DialogLoginGUIComponent() {
        super(new BorderLayout(4, 4));
        if (SwingUtilities.isEventDispatchThread()) {
            new ComponentInitTask(this).run();
        } else {
            try {
                SwingUtilities.invokeAndWait(new ComponentInitTask(this));
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
        UIManager.addPropertyChangeListener(new LookAndFeelChangeListener(this));
    }

    private void initComponents() {
        combo.setRenderer(new ComboItemRenderer(combo));
        JPanel top = new JPanel(new BorderLayout());
        top.add(messages, BorderLayout.CENTER);
        top.add(attemptLabel, BorderLayout.EAST);
        add(top, BorderLayout.NORTH);
        add(view, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(retainBox);
        buttons.add(okButton);
        buttons.add(cancelButton);
        add(buttons, BorderLayout.SOUTH);
        retainBox.setVisible(false);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                answer(true);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                answer(false);
            }
        });
    }

    /**
     * Records the button's answer and wakes the thread waiting in processCallbacks.
     */
    private void answer(boolean ok) {
        synchronized (lock) {
            answer = Boolean.valueOf(ok);
            lock.notifyAll();
        }
    }

    /** Lays out the form anew, and the dialog when it has one. */
    private void updateComponent() {
        view.refreshView();
        revalidate();
        repaint();
        if (dialog != null) {
            dialog.pack();
        }
    }

    static void UpdateComponent(DialogLoginGUIComponent d) {
        d.updateComponent();
    }

    static void InitComponents(DialogLoginGUIComponent d) {
        d.initComponents();
    }

    static JTextField GetNameField(DialogLoginGUIComponent d) {
        return d.nameField;
    }

    static LoginPanelHolder GetCertificatePanel(DialogLoginGUIComponent d) {
        return d.certificatePanel;
    }

    static JComboBox GetCombo(DialogLoginGUIComponent d) {
        return d.combo;
    }

    static App GetApp() {
        return AppAssistant.GetApp();
    }

    static LoginPanelHolder.View GetView(DialogLoginGUIComponent d) {
        return d.view;
    }

    static AppAssistant GetAssistant() {
        return AppAssistant.GetApp().getAssistant();
    }

    /**
     * Results come only from worker.get, after the event thread has been kept busy with the dialog
     * or the nested loop.
     */
    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
        CallbackWorker worker = new CallbackWorker(this, callbacks);
        SecondaryLoop waitLoop = null;
        // On the event thread, with the panel inside a window of the program, the thread must not
        // block, so a secondary loop pumps events until processCallbacks exits it.
        if (SwingUtilities.isEventDispatchThread() && !ownWindow()) {
            waitLoop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            // Stored before the worker starts, so that processCallbacks' finally block can always
            // find the loop it must exit.
            secondaryLoop = waitLoop;
        }
        worker.start();
        if (SwingUtilities.isEventDispatchThread() && ownWindow()) {
            // Runs only when handle is called on the event thread itself; called from any other
            // thread, the dialog is opened by processCallbacks instead.
            showDialog(); // modal: the event thread goes on while the worker waits for the answer
        } else if (waitLoop != null) {
            waitLoop.enter(); // the event thread goes on while the worker waits for the answer
        }
        try {
            // IOException, UnsupportedCallbackException and runtime exceptions pass through
            // unchanged; any other Throwable is wrapped in an IOException, the only other checked
            // exception handle declares.
            worker.get();
        } catch (IOException e) {
            throw e;
        } catch (UnsupportedCallbackException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new IOException(t);
        }
    }

    /**
     * Shows the callbacks, waits for OK or Cancel, then writes the answer into them.
     */
    void processCallbacks(final Callback[] callbacks) throws Exception {
        // Carries an exception out of the runnable that fill runs in on the event thread.
        final Exception[] failure = new Exception[1];
        // Cleared before the form is shown, so that a click from an earlier round is not taken as
        // this round's answer.
        synchronized (lock) {
            answer = null;
        }
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        fill(callbacks);
                    } catch (Exception e) {
                        failure[0] = e;
                    }
                }
            });
            if (failure[0] != null) {
                throw failure[0];
            }
            // Both lists stay empty when every callback was a TextOutputCallback or a
            // ConfirmationCallback, since fill answers a confirmation in its own option dialog;
            // there is then nothing to wait for.
            if (okActions.isEmpty() && cancelActions.isEmpty()) {
                return; // only messages, or a confirmation already answered
            }
            if (ownWindow()) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        showDialog();
                    }
                });
            }
            // Focus goes to the password field when it is visible, otherwise to the name field;
            // the request runs on a thread of its own.
            new Thread(new FocusRequestTask(this, passwordField.isVisible() ? passwordField : (javax.swing.JComponent) nameField)).start();
            boolean ok;
            synchronized (lock) {
                // The loop re-checks answer, so a spurious wakeup cannot end the wait early.
                while (answer == null) {
                    lock.wait();
                }
                ok = answer.booleanValue();
            }
            Vector actions = ok ? okActions : cancelActions;
            for (int i = 0; i < actions.size(); i++) {
                ((CallbackAction) actions.elementAt(i)).execute();
            }
        } finally {
            // Runs after an answer, an early return or a failure. The field is cleared before
            // exit, so the loop is exited only once; hiding the dialog also ends a modal
            // showDialog that handle may be blocked in.
            SecondaryLoop waitLoop = secondaryLoop;
            if (waitLoop != null) {
                secondaryLoop = null;
                waitLoop.exit();
            }
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (dialog != null) {
                        dialog.setVisible(false);
                    }
                }
            });
        }
    }

    /**
     * Runs on the event thread and builds the form anew, callback by callback. An unsupported
     * callback throws at once, leaving the rows and actions added so far in place.
     */
    private void fill(Callback[] callbacks) throws UnsupportedCallbackException {
        okActions.clear();
        cancelActions.clear();
        form.removeAll();
        LabelPanel.updateLabels(messages, "");
        for (int i = 0; i < callbacks.length; i++) {
            Callback cb = callbacks[i];
            if (cb instanceof TextOutputCallback) {
                LabelPanel.updateLabels(messages, ((TextOutputCallback) cb).getMessage());
            } else if (cb instanceof NameCallback) {
                NameCallback nc = (NameCallback) cb;
                nameLabel.setText(nc.getPrompt());
                nameField.setText(nc.getDefaultName() == null ? "" : nc.getDefaultName());
                addRow(nameLabel, nameField);
                okActions.add(new NameCallbackAction(this, nc));
            } else if (cb instanceof PasswordCallback) {
                PasswordCallback pc = (PasswordCallback) cb;
                passwordLabel.setText(pc.getPrompt());
                passwordPanel.setText("");
                if (!protectedAuthenticationPath) {
                    addRow(passwordLabel, passwordPanel);
                }
                okActions.add(new PasswordCallbackAction(this, pc, passwordPanel));
                cancelActions.add(new ClearPasswordAction(this, pc));
            } else if (cb instanceof ChoiceCallback) {
                ChoiceCallback cc = (ChoiceCallback) cb;
                // Every item listener is removed, from the last one down, before the items are
                // replaced, so a listener left from an earlier round does not react to the new
                // items.
                for (int l = combo.getItemListeners().length - 1; l >= 0; l--) {
                    combo.removeItemListener(combo.getItemListeners()[l]);
                }
                combo.removeAllItems();
                String[] choices = cc.getChoices();
                for (int c = 0; c < choices.length; c++) {
                    combo.addItem(choices[c]);
                }
                choiceLabel.setText(cc.getPrompt());
                addRow(choiceLabel, combo);
                if (cb instanceof CertificateChoiceCallback) {
                    CertificateChoiceCallback ccc = (CertificateChoiceCallback) cb;
                    combo.addItemListener(new CertificateSelectionListener(this, ccc));
                    // The default choice indexes the certificate array as well, so it must lie
                    // within both the choices and the certificates.
                    certificatePanel.setCertificate(ccc.getCertificates()[cc.getDefaultChoice()]);
                    addRow(new JLabel(), certificatePanel);
                    okActions.add(new SelectionSyncAction(this, ccc));
                    new Thread(new DelayedRefreshTask(this)).start();
                } else {
                    okActions.add(new ChoiceCallbackAction(this, cc));
                }
                // The default is selected last, after the certificate listener has been attached.
                combo.setSelectedIndex(cc.getDefaultChoice());
            } else if (cb instanceof ConfirmationCallback) {
                ConfirmationCallback conf = (ConfirmationCallback) cb;
                ConfirmationHandler handler = new ConfirmationHandler();
                handler.applyConfirmation(conf);
                // A confirmation is answered right away in a modal option dialog, so it adds no
                // action to either list.
                handler.selectOption(JOptionPane.showOptionDialog(this, conf.getPrompt(), null, handler.optionMode,
                        handler.messageLevel, null, handler.options, handler.selectedOption));
            } else {
                throw new UnsupportedCallbackException(cb);
            }
        }
        // Run directly rather than posted, because fill already runs on the event thread.
        new ComponentUpdateTask(this).run();
    }

    /** Adds a row to the form: the label as wide as the labels, the field beside it to the right edge. */
    private void addRow(javax.swing.JComponent label, javax.swing.JComponent field) {
        // The label takes its natural width; REMAINDER ends the row at the field, and weightx 1
        // with horizontal fill gives the field all the extra width.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.LINE_START;
        form.add(label, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        form.add(field, c);
    }

    /** Whether the panel shows in a dialog of its own, not in a window of the program. */
    private boolean ownWindow() {
        // True also when the panel has not been added to any container yet.
        return dialog != null || getParent() == null;
    }

    private void showDialog() {
        if (dialog == null) {
            App app = AppAssistant.GetApp();
            Frame owner = app == null ? null : app.getFrame();
            // The dialog is modal and owned by the program's frame when there is one. Closing the
            // window does nothing, so only OK or Cancel can release the waiting thread, and Enter
            // presses OK.
            dialog = new JDialog(owner, true);
            dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            dialog.getContentPane().add(this);
            dialog.getRootPane().setDefaultButton(okButton);
        }
        // Packed and shown only while hidden, so a second call during a round neither lays out nor
        // opens the dialog again; setVisible(true) blocks until the dialog is hidden.
        if (!dialog.isVisible()) {
            dialog.pack();
            dialog.setLocationRelativeTo(dialog.getOwner());
            dialog.setVisible(true);
        }
    }

    public boolean isChoiceCallbackSupported() {
        return true;
    }

    public void notifyShowRetainIAACheckBox(boolean show) {
        retainBox.setVisible(show);
    }

    public void notifyRetainIAAState(boolean state) {
        retainBox.setSelected(state);
    }

    public boolean userMandateRetainIAA() {
        return retainBox.isSelected();
    }

    public void notifyAuthAttemptNO(int number, int maximum) {
        // Shows the attempt as, for example, "2/3"; a delayed alert starts from the second attempt
        // on.
        attemptLabel.setText(number + "/" + maximum);
        if (number > 1) {
            new Thread(new DelayedAlertTask(this)).start();
        }
    }

    public void notifyOperType(int operation) {
        operType = operation;
    }

    public void notifyPkcs11ProtectedAuthenticationPath(boolean protectedPath) {
        protectedAuthenticationPath = protectedPath;
    }
}
