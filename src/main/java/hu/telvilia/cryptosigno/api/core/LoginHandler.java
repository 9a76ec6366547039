/*
 * Contract for logging in and out, with forced variants of each, and for asking whether
 * authentication currently holds.
 */
package hu.telvilia.cryptosigno.api.core;

import javax.security.auth.login.LoginException;

/**
 * LoginHandler interface
 *
 */
public interface LoginHandler {

    public void login() throws LoginException;

    public void logout() throws LoginException;

    public void forcedLogin() throws LoginException;

    public void forcedLogout() throws LoginException;

    public boolean isAuthenticated();

}
