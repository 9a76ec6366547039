package telvilia.ext.client;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import telvilia.ext.NormalAppAlertException;

/**
 * The application's helper: texts, message windows, the persistent data folder
 * (~/.&lt;short name&gt;) and the settings kept there in a properties file.
 * Creating one registers its application as the running one ({@link #GetApp()}).
 */
public class AppAssistant
{
    private static final Log log = LogFactory.getLog(AppAssistant.class);
    private static App currentApp;

    private final App app;
    private final Properties config = new Properties();
    private ResourceBundle texts;

    public AppAssistant(App app)
    {
        this.app = app;
        currentApp = app;
        try {
            texts = ResourceBundle.getBundle(app.getClass().getName());
        } catch (MissingResourceException ex) {
            texts = null;
        }
        File file = getConfigFile();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                config.load(in);
            } catch (IOException ex) {
                log.error(file, ex);
            }
        }
    }

    public static App GetApp()
    {
        return currentApp;
    }

    public App getApp()
    {
        return app;
    }

    public String getPersistentDataFolderName()
    {
        return System.getProperty("user.home") + File.separator + "." + app.getAppShortName().toLowerCase();
    }

    private File getConfigFile()
    {
        return new File(getPersistentDataFolderName(), "config.properties");
    }

    /** The text for a key; a key with no translation comes back as itself. */
    public String translateIt(String key)
    {
        if (texts != null && texts.containsKey(key)) return texts.getString(key);
        return key;
    }

    public String translateIt(String key, Object[] parms)
    {
        return MessageFormat.format(translateIt(key), parms);
    }

    public String getConfigParameter(String key)
    {
        synchronized (config) {
            return config.getProperty(key);
        }
    }

    /** Sets a setting and saves all settings; a failure is shown in an error window if showError. */
    public void setAndSaveConfigParameter(String key, String value, boolean showError)
    {
        File file = getConfigFile();
        synchronized (config) {
            config.setProperty(key, value);
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                config.store(out, app.getAppShortName() + " " + app.getAppVersion());
            } catch (IOException ex) {
                log.error(file, ex);
                if (showError) errorWindow(app.getFrame(), ex);
            }
        }
    }

    public void normalAppMessage(Component parent, String msg)
    {
        JOptionPane.showMessageDialog(parent, msg, app.getAppShortName(), JOptionPane.INFORMATION_MESSAGE);
    }

    public void normalAppAlert(Component parent, String msg)
    {
        JOptionPane.showMessageDialog(parent, msg, app.getAppShortName(), JOptionPane.WARNING_MESSAGE);
    }

    /** normalAppAlert for a caller outside the event dispatch thread. */
    public void normalAppAlertWT(final Component parent, final String msg)
    {
        SwingHelper.RunOnEventDispatchThread(new Runnable()
        {
            public void run()
            {
                normalAppAlert(parent, msg);
            }
        });
    }

    /** A modal message of a JOptionPane message type; id names the message (not shown). */
    public void modalAppMessage(int type, String title, String msg, String id, Component parent)
    {
        JOptionPane.showMessageDialog(parent, msg, title, type);
    }

    /** Asks a yes/no question: 0 is yes, 1 no, -1 closed. */
    public int askingYesNo(Component parent, String title, String msg)
    {
        return JOptionPane.showConfirmDialog(parent, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    }

    public void errorWindow(Component parent, Throwable th)
    {
        errorWindow(parent, app.getAppShortName(), "", th);
    }

    /** Shows msg and the exception's message; a NormalAppAlertException is shown as an alert. */
    public void errorWindow(Component parent, String title, String msg, Throwable th)
    {
        if (th instanceof NormalAppAlertException) {
            normalAppAlert(parent, th.getMessage());
            return;
        }
        String text = th.getMessage() != null ? th.getMessage() : th.toString();
        if (msg != null && msg.length() > 0) text = msg + "\n" + text;
        JOptionPane.showMessageDialog(parent, text, title, JOptionPane.ERROR_MESSAGE);
    }
}
