/*
 * Its doWork builds an XMLSigVerifierResultPanel from the panel's inputData and verifyOptions with
 * the given strict flag. It stores the result in panel.resultPanel and also returns it.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import telvilia.ext.Worker;
import telvilia.ext.client.App;

class XMLSigVerifierWorker extends Worker
{                               
  final boolean strict;
  final App app;
  final XMLSigVerifierPanel panel;
  XMLSigVerifierWorker( XMLSigVerifierPanel panel, App app, boolean strict )
  {
    this.panel = panel;
    this.app = app;
    this.strict = strict;
  }

  protected Object doWork()
  {            
    panel.resultPanel = new XMLSigVerifierResultPanel ( 
     panel, 
     app, 
     panel.inputData, 
     panel.verifyOptions,
     strict
    );
    return panel.resultPanel;
  }
}
