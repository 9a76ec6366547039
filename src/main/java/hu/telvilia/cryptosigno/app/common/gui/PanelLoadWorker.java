/*
 * Worker that builds an XMLSigVerifierResultPanel from the verifier panel's result source, options
 * and settings. It stores the new panel in the verifier's resultPanel field and returns the same
 * object, so the verifier and the worker result share one instance.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import telvilia.ext.Worker;
import telvilia.ext.client.App;

class PanelLoadWorker extends Worker {

    final XMLSigVerifierPanel panel;
    final App app;

    PanelLoadWorker(XMLSigVerifierPanel panel, App app) {
        this.panel = panel;
        this.app = app;
    }

    protected Object doWork() {
        panel.resultPanel = new XMLSigVerifierResultPanel(
                panel,
                app,
                panel.resultSource,
                panel.resultOptions,
                panel.getResultSettings());
        return panel.resultPanel;
    }

}
