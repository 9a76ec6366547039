/*
 * Action listener that, on any action event, activates the menu of the MainWindow given at
 * construction; the menu field is read when the event fires, not at construction.
 */
package hu.telvilia.cryptosigno.app.common.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardToMenuAction
    implements ActionListener
{

    ForwardToMenuAction(MainWindow owner)
    {
        this.window = owner;
    }

    public void actionPerformed(ActionEvent evt)
    {
        window.menu.activate();
    }

    final MainWindow window;
}
