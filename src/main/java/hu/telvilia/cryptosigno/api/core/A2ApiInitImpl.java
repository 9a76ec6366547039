package hu.telvilia.cryptosigno.api.core;

import hu.telvilia.cryptosigno.api.Util;

import java.util.Properties;

/**
 * The initialisation thread of the API: it sets up the XML security library,
 * then marks the start-up finished (status -1), or aborted (status -99).
 */
class A2ApiInitImpl extends A2ApiInit {

    private final Properties config = new Properties();

    void start() {
        Thread thread = new Thread(new DelayedInitTask(this));
        thread.setDaemon(true);
        thread.start();
    }

    static void startInit(A2ApiInitImpl impl) {
        try {
            Util.InitOrgApacheXml();
            new InitExitTask(impl).run();
        } catch (Throwable t) {
            new ExitTask(impl).run();
        }
    }

    static void reloadConfig(A2ApiInitImpl impl, String key, String value) {
        synchronized (impl.config) {
            impl.config.setProperty(key, value);
        }
    }

    static void notifyFinished(A2ApiInitImpl impl) {
        synchronized (impl) {
            impl.notifyAll();
        }
    }
}
