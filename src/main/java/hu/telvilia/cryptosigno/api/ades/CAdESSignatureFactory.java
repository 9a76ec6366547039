package hu.telvilia.cryptosigno.api.ades;

import hu.telvilia.cryptosigno.api.ApiException;
import hu.telvilia.cryptosigno.api.BadApiUsageException;
import hu.telvilia.cryptosigno.api.OCSPDecodeException;
import hu.telvilia.cryptosigno.api.OCSPEncodeException;
import hu.telvilia.cryptosigno.api.OCSPVerifyException;
import hu.telvilia.cryptosigno.api.TimeStampDecodeException;
import hu.telvilia.cryptosigno.api.TimeStampRequestException;
import hu.telvilia.cryptosigno.api.TimeStampVerifyException;
import hu.telvilia.cryptosigno.api.core.A2ApiControl;
import hu.telvilia.cryptosigno.api.core.A2CMSSignatureFactory;
import hu.telvilia.cryptosigno.api.a2.xml.objects.DigestResult;
import hu.telvilia.cryptosigno.app.common.document.InputDocument;
import hu.telvilia.cryptosigno.app.common.document.OutputDocument;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.util.List;

import javax.security.auth.login.LoginException;

import telvilia.ext.NonObfuscatedClass;

/**
 * Factory for CMS (CAdES) signatures.
 * Instances are created by {@link #GetInstance(A2ApiControl, String)} or {@link #GetInstance(A2ApiControl, int)}.
 */
public abstract class CAdESSignatureFactory implements NonObfuscatedClass  {

    /**
	 * Type of signature format.
	 */
	protected int Type;
	protected String TypeAsString;

	/**
	 * Returns the type of signature format.
	 * @return The type of signature format.
	 */
	public int getType()
	{
		return Type;
	}
	/**
	 * Returns the name of the signature format type as a string.
	 * @return The name of the signature format.
	 */
	public String getTypeAsString()
	{
		return TypeAsString;
	}
	
	private static final String[] typeNames;
	static 
	{
		// set the names of the signature format types as an array for matching
		typeNames=new String[]{decodeName(""),decodeName("")};
	}

	// each character is XORed with a repeating five-value key
	private static String decodeName(String encoded)
	{
		char[] chars=encoded.toCharArray();
		for(int i=0;i<chars.length;i++)
		{
			int key;
			switch(i%5)
			{
				case 0:
					key=112;
					break;
				case 1:
					key=49;
					break;
				case 2:
					key=114;
					break;
				case 3:
					key=49;
					break;
				default:
					key=55;
					break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Instantiates CAdESSignatureFactory instance for a given type of signature.
	 * Unknown names fall back to type 2001.
	 * @param ctrl API Controller, the factory is bound to.
	 * @param implGuid Name of requested signature format.
	 * @return The instantiated CAdESSignatureFactory.
	 */
	public static CAdESSignatureFactory GetInstance(A2ApiControl ctrl, String implGuid)
	{
		int type=2001;
		if(typeNames[0].equalsIgnoreCase(implGuid))
			type=2001;
		else if(typeNames[1].equalsIgnoreCase(implGuid))
			type=2002;
		return new A2CMSSignatureFactory(ctrl,type);
	}
	public static CAdESSignatureFactory GetInstance(A2ApiControl ctrl, int incomingType)
	{
		return new A2CMSSignatureFactory(ctrl,incomingType);
	}
	
	/**
	 * Services required feature for signature: creates a CAdES signature on a data 
	 * that is given as a byte input.
	 * @param firstSrc Data to be signed, given as an InputStream.
	 * @param context Behavior of service and the signature is controlled by setting the fields in this parameter.
	 * @param fileOutputStream The result is stored in this OutputStream.
	 * @throws InvalidKeyException
	 * @throws BadApiUsageException
	 * @throws TimeStampRequestException
	 * @throws TimeStampDecodeException
	 * @throws TimeStampVerifyException
	 * @throws OCSPEncodeException
	 * @throws OCSPDecodeException
	 * @throws OCSPVerifyException
	 * @throws ApiException
	 * @throws NullPointerException
	 * @throws AdESApiException
	 * @throws IOException
	 * @throws CertPathBuilderException
	 * @throws CertPathValidatorException
	 * @throws LoginException
	 */
	public abstract void serviceCreateCMSSignature(InputStream firstSrc, AdESSignContext context, OutputStream fileOutputStream)
    throws InvalidKeyException, BadApiUsageException, TimeStampRequestException, TimeStampDecodeException, TimeStampVerifyException, OCSPEncodeException, OCSPDecodeException, OCSPVerifyException, ApiException, NullPointerException, AdESApiException, IOException, CertPathBuilderException, CertPathValidatorException, LoginException;
	/**
	 * Services required feature for signature: creates a CAdES signature on a data 
	 * that is given as a byte input. 
	 * @param firstSrc Data to be signed, given as an InputDocument.
	 * @param context Behavior of service and the signature is controlled by setting the fields in this parameter.
	 * @param fileOutputDocumentStream The result is stored in this OutputDocument.
	 * @throws InvalidKeyException
	 * @throws BadApiUsageException
	 * @throws TimeStampRequestException
	 * @throws TimeStampDecodeException
	 * @throws TimeStampVerifyException
	 * @throws OCSPEncodeException
	 * @throws OCSPDecodeException
	 * @throws OCSPVerifyException
	 * @throws ApiException
	 * @throws NullPointerException
	 * @throws AdESApiException
	 * @throws IOException
	 * @throws CertPathBuilderException
	 * @throws CertPathValidatorException
	 * @throws LoginException
	 */
	public abstract void serviceCreateCMSSignature(InputDocument firstSrc, AdESSignContext context, OutputDocument fileOutputDocumentStream)
    throws InvalidKeyException, BadApiUsageException, TimeStampRequestException, TimeStampDecodeException, TimeStampVerifyException, OCSPEncodeException, OCSPDecodeException, OCSPVerifyException, ApiException, NullPointerException, AdESApiException, IOException, CertPathBuilderException, CertPathValidatorException, LoginException;


	/**
	 * Services required feature for signature: creates a CAdES signature on a data 
	 * that is given as a precomputed digest result.
	 * @param hash Precomputed imprint from the input data.
	 * @param context Behavior of service and the signature is controlled by setting the fields in this parameter.
	 * @param fileOutputStream The result is stored in this OutputStream.
	 * @throws InvalidKeyException
	 * @throws BadApiUsageException
	 * @throws TimeStampRequestException
	 * @throws TimeStampDecodeException
	 * @throws TimeStampVerifyException
	 * @throws OCSPEncodeException
	 * @throws OCSPDecodeException
	 * @throws OCSPVerifyException
	 * @throws ApiException
	 * @throws NullPointerException
	 * @throws AdESApiException
	 * @throws IOException
	 * @throws CertPathBuilderException
	 * @throws CertPathValidatorException
	 * @throws LoginException
	 */
	public abstract void serviceCreateCMSSignatureOnPrecomputedImprint(DigestResult hash, AdESSignContext context, OutputStream fileOutputStream)
    throws InvalidKeyException, BadApiUsageException, TimeStampRequestException, TimeStampDecodeException, TimeStampVerifyException, OCSPEncodeException, OCSPDecodeException, OCSPVerifyException, ApiException, NullPointerException, AdESApiException, IOException, CertPathBuilderException, CertPathValidatorException, LoginException;
	/**
	 * Services required feature for signature: creates a CAdES signature on a data 
	 * that is given as a precomputed digest result.
	 * @param hash Precomputed imprint from the input data.
	 * @param context Behavior of service and the signature is controlled by setting the fields in this parameter.
	 * @param fileOutputDocumentStream The result is stored in this OutputDocument.
	 * @throws InvalidKeyException
	 * @throws BadApiUsageException
	 * @throws TimeStampRequestException
	 * @throws TimeStampDecodeException
	 * @throws TimeStampVerifyException
	 * @throws OCSPEncodeException
	 * @throws OCSPDecodeException
	 * @throws OCSPVerifyException
	 * @throws ApiException
	 * @throws NullPointerException
	 * @throws AdESApiException
	 * @throws IOException
	 * @throws CertPathBuilderException
	 * @throws CertPathValidatorException
	 * @throws LoginException
	 */
	public abstract void serviceCreateCMSSignatureOnPrecomputedImprint(DigestResult hash, AdESSignContext context, OutputDocument fileOutputDocumentStream)
    throws InvalidKeyException, BadApiUsageException, TimeStampRequestException, TimeStampDecodeException, TimeStampVerifyException, OCSPEncodeException, OCSPDecodeException, OCSPVerifyException, ApiException, NullPointerException, AdESApiException, IOException, CertPathBuilderException, CertPathValidatorException, LoginException;

	/**
	 * Adds a parallel CAdES signature to an existing one, on a data 
	 * that is given as a byte input.
	 * @param existingSignature Existing signature to be updated, given as a byte array.
	 * @param inputData Data to be signed, given as an InputStream.
	 * @param context Behavior of service and the signature is controlled by setting the fields in this parameter.
	 * @param fileOutputStream The result is stored in this OutputStream.
	 * @throws InvalidKeyException
	 * @throws BadApiUsageException
	 * @throws TimeStampRequestException
	 * @throws TimeStampDecodeException
	 * @throws TimeStampVerifyException
	 * @throws OCSPEncodeException
	 * @throws OCSPDecodeException
	 * @throws OCSPVerifyException
	 * @throws ApiException
	 * @throws NullPointerException
	 * @throws AdESApiException
	 * @throws IOException
	 * @throws CertPathBuilderException
	 * @throws CertPathValidatorException
	 * @throws LoginException
	 */
	public abstract void serviceAddParallelCMSSignature(byte[] existingSignature, InputStream inputData, AdESSignContext context, OutputStream fileOutputStream)
    throws InvalidKeyException, BadApiUsageException, TimeStampRequestException, TimeStampDecodeException, TimeStampVerifyException, OCSPEncodeException, OCSPDecodeException, OCSPVerifyException, ApiException, NullPointerException, AdESApiException, IOException, CertPathBuilderException, CertPathValidatorException, LoginException;
	/**
	 * Adds a parallel CAdES signature to an existing one, on a data 
	 * that is given as a byte input. 
	 * @param existingSignature Existing signature to be updated, given as a byte array.
	 * @param inputData Data to be signed, given as an InputDocument.
	 * @param context Behavior of service and the signature is controlled by setting the fields in this parameter.
	 * @param fileOutputDocumentStream The result is stored in this OutputDocument.
	 * @throws InvalidKeyException
	 * @throws BadApiUsageException
	 * @throws TimeStampRequestException
	 * @throws TimeStampDecodeException
	 * @throws TimeStampVerifyException
	 * @throws OCSPEncodeException
	 * @throws OCSPDecodeException
	 * @throws OCSPVerifyException
	 * @throws ApiException
	 * @throws NullPointerException
	 * @throws AdESApiException
	 * @throws IOException
	 * @throws CertPathBuilderException
	 * @throws CertPathValidatorException
	 * @throws LoginException
	 */
	public abstract void serviceAddParallelCMSSignature(byte[] existingSignature, InputDocument inputData, AdESSignContext context, OutputDocument fileOutputDocumentStream)
    throws InvalidKeyException, BadApiUsageException, TimeStampRequestException, TimeStampDecodeException, TimeStampVerifyException, OCSPEncodeException, OCSPDecodeException, OCSPVerifyException, ApiException, NullPointerException, AdESApiException, IOException, CertPathBuilderException, CertPathValidatorException, LoginException;

	/**
	 * Adds (appends) signature to an existing one, with the new signature is created on a data 
	 * that is given as a precomputed digest result.
	 * @param existingSignature Existing signature to be updated, given as a byte array.
	 * @param hash Precomputed imprint from the input data.
	 * @param context Behavior of service and the signature is controlled by setting the fields in this parameter.
	 * @param fileOutputStream The result is stored in this OutputStream.
	 * @throws InvalidKeyException
	 * @throws BadApiUsageException
	 * @throws TimeStampRequestException
	 * @throws TimeStampDecodeException
	 * @throws TimeStampVerifyException
	 * @throws OCSPEncodeException
	 * @throws OCSPDecodeException
	 * @throws OCSPVerifyException
	 * @throws ApiException
	 * @throws NullPointerException
	 * @throws AdESApiException
	 * @throws IOException
	 * @throws CertPathBuilderException
	 * @throws CertPathValidatorException
	 * @throws LoginException
	 */
	public abstract void serviceAddParallelCMSSignatureOnPrecomputedImprint(byte[] existingSignature, DigestResult hash, AdESSignContext context, OutputStream fileOutputStream)
    throws InvalidKeyException, BadApiUsageException, TimeStampRequestException, TimeStampDecodeException, TimeStampVerifyException, OCSPEncodeException, OCSPDecodeException, OCSPVerifyException, ApiException, NullPointerException, AdESApiException, IOException, CertPathBuilderException, CertPathValidatorException, LoginException;
	/**
	 * Adds (appends) signature to an existing one, with the new signature is created on a data 
	 * that is given as a precomputed digest result.
	 * @param existingSignature Existing signature to be updated, given as a byte array.
	 * @param hash Precomputed imprint from the input data.
	 * @param context Behavior of service and the signature is controlled by setting the fields in this parameter.
	 * @param fileOutputStream The result is stored in this OutputDocument.
	 * @throws InvalidKeyException
	 * @throws BadApiUsageException
	 * @throws TimeStampRequestException
	 * @throws TimeStampDecodeException
	 * @throws TimeStampVerifyException
	 * @throws OCSPEncodeException
	 * @throws OCSPDecodeException
	 * @throws OCSPVerifyException
	 * @throws ApiException
	 * @throws NullPointerException
	 * @throws AdESApiException
	 * @throws IOException
	 * @throws CertPathBuilderException
	 * @throws CertPathValidatorException
	 * @throws LoginException
	 */
	public abstract void serviceAddParallelCMSSignatureOnPrecomputedImprint(byte[] existingSignature, DigestResult hash, AdESSignContext context, OutputDocument fileOutputStream)
     throws InvalidKeyException, BadApiUsageException, TimeStampRequestException, TimeStampDecodeException, TimeStampVerifyException, OCSPEncodeException, OCSPDecodeException, OCSPVerifyException, ApiException, NullPointerException, AdESApiException, IOException, CertPathBuilderException, CertPathValidatorException, LoginException;
	
	/**
	 * Verifies multiple CMS signatures (in a bundle).
	 * @param signature Multiple signatures to be verified.
	 * @param data The signed data.
	 * @param context Behavior of service and verification is controlled by setting the fields of this parameter.
	 * @return List of verification results.
	 * @throws Exception
	 */	
	public abstract List<AdESVerificationResult> serviceVerifyMultipleCMSSignature(byte[] signature, InputStream data, AdESVerifyContext context)
	throws Exception;
	/**
	 * Verifies multiple CMS signatures (in a bundle).
	 * @param signature Multiple signatures to be verified.
	 * @param data The signed data.
	 * @param context Behavior of service and verification is controlled by setting the fields of this parameter.
	 * @param fileOutputDocument Output document, may be null.
	 * @return List of verification results.
	 * @throws Exception
	 */	
	public abstract List<AdESVerificationResult> serviceVerifyMultipleCMSSignature(byte[] signature, InputDocument data, AdESVerifyContext context, OutputDocument fileOutputDocument)
	throws Exception;
	/**
	 * Verifies multiple CMS signatures (in a bundle), without an output document.
	 * @param signature Multiple signatures to be verified.
	 * @param data The signed data.
	 * @param context Behavior of service and verification is controlled by setting the fields of this parameter.
	 * @return List of verification results.
	 * @throws Exception
	 */
	public List<AdESVerificationResult> serviceVerifyMultipleCMSSignature(byte[] signature, InputDocument data, AdESVerifyContext context)
	throws Exception
	{
		return serviceVerifyMultipleCMSSignature(signature, data, context, (OutputDocument) null);
	}

	/**
	 * Verifies a single CMS signature.
	 * @param signature Signature to be verified.
	 * @param data The signed data.
	 * @param context Behavior of service and verification is controlled by setting the fields of this parameter.
	 * @param fileOutputDocument Output document, may be null.
	 * @return Verification result.
	 * @throws Exception
	 */	
	public AdESVerificationResult serviceVerifySingleCMSSignature(byte[] signature, InputDocument data, AdESVerifyContext context, OutputDocument fileOutputDocument)
	throws Exception, IllegalArgumentException
	{
		return serviceVerifySingleCMSSignature(signature,data,(String)null,context,fileOutputDocument);
	}
	public AdESVerificationResult serviceVerifySingleCMSSignature(byte[] signature, InputDocument data, AdESVerifyContext context)
	throws Exception, IllegalArgumentException
	{
		return serviceVerifySingleCMSSignature(signature,data,(String)null,context,(OutputDocument)null);
	}
	public abstract AdESVerificationResult serviceVerifySingleCMSSignature(byte[] signature, InputDocument data, String guid, 
			AdESVerifyContext context, OutputDocument fileOutputDocument) 
	throws Exception,IllegalArgumentException;
	
	/**
	 * Verifies the signatures of a CAdES signature bundle.
	 * @param signature The CAdES signature (in ASN.1 encoded byte array).
	 * @param data The signed data.
	 * @param context The context parameter contains the configuration of the verification.
	 * @return List of verification results.
	 * @throws IOException In case of failure reading or writing the bundle.
	 */
	public abstract List<AdESVerificationResult> verifyMultipleSignature(byte[] signature, InputStream data, AdESVerifyContext context)
	throws IOException;
	public abstract List<AdESVerificationResult> verifyMultipleSignature(byte[] signature, InputDocument data, AdESVerifyContext context, OutputDocument destination)
	throws IOException;
	public List<AdESVerificationResult> verifyMultipleSignature(byte[] signature, InputDocument data, AdESVerifyContext context)
	throws IOException
	{
		return verifyMultipleSignature(signature,data,context,(OutputDocument) null);
	}

	public AdESVerificationResult verifySingleSignature(byte[] signature, InputDocument data, AdESVerifyContext context, OutputDocument destination)
	throws Exception, IllegalArgumentException
	{
		return verifySingleSignature(signature,data,(String)null,context,destination);
	}
	public AdESVerificationResult verifySingleSignature(byte[] signature, InputDocument data, AdESVerifyContext context)
	throws Exception, IllegalArgumentException
	{
		return verifySingleSignature(signature,data,(String)null,context,(OutputDocument) null);
	}
	public abstract AdESVerificationResult verifySingleSignature(byte[] signature, InputDocument data, String guid, AdESVerifyContext context, OutputDocument destination)
	throws IOException,IllegalArgumentException;	

	/**
	 * Retrieves the analysis of a multiple signature container.
	 * @param signature signature container (as a byte array)
	 * @param data the signed data.
	 * @return List of analysis for signers.
	 * @throws IOException
	 */
	public abstract List<AdESVerificationResult> analyzeMultipleSignature(byte[] signature, InputStream data)
	throws IOException;
	/**
	 * Retrieves the analysis of a multiple signature container.
	 * @param signature signature container (as a byte array)
	 * @param data the signed data.
	 * @return List of analysis for signers.
	 * @throws IOException
	 */
	public abstract List<AdESVerificationResult> analyzeMultipleSignature(byte[] signature, InputDocument data)
	throws IOException;

}
