/*
 * Runnable that passes each dropped file to an import target in array order. It then starts a
 * separate thread running a ProgressPulseTask, so the target's operation panel pulses without
 * holding up this run.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import java.io.File;

class FileDropTask implements Runnable {

    final File[] files;
    final FileImportTarget target;

    FileDropTask(FileImportTarget target, File[] files) {
        this.target = target;
        this.files = files;
    }

    public void run() {

        // Hand each dropped file to the target
        for (File file : files) {
            target.importFile(file);
        }

        ProgressPulseTask r = new ProgressPulseTask(this);
        Thread t = new Thread(r);
        t.start();
    }
}
