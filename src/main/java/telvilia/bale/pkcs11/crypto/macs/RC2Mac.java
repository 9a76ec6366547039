/*
 * Computes an RC2 MAC on the token, using the effective key bits from an RC2ParameterSpec that
 * init requires. Support checks use the plain RC2_MAC mechanism, while signing uses a
 * parameterized copy built after each init.
 */
package telvilia.bale.pkcs11.crypto.macs;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.RC2ParameterSpec;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.parameters.RC2Parameters;

public class RC2Mac extends Pkcs11Mac {
	protected static String algorithmName = "MacRC2";
	protected Mechanism mechanism;
	protected RC2ParameterSpec parameterSpec;
	protected boolean parametersPending;

	public RC2Mac() {
		super();
	}

	@Override
	protected String getAlgorithmName() {
		return (algorithmName);
	}

	@Override
	protected Mechanism getMechanism() {
		// The shared constant is cloned so that setting parameters never changes
		// Mechanism.RC2_MAC. The copy is rebuilt only after an init, then reused.
		if (parametersPending) {
			Mechanism next = (Mechanism) Mechanism.RC2_MAC.clone();
			if (parameterSpec != null) {
				int effectiveKeyBits = parameterSpec.getEffectiveKeyBits();
				RC2Parameters parameters = new RC2Parameters(effectiveKeyBits);
				next.setParameters(parameters);
				parametersPending = false;
			}
			mechanism = next;
		}
		return (mechanism);
	}

	@Override
	public Mechanism[] getUsedMechanisms() {
		if (mechanisms == null) {
			mechanisms = new Mechanism[] { Mechanism.RC2_MAC };
		}
		return (mechanisms);
	}

	@Override
	protected int getMacLength() {
		return (4);
	}

	/**
	 * A missing spec fails here, since null is not an instance of RC2ParameterSpec. The spec and
	 * flag must be set before super.initSecretKey, whose startSigning calls getMechanism.
	 */
	@Override
	protected void initSecretKey(Key key,
			AlgorithmParameterSpec params)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		if (!(params instanceof RC2ParameterSpec)) {
			throw (new InvalidAlgorithmParameterException(
					"Key must be type of javax.crypto.spec.RC2ParameterSpec!"));
		}
		this.parameterSpec = (RC2ParameterSpec) params;
		this.parametersPending = true;
		super.initSecretKey(key, params);
	}
}
