/*
 * Copies a fixed text to the system clipboard when a label is double-clicked, then reports the
 * copy through the AppAssistant as a translated message that takes the text as its one argument.
 * Any failure during the copy or the message is shown in an error window anchored on the label.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import telvilia.ext.client.AppAssistant;

public class ClipboardCopyMouseListener extends MouseAdapter
{
    protected AppAssistant app;
    protected JLabel label;
    protected String text;
	
    public ClipboardCopyMouseListener(
		   AppAssistant app, 
		   javax.swing.JLabel label,
		   String text
    )
    {
	   this.app = app;
	   this.label = label;
	   this.text = text;
    }

    private static final String copyMessage; static { 
   String m = ""; 
   int j=0;
   StringBuffer b = new StringBuffer();
   for (char c : m.toCharArray()) {
      // Each character is XORed with one of five key values, picked by its position modulo 5, so
      // the key repeats every five characters.
      b.append((char)(c^(j%5==0?0xb:(j%5==1?0x8:(j%5==2?0x20:(j%5==3?0x70:0x71))))));
      j++;
   }
   copyMessage =  b.toString().intern(); }
    
    @Override
    public void mouseClicked(MouseEvent e)
    {
	   AppAssistant app = this.app;
	   
	   // Only a click count of exactly 2 acts, so single and triple clicks do nothing.
	   if (e.getClickCount() == 2) 
	   {
		try 
		{
		   Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		   StringSelection data = new StringSelection(text);
		   clipboard.setContents(data,null);
		   Object[] objs = new Object[] {text};
		   String msg = app.translateIt(copyMessage,objs);
		   app.normalAppMessage(label,msg);
		}
		catch (Throwable ex) 
		{
		   app.errorWindow(label,ex);
		}
	   } 
    }
}
