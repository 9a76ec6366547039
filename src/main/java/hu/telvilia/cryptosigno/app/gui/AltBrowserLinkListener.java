/*
 * Opens one fixed web address in the system browser when a mouse button is released over the
 * component this listener is attached to. The address is built once, when the class loads, by
 * XOR-ing each character of a literal. Any failure while launching the browser is swallowed, so a
 * click never throws into the event thread.
 */
package hu.telvilia.cryptosigno.app.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import telvilia.ext.client.BrowserLauncher;

class AltBrowserLinkListener extends MouseAdapter {
    private final IconFactory owner;
    private static final String url;

    static {
        // XOR-decode the obfuscated string constant
        char[] chars = "".toCharArray();
        // The key cycles through five values by index modulo 5; for example, index 7 gives 7 % 5 =
        // 2 and key 105.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 78;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        url = new String(chars).intern();
    }

    AltBrowserLinkListener(IconFactory charset) {
        this.owner = charset;
    }

    /**
     * Catching Throwable keeps even errors from the launcher out of the GUI.
     */
    public void mouseReleased(MouseEvent e) {
        try {
            BrowserLauncher.openURL(url);
        } catch (Throwable ex) {
            // ignored
        }

    }
}
