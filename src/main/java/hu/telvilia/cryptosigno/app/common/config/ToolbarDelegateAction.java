package hu.telvilia.cryptosigno.app.common.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that forwards each action event to ToolbarController's static handleAction,
 * passing the controller captured at construction instead of the event.
 */
class ToolbarDelegateAction
    implements ActionListener
{

    ToolbarDelegateAction(ToolbarController owner)
    {
        this.controller = owner;
    }

    public void actionPerformed(ActionEvent evt)
    {
        ToolbarController.handleAction(controller);
    }

    final ToolbarController controller;
}
