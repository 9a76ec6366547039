/*
 * Action listener that hands each action event to CertificateController's static handleAction,
 * passing the controller fixed at construction and ignoring the event itself.
 */
package hu.telvilia.cryptosigno.app.common.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CertificateDelegateAction
    implements ActionListener
{

    CertificateDelegateAction(CertificateController owner)
    {
        this.controller = owner;
    }

    public void actionPerformed(ActionEvent evt)
    {
        CertificateController.handleAction(controller);
    }

    final CertificateController controller;
}
