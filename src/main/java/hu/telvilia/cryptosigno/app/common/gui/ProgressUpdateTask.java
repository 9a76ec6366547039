/*
 * Runnable that sets the operation panel's progress to 100 and then switches its bar between
 * indeterminate and determinate display.
 */
package hu.telvilia.cryptosigno.app.common.gui;

class ProgressUpdateTask implements Runnable {

    final boolean indeterminate;
    final OperationPanel owner;

    ProgressUpdateTask(OperationPanel owner, boolean indeterminate) {
        this.owner = owner;
        this.indeterminate = indeterminate;
    }

    public void run() {
        owner.updateProgress(100);
        owner.progressBar.setIndeterminate(indeterminate);
        // Indeterminate mode zeroes the value and hides the text. Determinate mode paints the
        // text, and the null string lets the bar show its own percentage.
        if (indeterminate) {
            owner.progressBar.setValue(0);
            owner.progressBar.setStringPainted(false);
            owner.progressBar.setString(null);
            return;
        }
        owner.progressBar.setStringPainted(true);
        owner.progressBar.setString(null);
    }
}
