/*
 * Supplies the Diffie-Hellman specifics for the token key agreement engine: only DH private and
 * public key objects are accepted, and the mechanism is DH_PKCS_DERIVE with the peer's public
 * value as its parameter. The base engine sets peerKeyObject before calling getMechanism during
 * doPhase, and the mechanism is rebuilt only after a new init or a change of peer object.
 */
package telvilia.bale.pkcs11.crypto.keyagreements;

import java.security.InvalidKeyException;

import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.objects.DHPrivateKey;
import telvilia.bale.pkcs11.bridge.objects.DHPublicKey;
import telvilia.bale.pkcs11.bridge.objects.Key;
import telvilia.bale.pkcs11.bridge.parameters.DHPkcsDeriveParameters;

public class DHKeyAgreement extends Pkcs11KeyAgreement{
	protected static String algorithmName = "DiffieHellman";
	protected Mechanism mechanism;
	private Object mechanismPeer;

	@Override
	protected void checkPrivateKey(Key key) throws InvalidKeyException{
		if (key == null)
			throw new NullPointerException("null Key");

		if (! (key instanceof DHPrivateKey))
			throw new InvalidKeyException("Key must be instance of DHPrivateKey");
	}

	@Override
	protected void checkPublicKey(Key key) throws InvalidKeyException{
		if (key == null)
			throw new NullPointerException("null Key");

		if (! (key instanceof DHPublicKey))
			throw new InvalidKeyException("Key must be instance of DHPublicKey");
	}

	@Override
	protected String getAlgorithmName(){
		return algorithmName;
	}

	@Override
	protected Mechanism getMechanism(){
		// The peer is compared by reference, so reusing the same key object keeps the cached
		// mechanism. The shared constant is cloned so the peer's value is set on a copy.
		if (mechanismPending || peerKeyObject != mechanismPeer){
			Mechanism oldMech = mechanism;
			Mechanism mech = (Mechanism) Mechanism.DH_PKCS_DERIVE.clone();

			// the peer's public value is passed as the derive parameter
			if (peerKeyObject != null){
			  byte[] value = ((DHPublicKey) peerKeyObject).getValue().getByteArrayValue();
			  mech.setParameters(new DHPkcsDeriveParameters(value));
			}

			mechanism = mech;
			mechanismPeer = peerKeyObject;
			mechanismPending = false;
		}

		return mechanism;
	}

	@Override
	protected Mechanism[] getMechanisms(){
		// Lists the unparameterised mechanism, because isSupportedBy checks token support before
		// any peer key exists.
		if (mechanisms == null){
			Mechanism oldMech = mechanism;

			mechanisms = new Mechanism[]{Mechanism.DH_PKCS_DERIVE};
		}

		return mechanisms;
	}
}
