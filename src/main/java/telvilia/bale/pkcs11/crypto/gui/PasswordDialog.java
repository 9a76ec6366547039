/*
 * Prompts for a PIN or passphrase in a modal Swing dialog and hands it back as a char array. The
 * components are built in dialogInit while the JDialog constructor runs. The message text is
 * rebuilt by updateMessage whenever the prompt text or login object changes. promptForPassword
 * blocks in show until confirm hides the dialog, then takes the entered characters through
 * getPassword, which hands them over once and clears its own reference.
 */
package telvilia.bale.pkcs11.crypto.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import telvilia.bale.pkcs11.bridge.TokenInfo;
import telvilia.bale.pkcs11.crypto.Util;

/**
 * This {@link PasswordInputType} implementation uses a
 * modal dialog to prompt for input.
 */

public final class PasswordDialog extends JDialog
                                      implements PasswordInputType {

  /**
   * Looked up once for the default locale when the class loads; every title, label, tooltip and
   * message text comes from this bundle.
   */
  protected static ResourceBundle resources;
  static {
     try {    
       resources = ResourceBundle.getBundle("telvilia.bale.pkcs11.crypto.gui.resources.PasswordDialog", Locale.getDefault());
     } catch (Throwable t) {
       Util.RunError("Unable to load resources", t);
     }
   }
   
  protected boolean cancelAllowed;  
  /**
   * Created in dialogInit, which JDialog's constructor calls before this class's field
   * initializers run; giving this or the other component fields an initializer would overwrite the
   * built components.
   */
  protected JPanel panel;
  protected JTextArea messageArea;
  protected JLabel promptLabel;  
  protected JPasswordField passwordField;
  protected JButton okButton;
  protected JFrame hiddenFrame; //if owner is null we use a hidden frame
  protected Frame owner;
  /**
   * Set by show and cleared by the first paint afterwards, so focus is moved to the password field
   * once per showing rather than on every repaint.
   */
  boolean focusPending;
  
  protected String title,
                   promptText;
  protected Object loginObject;
  /**
   * Holds the characters from the last confirm until getPassword takes them; null means nothing
   * was confirmed since the last hand-over.
   */
  protected char[] password = null;

  public PasswordDialog() {
    this((String)null, null);
  }
  
  public PasswordDialog(Frame owner, String title) {
    this(owner, title, null);
  }
  
  public PasswordDialog(Frame owner, String title, Object promptObject)  {
    // The true flag makes the dialog modal, so show blocks until it is hidden; the components
    // already exist here because dialogInit ran inside this call.
    super(owner, title, true);
    this.setTitle(title == null? resources.getString("Authentication"): title);
    this.setPromptObject(promptObject == null? 
                                           null : 
                                           (Object)promptObject.toString());
    this.setCancelAllowed(true);
    this.setResizable(false);
    this.owner = owner;
    // Only a direct call with a null owner reaches the else branch; the constructors without an
    // owner argument pass a new JFrame and so get no hidden frame.
    if (owner != null)
      this.setLocationRelativeTo(owner);
    else {
      hiddenFrame = new JFrame("Password Dialog");
      // Moved far outside the visible screen area so that showing it in show puts no window in
      // view.
      hiddenFrame.setLocation(-1000,-1000);
      hiddenFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }
  }
  
  public PasswordDialog(String title) {
    this(title, null);
  }
  
  public PasswordDialog(String title, Object promptObject)
  {
    this(new JFrame(), title, promptObject);
 
  }
  //overridden to ensure that the components are laid out immediately, not when the Frame is shown
  protected void dialogInit() {
    super.dialogInit();
    panel = new javax.swing.JPanel();
    GridBagLayout panelLayout = new GridBagLayout();
    panel.setLayout(panelLayout);
    
    messageArea = new javax.swing.JTextArea();   
    messageArea.setEditable(false);
    messageArea.setBackground(Color.lightGray);
    promptLabel = new javax.swing.JLabel();
    promptLabel.setText(resources.getString("PIN"));
    promptLabel.setForeground(Color.black);
    // Takes the first character of the localized text as the mnemonic, so the PIN and OK resource
    // strings must not be empty.
    promptLabel.setDisplayedMnemonic(resources.getString("PIN").charAt(0));
    okButton = new javax.swing.JButton();
    okButton.setText(resources.getString("OK"));
    okButton.setMnemonic(resources.getString("OK").charAt(0));
    passwordField = new javax.swing.JPasswordField();
    promptLabel.setLabelFor(passwordField);
    passwordField.setToolTipText(resources.getString("Enter_the_PIN_password_passhrase_here"));
    passwordField.setPreferredSize(new Dimension(150,21));

    panel.add(promptLabel, new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(20, 20, 10, 0), 0, 0));
    panel.add(messageArea, new GridBagConstraints2(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20, 20, 0, 20), 0, 0));
    panel.add(passwordField, new GridBagConstraints2(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 10, 20), 0, 0));
    panel.add(okButton, new GridBagConstraints2(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 0, 15, 0), 0, 0));
    
    // Pressing Enter in the field and clicking OK both end in confirm; the default button set
    // below routes Enter to OK as well.
    passwordField.addActionListener(new ActionListener(){
       public void actionPerformed(ActionEvent evt) {
              confirm();
       }
     });  
     
    okButton.addActionListener(new ActionListener(){
       public void actionPerformed(ActionEvent evt) {
              confirm();
       }
     });  
    Container contentPane = this.getContentPane();
    // Clears anything already in the content pane so the panel is its only child before packing.
    if (contentPane.getComponentCount()>0)
       contentPane.removeAll();
    contentPane.add(panel);
    contentPane.validate();
    getRootPane().setDefaultButton(okButton);
    // Packing here sizes the dialog right away, so show can center it using its real size.
    this.pack();
  }    
  
  protected void updateMessage() {
    // An explicit prompt text replaces the standard sentence, which is otherwise chosen by whether
    // a login object is set; the object's name is appended in both cases, so prompt text "Unlock:
    // " is followed directly by the token label with no separator added.
    StringBuffer message = new StringBuffer();
    if (this.promptText != null) {
       message.append(this.promptText);
    } else
    if (this.loginObject != null) {
        message.append(resources.getString("Please_enter_the_PIN_for_this_resource"));
        message.append(Util.CRLF);
        message.append(Util.CRLF);
    }
    else {
       message.append(resources.getString("Please_enter_the_PIN"));
    }
    if (this.loginObject != null) {
       if (this.loginObject instanceof TokenInfo)
          message.append(Util.FixString(((TokenInfo)loginObject).getLabel()));
       else
          message.append(loginObject.toString());
    }
    messageArea.setText(message.toString());   
    // Repacks because the new text changes the preferred size of the message area.
    pack();
  }
  
  public char[] getPassword()
  {
    // Hands the array over and drops the reference, so a second call without another confirm
    // returns null; the caller owns the returned characters.
    char[] rv = this.password;
    this.password = null;
    return rv;
  }

  public boolean isCancelAllowed()
  {
    return this.cancelAllowed;
  }

  protected void confirm() {  
   // Only the first confirm since the last getPassword is kept; a later Enter or OK just hides the
   // dialog.
   if (password == null) {
      char[] chars = passwordField.getPassword();
      password = new char[chars.length];
      // Copies into a new array, zeroes the array returned by the field and then empties the
      // field, so the PIN remains only in this object's password field.
      System.arraycopy(chars, 0, password, 0, chars.length);
      for (int i=0; i<chars.length; i++)
        chars[i] = 0;
      passwordField.setText("");
    }
    this.hide();
  }

  public char[] promptForPassword() {
   // Blocks until the dialog is hidden by confirm or closed; a close without confirm returns null
   // unless characters from an earlier confirm were never claimed.
   show();
   return getPassword();
  }

  public synchronized void setCancelAllowed(boolean cancelAllowed)
  {
    this.cancelAllowed = cancelAllowed;
    // With cancel not allowed, the window close button does nothing, so Enter or OK is the only
    // way out.
    if (cancelAllowed)
      this.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE);
    else
      this.setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE);

  }

  public void setPromptObject(Object promptObject)
  {
    this.promptText = promptObject == null? null : promptObject.toString();
    updateMessage();
  }

  public void setLoginRequiredForObject(Object obj)
  {
    this.loginObject = obj;
    updateMessage();
  }

  public void show() {
    focusPending = true;
    if (hiddenFrame != null) {
      hiddenFrame.toFront();
      hiddenFrame.show();
    }
    Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
    // Centers on the screen using the packed size; for example, a 300 by 150 dialog on a 1920 by
    // 1080 screen lands at 810, 465.
    setLocation( (screenDim.width-this.getSize().width)/2,
                 (screenDim.height-this.getSize().height)/2);
    toFront();
    // Modal, so control returns here only after confirm or a close.
    super.show();
    if (hiddenFrame != null)
      hiddenFrame.dispose();
    toFront();
  }
  
  public void paint(Graphics g) {
    // Runs on the first paint after show, when the dialog is on screen, and moves keyboard focus
    // to the password field once.
    if (focusPending) {
      if (!passwordField.hasFocus())
         passwordField.requestFocus();
      focusPending = false;
    }
    super.paint(g);
  }


  /**
   * Demonstrates the dialog with the system look and feel and shows the entered text in a message
   * box before exiting.
   */
  public static void main(String[] args) {
   try {
     javax.swing.UIManager.setLookAndFeel(
      javax.swing.UIManager.getSystemLookAndFeelClassName());
    PasswordDialog pi = new PasswordDialog();
    pi.show();
    char[] rv = pi.getPassword();
    JOptionPane.showMessageDialog(null, rv == null? null : new String(rv));
    System.exit(0);
  } catch (Exception exception) {
    Util.RunError(exception);
  }
 }
  
}
