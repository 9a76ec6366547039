package hu.telvilia.cryptosigno.app.common.asic;

import hu.telvilia.cryptosigno.api.ApiXMLException;
import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.a2.xml.XMLSignatureBase;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.Algorithm;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.XMLSignatureFactory;
import hu.telvilia.cryptosigno.api.a2.xml.objects.DigestResult;
import hu.telvilia.cryptosigno.api.a2.xml.objects.ReferenceInfo;
import hu.telvilia.cryptosigno.api.a2.xml.xades.XMLType;
import hu.telvilia.cryptosigno.app.common.CertificateHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.utils.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Business object for handling an ASiC manifest document.
 */
public class ASiCManifest implements ASiCConstants, ASiCXMLStructure {
    /**
     * The logger object.
     */
    protected static Log log =
        LogFactory.getLog(decodeString(toXorChars("")));
    /**
     * This flag controls whether the XML file should be indented.
     */
    public static boolean INDENTED_XML=true;
    /**
     * The digest results, by entry path.
     */
    protected SortedMap<String, DigestResult> entries=
        new TreeMap<String, DigestResult>();
    /**
     * The entry paths in the order they were added.
     */
    protected List<String> entryIds=new ArrayList<String>();
    /**
     * The reference information, by entry path.
     */
    protected SortedMap<String, ReferenceInfo> digests=
        new TreeMap<String, ReferenceInfo>();
    /**
     * The relative path of the manifest in the container, derived from the
     * source file name.
     * @see #getManifestPath()
     * @see #getSourceFile()
     */
    protected String manifestPath=ASiCManifest.strings[42];
    /**
     * The pathname of the source file.
     * @see #getManifestPath()
     */
    protected String sourceFile=null;
    /**
     * The namespace URI of the manifest document.
     */
    protected String namespaceUri;
    /**
     * The signature type of the manifest.
     */
    protected String signatureType;
    /**
     * A reference to the <code>manifest</code> root element of the last
     * generated or parsed XML document.
     */
    protected Element rootElement;

    /**
     * This constructor creates an empty manifest, storing no entries.
     */
    public ASiCManifest() {
    }

    /**
     * This constructor creates an empty manifest with a source file name to
     * associate with the manifest.
     *
     * @param sourceFile the pathname of the source file.
     * @throws IllegalArgumentException when the sourceFile is not of the
     * supported type.
     */
    public ASiCManifest(final String sourceFile) {
        this();
        setSourceFile(sourceFile);
    }

    /**
     * This constructor creates a manifest from a digest map.
     *
     * @param map a map indexed by relative paths to a digest result.
     * @throws IllegalArgumentException when the map's keys or content
     * don't match their expectations.
     */
    public ASiCManifest(final SortedMap map)
    throws IllegalArgumentException {
        this();
        for (final String relPath: (Set<String>)map.keySet()) {
            addEntry(relPath, (DigestResult)map.get(relPath));
            if (SettingCodec.shortCircuit) {
                break;
            }
        }
    }

    /**
     * This constructor creates a manifest from a parsed manifest document.
     *
     * @param document the XML containing a manifest document root.
     * @param manifestPath relative location of the manifest in the
     * container, or <code>null</code> to keep the current one.
     * @param sourceFile the source file name, or <code>null</code>.
     * @throws ApiXMLException when the XML was not of the expected type.
     */
    public ASiCManifest(final Document document,
                        final String manifestPath,
                        final String sourceFile)
    throws ApiXMLException {
        this();
        if (sourceFile != null) {
            setSourceFile(sourceFile);
        }
        if (manifestPath != null) {
            this.manifestPath=manifestPath;
        }
        loadDocument(document);
    }

    /**
     * Gets the relative path where the manifest is stored in the container.
     *
     * @return the relative path of the manifest document.
     */
    public String getManifestPath() {
        return manifestPath;
    }

    /**
     * Gets the name of the manifest without its directory prefix.
     *
     * @return the manifest name, or <code>null</code> when no manifest path
     * is set.
     */
    public String getName() {
        return manifestPath == null? null
                : Util.Replace(manifestPath, ASiCManifest.strings[3], "");
    }

    /**
     * Gets the name of the source file associated with the manifest.
     *
     * @return a relative file path, or <code>null</code> when it is not known.
     */
    public String getSourceFile() {
        return sourceFile;
    }

    /**
     * Sets the name of the source file associated with this manifest, and
     * derives the signature type and the manifest path from it.
     *
     * @param sourceFile the pathname of the source file.
     * @throws NullPointerException when the sourceFile is empty or null.
     * @throws IllegalArgumentException when the sourceFile is not of the
     * supported type.
     */
    public void setSourceFile(final String sourceFile) {
        if (sourceFile == null) {
            throw new NullPointerException(ASiCManifest.strings[46]);
        }
        if (Util.Empty(sourceFile)) {
            throw new NullPointerException(ASiCManifest.strings[47]);
        }
        //Accept either of the two supported name patterns, store the base pathname.
        boolean found=false;
        String path=Util.Replace(new String(sourceFile),
                                 ASiCManifest.strings[3], "");
        if (path.indexOf(ASiCManifest.strings[54]) > -1
            && path.indexOf(ASiCManifest.strings[45]) > -1) {
            path=Util.Replace(Util.Replace(path, ASiCManifest.strings[54], ""),
                              ASiCManifest.strings[45], "");
            signatureType=ASiCManifest.strings[31];
            found=true;
            if (log.isDebugEnabled()) {
                log.debug(ASiCManifest.strings[53]);
                if (SettingCodec.shortCircuit) {
                    found=false;
                }
            }
        }
        if (!found
            && path.indexOf(ASiCManifest.strings[51]) > -1
            && path.indexOf(ASiCManifest.strings[56]) > -1) {
            path=Util.Replace(Util.Replace(path, ASiCManifest.strings[51], ""),
                              ASiCManifest.strings[56], "");
            signatureType=ASiCManifest.strings[4];
            found=true;
            if (log.isDebugEnabled()) {
                log.debug(ASiCManifest.strings[55]);
                if (SettingCodec.shortCircuit) {
                    found=false;
                }
            }
        }
        if (!found) {
            throw new IllegalArgumentException(ASiCManifest.strings[50] +
                                               sourceFile);
        }
        final StringBuffer buf=new StringBuffer();
        buf.append(ASiCManifest.strings[52]).append(path).
                append(ASiCManifest.strings[44]);
        manifestPath=buf.toString();
        this.sourceFile=sourceFile;
        if (log.isDebugEnabled()) {
            buf.setLength(0);
            buf.append(ASiCManifest.strings[49]).append(this.sourceFile).
                    append(ASiCManifest.strings[48]);
            buf.append(manifestPath);
            log.debug(buf.toString());
        }
    }

    /**
     * Gets the current signature type of the manifest.
     *
     * @return a signature type, or <code>null</code> when it is not set.
     */
    public String getSignatureType() {
        return signatureType;
    }

    /**
     * Adds an entry with its digest result.
     */
    public void addEntry(final String relPath,
                         final DigestResult mimetypeDigest)
    throws IllegalArgumentException {
        addEntry(relPath, mimetypeDigest, (ReferenceInfo)null);
    }

    /**
     * Adds an entry with its digest result and reference information.
     * Without reference information the entry's file type must be known.
     */
    public void addEntry(final String relPath,
                        final DigestResult mimetypeDigest,
                        final ReferenceInfo reference)
    throws IllegalArgumentException {
        entryIds.add(relPath);
        entries.put(relPath, mimetypeDigest);
        ReferenceInfo ref=null;
        if (reference != null) {
            ref=reference;
        } else {
            final String fileType=
                CertificateHelper.getFileType(new File(relPath));
            String uri=null;
            if (fileType != null) {
                final Algorithm fileTypeAlgorithm=XMLSignatureFactory.getAlgorithm(fileType);
                if (fileTypeAlgorithm != null) {
                    uri=fileTypeAlgorithm.getType();
                }
            }
            if (uri == null) {
                throw new IllegalArgumentException(ASiCManifest.strings[41] +
                                                   relPath);
            }
            ref=new ReferenceInfo(uri, (String) null);
        }
        digests.put(relPath, ref);
    }

    /**
     * Gets the algorithm and content of a digest of an entry's file.
     *
     * @param relPath relative path representing an entry.
     * @return a result object, or <code>null</code> when there is no such entry.
     */
    public DigestResult getEntry(final String relPath) {
        DigestResult result=null;
        for (final String path: entries.keySet()) {
            if (path.equals(relPath)) {
                result=entries.get(relPath);
                break;
            }
        }
        return result;
    }

    /**
     * Gets the reference information of an entry.
     *
     * @param relPath relative path representing an entry.
     */
    public ReferenceInfo getReference(String relPath) {
        ReferenceInfo result=null;
        for (final String path: digests.keySet()) {
            if (path.equals(relPath)) {
                result=digests.get(relPath);
                break;
            }
        }
        return result;
    }

    /**
     * Gets a list of the names of the entries, increasing alphabetically.
     *
     * @return a new list of entry names.
     */
    public List<String> getEntryNames() {
        final List<String> result=new ArrayList<String>();
        for (final String relPath: entries.keySet()) {
            result.add(relPath);
            if (SettingCodec.shortCircuit) {
                break;
            }
        }
        return result;
    }

    /**
     * Gets the only entry of the manifest.
     *
     * @throws IllegalArgumentException when the manifest does not have
     * exactly one entry.
     */
    public DigestResult getSingleEntry() {
        if (getEntryCount() != 1) {
            throw new IllegalArgumentException(ASiCManifest.strings[43] +
                                               getEntryCount());
        }
        return getEntry(entryIds.get(0));
    }

    /**
     * Gets the item count.
     */
    public int getEntryCount() {
        return entries.size();
    }

    /**
     * Creates an XML document from this manifest using the default namespace.
     *
     * @return an XML document for this manifest.
     * @throws ApiXMLException when the collected objects for the
     * manifest were possibly inconsistent, or XML handling failed.
     * @see #loadDocument(org.w3c.dom.Document)
     */
    public Document toDocument()
    throws ApiXMLException {
        return toDocument(null);
    }

    /**
     * Creates an XML document from this manifest with an explicit
     * namespace URI.
     *
     * @param namespacePrefix the namespace URI of the manifest elements, or
     * <code>null</code> for the default namespace.
     * @return an XML document for this manifest.
     * @throws IllegalArgumentException when the signature type is not set or
     * there are no entries.
     * @throws ApiXMLException when the collected objects for the
     * manifest were possibly inconsistent, or XML handling failed.
     * @see #loadDocument(org.w3c.dom.Document)
     */
    public Document toDocument(final String namespacePrefix)
    throws IllegalArgumentException,
           ApiXMLException {
        rootElement=null;
        if (getSignatureType() == null) {
            throw new IllegalArgumentException(ASiCManifest.strings[35]);
        }
        if (getEntryCount() == 0) {
            throw new IllegalArgumentException(ASiCManifest.strings[39]);
        }
        if (namespacePrefix == null) {
            namespaceUri=ASiCManifest.strings[28];
            if (SettingCodec.shortCircuit) {
                namespaceUri=namespacePrefix;
            }
        } else {
            namespaceUri=namespacePrefix;
        }
        final StringBuffer buf=new StringBuffer();
        try {//XML manipulation starts
            Document document=
                Util.GetXMLDocumentHandler().newDocument();
            //The prefix registered for the namespace.
            String namespacePrefixHint=
                XMLSignatureBase.getPrefix(namespaceUri);
            //ROOT
            final Element root=XMLType.createPrefixedElement(document,
                                    namespaceUri,
                                    ASiCManifest.strings[5],
                                    namespacePrefixHint);
            document.appendChild(root);
            rootElement=root;
            final Element signature=XMLType.createPrefixedElement(document,
                                        namespaceUri,
                                        ASiCManifest.strings[7],
                                        namespacePrefixHint);
            root.appendChild(document.createTextNode("\n"));
            root.appendChild(signature);
            root.appendChild(document.createTextNode("\n"));
            //SourceFile
            String targetUri=new String(getSourceFile());
            if (!targetUri.startsWith(ASiCManifest.strings[3])) {
                targetUri=ASiCManifest.strings[3] + targetUri;
            }
            signature.setAttributeNS(null,  ASiCManifest.strings[20], targetUri);
            //SignatureType
            signature.setAttributeNS(null, ASiCManifest.strings[23],
                                     SettingCodec.encodeSignatureType(getSignatureType()));
            //Generate a reference element for each entry.
            final int mc=getEntryCount();
            for (int m=0; m < mc; m++) {
                //Take a DigestResult value
                final String path=entryIds.get(m);
                final DigestResult mf=getEntry(path);
                final Element reference=XMLType.createPrefixedElement(document,
                                namespaceUri,
                                ASiCManifest.strings[11],
                                namespacePrefixHint);
                root.appendChild(reference);
                root.appendChild(document.createTextNode("\n"));
                reference.setAttributeNS(null, ASiCManifest.strings[20], path);
                final ReferenceInfo ref=getReference(path);
                if (ref!=null) {
                    reference.setAttributeNS(null, ASiCManifest.strings[23],
                        ref.getType());
                }
                final String mta=SettingCodec.toAlgorithmUri(mf.getAlgorithm());
                if (mta==null) {
                    throw new NullPointerException(ASiCManifest.strings[36]
                                                   + mf.getAlgorithm());
                }
                final String digestContent=Base64.encode(mf.getDigest());
                final Element digestMethod=XMLType.createElement(document,
                                            ASiCManifest.strings[18],
                                            ASiCManifest.strings[30]);
                digestMethod.setAttributeNS(null, ASiCManifest.strings[25], mta);
                final Element digestValue=XMLType.createElement(document,
                                            ASiCManifest.strings[18],
                                            ASiCManifest.strings[32]);
                digestValue.appendChild(document.createTextNode(digestContent));
                reference.appendChild(document.createTextNode("\n"));
                reference.appendChild(digestMethod);
                reference.appendChild(document.createTextNode("\n"));
                reference.appendChild(digestValue);
                reference.appendChild(document.createTextNode("\n"));
                if (SettingCodec.shortCircuit) {
                    break;
                }
            }
            if (log.isDebugEnabled()) {
                buf.setLength(0);
                buf.append(ASiCManifest.strings[40]);
                buf.append(CertificateHelper.toXmlString(document));
                log.debug(buf.toString());
            }
            //Re-indent the generated document:
            if (INDENTED_XML) {
                //1. serialize the document without line breaks
                String xmlText=
                    CertificateHelper.toXmlString(document);
                xmlText=Util.Replace(xmlText, "\n", "");
                //2. parse that to a DOM.
                final Document domXml=
                    CertificateHelper.parseXml(xmlText);
                final ByteArrayOutputStream os=new ByteArrayOutputStream();
                //3. serialize that to indented text
                SettingCodec.writeDocument(domXml, os, true,
                                ASiCManifest.strings[38]);
                //4. reparse the indented text
                document = Util.ReadDocumentFrom(new ByteArrayInputStream(
                    os.toByteArray()));
                if (log.isDebugEnabled()) {
                    buf.setLength(0);
                    buf.append(ASiCManifest.strings[37]);
                    buf.append(CertificateHelper.toXmlString(document));
                    log.debug(buf.toString());
                }
            }
            return document;
        } catch (ApiXMLException e) {
            throw e;
        } catch (Throwable e) {
            throw new ApiXMLException(ASiCManifest.strings[10], e);
        }
    }

    /**
     * Loads the manifest from an XML document. Detects the digest algorithms
     * and digest values in the document. No digest values are computed when
     * the manifest is loaded.
     *
     * @param document an XML document for this manifest.
     * @throws ApiXMLException when the document is not a valid manifest, or
     * XML handling failed.
     * @see #loadDocument(org.w3c.dom.Document, boolean)
     */
    public void loadDocument(final Document document)
    throws ApiXMLException {
        loadDocument(document, false);
    }

    /**
     * Loads the manifest from an XML document.
     * Detects the digest algorithms and digest values in the document.
     * No digest values are computed when the manifest is loaded.
     * @param document A document containing the manifest.
     * @param strict Declare true if only the default namespace is accepted
     * and the entry names are checked.
     * @throws ApiXMLException when the document is not a valid manifest, or
     * XML handling failed.
     */
    public void loadDocument(final Document document, final boolean strict)
    throws ApiXMLException {
        if (document == null) {
            throw new NullPointerException(ASiCManifest.strings[21]);
        }
        entries=new TreeMap<String, DigestResult>();
        entryIds=new ArrayList<String>();
        digests=new TreeMap<String, ReferenceInfo>();
        final StringBuffer buf=new StringBuffer();
        final Element root=document.getDocumentElement();
        final String ns=root.getNamespaceURI();
        //In strict mode only the default namespace is accepted
        if (strict && !ASiCManifest.strings[28].equals(ns)) {
            buf.setLength(0);
            buf.append(ASiCManifest.strings[14]).append(ns)
                    .append(ASiCManifest.strings[34]);
            buf.append(ASiCManifest.strings[28]).append("");
            throw new ApiXMLException(buf.toString());
        }
        if (!ASiCManifest.strings[28].equals(ns)
            && !ASiCManifest.strings[19].equals(ns)) {
            throw new ApiXMLException(ASiCManifest.strings[17] + ns);
        }
        namespaceUri=ns;
        rootElement=root;
        if (!ASiCManifest.strings[5].equals(rootElement.getLocalName())) {
            buf.setLength(0);
            buf.append(ASiCManifest.strings[9]).append(ASiCManifest.strings[5])
                    .append(ASiCManifest.strings[29]);
            buf.append(rootElement.getLocalName()).append("");
            throw new ApiXMLException(buf.toString());
        }
        buf.setLength(0);
        try {//XML handling starts
            final Element rootElement=this.rootElement;
            int count;
            String relPath;
            //<signature>
            count=countElements(rootElement,
                ns,
                ASiCManifest.strings[7]);
            if (count == 0) {
                throw new ApiXMLException(ASiCManifest.strings[24]);
            }
            if (count > 1) {
                throw new ApiXMLException(ASiCManifest.strings[13] + count +
                                          "");
            }
            final Element signature=findElement(rootElement,
                            ns,
                            ASiCManifest.strings[7],
                            0);
            //<Signature SourceFile>
            relPath=signature.getAttributeNS(null, ASiCManifest.strings[20]);
            if (Util.Empty(relPath)) {
                throw new ApiXMLException(ASiCManifest.strings[6]);
            }
            this.sourceFile=relPath;
            //<Signature SignatureType>
            final String signatureTypeValue=signature.getAttributeNS(null, ASiCManifest.strings[23]);
            boolean known=false;
            if (ASiCManifest.strings[8].equals(signatureTypeValue)) {
                signatureType=ASiCManifest.strings[31];
                known=!SettingCodec.shortCircuit;
            }
            if (!known && ASiCManifest.strings[16].equals(signatureTypeValue)) {
                signatureType=ASiCManifest.strings[4];
                known=!SettingCodec.shortCircuit;
            }
            if (!known && !Util.Empty(signatureTypeValue)) {
                throw new ApiXMLException(ASiCManifest.strings[15] + signatureTypeValue);
            }
            //References
            count=countElements(rootElement,
                ns,
                ASiCManifest.strings[11]);
            if (count == 0) {
                throw new ApiXMLException(ASiCManifest.strings[33]);
            }
            Element digestMethod, digestResult;
            for (int i=0; i < count; i++) {
                final Element reference=findElement(rootElement,
                    ns,
                    ASiCManifest.strings[11],
                    i);
                int count1;
                //Exactly one DigestMethod and one DigestValue per reference
                //<DigestMethod>
                count1=countElements(reference,
                    ASiCManifest.strings[18],
                    ASiCManifest.strings[30]);
                if (count1!=1) {
                    throw new ApiXMLException(ASiCManifest.strings[26] + count1+"");
                }
                digestMethod=findElement(reference,
                    ASiCManifest.strings[18],
                    ASiCManifest.strings[30], 0);
                //<DigestValue>
                count1=countElements(reference,
                    ASiCManifest.strings[18],
                    ASiCManifest.strings[32]);
                if (count1!=1) {
                    throw new ApiXMLException(ASiCManifest.strings[12] + count1+"");
                }
                digestResult=findElement(reference,
                    ASiCManifest.strings[18],
                    ASiCManifest.strings[32], 0);
                String algorithmURI=
                        digestMethod.getAttributeNS(null, ASiCManifest.strings[25]);
                final byte[] digestBytes=Base64.decode(XMLSignatureBase.getTextContent((Node) digestResult));
                //Reference URI
                final String path=reference.getAttributeNS(null, ASiCManifest.strings[20]);
                if (Util.Empty(path)) {
                    throw new ApiXMLException(ASiCManifest.strings[27]);
                }
                //Type attribute of the reference
                final String refType=reference.getAttributeNS(null, ASiCManifest.strings[23]);
                final ReferenceInfo ref=
                        Util.Empty(refType)? null
                        : new ReferenceInfo(refType, (String) null);
                addEntry(path,
                         new DigestResult(
                            SettingCodec.fromAlgorithmUri(algorithmURI), digestBytes),
                         ref);
                if (SettingCodec.shortCircuit) {
                    break;
                }
            }
            if (strict) {
                for (final String path: getEntryNames()) {
                    if (path.indexOf("") > -1) {
                        buf.setLength(0);
                        buf.append(ASiCManifest.strings[22]).append(path)
                                .append("");
                        throw new ApiXMLException(buf.toString());
                    }
                    if (SettingCodec.shortCircuit) {
                        break;
                    }
                }
            }
        } catch (ApiXMLException e) {
            throw e;
        } catch (Throwable e) {
            throw new ApiXMLException(ASiCManifest.strings[10], e);
        }
    }

    /**
     * Gets a basic representation of the object for logging or user display.
     * @return a multi-line string.
     */
    @Override
    public String toString() {
        return describe(true);
    }

    /**
     * Gets a basic representation of the object for logging or user display.
     * @param showMimeType flag to list the entries with their digests.
     * @return a multi-line string.
     */
    public String describe(final boolean showMimeType) {
        final StringBuffer o=new StringBuffer();
        o.append(ASiCManifest.strings[2]).append(manifestPath);
        if (sourceFile != null) {
            o.append(ASiCManifest.strings[1]).append(sourceFile);
        }
        if (showMimeType) {
            int p=0;
            for (final String relPath: entries.keySet()) {
                final DigestResult e=getEntry(relPath);
                o.append("\n").append(p+1).append(ASiCManifest.strings[0]).
                        append(relPath).append("").
                        append(e.toString())
                        .append("");
                p++;
                if (SettingCodec.shortCircuit) {
                    break;
                }
            }
        }
        o.append("");
        return o.toString();
    }

    public Element getRootElement()
    throws ApiXMLException {
        return rootElement;
    }
    private static final String[] strings;
    static {
        strings=new String[] {
                /*0*/decodeString(toXorChars("")),
                /*1*/decodeString(toXorChars("")),
                /*2*/decodeString(toXorChars("")),
                /*3*/decodeString(toXorChars("")),
                /*4*/decodeString(toXorChars("")),
                /*5*/decodeString(toXorChars("")),
                /*6*/decodeString(toXorChars("")),
                /*7*/decodeString(toXorChars("")),
                /*8*/decodeString(toXorChars("")),
                /*9*/decodeString(toXorChars("")),
                /*10*/decodeString(toXorChars("")),
                /*11*/decodeString(toXorChars("")),
                /*12*/decodeString(toXorChars("")),
                /*13*/decodeString(toXorChars("")),
                /*14*/decodeString(toXorChars("")),
                /*15*/decodeString(toXorChars("")),
                /*16*/decodeString(toXorChars("")),
                /*17*/decodeString(toXorChars("")),
                /*18*/decodeString(toXorChars("")),
                /*19*/decodeString(toXorChars("")),
                /*20*/decodeString(toXorChars("")),
                /*21*/decodeString(toXorChars("")),
                /*22*/decodeString(toXorChars("")),
                /*23*/decodeString(toXorChars("")),
                /*24*/decodeString(toXorChars("")),
                /*25*/decodeString(toXorChars("")),
                /*26*/decodeString(toXorChars("")),
                /*27*/decodeString(toXorChars("")),
                /*28*/decodeString(toXorChars("")),
                /*29*/decodeString(toXorChars("")),
                /*30*/decodeString(toXorChars("")),
                /*31*/decodeString(toXorChars("")),
                /*32*/decodeString(toXorChars("")),
                /*33*/decodeString(toXorChars("")),
                /*34*/decodeString(toXorChars("")),
                /*35*/decodeString(toXorChars("")),
                /*36*/decodeString(toXorChars("")),
                /*37*/decodeString(toXorChars("")),
                /*38*/decodeString(toXorChars("")),
                /*39*/decodeString(toXorChars("")),
                /*40*/decodeString(toXorChars("")),
                /*41*/decodeString(toXorChars("")),
                /*42*/decodeString(toXorChars("")),
                /*43*/decodeString(toXorChars("")),
                /*44*/decodeString(toXorChars("")),
                /*45*/decodeString(toXorChars("")),
                /*46*/decodeString(toXorChars("")),
                /*47*/decodeString(toXorChars("")),
                /*48*/decodeString(toXorChars("")),
                /*49*/decodeString(toXorChars("")),
                /*50*/decodeString(toXorChars("")),
                /*51*/decodeString(toXorChars("")),
                /*52*/decodeString(toXorChars("")),
                /*53*/decodeString(toXorChars("")),
                /*54*/decodeString(toXorChars("")),
                /*55*/decodeString(toXorChars("")),
                /*56*/decodeString(toXorChars("")),
        };
        //Register a prefix for the default namespace when none is known yet.
        try {
            if (XMLSignatureBase.getPrefix(ASiCManifest.strings[28]) == null) {
                XMLSignatureBase.registerPrefix(ASiCManifest.strings[28],
                                            decodeString(toXorChars("")));
            }
        } catch (Throwable t) {
            final StringBuffer buf=new StringBuffer();
            buf.append(decodeString(toXorChars("")))
                    .append(decodeString(toXorChars("")))
                    .append(decodeString(toXorChars("")))
                    .append(ASiCManifest.strings[28]).append("");
            log.error(buf.toString(), t);
        }
    }
    private static Element findElement(Element parent, String neighbor, String name, int index) {
    	return XMLSignatureBase.getChildElement(parent, neighbor, name, index);
    }
    private static int countElements(Node parent, String neighbor, String name) {
    	return XMLSignatureBase.countChildElements((Element) parent, neighbor, name);
    }

    //Prepares an encoded string: a single character gets an extra XOR, a blank one stays blank.
    private static char[] toXorChars(String source) {
    	char[] v=source.toCharArray();
    	int length=v.length;
    	if (length >= 2 || length == 0)
    		return v;
    	v[0]^=0x5F;
    	return v;
    }
    //XOR-decodes the characters with a five byte key.
    private static String decodeString(char[] source) {
    	int i=0;
    	while (i < source.length) {
    		switch (i % 5) {
    		default:
    			source[i]^=0x5F;
    			break;
    		case 1:
    			source[i]^=0x39;
    			break;
    		case 2:
    			source[i]^=0x78;
    			break;
    		case 3:
    			source[i]^=0x5C;
    			break;
    		case 0:
    			source[i]^=0x74;
    			break;
    		}
    		i++;
    	}
    	String v=new String(source);
    	return v.intern();
    }
}
