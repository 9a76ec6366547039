package hu.telvilia.cryptosigno.api.core;

import java.awt.Window;

/**
 * Start-up of the API, run once when the control class loads: the
 * initialisation runs on its own thread and reports its status here.
 */
public abstract class A2ApiInit {

    /** The start-up window, when a program shows one; none by default. */
    public static Window window;

    private static int status;

    private static boolean finished;

    private static A2ApiInitImpl instance;

    public static synchronized void initialize() {
        if (instance == null) {
            instance = new A2ApiInitImpl();
            instance.start();
        }
    }

    static synchronized void setStatus(int value) {
        status = value;
    }

    static synchronized void setFinished(boolean value) {
        finished = value;
    }
}
