package hu.telvilia.cryptosigno.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.junit.Test;

/**
 * The attempt loop of AbstractLogin: a denial ends it at once, a success is counted as
 * a success, and a limit of 0 refuses with a LoginException.
 */
public class AbstractLoginTest {

    static class Login extends AbstractLogin {
        final int max;
        LoginException error;
        int calls;

        Login(int max, LoginException error) {
            this.max = max;
            this.error = error;
        }

        public SettingsBase getConfiguration() {
            return new SettingsBase() {
                public int getMaxUnsuccessfulAuthAttempts() {
                    return max;
                }

                public void check() {
                }

                public AbstractLogin getConfiguration() {
                    return Login.this;
                }
            };
        }

        protected void doLogin() throws LoginException {
            calls++;
            if (error != null) {
                throw error;
            }
        }

        protected void doLogout() {
        }

        protected Subject createSubject() {
            return new Subject();
        }
    }

    @Test
    public void successDenialAndNoAttempts() throws Exception {
        Login login = new Login(3, null);
        login.login();
        assertTrue(login.isAuthenticated());
        assertEquals(1, login.getSuccessfulLogins());
        assertEquals(0, login.getFailedAttempts());

        login = new Login(3, new LoginDeniedNotKeyPairException());
        try {
            login.login();
            fail();
        } catch (LoginDeniedNotKeyPairException expected) {
        }
        assertEquals(1, login.calls);

        login = new Login(0, null);
        try {
            login.login();
            fail();
        } catch (LoginException expected) {
        }
        assertFalse(login.isAuthenticated());
        assertEquals(0, login.calls);
    }
}
