/*
 * Runnable that calls refresh on a fixed view, so a refresh can be handed to code that schedules
 * Runnables.
 */
package hu.telvilia.cryptosigno.app.common.config;

class RefreshViewTask
    implements Runnable
{

    RefreshViewTask(RefreshableView view)
    {
        this.view = view;
    }

    public void run()
    {
        view.refresh();
    }

    final RefreshableView view;
}
