package telvilia.bale.pkcs11.bridge.objects;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import telvilia.bale.pkcs11.bridge.Session;
import telvilia.bale.pkcs11.bridge.TokenException;
import telvilia.bale.pkcs11.bridge.api.CK_ATTRIBUTE;
import telvilia.bale.pkcs11.bridge.api.PKCS11;
import telvilia.bale.pkcs11.bridge.api.PKCS11Exception;

/**
 * A PKCS#11 object: its handle on the token (-1 for a template not on a token) and its
 * attribute table, keyed by attribute type. Each subclass puts the attributes of its object class
 * into the table; the getters return them from the table.
 */
public class Object implements Cloneable {

    protected long objectHandle = -1;

    protected Hashtable attributeTable = new Hashtable();

    public Object() {
        putAttribute(new LongAttribute(Attribute.CLASS));
    }

    protected void putAttribute(Attribute attribute) {
        attributeTable.put(attribute.getType(), attribute);
    }

    protected Attribute getAttribute(Long type) {
        return (Attribute) attributeTable.get(type);
    }

    public long getObjectHandle() {
        return objectHandle;
    }

    public LongAttribute getObjectClass() {
        return (LongAttribute) getAttribute(Attribute.CLASS);
    }

    /**
     * The table of attributes: attribute type (Long) to Attribute.
     */
    public Hashtable getAttributeTable() {
        return attributeTable;
    }

    public static String GetObjectClassName(long objectClass) {
        switch ((int) objectClass) {
            case 0: return "Data";
            case 1: return "Certificate";
            case 2: return "Public Key";
            case 3: return "Private Key";
            case 4: return "Secret Key";
            default: return "Unknown class 0x" + Long.toHexString(objectClass);
        }
    }

    /**
     * The present attributes, as a template for the PKCS11 interface.
     */
    public CK_ATTRIBUTE[] getSetCkAttributes() {
        List attributes = new ArrayList();
        for (Enumeration e = attributeTable.elements(); e.hasMoreElements();) {
            Attribute attribute = (Attribute) e.nextElement();
            if (attribute.isPresent()) {
                attributes.add(attribute.getCkAttribute());
            }
        }
        return (CK_ATTRIBUTE[]) attributes.toArray(new CK_ATTRIBUTE[attributes.size()]);
    }

    /**
     * The object with the given handle on the token: an instance of the class that its object
     * class, key type or certificate type names, with its attributes read from the token.
     */
    public static Object GetInstance(Session session, long handle) throws TokenException {
        PKCS11 pkcs11 = session.getModule().getPKCS11Module();
        long objectClass = ReadLong(pkcs11, session, handle, Attribute.CLASS);
        Object object;
        if (objectClass == 1) {
            long certificateType = ReadLong(pkcs11, session, handle, Attribute.CERTIFICATE_TYPE);
            object = (certificateType == 0) ? new X509PublicKeyCertificate()
                : (certificateType == 1) ? new X509AttributeCertificate() : new Certificate();
        } else if (objectClass >= 2 && objectClass <= 4) {
            object = Key.NewKey(objectClass, ReadLong(pkcs11, session, handle, Attribute.KEY_TYPE));
        } else {
            object = new Object();
        }
        object.objectHandle = handle;
        object.readAttributes(session);
        return object;
    }

    private static long ReadLong(PKCS11 pkcs11, Session session, long handle, Long type) throws TokenException {
        CK_ATTRIBUTE[] template = new CK_ATTRIBUTE[] {new LongAttribute(type).getCkAttribute()};
        pkcs11.C_GetAttributeValue(session.getSessionHandle(), handle, template);
        return ((Long) template[0].pValue).longValue();
    }

    /**
     * Reads all attributes of the table from the token. When the token refuses the whole read,
     * the attributes are read one by one: a sensitive one is marked sensitive, one the object
     * does not have is marked not present.
     */
    public void readAttributes(Session session) throws TokenException {
        PKCS11 pkcs11 = session.getModule().getPKCS11Module();
        Attribute[] attributes = (Attribute[]) attributeTable.values().toArray(new Attribute[0]);
        CK_ATTRIBUTE[] template = new CK_ATTRIBUTE[attributes.length];
        for (int i = 0; i < attributes.length; i++) {
            template[i] = new Attribute(attributes[i].getType()).getCkAttribute();
        }
        try {
            pkcs11.C_GetAttributeValue(session.getSessionHandle(), objectHandle, template);
            for (int i = 0; i < attributes.length; i++) {
                attributes[i].setValue(template[i].pValue);
            }
            return;
        } catch (PKCS11Exception e) {
            // read one by one below
        }
        for (int i = 0; i < attributes.length; i++) {
            CK_ATTRIBUTE[] one = new CK_ATTRIBUTE[] {new Attribute(attributes[i].getType()).getCkAttribute()};
            try {
                pkcs11.C_GetAttributeValue(session.getSessionHandle(), objectHandle, one);
                attributes[i].setValue(one[0].pValue);
            } catch (PKCS11Exception e) {
                if (e.getErrorCode() == 0x11L) { // CKR_ATTRIBUTE_SENSITIVE
                    attributes[i].value = null;
                    attributes[i].present = true;
                    attributes[i].sensitive = true;
                } else if (e.getErrorCode() == 0x12L) { // CKR_ATTRIBUTE_TYPE_INVALID
                    attributes[i].value = null;
                    attributes[i].present = false;
                } else {
                    throw e;
                }
            }
        }
    }

    /**
     * A copy with copies of all attributes, so that changing the copy leaves this object alone.
     */
    public java.lang.Object clone() {
        try {
            Object copy = (Object) super.clone();
            copy.attributeTable = new Hashtable();
            for (Enumeration e = attributeTable.elements(); e.hasMoreElements();) {
                copy.putAttribute((Attribute) ((Attribute) e.nextElement()).clone());
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    /**
     * Objects on a token are equal when they have the same handle; templates when their
     * attributes are equal.
     */
    public boolean equals(java.lang.Object other) {
        if (!(other instanceof Object)) {
            return false;
        }
        Object that = (Object) other;
        return objectHandle == that.objectHandle
            && (objectHandle != -1 || attributeTable.equals(that.attributeTable));
    }

    public int hashCode() {
        return Long.hashCode(objectHandle);
    }

    public String toString() {
        return getClass().getName() + "[handle " + objectHandle + ", " + attributeTable.values() + "]";
    }
}
