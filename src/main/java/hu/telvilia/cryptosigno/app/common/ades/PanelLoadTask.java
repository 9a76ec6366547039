/*
 * Runnable that fills an AdESVerifierPanel with a verification report. It reuses a report the
 * panel already holds; otherwise it loads the panel's document, verifies it with the panel's
 * settings, and passes the resulting report to showReport. A failure at any step is logged with
 * the message built in the static initializer, and nothing is shown.
 */
package hu.telvilia.cryptosigno.app.common.ades;

class PanelLoadTask
  implements Runnable
{
  final AdESVerifierPanel panel;
  
  PanelLoadTask(AdESVerifierPanel panel)
  {
    this.panel = panel;
  }
  
  public void run()
  {
    try
    {
      VerificationReport report = null;
      
      // An existing report skips both loading and verification.
      if (this.panel.report != null)
      {
        report = this.panel.report;
      }
      else
      {
        // The document is loaded before verify runs on it; getDocument() is called again for
        // verification instead of reusing a local value.
        this.panel.loadDocument(this.panel.getDocument());
        
        report = this.panel.verify(this.panel.getDocument(), this.panel.getSettings());
      }
      this.panel.showReport(report);
    }
    catch (Throwable e)
    {
      // Catching Throwable means a failed load, verification or display ends the task with only a
      // log entry.
      AdESVerifierPanel.log.error(logMessage, e);
    }
  }
  
  private static final String logMessage;
  
  static 
  {
    String str = "";
    
    // XOR-decodes the obfuscated string; a one-character string is decoded before the length check, a blank one stays blank
    char[] arrayOfChar = str.toCharArray();
    int length = arrayOfChar.length;
    int index = 0;
    int state = length == 1 ? 0 : 1;
    for (;;)
    {
      if (state == 0)
      {
        char c2;
        switch (index % 5) {
          case 0:
            c2 = 'e';
            break;
          case 1:
            c2 = 'i';
            break;
          case 2:
            c2 = 'F';
            break;
          case 3:
            c2 = '%';
            break;
          default:
            c2 = 17;
            break;
        }
        arrayOfChar[index] = (char) (arrayOfChar[index] ^ c2);
        index++;
        state = 1;
      }
      else if (length > index) state = 0;
      else break;
    }
    logMessage = new String(arrayOfChar).intern();
  }
}
