/*
 * Wraps the dialog's static component update in a Runnable so it can be queued for another thread.
 */
package hu.telvilia.cryptosigno.app.gui;

class ComponentUpdateTask implements Runnable {
    private final DialogLoginGUIComponent dialog;

    ComponentUpdateTask(DialogLoginGUIComponent updateUI) {
        this.dialog = updateUI;
    }

    public void run() {
        DialogLoginGUIComponent.UpdateComponent(this.dialog);
    }
}
