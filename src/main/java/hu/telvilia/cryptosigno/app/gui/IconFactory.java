package hu.telvilia.cryptosigno.app.gui;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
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

    /**
     * The icon's image turned clockwise by the angle in degrees, on a canvas that holds it;
     * imageType is a BufferedImage type, or -1 for ARGB.
     */
    public static Image createRotatedImage(ImageIcon icon, int angle, int imageType)
    {
        double radians = Math.toRadians(angle);
        double sin = Math.abs(Math.sin(radians)), cos = Math.abs(Math.cos(radians));
        int w = icon.getIconWidth(), h = icon.getIconHeight();
        int rw = (int) Math.round(w * cos + h * sin), rh = (int) Math.round(w * sin + h * cos);
        BufferedImage rotated = new BufferedImage(rw, rh, imageType < 0 ? BufferedImage.TYPE_INT_ARGB : imageType);
        Graphics2D g = rotated.createGraphics();
        g.translate(rw / 2.0, rh / 2.0);
        g.rotate(radians);
        g.drawImage(icon.getImage(), -w / 2, -h / 2, null);
        g.dispose();
        return rotated;
    }
}
