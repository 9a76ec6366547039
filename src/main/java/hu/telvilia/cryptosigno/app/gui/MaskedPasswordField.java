/*
 * Every constructor delegates to the three-argument one, which applies a star echo character;
 * setEchoChar is final, so subclasses cannot bypass its check.
 */
package hu.telvilia.cryptosigno.app.gui;

import javax.swing.JPasswordField;
import javax.swing.text.Document;

/**
  Password field that always masks its content and
  rejects the null character as echo character.
*/
public final class MaskedPasswordField extends JPasswordField
{
  private static final String nullEchoMessage = "";

  public MaskedPasswordField()
  {
    this(null,null,0);
  }

  public MaskedPasswordField(int columns)
  {
    this(null,null,columns);
  }

  public MaskedPasswordField(String text, int columns)
  {
    this(null,text,columns);
  }

  public MaskedPasswordField(Document doc, String text, int columns)
  {
    super(doc, text, columns);
    setEchoChar('*');
  }

  public final void setEchoChar(char echo)
    throws IllegalArgumentException
  {
    // A zero echo character would make JPasswordField show plain text, so it is refused with
    // IllegalArgumentException.
    if (echo == '\0')
    {
      throw new IllegalArgumentException(nullEchoMessage);
    }
    super.setEchoChar(echo);
  }
}
