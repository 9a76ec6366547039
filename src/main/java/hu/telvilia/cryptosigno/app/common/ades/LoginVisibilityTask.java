/*
 * Runs the runner's verification and hands the outcome to finishVerification. When a login frame
 * exists, one LoginComponentListener is first registered on both the API model and its signature
 * model to track login component visibility. The outcome is the verification's return value, a
 * caught Exception, or any other Throwable wrapped in a RuntimeException. Listeners are removed in
 * the finally block before that outcome is passed on.
 */
package hu.telvilia.cryptosigno.app.common.ades;

import hu.telvilia.cryptosigno.api.BadApiUsageException;
import hu.telvilia.cryptosigno.api.core.A2ApiModel;
import hu.telvilia.cryptosigno.app.common.gui.LoginComponentListener;

class LoginVisibilityTask implements Runnable {
	final AdESVerificationRunner panel;

	LoginVisibilityTask(AdESVerificationRunner panel) {
		this.panel = panel;
	}

	public void run() {
		LoginComponentListener loginListener = null;
		A2ApiModel a2ApiModel = null;
		Object task;
		try {
			if (panel.loginFrame != null) {
				// Track the visibility of the login GUI component while the work runs
				a2ApiModel = this.panel.apiClient.getA2ApiModel();
				loginListener = new LoginComponentListener(this.panel.loginComponent);
				// Each registration ignores BadApiUsageException on its own, so a failure on one
				// model still lets the other register and verification run.
				try {
					a2ApiModel.addLoginGUIComponentVisibilityPropertyChangeListener(loginListener);
				} catch (BadApiUsageException e) {
				}
				try {
					a2ApiModel.getSigModel().
					    addLoginGUIComponentVisibilityPropertyChangeListener(loginListener);
				} catch (BadApiUsageException e) {
				}
			}
			task = panel.runVerification();
		} catch (Exception e) {
			task = e;
		} catch (Throwable t) {
			task = new RuntimeException(t);
		} finally {
				if (panel.loginOwner != null) {
					// Remove my listeners from API model
					try {
						a2ApiModel.removeLoginGUIComponentVisibilityPropertyChangeListener(loginListener);
					} catch (BadApiUsageException e) {
					}
					try {
						a2ApiModel.getSigModel().
						    removeLoginGUIComponentVisibilityPropertyChangeListener(loginListener);
					} catch (BadApiUsageException e) {
					}
				}
		}
		panel.finishVerification(task);
	}
}
