package hu.telvilia.cryptosigno.api.ades;

import hu.telvilia.cryptosigno.api.ApiException;
import hu.telvilia.cryptosigno.api.ApiXMLException;
import hu.telvilia.cryptosigno.api.BadApiUsageException;
import hu.telvilia.cryptosigno.api.OCSPDecodeException;
import hu.telvilia.cryptosigno.api.OCSPEncodeException;
import hu.telvilia.cryptosigno.api.OCSPVerifyException;
import hu.telvilia.cryptosigno.api.TimeStampDecodeException;
import hu.telvilia.cryptosigno.api.TimeStampRequestException;
import hu.telvilia.cryptosigno.api.TimeStampVerifyException;
import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.core.A2ApiControl;
import hu.telvilia.cryptosigno.api.core.A2PDFXMLSignatureFactory;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.SignatureInfo;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.VerificationEnvironment;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.XMLSignatureVerificationResult;
import hu.telvilia.cryptosigno.api.ades.pdf.AttachmentsInfo;
import hu.telvilia.cryptosigno.api.ades.pdf.XFAVerificationResult;
import hu.telvilia.cryptosigno.api.ades.pdf.XmlSignatureSettings;
import hu.telvilia.cryptosigno.app.common.document.InputDocument;
import hu.telvilia.cryptosigno.app.common.document.OutputDocument;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.login.LoginException;

import org.w3c.dom.Document;

import telvilia.ext.NonObfuscatedClass;

/**
 * Ebben az objektumban PAdES dokumentum aláírásához tartozó szolgáltatásokat gyűjtjük
 */
public abstract class PAdESforXMLSignatureFactory implements NonObfuscatedClass
{
	//////////////////////////// tagváltozók

	/** Altipus azone */
	protected int Type;

	/** Altipus neve */
	protected String TypeAsString;

	//////////////////////////// Faktory

	/** Példányosítás az altípus neve alapján; ismeretlen név esetén null */
	public static PAdESforXMLSignatureFactory GetInstance(A2ApiControl ApiControl, String TypeAsString)
	{
		PAdESforXMLSignatureFactory Result = null;

		if (strings[1].equalsIgnoreCase(TypeAsString))
			Result = new A2PDFXMLSignatureFactory(ApiControl, 1005);
		else
			if (strings[0].equalsIgnoreCase(TypeAsString))
			Result = new A2PDFXMLSignatureFactory(ApiControl, 1006);

		return Result;
	}

	/** Paraméterezhető példányosítási lehetőség */
	public static PAdESforXMLSignatureFactory GetInstance(A2ApiControl ApiControl, int Type)
	{
		return new A2PDFXMLSignatureFactory(ApiControl, Type);
	}

	//////////////////////////// Get/Set

	/** Altipús azone */
	public int getType()
	{
		return this.Type;
	}

	/** Altipús neve */
	public String getTypeAsString()
	{
		return this.TypeAsString;
	}

	//////////////////////////// Szolgáltatások

	/**
	 * Szolgáltatás
	 *
	 * @param ActualPAdESInputPDF bemeneti PDF fájl
	 * @param SignatureInfo SignatureInfo objektum
	 * @param xmlSignatureSettings Az XML aláíráshoz tartozó beállítások
	 * @param ActualPAdESOutputPDF A kimeneti fájl
	 * @return PAdESforXMLSignature létrehozva
	 */
	public Document serviceCreateXMLSignature(InputDocument ActualPAdESInputPDF, SignatureInfo SignatureInfo, XmlSignatureSettings xmlSignatureSettings, OutputDocument ActualPAdESOutputPDF) throws InvalidKeyException, BadApiUsageException, TimeStampRequestException, TimeStampDecodeException, TimeStampVerifyException, OCSPEncodeException, OCSPDecodeException, OCSPVerifyException, ApiException, NullPointerException, AdESApiException, IOException, CertPathBuilderException, CertPathValidatorException, LoginException
	{
		return serviceCreateXMLSignature(ActualPAdESInputPDF, SignatureInfo,
								xmlSignatureSettings.getSignaturePolicyId(),
								xmlSignatureSettings.getSignerRolesName(),
								xmlSignatureSettings.getSpecial(),
								xmlSignatureSettings.isTimeStampNecessary(),
								ActualPAdESOutputPDF);
	}

	/**
	 * Szolgáltatás
	 *
	 * @param ActualPAdESInputPDF bemeneti PDF fájl
	 * @param SignatureInfo SignatureInfo objektum
	 * @param SignaturePolicyId Aláírási szabály
	 * @param ActualPAdESOutputPDF A kimeneti fájl
	 * @return PAdESforXMLSignature létrehozva
	 */
	public Document serviceCreateXMLSignature(InputDocument ActualPAdESInputPDF, SignatureInfo SignatureInfo, String SignaturePolicyId, OutputDocument ActualPAdESOutputPDF) throws InvalidKeyException, BadApiUsageException, TimeStampRequestException, TimeStampDecodeException, TimeStampVerifyException, OCSPEncodeException, OCSPDecodeException, OCSPVerifyException, ApiException, NullPointerException, AdESApiException, IOException, CertPathBuilderException, CertPathValidatorException, LoginException
	{
		return serviceCreateXMLSignature(ActualPAdESInputPDF, SignatureInfo,
								SignaturePolicyId,
								(String)null, //SignerRolesName,
								(String)null, //Special,
								false,//TimeStampIsNecessary,
								ActualPAdESOutputPDF);
	}

	/**
	 * Szolgáltatás
	 *
	 * @param ActualPAdESInputPDF bemeneti PDF fájl
	 * @param SignatureInfo SignatureInfo objektum
	 * @param SignaturePolicyId Aláírási szabály
	 * @param SignerClaimedRoleName a Special paraméterként továbbadott érték
	 * @param ActualPAdESOutputPDF A kimeneti fájl
	 * @return PAdESforXMLSignature létrehozva
	 */
	public Document serviceCreateXMLSignature(InputDocument ActualPAdESInputPDF, SignatureInfo SignatureInfo, String SignaturePolicyId, String SignerClaimedRoleName, OutputDocument ActualPAdESOutputPDF) throws InvalidKeyException, BadApiUsageException, TimeStampRequestException, TimeStampDecodeException, TimeStampVerifyException, OCSPEncodeException, OCSPDecodeException, OCSPVerifyException, ApiException, NullPointerException, AdESApiException, IOException, CertPathBuilderException, CertPathValidatorException, LoginException
	{
		return serviceCreateXMLSignature(ActualPAdESInputPDF, SignatureInfo,
								SignaturePolicyId,
								(String)null, //SignerRolesName,
								SignerClaimedRoleName,
								false,//TimeStampIsNecessary,
								ActualPAdESOutputPDF);
	}

	/** Per document típus implementálva */
	public abstract Document serviceCreateXMLSignature(InputDocument ActualPAdESInputPDF, SignatureInfo SigInfo, String SignaturePolicyId, String SignerRolesName, String Special, boolean TimeStampIsNecessary, OutputDocument ActualPAdESOutputPDF) throws InvalidKeyException, BadApiUsageException, TimeStampRequestException, TimeStampDecodeException, TimeStampVerifyException, OCSPEncodeException, OCSPDecodeException, OCSPVerifyException, ApiException, NullPointerException, AdESApiException, IOException, CertPathBuilderException, CertPathValidatorException, LoginException;

	/**
	 * XFA aláírás létrehozás szolgáltatás
	 *
	 * @param ActualPAdESInputPDF bemeneti PDF fájl, melyhez XFA aláírást kell létrehozni
	 * @param SigInfo SignatureInfo objektum
	 * @param ActualPAdESOutputPDF kimeneti PDF fájl
	 * @return a létrehozott XML dokumentum
	 */
	public abstract Document serviceCreateXFASignature(InputDocument ActualPAdESInputPDF, hu.telvilia.cryptosigno.api.a2.xml.dsig.SignatureInfo SigInfo, OutputDocument ActualPAdESOutputPDF) throws InvalidKeyException, BadApiUsageException, TimeStampRequestException, TimeStampDecodeException, TimeStampVerifyException, OCSPEncodeException, OCSPDecodeException, OCSPVerifyException, ApiException, NullPointerException, AdESApiException, IOException, CertPathBuilderException, CertPathValidatorException, LoginException;

	/**
	 * Szolgáltatás
	 *
	 * @param a2Document bejövő (aláírt) dokumentum
	 * @param verificationEnvironment ellenőrzési környezet
	 * @param a3Document kimeneti dokumentum
	 * @return Verifikálás eredménye; null, ha a többszörös ellenőrzés üres eredményt adott
	 */
	public XMLSignatureVerificationResult serviceVerifySingleXMLSignature(InputDocument a2Document, VerificationEnvironment verificationEnvironment,	OutputDocument a3Document)
			throws BadApiUsageException, ApiXMLException, IOException, LoginException
	{
		AttachmentsInfo AttachmentsInfo = PDFUtils.GetAttachmentsInfo(a2Document, false);
		AttachmentsInfo.prepare();
		List<XMLSignatureVerificationResult> Results = new ArrayList<>();
		String NewIndividualUserPassword = serviceVerifyMultipleXMLSignature(a2Document,
									AttachmentsInfo, verificationEnvironment, a3Document, Results);
		if (Util.Empty(NewIndividualUserPassword))
			return null;
		return Results.get(0);
	}

	/**
	 * Services
	 *
	 * @param a2Document Input
	 * @param verificationEnvironment environment
	 * @param a3Document Output
	 * @return Verifikáció eredménye
	 */
	public XFAVerificationResult serviceVerifySingleXFASignature(InputDocument a2Document, VerificationEnvironment verificationEnvironment, OutputDocument a3Document)
			throws BadApiUsageException, ApiXMLException, IOException, LoginException
	{
		List<XFAVerificationResult> Results = new ArrayList<>();
		String NewIndividualUserPassword = serviceVerifyMultipleXFASignature(a2Document,
				verificationEnvironment, a3Document, Results);
		if (Util.Empty(NewIndividualUserPassword))
			return null;
		return Results.get(0);
	}

	/**
	 * Services
	 *
	 * @param a2Document bejövő dokumentum
	 * @param AttachmentsInfo AttachmentsInfo objektum
	 * @param verificationEnvironment ellenőrzési környezet
	 * @param A3Document kimeneti dokumentum
	 * @param Results Verifikálási eredményeket tartalmazó lista
	 */
	public abstract String serviceVerifyMultipleXMLSignature(InputDocument a2Document, AttachmentsInfo AttachmentsInfo, VerificationEnvironment verificationEnvironment, OutputDocument A3Document, List<XMLSignatureVerificationResult> Results) throws BadApiUsageException, ApiXMLException, IOException, LoginException;

	/** Services */
	public abstract String serviceVerifyMultipleXFASignature(InputDocument a2Document, VerificationEnvironment verificationEnvironment, OutputDocument A3Document, List<XFAVerificationResult> Results) throws BadApiUsageException, ApiXMLException, IOException, LoginException;

	/**
	 * Szolgáltatás
	 *
	 * @param a2Document bejövő dokumentum
	 * @param verificationEnvironment ellenőrzési környezet
	 * @param KeepOriginal megtartja-e az eredetit
	 * @param ForceNewPassword force-olja-e a jelszócserét
	 * @param A3Document kimeneti dokumentum
	 * @param Results Verifikálási eredményeket tartalmazó lista
	 */
	public abstract String serviceUpgradeMultipleXFASignature(InputDocument a2Document, VerificationEnvironment verificationEnvironment, boolean KeepOriginal, boolean ForceNewPassword, OutputDocument A3Document, List<XFAVerificationResult> Results) throws BadApiUsageException, ApiXMLException, IOException, LoginException;

	//////////////////////////// segédszolgáltatás

	/** Szigorú ellenőrzése a paraméterként megadott format-tipus helyességének */
	static final public int StrictCheckFormatType(int FormatType) throws IllegalArgumentException
	{
		if (1005 == FormatType)
			return 1005;
		if (1006 == FormatType)
			return 1006;
		throw new IllegalArgumentException(strings[2] + FormatType);
	}

	private static final String[] strings;

	static
	{
		String[] clinit = new String[3];
		char stringChars1[] = "".toCharArray();
		for (int i1 = 0; i1 < stringChars1.length; i1++)
			stringChars1[i1] ^=
					i1 % 5 == 0 ? 2 :
							i1 % 5 == 1 ? 'V' :
									i1 % 5 == 2 ? 'X' :
											i1 % 5 == 3 ? 15 :
													24;
		clinit[0] = new String(stringChars1).intern();
		char stringChars3[] = "".toCharArray();
		for (int i1 = 0; i1 < stringChars3.length; i1++)
			stringChars3[i1] ^=
					i1 % 5 == 0 ? 2 :
							i1 % 5 == 1 ? 'V' :
									i1 % 5 == 2 ? 'X' :
											i1 % 5 == 3 ? 15 :
													24;
		clinit[1] = new String(stringChars3).intern();
		char stringChars5[] = "".toCharArray();
		for (int i1 = 0; i1 < stringChars5.length; i1++)
			stringChars5[i1] ^=
					i1 % 5 == 0 ? 2 :
							i1 % 5 == 1 ? 'V' :
									i1 % 5 == 2 ? 'X' :
											i1 % 5 == 3 ? 15 :
													24;
		clinit[2] = new String(stringChars5).intern();
		strings = clinit;
	}

}
