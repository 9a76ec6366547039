/*
 * Runnable that shows or hides the operation panel's bottom part, then sizes the window and
 * centers it on its parent component. With auto-pack on, the preferred layout decides the size.
 * Otherwise the default size is kept unless the visible header, progress row and bottom part need
 * more height.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;

class WindowResizeTask implements Runnable {

    final OperationPanel panel;

    WindowResizeTask(OperationPanel panel) {
        this.panel = panel;
    }

    public void run() {

        // Visibility is applied first, so the bottomPanel.isVisible check below sees the new
        // state.
        panel.bottomPanel.setVisible(panel.bottomPanelVisible);

        // Readjust frame size
        if (panel.autoPack) {
            panel.pack();
            panel.setLocationRelativeTo(panel.parentComponent);
            return;
        }

        // The width always stays at the default, and only the height can grow.
        int width = panel.defaultSize.width;
        int height = panel.defaultSize.height;

        try {
            int tmpHeight = 0;
            if (panel.headerPanel.isVisible()) {
                tmpHeight += panel.headerPanel.getPreferredSize().height;
                if (panel.headerPanel.getBorder() != null) {
                    Insets borderInsets =
                            panel.headerPanel.getBorder().getBorderInsets(panel.headerPanel);
                    tmpHeight += borderInsets.top;
                    tmpHeight += borderInsets.bottom;
                }
            }
            if (panel.progressBar.isVisible()) {
                // The progress bar's parent is cast to JPanel. If that cast or any other step
                // fails, the catch keeps the default height.
                JPanel parent = (JPanel) panel.progressBar.getParent();
                tmpHeight += parent.getPreferredSize().height;
                if (parent.getBorder() != null) {
                    Insets borderInsets = parent.getBorder().getBorderInsets(parent);
                    tmpHeight += borderInsets.top;
                    tmpHeight += borderInsets.bottom;
                }
            }
            if (panel.bottomPanel.isVisible()) {
                tmpHeight += panel.bottomPanel.getPreferredSize().height;
            }
            // Add window borders height
            tmpHeight += 24;
            // Example: header 40 plus a border of 4, progress row 30 and bottom 50 make 124, and
            // adding 24 gives 148. A default height of 120 becomes 148, while a default of 200
            // stays 200.
            if (tmpHeight > height) {
                height = tmpHeight;
            }
        } catch (Throwable t) {
            // Do nothing
        }

        panel.setSize(new Dimension(width, height));
        panel.setLocationRelativeTo(panel.parentComponent);
    }
}
