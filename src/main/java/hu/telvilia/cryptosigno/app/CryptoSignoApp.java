/*
 * Starts the desktop signature tool. main queues start on the Swing event thread. start builds the
 * main window with tabs for XML signature verification, AdES verification and an XML tree view,
 * file openers for these and for certificates, and the Token, Tools and help menus. The API
 * control behind the panels is created lazily by getConfigManager from model settings, where a
 * system property wins over the assistant's configured value. The Token menu's login and logout
 * each run on a new thread, so token work and the login dialog do not hold up the event thread,
 * and failures are shown in an error window.
 */
package hu.telvilia.cryptosigno.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import hu.telvilia.cryptosigno.api.core.A2ApiControl;
import hu.telvilia.cryptosigno.api.core.A2ApiControlImpl;
import hu.telvilia.cryptosigno.api.core.A2ApiModel;
import hu.telvilia.cryptosigno.app.common.ades.AdESVerifierPanel;
import hu.telvilia.cryptosigno.app.common.certificates.ControlContext;
import hu.telvilia.cryptosigno.app.common.config.ConfigDialogModel;
import hu.telvilia.cryptosigno.app.common.config.ConfigFrame;
import hu.telvilia.cryptosigno.app.common.config.ConfigList;
import hu.telvilia.cryptosigno.app.common.config.ConfigurableApp;
import hu.telvilia.cryptosigno.app.common.config.MainWindow;
import hu.telvilia.cryptosigno.app.common.gui.CertificateViewerPanel;
import hu.telvilia.cryptosigno.app.common.gui.XMLTreeViewerPanel;

import hu.telvilia.cryptosigno.app.common.gui.SignedDocumentPanel;
import hu.telvilia.cryptosigno.app.gui.DialogLoginGUIComponent;
import hu.telvilia.cryptosigno.app.gui.IconFactory;
import telvilia.ext.client.App;
import telvilia.ext.client.AppAssistant;

/** The desktop program: registers itself with its assistant, then opens the main window. */
public class CryptoSignoApp implements App, ConfigurableApp
{
    /**
     * Created in the constructor with this app, so it exists before start; used for translations,
     * configuration values and messages.
     */
    private final AppAssistant assistant;
    /**
     * Null until start runs; getFrame and the messages in runOnControl read it.
     */
    private MainWindow frame;
    /**
     * Null until the first getConfigManager call; that getter is synchronized, so only one control
     * is created even if the panels and a Token menu thread ask at once.
     */
    private ControlContext configManager;

    /** The settings of the API model, read from system properties, else from the program's settings. */
    private static final String[] MODEL_KEYS = { A2ApiModel.PKCS11_MODULE, A2ApiModel.PKCS11_TOKEN_LABEL,
            A2ApiModel.PKCS11_SLOT, A2ApiModel.KEY_ALIAS, A2ApiModel.MAX_AUTH_ATTEMPTS };

    public CryptoSignoApp()
    {
        assistant = new AppAssistant(this);
    }

    public static void main(String[] args)
    {
        final CryptoSignoApp app = new CryptoSignoApp();
        // Swing components must be built on the event dispatch thread, so start is queued there
        // rather than run on the main thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                app.start();
            }
        });
    }

    /** Creates the main window with its menus and shows it. */
    void start()
    {
        frame = new MainWindow(this);
        final SignedDocumentPanel verifier = new SignedDocumentPanel(this);
        frame.tabs.showTab(assistant.translateIt("XML signature verifier"), verifier);
        frame.addFileOpener(verifier::openFile);
        final AdESVerifierPanel adesVerifier = new AdESVerifierPanel(this);
        frame.tabs.addTab(assistant.translateIt("AdES verifier"), adesVerifier);
        // The AdES panel gets only files that isSignatureFile accepts; for other files the &&
        // yields false without calling openFile.
        frame.addFileOpener(f -> AdESVerifierPanel.isSignatureFile(f) && adesVerifier.openFile(f));
        frame.menu.add(createTokenMenu());
        // Tools > Settings...: the settings pages, made now (the MIME types page registers its mappings)
        JMenu tools = new JMenu(assistant.translateIt("Tools"));
        tools.add(new ConfigFrame(new ConfigList(new ConfigDialogModel(assistant))));
        frame.menu.add(tools);
        frame.menu.add(new IconFactory().createHelpMenu(assistant));
        frame.tabs.addTab(assistant.translateIt("XML tree"), new XMLTreeViewerPanel(this));
        frame.addFileOpener(f -> CertificateViewerPanel.openViewer(this, frame.tabs, f));
        frame.setVisible(true);
    }

    /** Creates the API control, with the login dialog as its handler, at the first call. */
    public synchronized ControlContext getConfigManager()
    {
        if (configManager == null) {
            A2ApiModel model = new A2ApiModel();
            for (int i = 0; i < MODEL_KEYS.length; i++) {
                // The system property overrides the assistant's configured value, which serves as
                // its default; when both are missing the key is left unset in the model.
                String value = System.getProperty(MODEL_KEYS[i], assistant.getConfigParameter(MODEL_KEYS[i]));
                if (value != null) {
                    model.setProperty(MODEL_KEYS[i], value);
                }
            }
            A2ApiControlImpl control = new A2ApiControlImpl(model);
            control.setUserInteractionHandler(new DialogLoginGUIComponent());
            configManager = new ControlContext(control);
        }
        return configManager;
    }

    /** The Token menu: log in to the token through the login dialog, and log out. */
    JMenu createTokenMenu()
    {
        JMenu menu = new JMenu(assistant.translateIt("Token"));
        JMenuItem login = new JMenuItem(assistant.translateIt("Log in"));
        login.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                runOnControl(true);
            }
        });
        JMenuItem logout = new JMenuItem(assistant.translateIt("Log out"));
        logout.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                runOnControl(false);
            }
        });
        menu.add(login);
        menu.add(logout);
        return menu;
    }

    private void runOnControl(final boolean login)
    {
        // Each click starts its own thread, so the menu action returns at once while the token
        // call and any login dialog proceed off the event thread.
        new Thread(new Runnable()
        {
            public void run()
            {
                // Shares the one lazily created control with the panels, creating it here if no
                // panel has asked yet.
                A2ApiControl control = getConfigManager().getControl();
                try {
                    if (login) {
                        control.login();
                        // Only login reports success; logout finishes silently, and an exception
                        // from either is shown by errorWindow over the frame.
                        assistant.normalAppMessage(frame, assistant.translateIt("Logged in"));
                    } else {
                        control.logout();
                    }
                } catch (Exception ex) {
                    assistant.errorWindow(frame, ex);
                }
            }
        }).start();
    }

    public JFrame getFrame()
    {
        return frame;
    }

    public AppAssistant getAssistant()
    {
        return assistant;
    }

    public String getAppShortName()
    {
        return "CryptoSigno";
    }

    public String getAppVersion()
    {
        return "1.0";
    }
}
