/*
 * Tests AbstractLogin through a stub subclass whose settings report a chosen attempt limit and
 * whose doLogin only counts calls. Logout and subject creation in the stub do nothing. With a
 * limit of 0, the test expects login to throw LoginException, leave the object unauthenticated and
 * never reach doLogin.
 */
package hu.telvilia.cryptosigno.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.junit.Test;

/**
 * The attempt loop of AbstractLogin: a limit of 0 refuses with a LoginException (no NPE).
 */
public class AbstractLoginTest {

    static class Login extends AbstractLogin {
        final int max;
        /**
         * Counts doLogin calls; the test reads it to show that no attempt was made.
         */
        int calls;

        Login(int max) {
            this.max = max;
        }

        public SettingsBase getConfiguration() {
            return new SettingsBase() {
                public int getMaxUnsuccessfulAuthAttempts() {
                    return max;
                }

                public void check() {
                }

                // Points the settings back at the enclosing Login under test.
                public AbstractLogin getConfiguration() {
                    return Login.this;
                }
            };
        }

        protected void doLogin() {
            calls++;
        }

        protected void doLogout() {
        }

        protected Subject createSubject() {
            return new Subject();
        }
    }

    @Test
    public void noAttemptsRefused() {
        Login login = new Login(0);
        try {
            login.login();
            fail();
        } catch (LoginException expected) {
        }
        assertFalse(login.isAuthenticated());
        assertEquals(0, login.calls);
    }
}
