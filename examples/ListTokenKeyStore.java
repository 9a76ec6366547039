/*
 * Finds the slot whose token label, with surrounding blanks trimmed, equals the second argument.
 * It then builds a Pkcs11Provider from properties holding the library path, the PIN and that slot
 * id, and registers the provider with the JCA. The program prints the provider's name, version and
 * info, and lists every key store alias as a key entry or a certificate. If several tokens match,
 * the last one's slot id is kept; if none matches, the program exits with status 1.
 */
import java.security.KeyStore;
import java.security.Security;
import java.util.Collections;
import java.util.Properties;

import telvilia.bale.pkcs11.bridge.Module;
import telvilia.bale.pkcs11.bridge.Slot;
import telvilia.bale.pkcs11.crypto.Pkcs11Provider;

/**
 * Installs the PKCS#11 provider on the token with the given label and lists its key store.
 * Arguments: PKCS#11 library path, token label, user PIN.
 */
public class ListTokenKeyStore {
	public static void main(String[] args) throws Exception {
		Properties props = new Properties();
		props.setProperty("PKCS11_NATIVE_MODULE", args[0]);
		props.setProperty("USER_PIN", args[2]);
		Slot[] slots = Module.GetInstance(args[0]).getSlotList(true);
		for (Slot slot : slots)
			if (args[1].equals(slot.getToken().getTokenInfo().getLabel().trim()))
				props.setProperty("SLOT_ID", String.valueOf(slot.getSlotID()));
		if (props.getProperty("SLOT_ID") == null) {
			System.err.println("No token has the label " + args[1]);
			System.exit(1);
		}

		Pkcs11Provider provider = new Pkcs11Provider(props);
		Security.addProvider(provider);
		System.out.println(provider.getName() + " " + provider.getVersion() + ": " + provider.getInfo());

		KeyStore keyStore = provider.getKeyStore();
		for (String alias : Collections.list(keyStore.aliases()))
			System.out.println((keyStore.isKeyEntry(alias) ? "key entry:  " : "certificate: ") + alias);
		System.exit(0);
	}
}
