/*
 * Holds one error record: a numeric code from ApiErrorCodes, a message, an optional caption
 * override, the source and line it came from, an optional cause, and a key-sorted map of extra
 * details. describeAtLevel renders the record at a chosen verbosity. It appends the caption, the
 * details from formatDetails, the code and the source position in growing amounts. toString and
 * toCodedString give fixed layouts built from the same parts, and register places the record in a
 * caller's list and remembers its position.
 */
package hu.telvilia.cryptosigno.api;

import hu.telvilia.cryptosigno.api.a2.ocsp.OCSPUtils;
import hu.telvilia.cryptosigno.api.a2.ocsp.objects.OcspResponse;
import hu.telvilia.cryptosigno.api.a2.timestamp.TimeStampResponseUtil;

import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import telvilia.tsa.asn.tsp.TimeStampResp;

public class ApiErrorDesc implements ApiErrorCodes {

    /**
     * These are the upper bounds of the bands in describeAtLevel: up to 10 gives only the caption,
     * 11 to 100 adds details, 101 to 1000 puts the code in front, and anything above 1000 gives
     * the debug dump.
     */
    public static final int DETAIL_MIN = 1;

    public static final int DETAIL_INFO = 10;

    public static final int DETAIL_FINE = 100;

    public static final int DETAIL_ALL = 1000;

    public static final int DETAIL_DEBUG = 10000;

    /**
     * Stays -1 until register is called.
     */
    protected int index = -1;

    protected int code;

    protected String message;

    /**
     * When set, this replaces message as the caption. It differs from the formatted detail map,
     * which describeAtLevel and toString hold in a local of the same name.
     */
    protected String detailText;

    protected String source;

    protected int line;

    /**
     * Created lazily by getDetailMap; null here means no detail has been added yet.
     */
    protected SortedMap detailMap;

    protected Throwable cause;

    /**
     * Pieces used by the renderers; entry 1 is placed between a code or key and what follows it.
     */
    private static final String[] TEXTS = {
            decode(""), decode(""), decode(""), decode("")
    };

    // reverses the XOR masking of the literals above
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        return new String(chars).intern();
    }

    public ApiErrorDesc(int code, String message) {
        this(null, 0, code, message);
    }

    public ApiErrorDesc(String source,
                        int line,
                        int code,
                        String message) {
        this.code = code;
        this.message = message;
        this.source = source;
        this.line = line;
        detailMap = null;
        cause = null;
        // Replaced by a new empty string so renderers never append the text null for a missing
        // message.
        if (this.message == null) {
            this.message = new String();
        }

    }

    public int getIndex() {
        return index;
    }

    /**
     * The index is the list size before adding, so it equals the record's position, for example 0
     * in an empty list. Registering in another list overwrites it.
     */
    public void register(List array) {
        index = array.size();
        array.add(this);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetailText() {
        return detailText;
    }

    public void setDetailText(String value) {
        detailText = value;
    }

    /**
     * Any non-null detailText wins here, even an empty one, while describeAtLevel falls back to
     * message whenever Util.Empty(detailText) is true.
     */
    public String getDisplayText() {
        if (detailText != null) {
            return detailText;
        }
        return message;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String value) {
        source = value;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    /**
     * A TreeMap, so formatDetails lists entries sorted by key. Keys must be mutually comparable,
     * and the String keys from putDetail are.
     */
    public SortedMap
    getDetailMap() {
        if (detailMap == null){
            detailMap = new TreeMap();
        }
        return detailMap;
    }

    public void putDetail(String key, Object detail_value) {
        getDetailMap().put(key, detail_value);
    }

    public Object getDetail(String key) {
        return getDetailMap().get(key);
    }

    public boolean hasCause() {
        if (cause == null) {
            return false;
        }
        return true;
    }

    public Throwable getCause() {
        return cause;
    }

    public void setCause(Throwable cause) {
        this.cause = cause;
    }

    public String describe() {
        return describeAtLevel(0);
    }

    /**
     * describe() passes 0, which falls in the lowest band. Example at level 50 with one detail
     * {k=v}: the caption, a newline, then a tab, k, the separator and v. With no details, levels
     * 11 to 100 print just the caption. With ApiException.flag at zero, each band ends the block
     * after its own output.
     */
    public String describeAtLevel(int level) {
        int i = ApiException.flag;
        StringBuffer buf = new StringBuffer();
        // This local holds the formatted detail map, not the detailText field.
        String detailText = getDetailsText();
        String caption = this.message;

        if (!Util.Empty(this.detailText)) {
            caption = this.detailText;
        }

        levels: {
            if (level <= DETAIL_MIN) {
                buf.append(caption);
                if (i == 0) {
                    break levels;
                } // if detail_level
            }

            if (level > DETAIL_MIN && level <= DETAIL_INFO) {
                buf.append(caption);
                if (i == 0) {
                    break levels;
                } // if detail_level
            }

            if (level > DETAIL_INFO && level <= DETAIL_FINE) {
                buf.append(caption);
                if (detailText.length() <= 0) {
                    break levels;
                }
                buf.append("\n").append(detailText);
                if (i == 0) {
                    break levels;
                } // if detail_level
            }

            if (level > DETAIL_FINE && level <= DETAIL_ALL) {
                buf.append(code).append(TEXTS[1]).append(caption);
                if (detailText.length() <= 0) {
                    break levels;
                }
                buf.append("\n").append(detailText);
                if (i == 0) {
                    break levels;
                } // if detail_level
            }

            // DETAIL_DEBUG --> dump
            buf.append("")
                   .append(source)
                   .append("")
                   .append(line)
                   .append(TEXTS[2])
                   .append(" ");
            buf.append(code).append(TEXTS[1]).append(caption).append(TEXTS[0])
                   .append(message).append("");
            if (detailText.length() > 0) {
                buf.append("\n").append(detailText);
            }
        }
        return buf.toString();
    }

    public String getDetailsText() {
        return formatDetails("\t");
    }

    /**
     * Each entry goes on its own line with indent in front. A null indent counts as none, and an
     * empty map gives an empty string.
     */
    public String formatDetails(String indent) {

        int i = ApiException.flag;
        StringBuffer buf = new StringBuffer();
        Iterator iter = null;
        Object key = null;
        Object value = null;

        if (getDetailMap().size() == 0) {
            return "";
        }

        if (indent == null) {
            indent = "";
        }

        for (iter = getDetailMap().keySet().iterator(); iter.hasNext(); ) {

            key = iter.next();
            value = getDetailMap().get(key);

            if (buf.length() > 0) {
                buf.append("\n");
            }
            buf.append(indent).append(key).append(TEXTS[1]);
            values: {
                // Certificates, CRLs, time-stamp responses and OCSP responses get readable
                // descriptions from helpers, and any other value uses its toString.
                if (value instanceof X509Certificate) {
                    buf.append(Util.CertificateDescription((X509Certificate) value));
                    if (i == 0) {
                        break values;
                    }
                }
                if (value instanceof X509CRL) {
                    buf.append(Util.CRLDescription((X509CRL) value));
                    if (i == 0) {
                        break values;
                    }
                }
                if (value instanceof TimeStampResp) {
                    // The plain string form is kept as the fallback if encoding or describing the
                    // response throws.
                    String s = "" + value;
                    try {
                        s = TimeStampResponseUtil.describe(((
                                TimeStampResp) value).getEncoded());
                    } catch (Throwable ignored) {
                    }
                    buf.append(s);
                    if (i == 0) {
                        break values;
                    }
                }
                if (value instanceof OcspResponse) {
                    buf.append(OCSPUtils.describe((OcspResponse) value));
                    if (i != 0) {
                        buf.append(value);
                    }
                } else {
                    buf.append(value);
                }
            }
            if (i != 0) {
                break;
            } // for
        }
        return buf.toString();
    }

    /**
     * The code is followed at once by the tab-indented details, for example 300001 then a tab, the
     * key, the separator and the value. With no details, only the code digits remain.
     */
    public String toCodedString() {
        StringBuffer buf = new StringBuffer();
        buf.append(getCode()).append(getDetailsText());
        return buf.toString();
    }

    /**
     * The position part appears only when Util.Empty(source) is false, and details, when present,
     * are framed by newlines.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        String detailText = getDetailsText();
        buf.append(TEXTS[3]);
        if (!(Util.Empty(source))) {
            buf.append("")
                   .append(source)
                   .append("")
                   .append(line)
                   .append(TEXTS[2])
                   .append(" ");
        }
        buf.append(code).append(" ").append(message);
        if (detailText.length() > 0) {
            buf.append("\n").append(detailText).append("\n");
        }

        buf.append("");
        return buf.toString();
    }

}
