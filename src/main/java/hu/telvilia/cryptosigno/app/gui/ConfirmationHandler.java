package hu.telvilia.cryptosigno.app.gui;

import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.swing.JOptionPane;

class ConfirmationHandler
{
  int optionMode = JOptionPane.OK_CANCEL_OPTION;
  Object[] options = null;
  Object selectedOption = null;
  int messageLevel = JOptionPane.QUESTION_MESSAGE;

  private static final String[] messages = {"", ""};
  private int[] optionPairs;
  private ConfirmationCallback callback;

  ConfirmationHandler()
  {
  }

  void applyConfirmation(ConfirmationCallback cb) throws UnsupportedCallbackException
  {
    callback = cb;
    switch(cb.getOptionType())
    {
      case ConfirmationCallback.YES_NO_OPTION:
        optionMode = JOptionPane.YES_NO_OPTION;
        optionPairs = new int[]{JOptionPane.YES_OPTION, ConfirmationCallback.YES, JOptionPane.NO_OPTION, ConfirmationCallback.NO,
          JOptionPane.CLOSED_OPTION, ConfirmationCallback.NO};
      break;
      case ConfirmationCallback.YES_NO_CANCEL_OPTION:
        optionMode = JOptionPane.YES_NO_CANCEL_OPTION;
        optionPairs = new int[]{JOptionPane.YES_OPTION, ConfirmationCallback.YES, JOptionPane.NO_OPTION, ConfirmationCallback.NO,
          JOptionPane.CANCEL_OPTION, ConfirmationCallback.CANCEL, JOptionPane.CLOSED_OPTION, ConfirmationCallback.CANCEL};
      break;
      case ConfirmationCallback.OK_CANCEL_OPTION:
        optionMode = JOptionPane.OK_CANCEL_OPTION;
        optionPairs = new int[]{JOptionPane.OK_OPTION, ConfirmationCallback.OK, JOptionPane.CANCEL_OPTION, ConfirmationCallback.CANCEL,
          JOptionPane.CLOSED_OPTION, ConfirmationCallback.CANCEL};
      break;
      case ConfirmationCallback.UNSPECIFIED_OPTION:
        options = cb.getOptions();
        optionPairs = new int[]{JOptionPane.DEFAULT_OPTION, cb.getDefaultOption()};
      break;
      default:
        // error not a valid option type
        throw new UnsupportedCallbackException(cb,messages[0] + cb.getOptionType());
    }
    switch(cb.getMessageType())
    {
      case ConfirmationCallback.ERROR:
        messageLevel = JOptionPane.ERROR_MESSAGE;
      break;
      case ConfirmationCallback.INFORMATION:
        messageLevel = JOptionPane.INFORMATION_MESSAGE;
      break;
      case ConfirmationCallback.WARNING:
        messageLevel = JOptionPane.WARNING_MESSAGE;
      break;
      default:
        // error not a valid message type
        throw new UnsupportedCallbackException(cb,messages[1] + cb.getMessageType());
    }
  }

  /**
   * Get the index of the selected option based on the return value
   * selected in the dialog by the user
   * Since JOptionPane's index signifies what button did you click instead
   * of what index of an array of valid returns was selected, the mapping
   * correction is handled here
   */
  void selectOption(int result)
  {
    if(callback == null)
      return;
    for(int x = 0; x < optionPairs.length;x+=2)
    {
      if(optionPairs[x] == result)
      {
        result = optionPairs[x + 1];
        break;
      }
    }
    callback.setSelectedIndex(result);
  }
}
