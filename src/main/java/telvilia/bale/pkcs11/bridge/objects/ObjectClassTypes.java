package telvilia.bale.pkcs11.bridge.objects;

/**
 * The PKCS#11 object classes (CKO_ values), as values of the CLASS attribute.
 */
public class ObjectClassTypes {

    public static final Long CERTIFICATE = Long.valueOf(0x1L);
    public static final Long PUBLIC_KEY = Long.valueOf(0x2L);
    public static final Long PRIVATE_KEY = Long.valueOf(0x3L);
    public static final Long SECRET_KEY = Long.valueOf(0x4L);
}
