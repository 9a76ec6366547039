package hu.telvilia.cryptosigno.api.a2.xml.dsig;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.Vector;

import hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase;
import org.apache.commons.logging.Log;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds text reports that check the children, attributes, order and values of elements under a
 * given root. Each render method returns null for null input, and otherwise returns the text of
 * its ReportBuilder.
 */
public abstract class XMLSignatureFactory extends XMLSignatureBase {

	protected static Log log;

	private static Vector cache;

	private static SortedMap sortedEntries;

	/**
	 * When true, each section of every render method checks only the first matching element and
	 * ignores the rest. Being public and static, the setting applies to all callers at once.
	 */
	public static boolean singleIteration;

	private final static String[] strings;

	/**
	 * Runs one section per element name, each over every matching element, and returns the
	 * collected report. All checkers write into the same sb, so report text follows section order
	 * first, then element order.
	 */
	public static String renderSignatureProperties(final Element signatureProperties) {
		if (signatureProperties == null) {
			return null;
		}

		final ReportBuilder sb = new ReportBuilder();

		final List signatureProperty = new ArrayList();
		// The same local name is looked up under strings[114], then under strings[67]. Matches
		// from the first lookup come first in the list and are reported first.
		signatureProperty.addAll(findElementsNS(signatureProperties, strings[114], strings[261]));
		signatureProperty.addAll(findElementsNS(signatureProperties, strings[67], strings[261]));
		// Each entry is built once per call, and the same instance is passed for every element in
		// the loop.
		final ReportEntry error0 = new ReportEntry(strings[288], strings[271]);
		error0.addParameter(strings[124], strings[259]);
		error0.messages.append(strings[265]);
		error0.messages.append(strings[292]);
		error0.messages.append(strings[291]);
		error0.level = strings[105];
		final String[] optionalTagSO = {strings[264], strings[260], strings[285], strings[277]};
		final ReportEntry error1 = new ReportEntry(strings[288], strings[268]);
		error1.addParameter(strings[124], strings[259]);
		error1.messages.append(strings[281]);
		error1.level = strings[105];
		final ReportEntry error2 = new ReportEntry(strings[288], strings[278]);
		error2.addParameter(strings[124], strings[259]);
		error2.messages.append(strings[300]);
		error2.messages.append(strings[283]);
		error2.level = strings[105];
		final String[] optionalTagES = {strings[285], strings[260]};
		final ReportEntry error3 = new ReportEntry(strings[288], strings[282]);
		error3.addParameter(strings[124], strings[259]);
		error3.messages.append(strings[301]);
		error3.messages.append(strings[302]);
		// Only this entry in the section uses level strings[125] instead of strings[105].
		error3.level = strings[125];

		final ReportEntry error4 = new ReportEntry(strings[288], strings[276]);
		error4.addParameter(strings[124], strings[259]);
		error4.messages.append(strings[263]);
		error4.level = strings[105];
		// An empty array, not null, so checkAttributes always receives a list.
		final String[] optionalTagSDO = new String[]{};

		final ReportEntry error5 = new ReportEntry(strings[288], strings[286]);
		error5.addParameter(strings[124], strings[259]);
		error5.messages.append(strings[298]);
		error5.messages.append(strings[262]);
		error5.messages.append(strings[273]);
		error5.level = strings[105];

		final Iterator it = signatureProperty.iterator();
		while (it.hasNext()) {
			final Element currentElement = (Element) it.next();

			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkChildren(error0, optionalTagSO);
			// error1 is shared: the required-child check and the optional-child check for
			// strings[264] report under the same entry.
			ec.checkChild(error1, strings[264]);
			ec.checkOptionalChild(error1, optionalTagSO, strings[264]);
			ec.checkAnyChild(error2, optionalTagES);
			ec.checkOptionalChild(error3, optionalTagSO, strings[277]);
			ec.checkAttributes(error4, optionalTagSDO);
			ec.checkChildOrder(error5, optionalTagSO);
			
			// When singleIteration is set, only the first element of this section is checked, but
			// the later sections still run.
			if (singleIteration)
				break;
		}

		final List secondTagElements = new ArrayList();
		secondTagElements.addAll(findElementsNS(signatureProperties, strings[114], strings[260]));
		secondTagElements.addAll(findElementsNS(signatureProperties, strings[67], strings[260]));
		final ReportEntry error6 = new ReportEntry(strings[288], strings[289]);
		error6.addParameter(strings[124], strings[259]);
		error6.messages.append(strings[284]);
        error6.level = strings[105];
		final ReportEntry error7 = new ReportEntry(strings[288], strings[295]);
		error7.addParameter(strings[124], strings[259]);
		error7.messages.append(strings[280]);
        error7.level = strings[105];
		// This empty array is also used by the attribute check of the strings[277] section.
		final String[] optionalElement = {};

		final Iterator secondTagElementsIter = secondTagElements.iterator();
		while (secondTagElementsIter.hasNext()) {
			final Element currentElement = (Element) secondTagElementsIter.next();

			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkAttributes(error6, optionalElement);
			ec.checkContent(error7);
			
			if (singleIteration)
				break;			
		}

		final List thirdTagElements = new ArrayList();
		thirdTagElements.addAll(findElementsNS(signatureProperties, strings[114], strings[285]));
		thirdTagElements.addAll(findElementsNS(signatureProperties, strings[67], strings[285]));
		final ReportEntry error8 = new ReportEntry(strings[288], strings[270]);
		error8.addParameter(strings[124], strings[259]);
		error8.messages.append(strings[274]);
        error8.level = strings[105];
		final ReportEntry error9 = new ReportEntry(strings[288], strings[297]);
		error9.addParameter(strings[124], strings[259]);
		error9.messages.append(strings[287]);
        error9.level = strings[105];

		final Iterator thirdTagElementsIter = thirdTagElements.iterator();
		while (thirdTagElementsIter.hasNext()) {
			final Element currentElement = (Element) thirdTagElementsIter.next();

			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkText(error8, true);
			ec.checkAttributes(error9, optionalElement);
			
			if (singleIteration)
				break;
		}

		final List fourthTagElements = new ArrayList();
		fourthTagElements.addAll(findElementsNS(signatureProperties, strings[114], strings[277]));
		fourthTagElements.addAll(findElementsNS(signatureProperties, strings[67], strings[277]));
		final ReportEntry error10 = new ReportEntry(strings[288], strings[267]);
		error10.addParameter(strings[124], strings[259]);
		error10.messages.append(strings[279]);

		error10.level = strings[105];
		final ReportEntry error11 = new ReportEntry(strings[288], strings[296]);
		error11.addParameter(strings[124], strings[259]);
		error11.messages.append(strings[266]);
		error11.messages.append(strings[293]);
		error11.level = strings[105];
		// strings[275] is the only allowed child here, and it is also required by the checkChild
		// call below.
		final String[] optionalElement11 = {strings[275]};

		final ReportEntry error12 = new ReportEntry(strings[288], strings[269]);
		error12.addParameter(strings[124], strings[259]);
		error12.messages.append(strings[272]);
		error12.messages.append(strings[294]);
		error12.level = strings[105];

		final Iterator fourthTagElementsIter = fourthTagElements.iterator();
		while (fourthTagElementsIter.hasNext()) {
			final Element currentElement = (Element) fourthTagElementsIter.next();

			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkAttributes(error10, optionalElement);
			ec.checkChildren(error11, optionalElement11);
			ec.checkChild(error12, strings[275]);
			
			if (singleIteration)
				break;
		}

		// Elements named strings[275] get their own section, even though they also appear as
		// children in the section above.
		final List nestedTagElements = new ArrayList();
		nestedTagElements.addAll(findElementsNS(signatureProperties, strings[114], strings[275]));
		nestedTagElements.addAll(findElementsNS(signatureProperties, strings[67], strings[275]));
		final ReportEntry error13 = new ReportEntry(strings[288], strings[299]);
		error13.addParameter(strings[124], strings[259]);
		error13.messages.append(strings[290]);
        error13.level = strings[105];
		final String[] optionalElement1 = {};

		final Iterator nestedTagElementsIter = nestedTagElements.iterator();
		while (nestedTagElementsIter.hasNext()) {
			final Element currentElement = (Element) nestedTagElementsIter.next();

			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkAttributes(error13, optionalElement1);
			
			if (singleIteration)
				break;
		}

		return sb.toString();
	}

	/**
	 * Checks the strings[90] elements, then each of the four optional child names in its own
	 * section, and returns the report text.
	 */
	public static String renderCertificateInfo(final Element certificateInfoElement) {
		if (certificateInfoElement == null) {
			return null;
		}
		final ReportBuilder sb = new ReportBuilder();

		final List<Element> children = new ArrayList<Element>();
		children.addAll(findElementsNS(certificateInfoElement, strings[114], strings[90]));
		children.addAll(findElementsNS(certificateInfoElement, strings[67], strings[90]));
		final ReportEntry error0 = new ReportEntry(strings[102], strings[111]);
		error0.addParameter(strings[124], strings[104]);
		error0.messages.append(strings[98]);
		error0.level = strings[105];
		final ReportEntry error1 = new ReportEntry(strings[102], strings[103]);
		error1.addParameter(strings[124], strings[104]);
		error1.messages.append(strings[100]);
		error1.messages.append(strings[99]);
		error1.level = strings[105];
		// Each of these four tags gets its own value and attribute section below, in this order.
		final String[] optionalTags = {strings[85], strings[89], strings[95], strings[126]};
		final ReportEntry error2 = new ReportEntry(strings[102], strings[121]);
		error2.addParameter(strings[124], strings[104]);
		error2.messages.append(strings[97]);
		// The optional-child entries error2 to error5 use level strings[125], while the others use
		// strings[105].
		error2.level = strings[125];
		final ReportEntry error3 = new ReportEntry(strings[102], strings[119]);
		error3.addParameter(strings[124], strings[104]);
		error3.messages.append(strings[88]);
		error3.level = strings[125];
		final ReportEntry error4 = new ReportEntry(strings[102], strings[108]);
		error4.addParameter(strings[124], strings[104]);
		error4.messages.append(strings[106 ]);
		error4.level = strings[125];
		final ReportEntry error5 = new ReportEntry(strings[102], strings[117]);
		error5.addParameter(strings[124], strings[104]);
		error5.messages.append(strings[94]);
		error5.level = strings[125];
		final ReportEntry error6 = new ReportEntry(strings[102], strings[92]);
		error6.addParameter(strings[124], strings[104]);
		error6.messages.append(strings[86]);
		error6.level = strings[105];
		final String[] optionalTags6 = {};
		final ReportEntry error7 = new ReportEntry(strings[102], strings[91]);
		error7.addParameter(strings[124], strings[104]);
		error7.messages.append(strings[123]);
		error7.messages.append(strings[120]);
		error7.level = strings[105];

		// Test the element
		final Iterator certInfoElements = children.iterator();
		while (certInfoElements.hasNext()) {
			final Element currentElement = (Element) certInfoElements.next();

			final ElementChecker ec = new ElementChecker(currentElement, sb);
			// This is the only render method that calls checkElement; it passes false.
			ec.checkElement(error0, false);
			ec.checkChildren(error1, optionalTags);
			ec.checkOptionalChild(error2, optionalTags, strings[85]);
			ec.checkOptionalChild(error3, optionalTags, strings[89]);
			ec.checkOptionalChild(error4, optionalTags, strings[95]);
			ec.checkOptionalChild(error5, optionalTags, strings[126]);
			ec.checkAttributes(error6, optionalTags6);
			ec.checkChildOrder(error7, optionalTags);
			
			if (singleIteration)
				break;			
		}

		final List<Element> firstTagElements = new ArrayList<Element>();
	firstTagElements.addAll(findElementsNS(certificateInfoElement, strings[114], strings[85]));
	firstTagElements.addAll(findElementsNS(certificateInfoElement, strings[67], strings[85]));
	final ReportEntry error8 = new ReportEntry(strings[102], strings[112]);
	error8.addParameter(strings[124], strings[104]);
	error8.messages.append(strings[93]);
	error8.level = strings[105];
	final ReportEntry error9 = new ReportEntry(strings[102], strings[127]);
	error9.addParameter(strings[124], strings[104]);
	error9.messages.append(strings[122]);
	error9.level = strings[105];
	final String[] optionalTags9 = {};

	// Each leaf section checks the element's value first, then its attributes, so the report lists
	// the value problem first.
	final Iterator firstTagElementsIter = firstTagElements.iterator();
	while (firstTagElementsIter.hasNext()) {
		final Element currentElement = (Element) firstTagElementsIter.next();
		final ElementChecker ec = new ElementChecker(currentElement, sb);
		ec.checkValue(error8);
		ec.checkAttributes(error9, optionalTags9);	    
			
			if (singleIteration)
				break;
		}

		final List<Element> secondTagElements = new ArrayList<Element>();
		secondTagElements.addAll(findElementsNS(certificateInfoElement, strings[114], strings[89]));
		secondTagElements.addAll(findElementsNS(certificateInfoElement, strings[67], strings[89]));
		final ReportEntry error10 = new ReportEntry(strings[102], strings[113]);
		error10.addParameter(strings[124], strings[104]);
		error10.messages.append(strings[101]);
		error10.level = strings[105];
		final ReportEntry error11 = new ReportEntry(strings[102], strings[116]);
		error11.addParameter(strings[124], strings[104]);
		error11.messages.append(strings[115]);
		error11.level = strings[105];
		final String[] optionalTags11 = {};

		final Iterator secondTagElementsIter = secondTagElements.iterator();
		while (secondTagElementsIter.hasNext()) {
			final Element currentElement = (Element) secondTagElementsIter.next();
			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkValue(error10);
			ec.checkAttributes(error11, optionalTags11);				
			
			if (singleIteration)
				break;
		}

		final List<Element> thirdTagElements = new ArrayList<Element>();
		thirdTagElements.addAll(findElementsNS(certificateInfoElement, strings[114], strings[95]));
		thirdTagElements.addAll(findElementsNS(certificateInfoElement, strings[67], strings[95]));
		final ReportEntry error12 = new ReportEntry(strings[102], strings[110]);
		error12.addParameter(strings[124], strings[104]);
		error12.messages.append(strings[109]);
		error12.level = strings[105];
		final ReportEntry error13 = new ReportEntry(strings[102], strings[96]);
		error13.addParameter(strings[124], strings[104]);
		error13.messages.append(strings[87]);
		error13.level = strings[105];
		final String[] optionalTags13 = new String[0];

		final Iterator thirdTagElementsIter = thirdTagElements.iterator();
		while (thirdTagElementsIter.hasNext()) {
			final Element currentElement = (Element) thirdTagElementsIter.next();
			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkValue(error12);
			ec.checkAttributes(error13, optionalTags13);				
			
			if (singleIteration)
				break;
		}

		final List<Element> fourthTagElements = new ArrayList<Element>();
	fourthTagElements.addAll(findElementsNS(certificateInfoElement, strings[114], strings[126]));
	fourthTagElements.addAll(findElementsNS(certificateInfoElement, strings[67], strings[126]));
	final ReportEntry error14 = new ReportEntry(strings[102], strings[118]);
	error14.addParameter(strings[124], strings[104]);
	error14.messages.append(strings[128]);
	error14.level = strings[105];
	final ReportEntry error15 = new ReportEntry(strings[102], strings[84]);
	error15.addParameter(strings[124], strings[104]);
	error15.messages.append(strings[107]);
	error15.level = strings[105];
	final String[] optionalTags15 = new String[0];
	final Iterator fourthTagElementsIter = fourthTagElements.iterator();
	while (fourthTagElementsIter.hasNext()) {
		final Element currentElement = (Element) fourthTagElementsIter.next();
		final ElementChecker ec = new ElementChecker(currentElement, sb);
		ec.checkValue(error14);
		ec.checkAttributes(error15, optionalTags15);				
			
			if (singleIteration)
				break;
		}

		return sb.toString();
	}

	/**
	 * Checks strings[433] elements, then their two optional children, and returns the report text.
	 */
	public static String renderTimestampInfo(final Element timestampInfoElement) {
		if (timestampInfoElement == null) {
			return null;
		}
		final ReportBuilder sb = new ReportBuilder();

		final List<Element> children = new ArrayList<Element>();
		children.addAll(findElementsNS(timestampInfoElement, strings[114], strings[433]));
		children.addAll(findElementsNS(timestampInfoElement, strings[67], strings[433]));
		final ReportEntry error0 = new ReportEntry(strings[437], strings[444]);
		error0.addParameter(strings[124], strings[429]);
		error0.messages.append(strings[424]);
		error0.messages.append(strings[441]);
		error0.level = strings[105];
		// Both optional children have their own sections below: strings[440] must contain
		// strings[426], and strings[421] must contain strings[435].
		final String[] optionalTags0 = {strings[440], strings[421]};
		final ReportEntry error1 = new ReportEntry(strings[437], strings[432]);
		error1.addParameter(strings[124], strings[429]);
		error1.messages.append(strings[427]);
		error1.level = strings[125];
		final ReportEntry error2 = new ReportEntry(strings[437], strings[430]);
		error2.addParameter(strings[124], strings[429]);
		error2.messages.append(strings[445]);
		error2.level = strings[125];
		final ReportEntry error3 = new ReportEntry(strings[437], strings[425]);
		error3.addParameter(strings[124], strings[429]);
		error3.messages.append(strings[431]);
		error3.level = strings[105];
		// Empty array, not null, so checkAttributes always receives a list.
		final String[] optionalTags3 = new String[0];
		final ReportEntry error4 = new ReportEntry(strings[437], strings[423]);
		error4.addParameter(strings[124], strings[429]);
		error4.messages.append(strings[439]);
		error4.messages.append(strings[436]);
		error4.level = strings[105];

		final Iterator childrenIter = children.iterator();
		while (childrenIter.hasNext()) {
			final Element currentElement = (Element) childrenIter.next();
			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkChildren(error0, optionalTags0);
			ec.checkOptionalChild(error1, optionalTags0, strings[440]);
			ec.checkOptionalChild(error2, optionalTags0, strings[421]);
			ec.checkAttributes(error3, optionalTags3);
			ec.checkChildOrder(error4, optionalTags0);
			
			if (singleIteration)
				break;	
		}

		final List<Element> firstTagElements = new ArrayList<Element>();
		firstTagElements.addAll(findElementsNS(timestampInfoElement, strings[114], strings[440]));
		firstTagElements.addAll(findElementsNS(timestampInfoElement, strings[67], strings[440]));
		final ReportEntry error5 = new ReportEntry(strings[437], strings[422]);
		error5.addParameter(strings[124], strings[429]);
		error5.messages.append(strings[443]);
		error5.level = strings[105];

		final Iterator firstTagElementsIter = firstTagElements.iterator();
		while (firstTagElementsIter.hasNext()) {
			final Element currentElement = (Element) firstTagElementsIter.next();
			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkChild(error5, strings[426]);
			
			if (singleIteration)
				break;
		}

		final List<Element> secondTagElements = new ArrayList<Element>();
		secondTagElements.addAll(findElementsNS(timestampInfoElement, strings[114], strings[421]));
		secondTagElements.addAll(findElementsNS(timestampInfoElement, strings[67], strings[421]));
		final ReportEntry error6 = new ReportEntry(strings[437], strings[438]);
		error6.addParameter(strings[124], strings[429]);
		error6.messages.append(strings[428]);
		error6.level = strings[105];
		final ReportEntry error7 = new ReportEntry(strings[437], strings[442]);
		error7.addParameter(strings[124], strings[429]);
		error7.messages.append(strings[434]);
		error7.level = strings[105];
		final String[] optionalTags7 = {};

		final Iterator secondTagElementsIter = secondTagElements.iterator();
		while (secondTagElementsIter.hasNext()) {
			final Element currentElement = (Element) secondTagElementsIter.next();
			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkChild(error6, strings[435]);
			ec.checkAttributes(error7, optionalTags7);
			
			if (singleIteration)
				break;
		}

		return sb.toString();
	}

	/**
	 * Checks two element names with identical rules and returns the report text.
	 */
	public static String renderSignedInfo(final Element signedInfo) {
		if (signedInfo == null) {
			return null;
		}
		final ReportBuilder sb = new ReportBuilder();

		// Two different local names, strings[237] and strings[227], share one list, so both are
		// held to the same child and attribute rules.
		final List children = new ArrayList();
		children.addAll(findElementsNS(signedInfo, strings[114], strings[237]));
		children.addAll(findElementsNS(signedInfo, strings[67], strings[237]));

	children.addAll(findElementsNS(signedInfo, strings[114], strings[227]));
	children.addAll(findElementsNS(signedInfo, strings[67], strings[227]));

	final ReportEntry error0 = new ReportEntry(strings[238], strings[232]);
	error0.addParameter(strings[124], strings[236]);
	error0.messages.append(strings[228]);
	error0.messages.append(strings[231]);
	error0.level = strings[105];
		final String[] optionalTags0 = {strings[229], strings[235]};

	final ReportEntry error1 = new ReportEntry(strings[238], strings[230]);
	error1.addParameter(strings[124], strings[236]);
	error1.messages.append(strings[234]);
	error1.level = strings[105];
		// The same attribute name, strings[233], is passed in renderReferenceInfo.
		final String[] optionalTags1 = {strings[233]};

		final Iterator childrenIter = children.iterator();
		while (childrenIter.hasNext()) {
			final Element currentElement = (Element) childrenIter.next();
			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkChildren(error0, optionalTags0);
			ec.checkAttributes(error1, optionalTags1);
			
			if (singleIteration)
				break;
		}

		return sb.toString();
	}

	/**
	 * Checks elements named strings[355] and strings[354] together, then two of their optional
	 * children, and returns the report text.
	 */
	public static String renderReferenceInfo(final Element referenceInfo) {
		if (referenceInfo == null) {
			return null;
		}
		final ReportBuilder sb = new ReportBuilder();

		// Four lookups fill the list: both local names under both namespaces, in that order.
		final List children = new ArrayList();
		children.addAll(findElementsNS(referenceInfo, strings[114], strings[355]));
		children.addAll(findElementsNS(referenceInfo, strings[67], strings[355]));
		children.addAll(findElementsNS(referenceInfo, strings[114], strings[354]));
		children.addAll(findElementsNS(referenceInfo, strings[67], strings[354]));
		final ReportEntry error0 = new ReportEntry(strings[344], strings[351]);
		error0.addParameter(strings[124], strings[366]);
		error0.messages.append(strings[338]);
		error0.messages.append(strings[360]);
		error0.level = strings[105];
		// strings[356] is allowed and checked as optional, but unlike strings[358] and
		// strings[345] it has no section of its own below.
		final String[] optionalTags0 = {strings[358], strings[345], strings[356]};

		final ReportEntry error1 = new ReportEntry(strings[344], strings[335]);
		error1.addParameter(strings[124], strings[366]);
		error1.messages.append(strings[369]);
		error1.level = strings[105];
		final String[] optionalTags1 = {strings[233]};

		final ReportEntry error2 = new ReportEntry(strings[344], strings[342]);
		error2.addParameter(strings[124], strings[366]);
		error2.messages.append(strings[368]);
		// The optional-child entries and the order entry use level strings[125], while the
		// children and attribute entries use strings[105].
		error2.level = strings[125];
		final ReportEntry error3 = new ReportEntry(strings[344], strings[346]);
		error3.addParameter(strings[124], strings[366]);
		error3.messages.append(strings[353]);
		error3.level = strings[125];
		final ReportEntry error4 = new ReportEntry(strings[344], strings[350]);
		error4.addParameter(strings[124], strings[366]);
		error4.messages.append(strings[362]);
		error4.level = strings[125];
		final ReportEntry error5 = new ReportEntry(strings[344], strings[341]);
		error5.addParameter(strings[124], strings[366]);
		error5.messages.append(strings[336]);
		error5.messages.append(strings[339]);
		error5.level = strings[125];

		final Iterator childrenIter = children.iterator();
		while (childrenIter.hasNext()) {
			final Element currentElement = (Element) childrenIter.next();
			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkChildren(error0, optionalTags0);
			ec.checkAttributes(error1, optionalTags1);
			ec.checkOptionalChild(error2, optionalTags0, strings[358]);
			ec.checkOptionalChild(error3, optionalTags0, strings[345]);
			ec.checkOptionalChild(error4, optionalTags0, strings[356]);
			ec.checkChildOrder(error5, optionalTags0);
			
			if (singleIteration)
				break;
		}

		final List firstTagElements = new ArrayList();
		firstTagElements.addAll(findElementsNS(referenceInfo, strings[114], strings[358]));
		firstTagElements.addAll(findElementsNS(referenceInfo, strings[67], strings[358]));
		final ReportEntry error6 = new ReportEntry(strings[344], strings[370]);
		error6.addParameter(strings[124], strings[366]);
		error6.messages.append(strings[357]);
		error6.messages.append(strings[343]);
		error6.level = strings[105];
		// strings[349] is both the only allowed child and a required one, checked by error8 below.
		final String[] optionalTags6 = {strings[349]};

		final ReportEntry error7 = new ReportEntry(strings[344], strings[364]);
		error7.addParameter(strings[124], strings[366]);
		error7.messages.append(strings[359]);
		error7.level = strings[105];
		final String[] optionalTags7 = {};

		final ReportEntry error8 = new ReportEntry(strings[344], strings[352]);
		error8.addParameter(strings[124], strings[366]);
		error8.messages.append(strings[361]);
		// error8 and error11 share the second message strings[191].
		error8.messages.append(strings[191]);
		error8.level = strings[105];
		final Iterator firstTagElementsIter = firstTagElements.iterator();
		while (firstTagElementsIter.hasNext()) {
			final Element currentElement = (Element) firstTagElementsIter.next();
			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkChildren(error6, optionalTags6);
			ec.checkAttributes(error7, optionalTags7);
			ec.checkChild(error8, strings[349]);
			
			if (singleIteration)
				break;
		}

		final List secondTagElements = new ArrayList();
		secondTagElements.addAll(findElementsNS(referenceInfo, strings[114], strings[345]));
		secondTagElements.addAll(findElementsNS(referenceInfo, strings[67], strings[345]));

		final ReportEntry error9 = new ReportEntry(strings[344], strings[340]);
		error9.addParameter(strings[124], strings[366]);
		error9.messages.append(strings[367]);
		error9.messages.append(strings[371]);
		error9.level = strings[105];
		// strings[363] is both the only allowed child and a required one, checked by error11
		// below.
		final String[] optionalTags9 = {strings[363]};

		final ReportEntry error10 = new ReportEntry(strings[344], strings[365]);
		error10.addParameter(strings[124], strings[366]);
		error10.messages.append(strings[348]);
		error10.level = strings[105];
		final String[] optionalTags10 = {};

		final ReportEntry error11 = new ReportEntry(strings[344], strings[347]);
		error11.addParameter(strings[124], strings[366]);
		error11.messages.append(strings[337]);
		error11.messages.append(strings[191]);
		error11.level = strings[105];

		final Iterator secondTagElementsIter = secondTagElements.iterator();
		while (secondTagElementsIter.hasNext()) {
			final Element currentElement = (Element) secondTagElementsIter.next();
			final ElementChecker ec = new ElementChecker(currentElement, sb);
			ec.checkChildren(error9, optionalTags9);
			ec.checkAttributes(error10, optionalTags10);
			ec.checkChild(error11, strings[363]);
			
			if (singleIteration)
				break;
		}

		return sb.toString();
	}

	/**
	 * Only forwards to childElementNames, so its behaviour is that method's.
	 */
	static List childrenOf(final Node node) {
		return childElementNames(node);
	}
	
	// First step of decoding a constant: a single-char string also gets its char XORed with 0x54.
	private static char[] splitChars(String strings) {
		char[] chars = strings.toCharArray();
		int length;
		
		// Arrays of two or more chars are returned untouched. Only a one-char array reaches the
		// XOR below.
		do {
			length = chars.length;
			if (length >= 2) {
				return chars;
			}
		} while (length == 0);
		
		// A one-char string ends up XORed twice: with 0x54 here, then with '!' (key position 0) in
		// decodeChars. The net effect is 0x54 ^ 0x21 = 0x75, and the same XORs applied again
		// restore the original.
		chars[0] ^= 0x54;
		return chars;
	}
	
	// Second step of decoding a constant: XORs every char with a five-char cycling key.
	private static String decodeChars(char[] chars) {
		int p = 0;
		// Arrays of two or more chars take the while loop. A one-char array skips it and is
		// handled by the do-while, which always runs at least once.
		boolean state1 = (chars.length > 1);
		
		while (state1) {
			if (chars.length <= p) {
				// intern() makes equal decoded constants the same String instance, so == between
				// two of them holds.
				return (new String(chars)).intern();
			}
			
			// The key position is the array index itself. For example, index 7 uses 7 % 5 = 2,
			// which is char 24.
			chars[p] ^= _getKarnaChar(p);
			
			p++;
		}
		
		do {
			chars[p] ^= _getKarnaChar(p);
			
			p++;
		} while (chars.length > p);
		
		return (new String(chars)).intern();
	}
	
	private static char _getKarnaChar(int p) {
		// The key repeats every five chars, so index 0 and index 5 both use '!', and index 9 uses
		// 'T'. XOR is its own inverse, so one pass both encodes and decodes.
		switch (p % 5) {
			case 0: return '!';
			case 1: return '/';
			case 2: return 24;
			case 3: return '|';
			default: return  'T';
		}
	}
}
