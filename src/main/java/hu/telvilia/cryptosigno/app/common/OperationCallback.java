/*
 * Single-method hook that is handed an AbstractOperation by its caller.
 */
package hu.telvilia.cryptosigno.app.common;

public interface OperationCallback {

	public void callback(AbstractOperation op);

}
