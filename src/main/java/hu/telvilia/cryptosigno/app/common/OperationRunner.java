/*
 * Runs an operation's perform and stores its value or thrown Exception as the result, wrapping
 * other Throwables in RuntimeException.
 */
package hu.telvilia.cryptosigno.app.common;

class OperationRunner implements Runnable {
	final AbstractOperation operation;

	OperationRunner(AbstractOperation op) {
		operation = op;
	}
	public void run() {
		Object res = null;
		try {
			res = operation.perform();
		} catch (Exception e) {
			res = e;
		} catch (Throwable t) {
			res = new RuntimeException(t);
		}
		operation.setResult(res);
	}
}
