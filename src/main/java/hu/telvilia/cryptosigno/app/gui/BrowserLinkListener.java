/*
 * Opens one fixed web address in the system browser when a mouse button is released over the
 * component this listener is attached to. The address is XOR-built once, when the class loads, and
 * any failure while launching the browser is swallowed so the click handler never throws.
 */
package hu.telvilia.cryptosigno.app.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import telvilia.ext.client.BrowserLauncher;

class BrowserLinkListener extends MouseAdapter {
    private final IconFactory owner;
    private static final String url;

    static {
        // XOR-decode the obfuscated string constant
        char[] chars = "".toCharArray();
        // The key cycles through five values by index modulo 5; for example, index 7 gives 7 % 5 =
        // 2 and key 37.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 79;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        url = new String(chars).intern();
    }

    BrowserLinkListener(IconFactory charset) {
        this.owner = charset;
    }

    public void mouseReleased(MouseEvent e) {
        try {
            BrowserLauncher.openURL(url);
        } catch (Throwable ex) {
            // ignored
        }

    }
}
