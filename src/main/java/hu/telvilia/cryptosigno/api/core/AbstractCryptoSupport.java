package hu.telvilia.cryptosigno.api.core;

import hu.telvilia.cryptosigno.api.AsymmetricCryptoSupport;

/**
 * Base of the crypto service implementations: the object it works on, its name and operation.
 */
public abstract class AbstractCryptoSupport extends AsymmetricCryptoSupport {

    protected final Object target;

    protected final String name;

    protected final String operation;

    protected AbstractCryptoSupport(Object target) {
        this(target, null, null);
    }

    protected AbstractCryptoSupport(Object target, String name) {
        this(target, name, null);
    }

    protected AbstractCryptoSupport(Object target, String name, String operation) {
        this.target = target;
        this.name = name;
        this.operation = operation;
    }
}
