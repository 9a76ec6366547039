package hu.telvilia.cryptosigno.app.common.config;

import hu.telvilia.cryptosigno.app.common.certificates.ControlContext;

/**
 * An application that holds the API control of the program.
 */
public interface ConfigurableApp {

    /** The holder of the program's one API control. */
    ControlContext getConfigManager();
}
