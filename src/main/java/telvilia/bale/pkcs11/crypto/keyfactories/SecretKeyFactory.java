/*
 * Converts between JCA key specs and PKCS#11 secret key objects for a single key algorithm that a
 * subclass chooses. To create a key, the wrapped spec inside a Pkcs11KeySpec is turned into a
 * PKCS#11 object by toKeyObject. Its attributes are merged with the optional key template into a
 * search template, which goes to the inherited createKeyFromObject. To read a key back, the VALUE
 * attribute of a Pkcs11SecretKey's object is taken out and wrapped in a SecretKeySpec or a
 * Pkcs11KeySpec. Subclasses supply the algorithm name, the spec conversion and the accepted
 * algorithm names.
 */
package telvilia.bale.pkcs11.crypto.keyfactories;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import telvilia.bale.pkcs11.bridge.objects.Attribute;
import telvilia.bale.pkcs11.bridge.objects.ByteArrayAttribute;
import telvilia.bale.pkcs11.bridge.objects.Key;
import telvilia.bale.pkcs11.bridge.objects.SearchTemplate;
import telvilia.bale.pkcs11.crypto.Pkcs11ProviderException;
import telvilia.bale.pkcs11.crypto.keys.Pkcs11SecretKey;

public abstract class SecretKeyFactory extends Pkcs11SecretKeyFactory
{
   /**
    * Builds the PKCS#11 object whose present attributes describe the key; it receives the spec
    * wrapped inside the Pkcs11KeySpec, not the Pkcs11KeySpec itself.
    */
   protected abstract telvilia.bale.pkcs11.bridge.objects.Object toKeyObject(KeySpec keySpec) throws InvalidKeySpecException;
   /**
    * Name reported by getAlgorithmName and set on every SecretKeySpec this factory returns.
    */
   protected abstract String getKeyAlgorithm();
   /**
    * Decides which SecretKeySpec algorithm names validateKeySpec lets through.
    */
   protected abstract boolean isSupportedAlgorithm(String algorithm);

   /**
    * Returns the raw key bytes, throwing Pkcs11ProviderException when the VALUE attribute is
    * absent or marked sensitive, so only a readable value is ever returned.
    */
   protected byte[] extractKeyValue(Key key) throws InvalidKeySpecException
   {
      ByteArrayAttribute keyValue = (ByteArrayAttribute)key.getAttributeTable().get(Attribute.VALUE);
      if( !keyValue.isPresent() )
         throw new Pkcs11ProviderException("The PKCS#11 key object does not have a value attribute." );

      if(keyValue.isSensitive() )
         throw new Pkcs11ProviderException("The PKCS#11 key object's value attribute is sensitive.");

      return keyValue.getByteArrayValue();
   }

   @Override
   protected String getAlgorithmName()
   {
      return getKeyAlgorithm();
   }
   /**
    * Accepts every format string, so the format check in validateKeySpec rejects nothing unless a
    * subclass overrides this.
    */
   protected boolean isSupportedFormat(String format)
   {
      return true;
   }

   @Override
   protected SecretKey createSecretKeyFromPkcs11Spec(KeySpec keySpec) throws InvalidKeySpecException
   {
      if( keySpec == null )
         throw new NullPointerException("null KeySpec");

      if( !(keySpec instanceof Pkcs11KeySpec) )
         throw new IllegalArgumentException("KeySpec must be of instance " + Pkcs11KeySpec.class.getName());


      // The spec is kept in the inherited keySpec field, and the following steps read its wrapped
      // spec and template from there.
      this.keySpec = (Pkcs11KeySpec) keySpec;

      telvilia.bale.pkcs11.bridge.objects.Object keyObject = toKeyObject(this.keySpec.getKeySpec());

      // the optional key template attributes are combined with those of the converted key spec
      SearchTemplate searchTemplate = new SearchTemplate();
      telvilia.bale.pkcs11.bridge.objects.Object keyTemplate = this.keySpec.getKeyTemplate();
      // With no template, only the converted spec's attributes make up the search.
      if(keyTemplate != null)
      {
         searchTemplate.addAllPresentAttributes(keyTemplate);
      }
      searchTemplate.addAllPresentAttributes(keyObject);

      return (SecretKey)createKeyFromObject(searchTemplate);
   }

   @Override
   protected KeySpec getKeySpecFromPkcs11Key(SecretKey key, Class keySpecClass) throws InvalidKeySpecException
   {
      if( key == null )
         throw new NullPointerException("Null SecretKey");

      if( keySpecClass == null )
         throw new NullPointerException("Null KeySpecClass");


      if(!(key instanceof Pkcs11SecretKey) )
         throw new InvalidKeySpecException("Key must be instance of Pkcs11SecretKey for this factory");

      Pkcs11SecretKey pkcs11Key = (Pkcs11SecretKey) key;

      Key keyObject = pkcs11Key.getKeyObject();

      byte[] keyValue = extractKeyValue(keyObject);

      // Matched by exact class identity, so a subclass of either spec type falls through to the
      // error branch.
      if(keySpecClass == SecretKeySpec.class)
      {
         return new SecretKeySpec(keyValue,getKeyAlgorithm());
      }
      else if(keySpecClass == Pkcs11KeySpec.class)
      {
         // The key object's private flag sets the last two Pkcs11KeySpec arguments: true gives
         // false then true, and false gives true then false; the third argument is always null.
         boolean sensitive = keyObject.getPrivate().getBooleanValue();

         return new Pkcs11KeySpec(new SecretKeySpec(keyValue,getKeyAlgorithm()),
                 pkcs11Key.getTokenManager(),
                 null,
                 !sensitive,
                 sensitive);


      }
      else
      {
         StringBuffer msg = new StringBuffer();
         msg.append("Invalid KeySpec class: ");
         msg.append(keySpecClass.getName());
         msg.append(". Must be ");
         msg.append(SecretKeySpec.class.getName());
         msg.append(".class or ");
         msg.append(Pkcs11KeySpec.class.getName());
         msg.append(".class !");


         throw new InvalidKeySpecException(msg.toString());
      }
   }

   /**
    * Translation is refused for every input, including null.
    */
   @Override
   protected SecretKey translatePkcs11Key(SecretKey key) throws InvalidKeyException
   {
      throw new UnsupportedOperationException("This method is unsupported by this factory.");
   }
   /**
    * Accepts only a SecretKeySpec whose algorithm passes isSupportedAlgorithm and whose format
    * passes isSupportedFormat; the algorithm is checked first, and a null spec raises
    * NullPointerException rather than InvalidKeySpecException.
    */
   protected void validateKeySpec(KeySpec keySpec) throws InvalidKeySpecException
   {
      if(keySpec == null )
      {
         throw new NullPointerException("null KeySpec");
      }

      if( keySpec instanceof SecretKeySpec)
      {
         SecretKeySpec skeySpec = (SecretKeySpec) keySpec;
         String algorithm = skeySpec.getAlgorithm();

         if( !isSupportedAlgorithm(algorithm))
         {
            StringBuffer msg = new StringBuffer();
            msg.append("Unsupported algorithm: " + algorithm);

            throw new InvalidKeySpecException(msg.toString());
         }

         String format = skeySpec.getFormat();
         if( !isSupportedFormat(format) )
         {
            throw new InvalidKeySpecException("Unsupported key encoding format: " + format);
         }

      }
      else
      {
         throw new InvalidKeySpecException("The key spec must be instance of " +
                 SecretKeySpec.class.getName());
      }
   }
}
