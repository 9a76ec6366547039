/*
 * Drives a retrying login around the doLogin, doLogout and createSubject hooks that subclasses
 * supply. Each object keeps its own state: the current attempt number, the authenticated flag, and
 * counts of failed attempts and successful logins. login() calls doLogin up to the limit read from
 * getConfiguration(). It pauses three seconds after each plain LoginException and stops at once on
 * the listed cancel or denial exceptions. logout() runs doLogout only while authenticated, and
 * validateOption is a static range check for option values 1 to 5.
 */
package hu.telvilia.cryptosigno.api;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

public abstract class AbstractLogin {

    /**
     * 1-based number of the attempt in progress while login() runs; it is -1 outside it, set so by
     * the constructor and reset after the loop.
     */
    private int attemptCount;
    private boolean authenticated;
    /**
     * Counts plain LoginException failures only, since the cancel and denial exceptions do not add
     * to it; nothing in this class resets it.
     */
    private int failedAttempts;
    /**
     * Grows only when doLogin succeeds on an object that was not authenticated at the start of
     * login().
     */
    private int successfulLogins;

    /**
     * Built once at class load and put in front of the number in the fallback LoginException and
     * in BadApiUsageException messages.
     */
    private static final String MESSAGE_PREFIX = decode("");

    // reverses the XOR masking of the literal above
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            // The key repeats every five characters: positions 0, 5 and 10 use the first key, 1, 6
            // and 11 the second, and so on. XOR with the same key restores each char.
            switch (pos % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        return new String(chars).intern();
    }

    protected AbstractLogin() {
        attemptCount = -1;
        authenticated = false;
        failedAttempts = 0;
    }

    // retries plain login failures up to the configured limit; the specific
    // cancel/denial exceptions end the attempts at once
    public void login() throws LoginException {
        int sleep_interval = 3000;
        int i = 0;
        // Captured before the loop so that logging in again on an already authenticated object
        // does not bump successfulLogins.
        boolean is_authenticated = isAuthenticated();
        LoginException les = null;
        boolean check_interval = false;

        // Example with a limit of 3 and doLogin throwing a plain LoginException every time:
        // attempts 1, 2 and 3 each add one failure and sleep 3 s, the loop leaves with i = 3, and
        // the last exception is rethrown. A limit of 0 skips the loop, leaves i = 0 equal to the
        // limit and throws a new LoginException with the prefix and 0.
        for (i = 0; i < getConfiguration()
               .getMaxUnsuccessfulAuthAttempts(); i++) {
            setAttemptCount(i + 1);

            try {
                doLogin();
                if (!(is_authenticated)) {
                    successfulLogins++;
                }
                setAuthenticated(true);
                break; // for
            } catch (LoginCancelledException lce) {
                setAuthenticated(false);
                check_interval = true;
                les = lce;
                break; // for
            } catch (LoginDeniedCertificateExpiredException ldci) {
                setAuthenticated(false);
                check_interval = true;
                les = ldci;
                break; // for
            } catch (LoginDeniedCertificateNotYetValidException ldcnyi) {
                setAuthenticated(false);
                check_interval = true;
                les = ldcnyi;
                break; // for
            } catch (LoginDeniedInvalidKeyUsageInCertificateException ldiki) {
                setAuthenticated(false);
                check_interval = true;
                les = ldiki;
                break; // for
            } catch (LoginDeniedKeyStoreNotAvailableException ldksnai) {
                setAuthenticated(false);
                check_interval = true;
                les = ldksnai;
                break; // for
            } catch (LoginDeniedNotKeyPairException ldnkpi) {
                setAuthenticated(false);
                check_interval = true;
                les = ldnkpi;
                break; // for
            } catch (LoginDeniedNotProperCertificateException ldnpci) {
                setAuthenticated(false);
                check_interval = true;
                les = ldnpci;
                break; // for
            } catch (LoginException le) {
                setAuthenticated(false);
                setFailedAttempts(getFailedAttempts() + 1);
                les = le;
                try {
                    Thread.currentThread().sleep(sleep_interval); // 3 sec
                } catch (Exception not_intersted) {}
            }
            // A nonzero ApiException.flag ends the loop after the current attempt, whatever its
            // outcome.
            if (ApiException.flag != 0){
                break;
            }
        } // for

        setAttemptCount(-1);

        // After a success i stays below the limit and check_interval is false, so nothing is
        // thrown.
        if (i == getConfiguration().getMaxUnsuccessfulAuthAttempts()
	    || check_interval) {
            throw les != null ? les : new LoginException(MESSAGE_PREFIX + i);
        }
    }

    public Subject getSubject() {
        return createSubject();
    }

    /**
     * Does nothing when not authenticated. doLogout runs before the flag is cleared, so if it
     * throws, the object still reports itself authenticated.
     */
    public void logout() throws LoginException {
        if (!isAuthenticated()) {
            return;
        }

        doLogout();

        setAuthenticated(false);
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    protected void setAttemptCount(int value) {
        attemptCount = value;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }


    protected void setAuthenticated(boolean value) {
        authenticated = value;
    }

    public int getSuccessfulLogins() {
        return successfulLogins;
    }

    protected int getFailedAttempts() {
        return failedAttempts;
    }

    protected void setFailedAttempts(int value)
            throws LoginException {
        failedAttempts = value;
    }

    /**
     * Accepts exactly 1 to 5. Any other value, including 0 and negatives, throws with the value
     * appended to the message prefix.
     */
    public static void validateOption(int option)
            throws BadApiUsageException {
        switch (option) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
            break; // case
        default:
            throw new BadApiUsageException(MESSAGE_PREFIX + option);
        }
    }

    /**
     * Read on every loop test and again after the loop, so the attempt limit comes from this on
     * each call.
     */
    public abstract SettingsBase getConfiguration();

    protected abstract void doLogin() throws LoginException;

    protected abstract void doLogout() throws LoginException;

    protected abstract Subject createSubject();
}
