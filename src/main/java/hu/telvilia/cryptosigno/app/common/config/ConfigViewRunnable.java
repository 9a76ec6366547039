/*
 * Deferred call that applies an enabled state, fixed at construction, to a ConfigView when the
 * runnable executes.
 */
package hu.telvilia.cryptosigno.app.common.config;

class ConfigViewRunnable implements Runnable {

	final ConfigView view;
	/**
	 * The flag is captured once at construction, so run applies that value no matter when it
	 * executes.
	 */
	final boolean enabled;

	ConfigViewRunnable(ConfigView view, boolean enabled) {
		this.view = view;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		view.setEnabledState(enabled);
	}

}
