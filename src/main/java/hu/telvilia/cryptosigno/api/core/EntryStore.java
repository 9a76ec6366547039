package hu.telvilia.cryptosigno.api.core;

import hu.telvilia.cryptosigno.api.AsymmetricCryptoSupport;
import hu.telvilia.cryptosigno.api.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * EntryStore Class
 *
 */
public class EntryStore extends hu.telvilia.cryptosigno.api.CertificateStore {

    Vector entries;

    // message texts are stored XOR-encoded
    private static final String[] STRINGS = {
        decode(""),
        decode(""),
        decode("")
    };

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0: k = 22; break;
                case 1: k = 2; break;
                case 2: k = 16; break;
                case 3: k = 49; break;
                default: k = 70; break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }

    private static byte[] readBytes(DataInputStream din, int len) throws IOException {
        if (len < 0) {
            throw new IOException(String.valueOf(len));
        }
        byte[] chunk = new byte[Math.min(len, 8192)];
        ByteArrayOutputStream bout = new ByteArrayOutputStream(chunk.length);
        int remaining = len;
        while (remaining > 0) {
            int n = din.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                throw new EOFException();
            }
            bout.write(chunk, 0, n);
            remaining -= n;
        }
        return bout.toByteArray();
    }
    
    /** Creates a new instance of EntryStore */
    public EntryStore() {
        entries = new Vector();
    }

    public EntryStore(InputStream in)
    throws hu.telvilia.cryptosigno.api.AsymmetricCryptoSupport.InvalidEncryptedContentException {
	this();
	String last = "";
	int look = 0, len, clen;
	try {
	    byte[] data;
	    boolean first = true;
	    for (;;) {
		DataInputStream din = new DataInputStream(in);
		
		// read counter value
		len = din.readInt();
		if (first && len == 0) {
		    break; // an empty store
		}
		if (len <= 0) {
		    throw new Exception(len + STRINGS[0]);
		}
		if (first) {
		    look = len;
		    first = false;
		}
		
		// read certificate
		len = din.readInt();
		if (len <= 0) {
		    throw new Exception(len + STRINGS[2]);
		}
		data = readBytes(din, len);
		byte[] certBytes = data;
		X509Certificate rtncert = (X509Certificate) Util.CertificateFromBytes(data);
		
		// read key
		len = din.readInt();
		if (len <= 0) {
		    throw new Exception(len + STRINGS[1]);
		}
		data = readBytes(din, len);
		byte[] rtnKey = data;
		
		// read content
		clen = din.readInt();
		byte[] rtncontent = readBytes(din, clen);
		
		// read name
		len = din.readInt();
		if (len < 0) {
		    throw new IOException(String.valueOf(len));
		}
		StringBuffer chars = new StringBuffer(Math.min(len, 8192));
		int i;
		for(i=0; i<len; i++) {
		    chars.append(din.readChar());
		}
		String rtname = chars.toString();
		last = rtname;

		// read timestamp
		long rtnTimestamp = din.readLong();

		// read digest
		len = din.readInt();
		data = readBytes(din, len);
		byte[] digest = data;

		// construct object
		CertificateEntry entry = new CertificateEntry();
		entry.setCertificate(certBytes);
		entry.setContent(rtncontent);
		entry.setKey(rtnKey);
		entry.setName(rtname);
		entry.setTimestamp(rtnTimestamp);
		entry.setDigest(digest);

		// store
		addEntry(entry);

		look--;
		if (look == 0) break;
	    }
	
	} catch (Throwable t) {
	    AsymmetricCryptoSupport.InvalidEncryptedContentException iece = new AsymmetricCryptoSupport.InvalidEncryptedContentException(last);
	    iece.initCause(t);
	    throw iece;
	} 
    }

    /** Returns the ID of the given certificate.
     * @param cert Certificate
     * @return ID String
     * @see java.security.cert.Certificate
     */
    public String getCertificateId(Certificate cert) {
	return CertificateIdResolver.resolve(this, cert);
    }
    
    /** Stores the given <b>entry</b>.
     * @param entry The given entry
     * @see hu.telvilia.cryptosigno.api.CertificateEntry
     */
    void addEntry(CertificateEntry entry) {
	entries.add(entry);
    }
    
    /** Returns an entry indetificated by <b>index</b>.
     * @param index Identification number
     * @return The entry stored by the given index.
     * @see hu.telvilia.cryptosigno.api.CertificateEntry
     */
    public hu.telvilia.cryptosigno.api.CertificateEntry getEntry(int index) {
	return (CertificateEntry) entries.elementAt(index);
    }
    
    /** Returns number of stored entries.
     * @return aantal
     */
    public int getCount() {
	return entries.size();
    }
    
    /** Writes entries to output stream.
     * @param out Output stream
     * @return Stream offsets at which the content of each entry was written
     * @exception CertificateEncodingException Certificate encoding has failed.
     * @exception IOException Exception during input/output operations. Possibly the OutputStream is closed.
     * @see java.io.OutputStream
     */
    public int[] write(OutputStream out) 
    throws CertificateEncodingException, IOException {
	int i, j, size = getCount();
	byte[] buffer;
	int result[] = new int[size];
	for(i=0; i<result.length; i++) {
	    result[i] = -1;
	}
	DataOutputStream dout = new DataOutputStream(out);
	if (size == 0) {
	    dout.writeInt(0); // the count of an empty store
	}
	for(i=0; i<size; i++) {
	    hu.telvilia.cryptosigno.api.CertificateEntry entry = getEntry(i);
	    buffer = entry.getCertificate().getEncoded();
	    byte[] key = entry.getIssuerBytes();
	    byte[] rtncontent = entry.getEncoded();
	    String rtname = entry.getSubjectName();
	    long rtnTimestamp = entry.getSerialNumber();
	    byte[] digest = entry.getSubjectBytes();
	    dout.writeInt(size);
	    dout.writeInt(buffer.length);
	    dout.write(buffer);
	    dout.writeInt(key.length);
	    dout.write(key);
	    dout.writeInt(rtncontent.length);
	    result[i] = dout.size();
	    dout.write(rtncontent);
	    dout.writeInt(rtname.length());
	    for (j=0; j<rtname.length(); j++) {
	    	dout.writeChar(rtname.charAt(j));
	    }
	    dout.writeLong(rtnTimestamp);
	    dout.writeInt(digest.length);
	    dout.write(digest);
	}
	dout.flush();
	return result;
    }
    
}
