/*
 * Opens a window showing a sample sentence repeated twenty times in a MultiLinePanel2D, sized by
 * pack to the panel's preferred size; closing disposes only this window.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import javax.swing.JFrame;

/** MultiLinePanel2D's sample entry point: a window with a wrapped sample text. */
class DemoLauncher implements Runnable
{
    public void run()
    {
        JFrame frame = new JFrame(MultiLinePanel2D.class.getSimpleName());
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            text.append("The quick brown fox jumps over the lazy dog. ");
        }
        frame.getContentPane().add(new MultiLinePanel2D(text.toString()));
        frame.pack();
        frame.setVisible(true);
    }
}
