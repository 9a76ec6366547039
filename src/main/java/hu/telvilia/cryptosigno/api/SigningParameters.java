/*
 * Holds the settings for one signing operation: who signs and with which certificate, the
 * certificate chain, identifiers and references, path options, output form (detached, MIME type,
 * location), signing time, policy, timestamp source, attachments, filters and a pluggable
 * SignatureFunction. The three typed collections (certificates, identifiers, references) are kept
 * as Vectors, checked element by element in their setters and handed out as freshly built typed
 * arrays by their getters. All other state is plain fields read and written directly. A second
 * constructor seeds the checked flag and the string values from a SignatureParameters.
 */
package hu.telvilia.cryptosigno.api;

import hu.telvilia.asn1.ASN1Encodable;

import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Vector;

public class SigningParameters
{
    private String signerName;
    private X509Certificate certificate;
    private Vector certificates;
    private Vector identifiers;
    private Vector references;
    private CertPathResult options;
    private boolean detached;
    private Vector values;
    private boolean checked;
    private String mimeType;
    private String location;
    private Date signingTime;
    private PolicyDescriptor policy;
    private TimestampSource timestamp;
    private Vector attachments;
    private SignatureFunction signer;
    private Vector filters;
    /**
     * Message prefixes for the setters' IllegalArgumentException: index 0 for references, 1 for
     * certificates, 2 for identifiers; each is followed by the position of the offending element.
     */
    private static final String[] messages;

    /**
     * Runs once when the class is initialised, so the table is filled before any setter can use
     * it.
     */
    static
    {
        String[] decoded = new String[3];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        messages = decoded;
    }

    // XOR with a five-value repeating key; a blank string stays blank
    private static String decode(String encoded)
    {
        // toCharArray yields a new array, so the XOR below changes that copy and not the argument.
        char[] chars = encoded.toCharArray();
        // Needed because the do-while body runs at least once and would read chars[0] of an empty
        // array.
        if (chars.length == 0) return "";
        int index = 0;
        do
        {
            int key;
            // The key repeats every five characters by position: for example index 7 gives 7 % 5 =
            // 2, so that character is XORed with 112.
            switch (index % 5)
            {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            ++index;
        }
        while (index < chars.length);
        // intern returns the canonical pooled instance of the resulting string.
        return new String(chars).intern();
    }

    /**
     * Starts values, attachments and filters as empty Vectors so addValue and their getters find a
     * list; checked starts true and detached false, while certificates, identifiers and references
     * stay null until a setter is called.
     */
    public SigningParameters()
    {
        int flag = ApiException.flag;
        values = new Vector();
        detached = false;
        checked = true;
        location = null;
        signingTime = null;
        policy = null;
        timestamp = null;
        attachments = new Vector();
        signer = null;
        filters = new Vector();
        if (ASN1Encodable.flag)
        {
            flag++;
            ApiException.flag = flag;
        }
    }

    /**
     * this() runs first so that values exists before copying; each source element is cast to
     * String outside the try, so a non-String element throws ClassCastException from the
     * constructor.
     */
    public SigningParameters(SignatureParameters parameters)
    {
        this();
        int flag = ApiException.flag;
        checked = parameters.isChecked();
        Vector sourceValues = parameters.getValues();
        int size = sourceValues.size();
        int index = 0;

        while (index < size)
        {
            String item = (String) sourceValues.elementAt(index);

            // new String(null) throws NullPointerException, which is caught here, so null entries
            // in the source are skipped instead of copied.
            try
            {
                values.addElement(new String(item));
            }
            catch (Exception exception)
            {
            }

            ++index;
            if (flag != 0)
            {
                break;
            }
        }
    }

    public void setSignerName(String signerName)
    {
        this.signerName = signerName;
    }

    public String getSignerName()
    {
        return signerName;
    }

    public void setCertificate(X509Certificate certificate)
    {
        this.certificate = certificate;
    }

    public X509Certificate getCertificate()
    {
        return certificate;
    }

    /**
     * A null argument clears the chain. Otherwise every element must be an X509Certificate; for
     * example, a String at position 2 throws with messages[1] followed by 2. The Vector itself is
     * stored, not copied, so later changes by the caller show up in getCertificates.
     */
    public void setCertificates(Vector certificates) throws IllegalArgumentException
    {
        int flag = ApiException.flag;
        if (certificates == null)
        {
            this.certificates = null;
            return;
        }

        int size = certificates.size();
        int index = 0;

        while (index < size)
        {
            if (!(certificates.elementAt(index) instanceof X509Certificate))
            {
                throw new IllegalArgumentException(
                        messages[1]
                        + index);
            }

            ++index;
            if (flag != 0)
            {
                break;
            }
        }

        this.certificates = certificates;
    }

    /**
     * Returns null when no chain is set; otherwise a new array with one slot per Vector element,
     * in the same order.
     */
    public X509Certificate[] getCertificates()
    {
        int flag = ApiException.flag;
        if (certificates == null)
        {
            return null;
        }

        int size = certificates.size();
        X509Certificate[] result = new X509Certificate[size];
        int index = 0;

        while (index < size)
        {
            // Because the Vector is held by reference, elements added after validation may fail
            // the cast; such a slot is left null rather than aborting.
            try
            {
                result[index] = (X509Certificate) certificates.elementAt(index);
            }
            catch (Exception exception)
            {
            }

            ++index;
            if (flag != 0)
            {
                break;
            }
        }

        return result;
    }

    /**
     * Same check as setCertificates, but elements must be Strings and a failure uses messages[2]
     * followed by the index.
     */
    public void setIdentifiers(Vector identifiers)
    {
        int flag = ApiException.flag;
        if (identifiers == null)
        {
            this.identifiers = null;
            return;
        }

        int size = identifiers.size();
        int index = 0;

        while (index < size)
        {
            if (!(identifiers.elementAt(index) instanceof String))
            {
                throw new IllegalArgumentException(messages[2] + index);
            }

            ++index;
            if (flag != 0)
            {
                break;
            }
        }

        this.identifiers = identifiers;
    }

    public String[] getIdentifiers()
    {
        int flag = ApiException.flag;
        if (identifiers == null)
        {
            return null;
        }

        int size = identifiers.size();
        String[] result = new String[size];
        int index = 0;

        while (index < size)
        {
            try
            {
                result[index] = (String) identifiers.elementAt(index);
            }
            catch (Exception exception)
            {
            }

            ++index;
            if (flag != 0)
            {
                break;
            }
        }

        return result;
    }

    /**
     * Same check as setCertificates, but elements must be ReferenceEntry objects and a failure
     * uses messages[0] followed by the index.
     */
    public void setReferences(Vector references)
    {
        int flag = ApiException.flag;
        if (references == null)
        {
            this.references = null;
            return;
        }

        int size = references.size();
        int index = 0;

        while (index < size)
        {
            if (!(references.elementAt(index) instanceof ReferenceEntry))
            {
                throw new IllegalArgumentException(messages[0] + index);
            }

            ++index;
            if (flag != 0)
            {
                break;
            }
        }

        this.references = references;
    }

    public ReferenceEntry[] getReferences()
    {
        int flag = ApiException.flag;
        if (references == null)
        {
            return null;
        }

        int size = references.size();
        ReferenceEntry[] result = new ReferenceEntry[size];
        int index = 0;

        while (index < size)
        {
            try
            {
                result[index] = (ReferenceEntry) references.elementAt(index);
            }
            catch (Exception exception)
            {
            }

            ++index;
            if (flag != 0)
            {
                break;
            }
        }

        return result;
    }

    public void setOptions(CertPathResult options)
    {
        this.options = options;
    }

    public CertPathResult getOptions()
    {
        return options;
    }

    public void setDetached(boolean detached)
    {
        this.detached = detached;
    }

    public boolean isDetached()
    {
        return detached;
    }

    /**
     * Null values are ignored, so values only gains non-null strings through this method;
     * getValues returns the live Vector, so changes through it alter this object.
     */
    public void addValue(String value)
    {
        if(value != null) {
            values.addElement(value);
        }

    }

    public Vector getValues()
    {
        return values;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public String getLocation()
    {
        return location;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public void setSigningTime(Date signingTime)
    {
        this.signingTime = signingTime;
    }

    public Date getSigningTime()
    {
        return signingTime;
    }

    public void setPolicy(PolicyDescriptor policy)
    {
        this.policy = policy;
    }

    public PolicyDescriptor getPolicy()
    {
        return policy;
    }

    public void setTimestamp(TimestampSource timestamp)
    {
        this.timestamp = timestamp;
    }

    public TimestampSource getTimestamp()
    {
        return timestamp;
    }

    /**
     * Stored as given with no element check; a null here replaces the empty Vector set by the
     * constructor.
     */
    public void setAttachments(Vector attachments)
    {
        this.attachments = attachments;
    }

    public Vector getAttachments()
    {
        return attachments;
    }

    public void setFilters(Vector filters)
    {
        this.filters = filters;
    }

    public Vector getFilters()
    {
        return filters;
    }

    public void setSigner(SignatureFunction signer)
    {
        this.signer = signer;
    }

    public SignatureFunction getSigner()
    {
        return signer;
    }

}
