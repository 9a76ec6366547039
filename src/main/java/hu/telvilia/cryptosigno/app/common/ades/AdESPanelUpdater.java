/*
 * Runnable that carries one verification result and passes it to the panel's
 * showVerificationResult when run, so the display update can be handed to a task runner.
 */
package hu.telvilia.cryptosigno.app.common.ades;

class AdESPanelUpdater implements Runnable {
    final VerificationResult theCurrentVerificationResult;
    final AdESVerifierPanel panel;
    AdESPanelUpdater(AdESVerifierPanel panel, VerificationResult theCurrentVerificationResult){
        this.panel = panel;
        this.theCurrentVerificationResult = theCurrentVerificationResult;
    }
    
    public void run(){
        panel.showVerificationResult(theCurrentVerificationResult);
    }

}
