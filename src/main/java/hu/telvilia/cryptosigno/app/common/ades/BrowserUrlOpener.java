/*
 * Opens a web page in the system browser as a Runnable task. The constructor stores the panel and
 * a URL fragment. run() prepends a prefix from the static strings table, passes the result to
 * BrowserLauncher.openURL, and logs any failure through the panel class's shared logger. The
 * static initializer fills the table once, before any instance can run.
 */
package hu.telvilia.cryptosigno.app.common.ades;

import telvilia.ext.client.BrowserLauncher;

class BrowserUrlOpener
  implements Runnable
{
  final AdESVerifierPanel panel;
  final String url;
  private static final String[] strings;
  
  BrowserUrlOpener(AdESVerifierPanel panel, String url)
  {
    this.panel = panel;
    this.url = url;
  }
  
  public void run()
  {
    try
    {
      // The prefix is at index 1 and the caller's fragment is appended unchanged, so string
      // concatenation turns a null url into the text "null" at the end.
      String fullUrl = strings[1] + url;
      BrowserLauncher.openURL(fullUrl);
    }
    catch (Throwable e)
    {
      // Catching Throwable keeps any launch failure, errors included, inside run(), so the thread
      // running the task is not ended by it; the log message prefix is at index 0.
      AdESVerifierPanel.log.error(strings[0], e);
    }
  }
  
  static
  {
    String[] s = new String[2];
    
    // XOR-decodes the obfuscated strings; a one-character string is decoded before the length check, a blank one stays blank
    char[] arrayOfChar = "".toCharArray();
    int length = arrayOfChar.length;
    int index = 0;
    int state = length == 1 ? 0 : 1;
    for (;;)
    {
      if (state == 0)
      {
        char c2;
        // The key character repeats every five positions, so index 0 and index 5 both take the
        // first case.
        switch (index % 5) {
          case 0:
            c2 = '|';
            break;
          case 1:
            c2 = 'I';
            break;
          case 2:
            c2 = ',';
            break;
          case 3:
            c2 = '=';
            break;
          default:
            c2 = 'S';
            break;
        }
        arrayOfChar[index] = (char) (arrayOfChar[index] ^ c2);
        index++;
        state = 1;
      }
      else if (length > index) state = 0;
      else break;
    }
    s[0] = new String(arrayOfChar).intern();
    
    arrayOfChar = "".toCharArray();
    length = arrayOfChar.length;
    index = 0;
    state = length == 1 ? 0 : 1;
    for (;;)
    {
      if (state == 0)
      {
        char c2;
        switch (index % 5) {
          case 0:
            c2 = '|';
            break;
          case 1:
            c2 = 'I';
            break;
          case 2:
            c2 = ',';
            break;
          case 3:
            c2 = '=';
            break;
          default:
            c2 = 'S';
            break;
        }
        arrayOfChar[index] = (char) (arrayOfChar[index] ^ c2);
        index++;
        state = 1;
      }
      else if (length > index) state = 0;
      else break;
    }
    s[1] = new String(arrayOfChar).intern();
    strings = s;
  }
}
