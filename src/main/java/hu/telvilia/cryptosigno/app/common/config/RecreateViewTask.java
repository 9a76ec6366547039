/*
 * Runnable that replaces the holder's view with a new ConfigView built around that same holder, so
 * each run makes a fresh instance.
 */
package hu.telvilia.cryptosigno.app.common.config;

class RecreateViewTask
    implements Runnable
{

    RecreateViewTask(ViewHolder owner)
    {
        this.holder = owner;
    }

    public void run()
    {
        holder.view = new ConfigView(holder);
    }

    final ViewHolder holder;
}
