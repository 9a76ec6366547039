package hu.telvilia.cryptosigno.api.core;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the exit action.
 */
class ExitActionListener
  implements ActionListener
{

  /**
   * Context.
   */
  private final A2ApiInitImpl impl;

  /**
   * Creates the listener.
   * @param impl initializer object
   */
  ExitActionListener(A2ApiInitImpl impl)
  {
    this.impl = impl;
  }

  public void actionPerformed(ActionEvent paramActionEvent)
  {
    if (A2ApiInit.window != null)
    {
      A2ApiInit.window.setVisible(false);
    }
    System.exit(1);
  }
}
