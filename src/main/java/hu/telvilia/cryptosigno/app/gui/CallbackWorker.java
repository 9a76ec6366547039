/*
 * Runs a login component's callback processing as a Worker task by handing the stored callbacks to
 * processCallbacks; the task returns no result.
 */
package hu.telvilia.cryptosigno.app.gui;

import javax.security.auth.callback.Callback;

import telvilia.ext.Worker;

class CallbackWorker extends Worker
{
  private final Callback[] callbacks;
  private final DialogLoginGUIComponent component;

  CallbackWorker(DialogLoginGUIComponent component, Callback[] callbacks)
  {
    this.component = component;
    this.callbacks = callbacks;
  }

  protected Object doWork() throws Throwable
  {
    component.processCallbacks(callbacks);
    return null;
  }
}
