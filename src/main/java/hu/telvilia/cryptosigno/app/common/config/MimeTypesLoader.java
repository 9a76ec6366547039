package hu.telvilia.cryptosigno.app.common.config;

/** Loads the MIME types page's list on a thread of its own. */
class MimeTypesLoader implements Runnable
{
    final MimeTypesListPanel panel;

    MimeTypesLoader(MimeTypesListPanel panel)
    {
        this.panel = panel;
    }

    public void run()
    {
        panel.reloadTable();
    }
}
