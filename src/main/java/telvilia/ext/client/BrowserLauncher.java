package telvilia.ext.client;

import java.awt.Desktop;
import java.net.URI;

public class BrowserLauncher
{
    /** Hands the URL to the desktop's browser. */
    public static void openURL(String url) throws Exception
    {
        Desktop.getDesktop().browse(new URI(url));
    }
}
