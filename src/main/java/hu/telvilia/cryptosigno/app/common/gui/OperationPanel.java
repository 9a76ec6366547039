package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import telvilia.ext.client.SwingHelper;
import telvilia.gui.HeaderPanel;

/**
 * The progress window of a long operation: a header line, a progress bar and a bottom panel
 * (hidden). It is sized by WindowResizeTask and its bar set by ProgressUpdateTask;
 * every public method may be called from any thread.
 */
public class OperationPanel extends JDialog {

    final HeaderPanel headerPanel = new HeaderPanel();
    final JProgressBar progressBar = new JProgressBar(0, 100);
    final JPanel bottomPanel = new JPanel();
    boolean bottomPanelVisible;
    /** Whether the window takes its packed size rather than defaultSize (grown to fit). */
    boolean autoPack;
    final Component parentComponent;
    final Dimension defaultSize = new Dimension(400, 120);

    /** A progress window over the given component's window (none for null), not yet shown. */
    public OperationPanel(Component parentComponent, String title) {
        super(parentComponent instanceof Window ? (Window) parentComponent
                : parentComponent == null ? null : SwingUtilities.getWindowAncestor(parentComponent),
                title, ModalityType.MODELESS);
        this.parentComponent = parentComponent;
        JPanel barPanel = new JPanel(new BorderLayout());
        barPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        barPanel.add(progressBar, BorderLayout.CENTER);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(headerPanel, BorderLayout.NORTH);
        getContentPane().add(barPanel, BorderLayout.CENTER);
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    /** Shows the window with a running bar of no known end. */
    public void open() {
        SwingHelper.RunOnEventDispatchThread(new Runnable() {
            public void run() {
                new ProgressUpdateTask(OperationPanel.this, true).run();
                new WindowResizeTask(OperationPanel.this).run();
                setVisible(true);
            }
        });
    }

    /** Hides and disposes of the window. */
    public void close() {
        SwingHelper.RunOnEventDispatchThread(new Runnable() {
            public void run() {
                setVisible(false);
                dispose();
            }
        });
    }

    public void setHeaderText(final String text) {
        SwingHelper.RunOnEventDispatchThread(new Runnable() {
            public void run() {
                headerPanel.setText(text);
            }
        });
    }

    /** True: a running bar of no known end; false: a bar that shows its percent, now full. */
    public void setIndeterminate(boolean indeterminate) {
        SwingHelper.RunOnEventDispatchThread(new ProgressUpdateTask(this, indeterminate));
    }

    /** Sets the bar to this percent (0 to 100). */
    public void updateProgress(int percent) {
        final int value = Math.max(0, Math.min(100, percent));
        SwingHelper.RunOnEventDispatchThread(new Runnable() {
            public void run() {
                progressBar.setValue(value);
            }
        });
    }

    /** Shows that the operation goes on: a percent bar moves on a tenth, starting again after full. */
    public void pulse() {
        SwingHelper.RunOnEventDispatchThread(new Runnable() {
            public void run() {
                if (!progressBar.isIndeterminate()) {
                    int value = progressBar.getValue();
                    progressBar.setValue(value >= 100 ? 0 : value + 10);
                }
                progressBar.repaint();
            }
        });
    }
}
