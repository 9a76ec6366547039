package hu.telvilia.cryptosigno.api.a2.xml.dsig;

import hu.telvilia.cryptosigno.api.ApiXMLException;
import hu.telvilia.cryptosigno.api.BadApiUsageException;
import hu.telvilia.cryptosigno.api.InvalidXMLSignatureException;
import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.xml.security.algorithms.JCEMapper;
import org.apache.xml.security.utils.Base64;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class XMLSignatureFactory extends XMLSignatureBase
{
	protected static Log log;

	private static Vector cache;
	private static SortedMap sortedEntries;

	/**
	 * When true, every loop in this class stops after its first pass, so only the first matching
	 * element or entry is ever examined.
	 */
	public static boolean singleIteration;

	// Text table shared by the checks and reports of this class.
	private static final String[] STRINGS;

	/**
	 * Checks the signing certificate's digest against the entries stored in the signed properties
	 * under topElement. Any exception raised while reading or hashing is caught and rethrown as
	 * InvalidXMLSignatureException with the original as cause. When failureReport is non-null, the
	 * collected text is appended to it before the exception is thrown.
	 */
	public static void checkSigningCertificate(Element topElement, X509Certificate signingCertificate, StringBuffer failureReport) throws ApiXMLException, InvalidXMLSignatureException
	{
		boolean t1 = false;
		if (singleIteration) t1 = true;

		if (signingCertificate == null) return;

		StringBuffer sb = new StringBuffer();
		ArrayList<String> digestAlgorithms, ds1;
		Exception xpe = null;

		// The do/while(false) lets a break skip straight to the reporting step below, so early
		// exits and caught exceptions share one tail.
		do
		{
			try
			{
				Element signedProperties = XMLSignatureBase.findSignedProperties(topElement);
				// With no signed properties, sb stays empty and xpe stays null, so the method
				// returns without throwing.
				if (signedProperties == null) break;

				// The two lists are parallel: entry i of one belongs to entry i of the other.
				digestAlgorithms = new ArrayList<String>();
				ds1 = new ArrayList<String>();

				//getting the basic xml-elements from container element
				String xmlns = XMLSignatureBase.getNamespaceUri((Node) signedProperties);
				Element signedSignatureProperties = XMLSignatureBase.getChildElement(signedProperties, xmlns, STRINGS[131], 0);
				String digestAlgorithm = null;

				int limit1 = 0;
				if (signedSignatureProperties != null)
				{
					limit1 = XMLSignatureBase.countChildElements(signedSignatureProperties, xmlns, STRINGS[132]);

					for (int i = 0; i < limit1; i++)
					{
						Element signedSignatureProperty = XMLSignatureBase.getChildElement(signedSignatureProperties, xmlns, STRINGS[132], i);
						String signedSignaturePropertyType = signedSignatureProperty.getAttributeNS(null, STRINGS[68]);
						Element certDigest = XMLSignatureBase.getChildElement(signedSignatureProperty, xmlns, STRINGS[136], 0);
						Element signedSignaturePropertyDigestAlgorithm = XMLSignatureBase.getChildElement(certDigest, STRINGS[7], STRINGS[56], 0);
						Element signedSignaturePropertyDigestValue = XMLSignatureBase.getChildElement(certDigest, STRINGS[7], STRINGS[65], 0);
						Element issuerSerial = XMLSignatureBase.getChildElement(signedSignatureProperty, xmlns, STRINGS[130], 0);
						Element x509IssuerName = XMLSignatureBase.getChildElement(issuerSerial, STRINGS[7], STRINGS[129], 0);
						Element x509SerialNumber = XMLSignatureBase.getChildElement(issuerSerial, STRINGS[7], STRINGS[135], 0);

						// If any lookup above yields null, this dereference throws
						// NullPointerException, which the catch below reports through
						// STRINGS[320].
						digestAlgorithm = signedSignaturePropertyDigestAlgorithm.getAttributeNS(null, STRINGS[50]);
						String digestValue = XMLSignatureBase.getTextContent((Node) signedSignaturePropertyDigestValue);

						digestAlgorithms.add(digestAlgorithm);
						ds1.add(digestValue);

						if (t1) break;
					}
				}

				/*
				 * Validating certificate hash
				 */
				digestAlgorithm = null;
				MessageDigest md;
				byte[] certificateHash;
				int limit2 = digestAlgorithms.size();
				boolean valid = false, t2 = false;
				int index = -1;
				for (int i = 0; i < limit2; i++)
				{
					digestAlgorithm = digestAlgorithms.get(i);
					// A malformed Base64 value or an unmapped algorithm URI fails here or on the
					// next line and ends up in the catch.
					certificateHash = Base64.decode(ds1.get(i));
					md = MessageDigest.getInstance(JCEMapper.translateURItoJCEID(digestAlgorithm));
					// The hash is taken over the whole encoded certificate, not over its public
					// key.
					byte[] attributeCertificateHash = md.digest(signingCertificate.getEncoded());
					// isEqual returns false when the lengths differ, so a stored digest from
					// another algorithm length never matches.
					t2 = MessageDigest.isEqual(certificateHash, attributeCertificateHash);
					if (t2)
					{
						valid = true; // the first match is used
						index = i;
						// Without singleIteration the first match ends the loop. With it, the
						// break below ends the loop after entry 0 whether or not it matched.
						if (!t1) break;
					}

					if (t1) break;
				}

				if (valid)
				{
					// index is zero-based within the entries collected above.
					sb.append(STRINGS[323]).append(index).append(STRINGS[321]);
				}
			}

			catch (Exception ex) { xpe = ex; }
		}
		while (false);

		if (sb.length() > 0 || xpe != null)
		{
			if (failureReport != null) failureReport.append(sb);

			// Without a caught exception, the text travels as the message of a wrapped
			// ApiXMLException. With one, the caught exception is the cause and the text reaches
			// the caller only through failureReport.
			if (xpe == null)
			{
				// The leading newline starts the report on its own line in the cause's message.
				sb.insert(0, "\n");
				ApiXMLException xie = new ApiXMLException(sb.toString());
				throw new InvalidXMLSignatureException(STRINGS[322], xie);
			}

			throw new InvalidXMLSignatureException(STRINGS[320], xpe);
		}
	}

	/**
	 * Returns the option unchanged when it is one of the five accepted values, otherwise "". The
	 * match is case-sensitive, so "b" gives "", and null also gives "".
	 */
	public static String normalizeOption(String option)
	{
		boolean t1 = false;
		if (singleIteration) t1 = true;

		String result = "";

		do
		{
			if ("".equals(option)) { result = ""; break; }
			if ("B".equals(option)) { result = "B"; break; }
			if ("T".equals(option)) { result = "T"; break; }
			if (STRINGS[79].equals(option)) { result = STRINGS[79]; break; }
			if (STRINGS[78].equals(option)) { result = STRINGS[78]; break; }

			if (t1) break;
		}
		while (false);

		return result;
	}

	/**
	 * Rejects certificates and signature settings that match the listed values. The first matching
	 * rule throws, so later rules are not reached. Each message is a prefix followed by the
	 * offending value.
	 */
	public static void checkCertificateAlgorithms(SignatureInfo info, X509Certificate signingCertificate) throws BadApiUsageException
	{
		boolean disabled = true;

		// A missing property gives null, and equalsIgnoreCase(null) is false, so the checks run
		// unless the property is set to STRINGS[239], in any letter case.
		String x = System.getProperty(STRINGS[250]);
		if (STRINGS[239].equalsIgnoreCase(x))
		{
			disabled = false;
		}

		if (!disabled) return;

		StringBuffer sb = new StringBuffer();

		if (signingCertificate != null)
		{
			if (STRINGS[244].equals(signingCertificate.getSigAlgOID()))
			{
				sb.setLength(0);
				sb.append(STRINGS[240]).append(signingCertificate.getSigAlgName());
				throw new BadApiUsageException(sb.toString());
			}

			if (STRINGS[243].equals(signingCertificate.getSigAlgOID()))
			{
				sb.setLength(0);
				sb.append(STRINGS[240]).append(signingCertificate.getSigAlgName());
				throw new BadApiUsageException(sb.toString());
			}
		}

		if (info != null)
		{
			if (STRINGS[17].equals(info.getSignatureAlgorithm()))
			{
				sb.setLength(0);
				sb.append(STRINGS[246]).append(info.getSignatureAlgorithm());
				throw new BadApiUsageException(sb.toString());
			}

			// The same value, STRINGS[49], is rejected for four different fields, each with its
			// own message prefix.
			if (STRINGS[49].equals(info.getCanonicalizationMethod()))
			{
				sb.setLength(0);
				sb.append(STRINGS[245]).append(info.getCanonicalizationMethod());
				throw new BadApiUsageException(sb.toString());
			}

			if (STRINGS[49].equals(info.getTransformMethod()))
			{
				sb.setLength(0);
				sb.append(STRINGS[247]).append(info.getTransformMethod());
				throw new BadApiUsageException(sb.toString());
			}

			if (STRINGS[49].equals(info.getDigestAlgorithm()))
			{
				sb.setLength(0);
				sb.append(STRINGS[242]).append(info.getDigestAlgorithm());
				throw new BadApiUsageException(sb.toString());
			}

			if (STRINGS[49].equals(info.getKeyAlgorithm()))
			{
				sb.setLength(0);
				sb.append(STRINGS[249]).append(info.getKeyAlgorithm());
				throw new BadApiUsageException(sb.toString());
			}

			if (STRINGS[248].equals(info.getPolicyId()))
			{
				sb.setLength(0);
				sb.append(STRINGS[241]).append(info.getPolicyId());
				throw new BadApiUsageException(sb.toString());
			}
		}
	}

	// Returns the local names of the element children of the given node.
	private static List childElementNames(Node node)
	{
		// Nodes built without namespace support can report a null local name, and such nulls are
		// added as they are.
		boolean t1 = false;
		if (singleIteration) t1 = true;

		ArrayList nodeNames = new ArrayList();
		// A null node gives an empty list, never null.
		if (node == null) return nodeNames;

		Node child = null;
		NodeList childNodeList = node.getChildNodes();
		int n = 0;
		if (childNodeList != null) n = childNodeList.getLength();
		for (int i = 0; i < n; i++)
		{
			child = childNodeList.item(i);

			if (child.getNodeType() == Node.ELEMENT_NODE) nodeNames.add(child.getLocalName());

			if (t1) break;
		}

		return nodeNames;
	}

	/**
	 * Appends s on a new line, with a newline only between entries and none at the end. For
	 * example "a", "", "b" give "a\nb".
	 */
	private static void appendLine(StringBuffer sb, String s)
	{
		if (!Util.Empty(s))
		{
			if (sb.length() > 0) sb.append("\n");
			sb.append(s);
		}
	}

	// Collects the reports of the single checks, one per line, skipping empty ones.
	public static String describeSignature(Element topElement)
	{
		// Sections appear in the order of these calls.
		StringBuffer sb = new StringBuffer();

		String s = null;
		s = describeSignedInfo(topElement); appendLine(sb, s);
		s = describeReferences(topElement); appendLine(sb, s);
		s = describeKeyInfo(topElement); appendLine(sb, s);
		s = renderSignatureProperties(topElement); appendLine(sb, s);
		s = renderCertificateInfo(topElement); appendLine(sb, s);
		s = renderTimestampInfo(topElement); appendLine(sb, s);
		s = renderSignedInfo(topElement); appendLine(sb, s);
		s = renderReferenceInfo(topElement); appendLine(sb, s);

		return sb.toString();
	}

	/**
	 * Returns null for a null element. Otherwise it returns the builder's text, which may be empty
	 * when nothing is found.
	 */
	public static String describeSignedInfo(Element topElement)
	{
		boolean t1 = false;
		if (singleIteration) t1 = true;

		if (topElement == null) return null;

		ReportBuilder rb = new ReportBuilder();
		List<Element> errorPockets = new ArrayList<Element>();
		// Matches are gathered under two namespaces, STRINGS[114] then STRINGS[67], so all
		// findings for the first come before those for the second.
		errorPockets.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[114], STRINGS[453]));
		errorPockets.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[67], STRINGS[453]));

		ReportEntry spec1, spec2, spec3;
		spec1 = new ReportEntry(STRINGS[454], STRINGS[448]);
		spec1.setField(STRINGS[124], STRINGS[449]);
		spec1.text.append(STRINGS[451]);
		spec1.level = STRINGS[105];
		spec2 = new ReportEntry(STRINGS[454], STRINGS[447]);
		spec2.setField(STRINGS[124], STRINGS[449]);
		spec2.text.append(STRINGS[450]);
		spec2.level = STRINGS[105];

		// An empty list of names is passed to checkMissing.
		String[] elements = new String[0];
		spec3 = new ReportEntry(STRINGS[454], STRINGS[374]);
		spec3.setField(STRINGS[124], STRINGS[449]);
		spec3.text.append(STRINGS[452]);
		spec3.level = STRINGS[105];

		do
		{
			for (Element e : errorPockets)
			{
				ElementChecker ec = new ElementChecker(e, rb);
				ec.check(spec1);
				ec.checkMissing(spec2, elements);
				ec.checkEach(spec3);
				if (t1) break;
			}
		}
		while (false);

		return rb.toString();
	}

	/**
	 * Reports on each element named STRINGS[384] in either namespace. Spec6 to spec9 each target
	 * one of the four names in elements.
	 */
	public static String describeReferences(Element topElement)
	{
		boolean t1 = false;
		if (singleIteration) t1 = true;

		if (topElement == null) return null;

		ReportBuilder rb = new ReportBuilder();
		List<Element> errorPockets = new ArrayList<Element>();
		errorPockets.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[114], STRINGS[384]));
		errorPockets.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[67], STRINGS[384]));

		String[] elements, elements1;
		ReportEntry spec1, spec2, spec3, spec4, spec5, spec6, spec7, spec8, spec9, spec10;
		spec1 = new ReportEntry(STRINGS[390], STRINGS[372]);
		spec1.setField(STRINGS[124], STRINGS[380]);
		spec1.text.append(STRINGS[377]);
		spec1.text.append(STRINGS[391]);
		spec1.level = STRINGS[105];

		// The order of these names is shared by the check and checkAll calls below. The
		// single-name checks refer to entries of this array by value.
		elements = new String[]{STRINGS[395], STRINGS[396], STRINGS[375], STRINGS[381]};
		spec2 = new ReportEntry(STRINGS[390], STRINGS[398]);
		spec2.setField(STRINGS[124], STRINGS[380]);
		spec2.text.append(STRINGS[386]);
		spec2.text.append(STRINGS[383]);
		spec2.level = STRINGS[105];

		spec3 = new ReportEntry(STRINGS[390], STRINGS[392]);
		spec3.setField(STRINGS[124], STRINGS[380]);
		spec3.text.append(STRINGS[387]);
		spec3.level = STRINGS[105];

		spec4 = new ReportEntry(STRINGS[390], STRINGS[400]);
		spec4.setField(STRINGS[124], STRINGS[380]);
		spec4.text.append(STRINGS[388]);
		spec4.level = STRINGS[105];

		spec5 = new ReportEntry(STRINGS[390], STRINGS[393]);
		spec5.setField(STRINGS[124], STRINGS[380]);
		spec5.text.append(STRINGS[376]);
		spec5.level = STRINGS[105];

		spec6 = new ReportEntry(STRINGS[390], STRINGS[374]);
		spec6.setField(STRINGS[124], STRINGS[380]);
		spec6.text.append(STRINGS[373]);
		spec6.level = STRINGS[125];

		spec7 = new ReportEntry(STRINGS[390], STRINGS[379]);
		spec7.setField(STRINGS[124], STRINGS[380]);
		spec7.text.append(STRINGS[389]);
		spec7.level = STRINGS[125];

		spec8 = new ReportEntry(STRINGS[390], STRINGS[397]);
		spec8.setField(STRINGS[124], STRINGS[380]);
		spec8.text.append(STRINGS[385]);
		spec8.level = STRINGS[125];

		spec9 = new ReportEntry(STRINGS[390], STRINGS[382]);
		spec9.setField(STRINGS[124], STRINGS[380]);
		spec9.text.append(STRINGS[378]);
		spec9.level = STRINGS[125];

		elements1 = new String[]{STRINGS[260]};

		List missedCandidates = null;

		do
		{
			for (Element e : errorPockets)
			{
				ElementChecker ec = new ElementChecker(e, rb);
				ec.check(spec1, elements);
				ec.checkAll(spec2, elements);
				ec.checkMissing(spec3, STRINGS[260]);
				ec.checkMissing(spec5, elements1);
				ec.check(spec6, elements, STRINGS[395]);
				ec.check(spec7, elements, STRINGS[396]);
				ec.check(spec8, elements, STRINGS[375]);
				ec.check(spec9, elements, STRINGS[381]);
				if (t1) break;
			}

			// This second pass takes every STRINGS[381] element anywhere under topElement, not
			// only those inside the elements checked above.
			missedCandidates = new ArrayList();
			missedCandidates.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[114], STRINGS[381]));
			missedCandidates.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[67], STRINGS[381]));

			spec10 = new ReportEntry(STRINGS[390], STRINGS[394]);
			spec10.setField(STRINGS[124], STRINGS[380]);
			spec10.text.append(STRINGS[399]);
			spec10.level = STRINGS[125];

			for (Element e : (List<Element>)missedCandidates)
			{
				ElementChecker gs = new ElementChecker(e, rb);
				gs.checkAll(spec10);
				if (t1) break;
			}
		}
		while(false);

		return rb.toString();
	}

	/**
	 * Runs a sequence of passes. Each collects the elements of one local name in both namespaces
	 * and checks them into a single ReportBuilder, so the report follows the pass order.
	 */
	public static String describeKeyInfo(Element topElement)
	{
		boolean t1 = false;
		if (singleIteration) t1 = true;

		if (topElement == null) return null;

		List e38;
		ReportBuilder rb = new ReportBuilder();
		List<Element> errorPockets = new ArrayList<Element>();
		errorPockets.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[114], STRINGS[176]));
		errorPockets.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[67], STRINGS[176]));

		ReportEntry spec1, spec2;
		// patterns1 and removedPatterns1 are reassigned before later passes. Each pass uses the
		// values set just before its loop, so moving a pass means moving its assignments with it.
		String[] patterns1 = {STRINGS[149], STRINGS[161]}, removedPatterns1;
		spec1 = new ReportEntry(STRINGS[147], STRINGS[146]);
		spec1.setField(STRINGS[124], STRINGS[186]);
		spec1.text.append(STRINGS[148]);
		spec1.text.append(STRINGS[168]);
		spec1.level = STRINGS[105];

		spec2 = new ReportEntry(STRINGS[147], STRINGS[206]);
		spec2.setField(STRINGS[124], STRINGS[186]);
		spec2.text.append(STRINGS[140]);
		spec2.level = STRINGS[105];

		removedPatterns1 = new String[0];

		do
		{
			for (Element e : errorPockets)
			{
				ElementChecker ec1 = new ElementChecker(e, rb);
				// The same entry, spec1, is applied through four different checks to each element.
				ec1.check(spec1, patterns1);
				ec1.checkEach(spec1, patterns1);
				ec1.check(spec1, patterns1, STRINGS[149]);
				ec1.check(spec1, patterns1, STRINGS[161]);
				ec1.checkMissing(spec2, removedPatterns1);
				if (t1) break;
			}
		}
		while (false);

		ReportEntry spec3, spec4, spec5, spec6, spec7, spec8, spec9;
		patterns1 = new String[]{STRINGS[204], STRINGS[167], STRINGS[157], STRINGS[144]};

		spec3 = new ReportEntry(STRINGS[147], STRINGS[184]);
		spec3.setField(STRINGS[124], STRINGS[186]);
		spec3.text.append(STRINGS[216]);
		spec3.text.append(STRINGS[155]);
		spec3.level = STRINGS[105];

		spec4 = new ReportEntry(STRINGS[147], STRINGS[202]);
		spec4.setField(STRINGS[124], STRINGS[186]);
		spec4.text.append(STRINGS[197]);
		spec4.text.append(STRINGS[188]);
		spec4.level = STRINGS[105];

		spec5 = new ReportEntry(STRINGS[147], STRINGS[139]);
		spec5.setField(STRINGS[124], STRINGS[186]);
		spec5.text.append(STRINGS[175]);
		spec5.level = STRINGS[105];

		removedPatterns1 = new String[0];

		spec6 = new ReportEntry(STRINGS[147], STRINGS[192]);
		spec6.setField(STRINGS[124], STRINGS[186]);
		spec6.text.append(STRINGS[152]);
		spec6.level = STRINGS[105];

		spec7 = new ReportEntry(STRINGS[147], STRINGS[156]);
		spec7.setField(STRINGS[124], STRINGS[186]);
		spec7.text.append(STRINGS[137]);
		spec7.level = STRINGS[105];

		spec8 = new ReportEntry(STRINGS[147], STRINGS[153]);
		spec8.setField(STRINGS[124], STRINGS[186]);
		spec8.text.append(STRINGS[205]);
		spec8.level = STRINGS[105];

		spec9 = new ReportEntry(STRINGS[147], STRINGS[201]);
		spec9.setField(STRINGS[124], STRINGS[186]);
		spec9.text.append(STRINGS[179]);
		spec9.level = STRINGS[105];

		// Each pass starts a fresh list, so elements found earlier are not checked again here.
		e38 = new ArrayList();
		e38.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[114], STRINGS[149]));
		e38.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[67], STRINGS[149]));

		do
		{
			for (Element e : (List<Element>)e38)
			{
				ElementChecker ec8 = new ElementChecker(e, rb);
				ec8.check(spec3, patterns1, false);
				ec8.checkAll(spec4, patterns1);
				ec8.checkMissing(spec5, removedPatterns1);
				ec8.check(spec6, STRINGS[204]);
				ec8.check(spec7, patterns1, STRINGS[167]);
				ec8.check(spec8, STRINGS[157]);
				ec8.check(spec9, patterns1, STRINGS[144]);
				if (t1) break;
			}
		}
		while (false);

		e38 = new ArrayList();
		e38.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[114], STRINGS[144]));
		e38.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[67], STRINGS[144]));

		ReportEntry specA, spec6D;
		patterns1 = new String[]{STRINGS[164]};
		String[] removedPatterns4 = new String[0];

		specA = new ReportEntry(STRINGS[147], STRINGS[150]);
		specA.setField(STRINGS[124], STRINGS[186]);
		specA.text.append(STRINGS[177]);
		specA.text.append(STRINGS[191]);
		specA.level = STRINGS[105];

		spec6D = new ReportEntry(STRINGS[147], STRINGS[222]);
		spec6D.setField(STRINGS[124], STRINGS[186]);
		spec6D.text.append(STRINGS[199]);
		spec6D.level = STRINGS[105];

		do
		{
			for (Element e : (List<Element>)e38)
			{
				ElementChecker ec = new ElementChecker(e, rb);
				ec.check(specA, patterns1);
				ec.check(specA, STRINGS[164]);
				ec.checkMissing(spec6D, removedPatterns4);
				if (t1) break;
			}
		}
		while (false);

		e38 = new ArrayList();
		e38.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[114], STRINGS[161]));
		e38.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[67], STRINGS[161]));

		ReportEntry specB, specC;
		removedPatterns1 = new String[0];

		specB = new ReportEntry(STRINGS[147], STRINGS[159]);
		specB.setField(STRINGS[124], STRINGS[186]);
		specB.text.append(STRINGS[141]);
		specB.level = STRINGS[105];

		specC = new ReportEntry(STRINGS[147], STRINGS[189]);
		specC.setField(STRINGS[124], STRINGS[186]);
		specC.text.append(STRINGS[172]);
		specC.level = STRINGS[105];

		do
		{
			for (Element e : (List<Element>)e38)
			{
				ElementChecker ec = new ElementChecker(e, rb);
				ec.checkMissing(specB, true);
				ec.checkMissing(specC, removedPatterns1);
				if (t1) break;
			}
		}
		while (false);

		e38 = new ArrayList();
		e38.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[114], STRINGS[183]));
		e38.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[67], STRINGS[183]));

		ReportEntry specD, specE, specF;

		// From here on, the entries use STRINGS[145] or STRINGS[143] as their first argument and
		// STRINGS[151] as the field value, instead of STRINGS[147] and STRINGS[186].
		specD = new ReportEntry(STRINGS[145], STRINGS[154]);
		specD.setField(STRINGS[124], STRINGS[151]);
		specD.text.append(STRINGS[165]);
		specD.level = STRINGS[105];

		specE = new ReportEntry(STRINGS[145], STRINGS[224]);
		specE.setField(STRINGS[124], STRINGS[151]);
		specE.text.append(STRINGS[193]);
		specE.level = STRINGS[105];

		removedPatterns1 = new String[0];
		specF = new ReportEntry(STRINGS[145], STRINGS[211]);
		specF.setField(STRINGS[124], STRINGS[151]);
		specF.text.append(STRINGS[187]);
		specF.level = STRINGS[105];

		do
		{
			for (Element e : (List<Element>)e38)
			{
				ElementChecker ehs = new ElementChecker(e, rb);
				ehs.check(specD);
				ehs.checkAll(specE);
				ehs.checkMissing(specF, removedPatterns1);
				if (t1) break;
			}
		}
		while (false);

		e38 = new ArrayList();
		e38.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[114], STRINGS[178]));
		e38.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[67], STRINGS[178]));

		ReportEntry specG, specH, specU, specK, specL;

		patterns1 = new String[]{STRINGS[190], STRINGS[196]};
		specG = new ReportEntry(STRINGS[143], STRINGS[212]);
		specG.setField(STRINGS[124], STRINGS[151]);
		specG.text.append(STRINGS[142]);
		specG.text.append(STRINGS[203]);
		specG.level = STRINGS[105];

		removedPatterns1 = new String[0];
		specH = new ReportEntry(STRINGS[143], STRINGS[174]);
		specH.setField(STRINGS[124], STRINGS[151]);
		specH.text.append(STRINGS[208]);
		specH.level = STRINGS[105];

		specU = new ReportEntry(STRINGS[143], STRINGS[218]);
		specU.setField(STRINGS[124], STRINGS[151]);
		specU.text.append(STRINGS[138]);
		specU.level = STRINGS[125];

		specK = new ReportEntry(STRINGS[143], STRINGS[173]);
		specK.setField(STRINGS[124], STRINGS[151]);
		specK.text.append(STRINGS[162]);
		specK.level = STRINGS[125];

		specL = new ReportEntry(STRINGS[143], STRINGS[169]);
		specL.setField(STRINGS[124], STRINGS[151]);
		specL.text.append(STRINGS[214]);
		specL.text.append(STRINGS[226]);
		specL.level = STRINGS[105];

		do
		{
			for (Element e : (List<Element>)e38)
			{
				ElementChecker eul = new ElementChecker(e, rb);
				eul.check(specG, patterns1);
				eul.checkMissing(specH, removedPatterns1);
				// Spec U and spec K each target one name from patterns1 and carry level
				// STRINGS[125] instead of STRINGS[105].
				eul.check(specU, patterns1, STRINGS[190]);
				eul.check(specK, patterns1, STRINGS[196]);
				eul.checkAll(specL, patterns1);
				if (t1) break;
			}
		}
		while (false);

		List e21 = new ArrayList();
		e21.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[114], STRINGS[190]));
		e21.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[67], STRINGS[190]));

		ReportEntry specI, specJ, specM;

		patterns1 = new String[]{STRINGS[213], STRINGS[219]};
		specI = new ReportEntry(STRINGS[143], STRINGS[210]);
		specI.setField(STRINGS[124], STRINGS[151]);
		specI.text.append(STRINGS[223]);
		specI.text.append(STRINGS[166]);
		specI.level = STRINGS[105];

		removedPatterns1 = new String[0];
		specJ = new ReportEntry(STRINGS[143], STRINGS[160]);
		specJ.setField(STRINGS[124], STRINGS[151]);
		specJ.text.append(STRINGS[195]);
		specJ.level = STRINGS[105];

		specM = new ReportEntry(STRINGS[143], STRINGS[180]);
		specM.setField(STRINGS[124], STRINGS[151]);
		specM.text.append(STRINGS[200]);
		specM.text.append(STRINGS[163]);
		specM.level = STRINGS[105];

		do
		{
			for (Element e : (List<Element>)e21)
			{
				ElementChecker ec = new ElementChecker(e, rb);
				ec.check(specI, patterns1);
				ec.checkMissing(specJ, removedPatterns1);
				ec.checkAll(specM, patterns1);
				if (t1) break;
			}
		}
		while (false);

		ReportEntry specO, specP, specQ;
		List e20 = new ArrayList();
		e20.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[114], STRINGS[213]));
		e20.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[67], STRINGS[213]));

		specO = new ReportEntry(STRINGS[143], STRINGS[225]);
		specO.setField(STRINGS[124], STRINGS[151]);
		specO.text.append(STRINGS[221]);
		specO.level = STRINGS[105];

		removedPatterns1 = new String[0];
		specP = new ReportEntry(STRINGS[143], STRINGS[194]);
		specP.setField(STRINGS[124], STRINGS[151]);
		specP.text.append(STRINGS[171]);
		specP.level = STRINGS[105];

		do
		{
			for (Element e : (List<Element>)e20)
			{
				ElementChecker ccv = new ElementChecker(e, rb);
				ccv.check(specO);
				ccv.checkMissing(specP, removedPatterns1);
				if (t1) break;
			}
		}
		while (false);

		List e22 = new ArrayList();
		e22.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[114], STRINGS[219]));
		e22.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[67], STRINGS[219]));

		ReportEntry specR, specS, specT, specV;
		specR = new ReportEntry(STRINGS[143], STRINGS[207]);
		specR.setField(STRINGS[124], STRINGS[151]);
		specR.text.append(STRINGS[198]);
		specR.level = STRINGS[125];

		patterns1 = new String[]{STRINGS[170]};

		specQ = new ReportEntry(STRINGS[143], STRINGS[215]);
		specQ.setField(STRINGS[124], STRINGS[151]);
		specQ.text.append(STRINGS[217]);
		specQ.level = STRINGS[105];

		do
		{
			for (Element e : (List<Element>) e22)
			{
				ElementChecker erc = new ElementChecker(e, rb);
				erc.check(specR, patterns1);
				if (t1) break;
			}
		}
		while (false);

		List e23 = new ArrayList();
		e23.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[114], STRINGS[170]));
		e23.addAll(XMLSignatureBase.getElementsByName(topElement, STRINGS[67], STRINGS[170]));

		specS = new ReportEntry(STRINGS[143], STRINGS[209]);
		specS.setField(STRINGS[124], STRINGS[151]);
		specS.text.append(STRINGS[182]);
		specS.level = STRINGS[105];

		specT = new ReportEntry(STRINGS[143], STRINGS[220]);
		specT.setField(STRINGS[124], STRINGS[151]);
		specT.text.append(STRINGS[181]);
		specT.level = STRINGS[105];

		specV = new ReportEntry(STRINGS[143], STRINGS[158]);
		specV.setField(STRINGS[124], STRINGS[151]);
		specV.text.append(STRINGS[185]);
		specV.level = STRINGS[105];

		removedPatterns1 = new String[0];

		do
		{
			for (Element e : (List<Element>) e23)
			{
				ElementChecker ocspRespSimpleList = new ElementChecker(e, rb);
				ocspRespSimpleList.checkContent(specS);
				ocspRespSimpleList.check(specT);
				ocspRespSimpleList.checkMissing(specV, removedPatterns1);
				if (t1) break;
			}
		}
		while (false);

		return rb.toString();
	}
}
