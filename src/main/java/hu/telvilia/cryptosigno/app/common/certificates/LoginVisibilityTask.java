/*
 * Runs a login for a LoginHandler and always reports back through completeTask, passing either the
 * login result or the error that was caught. When a session exists, a LoginComponentListener tied
 * to the handler's component is added to both the API model and its signature model before
 * performLogin, and it is removed again in the finally block.
 */
package hu.telvilia.cryptosigno.app.common.certificates;

import hu.telvilia.cryptosigno.api.ApiException;
import hu.telvilia.cryptosigno.api.BadApiUsageException;
import hu.telvilia.cryptosigno.api.core.A2ApiModel;
import hu.telvilia.cryptosigno.app.common.gui.LoginComponentListener;

/**
 * Performs the login with a component visibility listener registered on the
 * API model and hands the result, or the error, back to the owner.
 */
class LoginVisibilityTask implements Runnable {

    final LoginHandler owner;

    LoginVisibilityTask(LoginHandler l) {
        owner = l;
    }

    public void run() {
        Object result = null;
        LoginComponentListener lcl = null;
        A2ApiModel model = null;
        try {
            if (owner.getSession() != null) {
                model = owner.session.getA2ApiModel();
                lcl = new LoginComponentListener(owner.getComponent());
                try {
                    // A BadApiUsageException during registration is swallowed, so the login still
                    // goes ahead without visibility tracking on that model.
                    model.addLoginGUIComponentVisibilityPropertyChangeListener(lcl);
                } catch (BadApiUsageException e) {
                }
                try {
                    model.getSigModel().addLoginGUIComponentVisibilityPropertyChangeListener(lcl);
                } catch (BadApiUsageException e) {
                }
            }
            result = owner.performLogin();
        } catch (Exception e) {
            // Exceptions become the result instead of propagating, so completeTask receives them
            // as a value; non-Exception throwables are wrapped in a RuntimeException.
            result = e;
        } catch (Throwable t) {
            result = new RuntimeException(t);
        } finally {
            try {
                // Cleanup checks getSessionOrNull, and any ApiException thrown during removal is
                // ignored, so completeTask is still reached.
                if (owner.getSessionOrNull() != null) {
                    try {
                        model.removeLoginGUIComponentVisibilityPropertyChangeListener(lcl);
                    } catch (BadApiUsageException e) {
                    }
                    try {
                        model.getSigModel().removeLoginGUIComponentVisibilityPropertyChangeListener(lcl);
                    } catch (BadApiUsageException e) {
                    }
                }
            } catch (ApiException e) {
            }
        }
        owner.completeTask(result);
    }

}
