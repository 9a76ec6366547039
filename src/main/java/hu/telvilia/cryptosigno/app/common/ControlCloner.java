package hu.telvilia.cryptosigno.app.common;

import hu.telvilia.cryptosigno.api.ApiException;
import hu.telvilia.cryptosigno.api.core.A2ApiControl;

/**
 *	<p>Clones an {@link A2ApiControl} and keeps the last clone made.</p>
 */
public interface ControlCloner {
	public A2ApiControl cloneControl() throws ApiException;
	public A2ApiControl getLastClonedControl();

}
