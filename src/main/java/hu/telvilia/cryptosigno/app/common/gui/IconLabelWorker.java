/*
 * Worker that, when run, builds a LabelWithChangeableIcon from the buffer's text at that moment.
 * It gives the label a bold font 4 points larger than its default and returns the label as the
 * work result.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.Font;

import telvilia.ext.Worker;
import telvilia.gui.LabelWithChangeableIcon;

final class IconLabelWorker extends Worker {

    final StringBuffer buffer;

    IconLabelWorker(StringBuffer buffer) {
        this.buffer = buffer;
    }

    protected Object doWork() throws Throwable {
        LabelWithChangeableIcon label =
                new LabelWithChangeableIcon(buffer.toString());
        label.setFont(
                new Font(
                        label.getFont().getName(),
                        Font.BOLD,
                        label.getFont().getSize() + 4));
        return label;
    }
}
