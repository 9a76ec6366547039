package hu.telvilia.cryptosigno.app.gui;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import telvilia.ext.client.AppAssistant;

/** Owner of the browser-link listeners: makes the Help menu whose items open the program's web pages. */
public class IconFactory
{
    /** A Help menu with the two link items; a release of the mouse on one opens its page. */
    public JMenu createHelpMenu(AppAssistant aa)
    {
        JMenu help = new JMenu(aa.translateIt("Help"));
        JMenuItem site = new JMenuItem(aa.translateIt("Web site"));
        site.addMouseListener(new BrowserLinkListener(this));
        help.add(site);
        JMenuItem alt = new JMenuItem(aa.translateIt("Alternative web site"));
        alt.addMouseListener(new AltBrowserLinkListener(this));
        help.add(alt);
        return help;
    }
}
