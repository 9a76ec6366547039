package hu.telvilia.cryptosigno.app.common;

import hu.telvilia.cryptosigno.api.ApiException;
import hu.telvilia.cryptosigno.api.core.A2ApiControl;

/**
 *	<p>A {@link ControlCloner} whose cloning also takes a flag.</p>
 */
public interface FlaggedControlCloner extends ControlCloner {
	public A2ApiControl cloneControl(boolean ask) throws ApiException;

}
