/*
 * Gets each of the three random algorithms from the provider, seeds it, draws two 32-byte blocks
 * and asks for 16 seed bytes. It also checks that a spi made on the token manager does not set
 * useDelegate.
 */
package telvilia.bale.pkcs11.crypto.random;

import static org.junit.Assert.*;

import java.security.SecureRandom;
import java.util.Arrays;

import org.junit.Test;

import telvilia.bale.pkcs11.crypto.Pkcs11Provider;
import telvilia.bale.pkcs11.crypto.TestToken;

/** The three random engines on the token. */
public class Pkcs11RandomSpiTest {

	@Test
	public void randomEnginesGiveTokenBytesAndTakeSeeds() throws Exception {
		Pkcs11Provider provider = TestToken.Provider();
		assertFalse("token RNG not used", new Pkcs11RandomSpi(provider.getTokenManager()).useDelegate);
		String[] algorithms = { "Pkcs11Random", "Pkcs11SeededRandom", "Pkcs11RandomNotSeeded" };
		for (int i = 0; i < algorithms.length; i++) {
			SecureRandom random = SecureRandom.getInstance(algorithms[i], provider);
			assertSame(provider, random.getProvider());
			random.setSeed(new byte[] { 1, 2, 3 });
			byte[] a = new byte[32], b = new byte[32];
			random.nextBytes(a);
			random.nextBytes(b);
			// This is a coarse check: two equal draws, or an all-zero draw, fail it.
			assertFalse(algorithms[i], Arrays.equals(a, b) || Arrays.equals(a, new byte[32]));
			assertEquals(16, random.generateSeed(16).length);
		}
	}
}
