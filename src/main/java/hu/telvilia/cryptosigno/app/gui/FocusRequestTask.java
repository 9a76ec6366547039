/*
 * Waits 500 ms and then requests focus for the target twice, once through requestFocus and once
 * through requestFocusInWindow. An interrupted sleep only brings the request forward.
 */
package hu.telvilia.cryptosigno.app.gui;

import javax.swing.JComponent;

class FocusRequestTask implements Runnable {
    private final JComponent target;
    private final DialogLoginGUIComponent dialog;

    FocusRequestTask(DialogLoginGUIComponent dialog, JComponent txt) {
        this.dialog = dialog;
        this.target = txt;
    }

    public void run() {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException ex) {
            // ignored
        }

        this.target.requestFocus();
        this.target.requestFocusInWindow();
    }
}
