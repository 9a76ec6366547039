package hu.telvilia.cryptosigno.app.common.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that calls runAction on the ActionController supplied at construction for every
 * action event, without passing the event on.
 */
class RunControllerAction
    implements ActionListener
{

    RunControllerAction(ActionController owner)
    {
        this.controller = owner;
    }

    public void actionPerformed(ActionEvent evt)
    {
        controller.runAction();
    }

    final ActionController controller;
}
