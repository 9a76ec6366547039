/*
 * Turns DSA key material into PKCS#11 key objects on a token, and reads such objects back into
 * standard Java key specs. createPrivateKey and createPublicKey accept only a Pkcs11KeySpec. They
 * take g, p, q and x or y either from a DSA spec or by decoding a PKCS#8 or X.509 encoding with
 * the provider's software DSA key factory. They then copy the values into a bridge DSA key object
 * and pass the combined template to the inherited createKeyFromObject. Both store the spec in the
 * inherited pkcs11Spec field first, because the session setup behind createKeyFromObject reads its
 * token manager and session choices from that field. extractKeySpec goes the other way: it checks
 * that the object's attributes are present and not sensitive, rebuilds a DSA spec and, for the
 * encoded forms, lets the software factory produce the bytes.
 */
package telvilia.bale.pkcs11.crypto.keyfactories;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import telvilia.bale.pkcs11.bridge.UTIL;
import telvilia.bale.pkcs11.bridge.objects.SearchTemplate;
import telvilia.bale.pkcs11.crypto.Pkcs11Provider;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;
import telvilia.bale.pkcs11.crypto.Util;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11PrivateKey;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11PublicKey;

public class DSAKeyFactory extends Pkcs11KeyFactory
{
    /**
     * getAlgorithm returns this name, and the base class uses it to look up a delegate factory; it
     * is also the name passed to Pkcs11Provider.GetSoftwareKeyFactory here. It is static and not
     * final, so changing it affects every instance.
     */
    protected static String algorithmName = "DSA";

    @Override
    protected String getAlgorithm()
    {
        return algorithmName;
    }

    /**
     * engineGeneratePrivate sends only Pkcs11KeySpec instances here, but the type is checked
     * again; a null spec raises NullPointerException and any other type raises
     * IllegalArgumentException, not InvalidKeySpecException.
     */
    @Override
    protected PrivateKey createPrivateKey(KeySpec params) throws InvalidKeySpecException
    {
        if (params == null)
        {
            throw new NullPointerException("null KeySpec");
        }
        if (!(params instanceof Pkcs11KeySpec))
        {
            throw new IllegalArgumentException(
                    "KeySpec must be instance of " + "telvilia.bale.pkcs11.crypto.keyfactories.Pkcs11KeySpec");
        }
        // Must be stored before createKeyFromObject runs, because beginOperation and initSession
        // read the token manager and the RO and user session flags from this field; skipping it
        // would reuse the spec of an earlier call or fail on null.
        pkcs11Spec = (Pkcs11KeySpec) params;
        telvilia.bale.pkcs11.bridge.objects.DSAPrivateKey dsakey;
        byte g[] = null;
        byte p[] = null;
        byte q[] = null;
        byte x[] = null;
        // The wrapped spec supplies the DSA numbers, while the Pkcs11KeySpec itself supplies the
        // token manager, the session flags and an optional attribute template.
        KeySpec keySpec = pkcs11Spec.getKeySpec();
        if (keySpec instanceof DSAPrivateKeySpec)
        {
            DSAPrivateKeySpec spec = (DSAPrivateKeySpec) keySpec;
            // Each BigInteger becomes an unsigned byte array for the PKCS#11 base, prime, subprime
            // and value attributes.
            g = UTIL.UnsignedBigIntegerToByteArray(spec.getG());
            p = UTIL.UnsignedBigIntegerToByteArray(spec.getP());
            q = UTIL.UnsignedBigIntegerToByteArray(spec.getQ());
            x = UTIL.UnsignedBigIntegerToByteArray(spec.getX());
        }
        else if (keySpec instanceof PKCS8EncodedKeySpec)
        {
            PKCS8EncodedKeySpec spec = (PKCS8EncodedKeySpec) keySpec;
            try
            {
                // The token object needs the four separate numbers, not DER bytes, so the encoding
                // is decoded in software first.
                KeyFactory delegate = Pkcs11Provider.GetSoftwareKeyFactory(algorithmName);
                DSAPrivateKey key = (DSAPrivateKey) delegate.generatePrivate(spec);
                g = UTIL.UnsignedBigIntegerToByteArray(key.getParams().getG());
                p = UTIL.UnsignedBigIntegerToByteArray(key.getParams().getP());
                q = UTIL.UnsignedBigIntegerToByteArray(key.getParams().getQ());
                x = UTIL.UnsignedBigIntegerToByteArray(key.getX());
            }
            catch (Throwable e)
            {
                // Throwable is caught, so a decoding error, a missing software factory or a
                // ClassCastException when the decoded key is not a DSAPrivateKey is reported
                // through Util.RunError and then becomes an InvalidKeySpecException.
                Util.RunError("Unable to decode DSAPrivateKey from PKCS8EncodedKeySpec", e);
                throw new InvalidKeySpecException("Unable to decode DSAPrivateKey from PKCS8EncodedKeySpec: " + e);
            }
        }
        else
        {
            // Any other wrapped spec type ends here, and so does a null one, because instanceof is
            // false for null.
            throw new InvalidKeySpecException("KeySpec of Pkcs11KeySpec must be java.security.spec.DSAPrivateKeySpec");
        }
        // The bridge object only carries the values; the attributes actually sent to the token
        // come from the template built next.
        dsakey = new telvilia.bale.pkcs11.bridge.objects.DSAPrivateKey();
        dsakey.getBase().setByteArrayValue(g);
        dsakey.getPrime().setByteArrayValue(p);
        dsakey.getSubprime().setByteArrayValue(q);
        dsakey.getValue().setByteArrayValue(x);
        SearchTemplate template = new SearchTemplate();
        // Only attributes marked present are copied, so these four go in first; the caller's
        // keyTemplate, if any, is added afterwards to supply any further attributes.
        template.addAllPresentAttributes(dsakey);
        telvilia.bale.pkcs11.bridge.objects.Object keyTemplate = pkcs11Spec.getKeyTemplate();
        if (keyTemplate != null)
        {
            template.addAllPresentAttributes(keyTemplate);
        }
        // createKeyFromObject opens the session, creates the object and releases or hands over the
        // session; its result is cast to PrivateKey.
        return (PrivateKey) createKeyFromObject(template);
    }

    /**
     * Follows the same steps as createPrivateKey, with y in place of x and an X.509 encoding in
     * place of PKCS#8.
     */
    @Override
    protected PublicKey createPublicKey(KeySpec keySpec) throws InvalidKeySpecException
    {
        if (keySpec == null)
        {
            throw new NullPointerException("null KeySpec");
        }
        if (!(keySpec instanceof Pkcs11KeySpec))
        {
            throw new IllegalArgumentException(
                    "KeySpec must be instance of " + "telvilia.bale.pkcs11.crypto.keyfactories.Pkcs11KeySpec");
        }
        pkcs11Spec = (Pkcs11KeySpec) keySpec;
        telvilia.bale.pkcs11.bridge.objects.DSAPublicKey dsakey;
        byte g[] = null;
        byte p[] = null;
        byte q[] = null;
        byte y[] = null;
        KeySpec spec = pkcs11Spec.getKeySpec();
        if (spec instanceof DSAPublicKeySpec)
        {
            DSAPublicKeySpec dsaKeySpec = (DSAPublicKeySpec) spec;
            g = UTIL.UnsignedBigIntegerToByteArray(dsaKeySpec.getG());
            p = UTIL.UnsignedBigIntegerToByteArray(dsaKeySpec.getP());
            q = UTIL.UnsignedBigIntegerToByteArray(dsaKeySpec.getQ());
            y = UTIL.UnsignedBigIntegerToByteArray(dsaKeySpec.getY());
        }
        else if (spec instanceof X509EncodedKeySpec)
        {
            X509EncodedKeySpec x509KeySpec = (X509EncodedKeySpec) spec;
            try
            {
                KeyFactory delegate = Pkcs11Provider.GetSoftwareKeyFactory(algorithmName);
                DSAPublicKey key = (DSAPublicKey) delegate.generatePublic(x509KeySpec);
                g = UTIL.UnsignedBigIntegerToByteArray(key.getParams().getG());
                p = UTIL.UnsignedBigIntegerToByteArray(key.getParams().getP());
                q = UTIL.UnsignedBigIntegerToByteArray(key.getParams().getQ());
                y = UTIL.UnsignedBigIntegerToByteArray(key.getY());
            }
            catch (Throwable e)
            {
                // As in the private path, every Throwable, including a decoded key that is not a
                // DSAPublicKey, is logged and turned into InvalidKeySpecException.
                Util.RunError("Unable to decode DSAPublicKey from X509EncodedKeySpec", e);
                throw new InvalidKeySpecException("Unable to decode DSAPublicKey from X509EncodedKeySpec: " + e);
            }
        }
        else
        {
            // A null wrapped spec also reaches this branch.
            throw new InvalidKeySpecException(
                    "KeySpec of Pkcs11KeySpec must be " + "java.security.spec.DSAPublicKeySpec");
        }
        dsakey = new telvilia.bale.pkcs11.bridge.objects.DSAPublicKey();
        dsakey.getBase().setByteArrayValue(g);
        dsakey.getPrime().setByteArrayValue(p);
        dsakey.getSubprime().setByteArrayValue(q);
        // For a public key, the value attribute holds y.
        dsakey.getValue().setByteArrayValue(y);
        SearchTemplate template = new SearchTemplate();
        template.addAllPresentAttributes(dsakey);
        telvilia.bale.pkcs11.bridge.objects.Object keyTemplate = pkcs11Spec.getKeyTemplate();
        if (keyTemplate != null)
        {
            template.addAllPresentAttributes(keyTemplate);
        }
        return (PublicKey) createKeyFromObject(template);
    }

    /**
     * engineGetKeySpec calls this only for Pkcs11Key instances. The branch is chosen by exact
     * class identity (==), so a subclass of a listed spec class falls through to the final
     * exception. Each branch needs the Java wrapper (public or private) and the bridge object type
     * to match.
     */
    @Override
    protected KeySpec extractKeySpec(Key key, Class keySpec) throws InvalidKeySpecException
    {
        if (key == null)
        {
            throw new NullPointerException("null Key");
        }
        if (keySpec == null)
        {
            throw new NullPointerException("null keySpecClass");
        }
        KeySpec result = null;
        if (keySpec == DSAPublicKeySpec.class)
        {
            if (!(key instanceof Pkcs11PublicKey))
            {
                throw new InvalidKeySpecException("Key must be instance of Pkcs11PublicKey to get a RSAPublicKeySpec");
            }
            // The Java key only wraps the bridge object, and the bridge object holds the attribute
            // values read below.
            telvilia.bale.pkcs11.bridge.objects.Key pkcs11Key = ((Pkcs11PublicKey) key).getKeyObject();
            if (!(pkcs11Key instanceof telvilia.bale.pkcs11.bridge.objects.DSAPublicKey))
            {
                throw new InvalidKeySpecException(
                        "DSAKeyFactory accepts only DSA keys, but " + "the PKCS#11 key object is: " + pkcs11Key);
            }
            telvilia.bale.pkcs11.bridge.objects.DSAPublicKey dsaKey =
                    (telvilia.bale.pkcs11.bridge.objects.DSAPublicKey) pkcs11Key;
            // This throws Pkcs11ProviderException, which is unchecked (initSession throws it
            // without declaring it), so a missing or sensitive attribute escapes as that type
            // rather than as InvalidKeySpecException.
            checkPublicKeyAttributes(dsaKey);
            byte g[] = dsaKey.getBase().getByteArrayValue();
            byte p[] = dsaKey.getPrime().getByteArrayValue();
            byte q[] = dsaKey.getSubprime().getByteArrayValue();
            byte y[] = dsaKey.getValue().getByteArrayValue();
            // DSAPublicKeySpec takes (y, p, q, g), not the order in which the values were read.
            // new BigInteger(1, bytes) reads the bytes as a positive magnitude, so a single byte
            // 0xFF gives 255, not -1.
            result = new DSAPublicKeySpec(
                    new BigInteger(1, y), new BigInteger(1, p), new BigInteger(1, q), new BigInteger(1, g));
        }
        else if (keySpec == DSAPrivateKeySpec.class)
        {
            if (!(key instanceof Pkcs11PrivateKey))
            {
                throw new InvalidKeySpecException(
                        "Key must be instance of Pkcs11PrivateKey to get a DSAPrivateKeySpec");
            }
            telvilia.bale.pkcs11.bridge.objects.Key pkcs11Key = ((Pkcs11PrivateKey) key).getKeyObject();
            if (!(pkcs11Key instanceof telvilia.bale.pkcs11.bridge.objects.DSAPrivateKey))
            {
                throw new InvalidKeySpecException(
                        "DSAKeyFacytor accepts only DSA keys, but " + "the PKCS#11 key object in the given key is: "
                                + pkcs11Key);
            }
            telvilia.bale.pkcs11.bridge.objects.DSAPrivateKey dsaKey =
                    (telvilia.bale.pkcs11.bridge.objects.DSAPrivateKey) pkcs11Key;
            // For a private key this check is what stops a sensitive x from being copied into a
            // plain spec.
            checkPrivateKeyAttributes(dsaKey);
            byte g[] = dsaKey.getBase().getByteArrayValue();
            byte p[] = dsaKey.getPrime().getByteArrayValue();
            byte q[] = dsaKey.getSubprime().getByteArrayValue();
            byte x[] = dsaKey.getValue().getByteArrayValue();
            // DSAPrivateKeySpec takes (x, p, q, g).
            result = new DSAPrivateKeySpec(
                    new BigInteger(1, x), new BigInteger(1, p), new BigInteger(1, q), new BigInteger(1, g));
        }
        else if (keySpec == X509EncodedKeySpec.class)
        {
            if (!(key instanceof Pkcs11PublicKey))
            {
                throw new InvalidKeySpecException(
                        "Key must be instance of Pkcs11PublicKey to get a X509EncodedKeySpec");
            }
            telvilia.bale.pkcs11.bridge.objects.Key pkcs11Key = ((Pkcs11PublicKey) key).getKeyObject();
            if (!(pkcs11Key instanceof telvilia.bale.pkcs11.bridge.objects.DSAPublicKey))
            {
                throw new InvalidKeySpecException(
                        "DSAKeyFactory accepts only DSA keys, but " + "the PKCS#11 key object is: " + pkcs11Key);
            }
            telvilia.bale.pkcs11.bridge.objects.DSAPublicKey dsaKey =
                    (telvilia.bale.pkcs11.bridge.objects.DSAPublicKey) pkcs11Key;
            // The check is outside the try, so its exception is not wrapped by the catch below.
            checkPublicKeyAttributes(dsaKey);
            try
            {
                byte g[] = dsaKey.getBase().getByteArrayValue();
                byte p[] = dsaKey.getPrime().getByteArrayValue();
                byte q[] = dsaKey.getSubprime().getByteArrayValue();
                byte y[] = dsaKey.getValue().getByteArrayValue();
                DSAPublicKeySpec dsaSpec = new DSAPublicKeySpec(
                        new BigInteger(1, y), new BigInteger(1, p), new BigInteger(1, q), new BigInteger(1, g));
                // The encoding is not built here; a software DSA key is rebuilt from the spec, and
                // its factory returns the X.509 SubjectPublicKeyInfo bytes.
                KeyFactory factory = Pkcs11Provider.GetSoftwareKeyFactory(algorithmName);
                DSAPublicKey pkey = (DSAPublicKey) factory.generatePublic(dsaSpec);
                result = factory.getKeySpec(pkey, X509EncodedKeySpec.class);
            }
            catch (Throwable e)
            {
                Util.RunError("Unable to create X509EncodedKeySpec for DSAPublicKey", e);
                throw new InvalidKeySpecException("Unable to create X509EncodedKeySpec for DSAPublicKey: " + e);
            }
        }
        else if (keySpec == PKCS8EncodedKeySpec.class)
        {
            if (!(key instanceof Pkcs11PrivateKey))
            {
                throw new InvalidKeySpecException(
                        "Key must be instance of Pkcs11PrivateKey to get a PKCS8EncodedKeySpec");
            }
            telvilia.bale.pkcs11.bridge.objects.Key pkcs11Key = ((Pkcs11PrivateKey) key).getKeyObject();
            if (!(pkcs11Key instanceof telvilia.bale.pkcs11.bridge.objects.DSAPrivateKey))
            {
                throw new InvalidKeySpecException(
                        "DSAKeyFactory accepts only DSA keys, but " + "the PKCS#11 key object is: " + pkcs11Key);
            }
            telvilia.bale.pkcs11.bridge.objects.DSAPrivateKey dsaKey =
                    (telvilia.bale.pkcs11.bridge.objects.DSAPrivateKey) pkcs11Key;
            checkPrivateKeyAttributes(dsaKey);
            try
            {
                byte g[] = dsaKey.getBase().getByteArrayValue();
                byte p[] = dsaKey.getPrime().getByteArrayValue();
                byte q[] = dsaKey.getSubprime().getByteArrayValue();
                byte x[] = dsaKey.getValue().getByteArrayValue();
                DSAPrivateKeySpec dsaSpec = new DSAPrivateKeySpec(
                        new BigInteger(1, x), new BigInteger(1, p), new BigInteger(1, q), new BigInteger(1, g));
                KeyFactory factory = Pkcs11Provider.GetSoftwareKeyFactory(algorithmName);
                DSAPrivateKey pkey = (DSAPrivateKey) factory.generatePrivate(dsaSpec);
                // The software factory produces the PKCS#8 bytes, which contain x in the clear;
                // this is reached only after checkPrivateKeyAttributes has passed.
                result = factory.getKeySpec(pkey, PKCS8EncodedKeySpec.class);
            }
            catch (Throwable e)
            {
                Util.RunError("Unable to create X509EncodedKeySpec for DSAPrivateKey", e);
                throw new InvalidKeySpecException("Unable to create PKCS8EncodedKeySpec for DSAPrivateKey: " + e);
            }
        }
        else
        {
            // Any other requested class, or a spec class whose key type does not match one of the
            // branches above, ends here.
            throw new InvalidKeySpecException("KeySpec must be instance of DSAPublicKeySpec, "
                    + "X509EncodedKeySpec, RSAPrivateKeySpec, DSAPrivateKeySpec " + "or PKCS8EncodedKeySpec");
        }
        return result;
    }

    @Override
    protected Key translatePkcs11Key(Key key) throws InvalidKeyException
    {
        // Every Pkcs11Key passed to engineTranslateKey reaches this and fails; translating other
        // keys still works through the delegate factory.
        throw new UnsupportedOperationException("This method is unsupported by this factory.");
    }

    /**
     * Each of the four attributes must be present, and none may be flagged sensitive. All presence
     * checks run before any sensitivity check, so a missing base is reported even when the value
     * is sensitive. The first failing check throws.
     */
    protected void checkPrivateKeyAttributes(telvilia.bale.pkcs11.bridge.objects.DSAPrivateKey key)
            throws Pkcs11ProviderException
    {
        if (!key.getBase().isPresent())
        {
            throw new Pkcs11ProviderException("The PKCS#11 DSA key object does " + "not possess a base attribute.");
        }
        if (!key.getPrime().isPresent())
        {
            throw new Pkcs11ProviderException("The PKCS#11 DSA key object does " + "not possess a prime attribute.");
        }
        if (!key.getSubprime().isPresent())
        {
            throw new Pkcs11ProviderException("The PKCS#11 DSA key object does " + "not possess a subprime attribute.");
        }
        if (!key.getValue().isPresent())
        {
            throw new Pkcs11ProviderException("The PKCS#11 DSA key object does " + "not possess a value attribute.");
        }
        if (key.getBase().isSensitive())
        {
            throw new Pkcs11ProviderException("The PKCS#11 DSA key object's " + "base attribute is sensitive.");
        }
        if (key.getPrime().isSensitive())
        {
            throw new Pkcs11ProviderException("The PKCS#11 DSA key object's " + "prime attribute is sensitive.");
        }
        if (key.getSubprime().isSensitive())
        {
            throw new Pkcs11ProviderException("The PKCS#11 DSA key object's " + "subprime attribute is sensitive.");
        }
        if (key.getValue().isSensitive())
        {
            throw new Pkcs11ProviderException("The PKCS#11 DSA key object's " + "value attribute is sensitive.");
        }
    }

    /**
     * Applies the same four presence checks and four sensitivity checks, in the same order, to a
     * public key object.
     */
    protected void checkPublicKeyAttributes(telvilia.bale.pkcs11.bridge.objects.DSAPublicKey key)
            throws Pkcs11ProviderException
    {
        if (!key.getBase().isPresent())
        {
            throw new Pkcs11ProviderException("The PKCS#11 DSA key object does " + "not possess a base attribute.");
        }
        if (!key.getPrime().isPresent())
        {
            throw new Pkcs11ProviderException("The PKCS#11 DSA key object does " + "not possess a prime attribute.");
        }
        if (!key.getSubprime().isPresent())
        {
            throw new Pkcs11ProviderException("The PKCS#11 DSA key object does " + "not possess a subprime attribute.");
        }
        if (!key.getValue().isPresent())
        {
            throw new Pkcs11ProviderException("The PKCS#11 DSA key object does " + "not possess a value attribute.");
        }
        if (key.getBase().isSensitive())
        {
            throw new Pkcs11ProviderException("The PKCS#11 DSA key object's " + "base attribute is sensitive.");
        }
        if (key.getPrime().isSensitive())
        {
            throw new Pkcs11ProviderException("The PKCS#11 DSA key object's " + "prime attribute is sensitive.");
        }
        if (key.getSubprime().isSensitive())
        {
            throw new Pkcs11ProviderException("The PKCS#11 DSA key object's " + "subprime attribute is sensitive.");
        }
        if (key.getValue().isSensitive())
        {
            throw new Pkcs11ProviderException("The PKCS#11 DSA key object's " + "value attribute is sensitive.");
        }
    }
}
