/*
 * Runnable that disables the owner's run, add and remove buttons together each time it runs.
 */
package hu.telvilia.cryptosigno.app.common.gui;

class DisableButtonsTask implements Runnable {

    final ButtonPanelHolder owner;

    DisableButtonsTask(ButtonPanelHolder owner) {
        this.owner = owner;
    }

    public void run() {
        owner.runButton.setEnabled(false);
        owner.addButton.setEnabled(false);
        owner.removeButton.setEnabled(false);
    }
}
