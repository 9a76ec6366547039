/*
 * Computes an RC5 MAC on the token, using the word size and rounds from an RC5ParameterSpec that
 * init requires. Support checks use the plain RC5_MAC mechanism, while signing uses a
 * parameterized copy built after each init.
 */
package telvilia.bale.pkcs11.crypto.macs;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.RC5ParameterSpec;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.parameters.RC5Parameters;

public class RC5Mac extends Pkcs11Mac {
	protected static String algorithmName = "MacRC5";
	protected Mechanism mechanism;
	protected RC5ParameterSpec parameterSpec;
	protected boolean parametersPending;

	public RC5Mac() {
		super();
	}

	@Override
	protected String getAlgorithmName() {
		return (algorithmName);
	}

	@Override
	protected Mechanism getMechanism() {
		// The shared constant is cloned so that setting parameters never changes
		// Mechanism.RC5_MAC. The copy is rebuilt only after an init, then reused.
		if (parametersPending) {
			Mechanism next = (Mechanism) Mechanism.RC5_MAC.clone();
			if (parameterSpec != null) {
				int wordSize = parameterSpec.getWordSize();
				int rounds = parameterSpec.getRounds();
				RC5Parameters parameters = new RC5Parameters(wordSize, rounds);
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
			mechanisms = new Mechanism[] { Mechanism.RC5_MAC };
		}
		return (mechanisms);
	}

	@Override
	protected int getMacLength() {
		// -1 until an init has stored a spec. For example, a 32-bit word size gives 32 >> 3 = 4
		// bytes.
		int macLength = -1;
		// the MAC length is one word of the parameter spec, whose word size is in bits
		if (parameterSpec != null) {
			macLength = parameterSpec.getWordSize() >> 3;
		}
		return (macLength);
	}

	/**
	 * A null spec fails here because it is not an RC5ParameterSpec. The fields must be set before
	 * super.initSecretKey, whose startSigning calls getMechanism.
	 */
	@Override
	protected void initSecretKey(Key key,
			AlgorithmParameterSpec params)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		if (!(params instanceof RC5ParameterSpec)) {
			throw (new InvalidAlgorithmParameterException(
					"Key must be of type javax.crypto.spec.RC5ParameterSpec!"));
		}
		this.parameterSpec = (RC5ParameterSpec) params;
		this.parametersPending = true;
		super.initSecretKey(key, params);
	}
}
