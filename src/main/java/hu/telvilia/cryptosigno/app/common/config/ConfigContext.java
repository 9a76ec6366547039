package hu.telvilia.cryptosigno.app.common.config;

import hu.telvilia.cryptosigno.api.core.A2ApiControl;
import telvilia.ext.client.App;

/** What the settings pages work with: the program and its API control. */
class ConfigContext
{
    final App app;

    ConfigContext(App app)
    {
        this.app = app;
    }

    A2ApiControl getControl()
    {
        return ((ConfigurableApp) app).getConfigManager().getControl();
    }
}
