/*
 * Wraps the dialog's static component setup in a Runnable so it can be queued for another thread.
 */
package hu.telvilia.cryptosigno.app.gui;

class ComponentInitTask implements Runnable {
    private final DialogLoginGUIComponent dialog;

    ComponentInitTask(DialogLoginGUIComponent dialog) {
        this.dialog = dialog;
    }

    public void run() {
        DialogLoginGUIComponent.InitComponents(this.dialog);
    }
}
