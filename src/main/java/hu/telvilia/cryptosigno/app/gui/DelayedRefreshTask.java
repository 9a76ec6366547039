/*
 * Waits 200 ms, then asks the dialog's certificate panel to refresh its layout with 200 as the
 * argument. If the sleep is interrupted, the refresh is skipped entirely.
 */
package hu.telvilia.cryptosigno.app.gui;

class DelayedRefreshTask implements Runnable {
    private final DialogLoginGUIComponent dialog;

    DelayedRefreshTask(DialogLoginGUIComponent dialog) {
        this.dialog = dialog;
    }

    public void run() {
        try {
            Thread.sleep(200L);
            DialogLoginGUIComponent.GetCertificatePanel(this.dialog).refreshLayout(200);
        } catch (InterruptedException ex) {
            // ignored
        }

    }
}
