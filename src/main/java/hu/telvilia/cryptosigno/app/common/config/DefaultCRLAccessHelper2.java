package hu.telvilia.cryptosigno.app.common.config;

/**
 * Settings of the program's HTTP downloads (certificates, CRLs): whether reads are supervised
 * with a timeout (through io.SupervisedIO), and the timeout.
 */
public class DefaultCRLAccessHelper2 {

    public static boolean ENABLE_HTTPIO_SUPERVISION = false;

    public static int HTTPIO_TIMEOUT_IN_SECONDS = 30;

    private DefaultCRLAccessHelper2() {
    }
}
