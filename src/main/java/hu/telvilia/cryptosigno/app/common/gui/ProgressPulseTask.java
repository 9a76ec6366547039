/*
 * Runnable that pulses the drop target's operation panel three times, with a LittleSleep(100)
 * pause between pulses, and does nothing when the target has no operation panel. FileDropTask runs
 * it on its own thread, so the pauses never stall the drop.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import telvilia.util.UTIL_;

class ProgressPulseTask implements Runnable {

    final FileDropTask task;

    ProgressPulseTask(FileDropTask task) {
        this.task = task;
    }

    public void run() {
        OperationPanel operationPanel = task.target.getOperationPanel();
        if (operationPanel != null) {
            operationPanel.pulse();
            UTIL_.LittleSleep(100);
            operationPanel.pulse();
            UTIL_.LittleSleep(100);
            operationPanel.pulse();
        }
    }
}
