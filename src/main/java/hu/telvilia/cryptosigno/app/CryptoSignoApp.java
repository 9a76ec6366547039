package hu.telvilia.cryptosigno.app;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import hu.telvilia.cryptosigno.app.common.config.MainWindow;
import hu.telvilia.cryptosigno.app.gui.IconFactory;
import telvilia.ext.client.App;
import telvilia.ext.client.AppAssistant;

/** The desktop program: registers itself with its assistant, then opens the main window. */
public class CryptoSignoApp implements App
{
    private final AppAssistant assistant;
    private MainWindow frame;

    public CryptoSignoApp()
    {
        assistant = new AppAssistant(this);
    }

    public static void main(String[] args)
    {
        final CryptoSignoApp app = new CryptoSignoApp();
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
        frame.menu.add(new IconFactory().createHelpMenu(assistant));
        frame.setVisible(true);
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
