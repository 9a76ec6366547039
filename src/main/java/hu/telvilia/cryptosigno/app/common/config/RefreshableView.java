package hu.telvilia.cryptosigno.app.common.config;

/** A settings page that reads its data again (RefreshViewTask). */
interface RefreshableView
{
    void refresh();
}
