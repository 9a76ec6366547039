package telvilia.bale.pkcs11.crypto;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;

/**
 * Hands out software JCA engines for the operations the token cannot do.
 * Implementations need a public no-argument constructor.
 */
public interface DelegationManager
  {
    Cipher getCipher(String algorithm);
    KeyAgreement getKeyAgreement(String algorithm);
    KeyFactory getKeyFactory(String algorithm);
    Mac getMac(String algorithm);
    MessageDigest getMessageDigest(String algorithm);
    SecretKeyFactory getSecretKeyFactory(String algorithm);
    SecureRandom getSecureRandom(String algorithm);
    Signature getSignature(String algorithm);
  }
