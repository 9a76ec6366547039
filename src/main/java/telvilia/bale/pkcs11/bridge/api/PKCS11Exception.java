/*
 * Wraps a numeric PKCS#11 return value in an exception and turns it into text. getMessage formats
 * the code as a "0x"-prefixed hex string and looks that string up in a shared static table of CKR_
 * names. The table is filled once when the class loads, and the hex string itself is returned when
 * the code has no entry. The raw code stays available through getErrorCode, and getErrorCodeString
 * gives the same hex text without the name lookup.
 */
package telvilia.bale.pkcs11.bridge.api;

import java.util.Properties;

import telvilia.bale.pkcs11.bridge.TokenException;

/**
 * Instances keep only the code and store no message text, so every piece of text is derived from
 * errorCode each time getMessage is called.
 */
public class PKCS11Exception extends TokenException {

    /**
     * Holds the full 64-bit value given to the constructor; only the text methods narrow it to 32
     * bits.
     */
    protected long errorCode;

    /**
     * One table shared by every instance and subclass, keyed by the hex text of a code and mapping
     * it to its symbolic name; because it is protected and not final, a subclass can add or
     * replace entries and all instances see the change.
     */
    protected static Properties errorNames = new Properties();

    static {
        // Keys must have exactly the form "0x" plus eight upper-case hex digits, because
        // getMessage does a plain string lookup; a key written as "0xa0" or "0xA0" would never
        // match.
        errorNames.setProperty("0x00000000","CKR_OK");
        errorNames.setProperty("0x00000001","CKR_CANCEL");
        errorNames.setProperty("0x00000002","CKR_HOST_MEMORY");
        errorNames.setProperty("0x00000003","CKR_SLOT_ID_INVALID");

        errorNames.setProperty("0x00000005","CKR_GENERAL_ERROR");
        errorNames.setProperty("0x00000006","CKR_FUNCTION_FAILED");
        errorNames.setProperty("0x00000007","CKR_ARGUMENTS_BAD");
        errorNames.setProperty("0x00000008","CKR_NO_EVENT");
        errorNames.setProperty("0x00000009","CKR_NEED_TO_CREATE_THREADS");
        errorNames.setProperty("0x0000000A","CKR_CANT_LOCK");

        errorNames.setProperty("0x00000010","CKR_ATTRIBUTE_READ_ONLY");
        errorNames.setProperty("0x00000011","CKR_ATTRIBUTE_SENSITIVE");
        errorNames.setProperty("0x00000012","CKR_ATTRIBUTE_TYPE_INVALID");
        errorNames.setProperty("0x00000013","CKR_ATTRIBUTE_VALUE_INVALID");
        
        errorNames.setProperty("0x00000020","CKR_DATA_INVALID");
        errorNames.setProperty("0x00000021","CKR_DATA_LEN_RANGE");
        errorNames.setProperty("0x00000030","CKR_DEVICE_ERROR");
        errorNames.setProperty("0x00000031","CKR_DEVICE_MEMORY");
        errorNames.setProperty("0x00000032","CKR_DEVICE_REMOVED");
        errorNames.setProperty("0x00000040","CKR_ENCRYPTED_DATA_INVALID");
        errorNames.setProperty("0x00000041","CKR_ENCRYPTED_DATA_LEN_RANGE");
        errorNames.setProperty("0x00000050","CKR_FUNCTION_CANCELED");
        errorNames.setProperty("0x00000051","CKR_FUNCTION_NOT_PARALLEL");
        errorNames.setProperty("0x00000054","CKR_FUNCTION_NOT_SUPPORTED");
        errorNames.setProperty("0x00000060","CKR_KEY_HANDLE_INVALID");
        errorNames.setProperty("0x00000062","CKR_KEY_SIZE_RANGE");
        errorNames.setProperty("0x00000063","CKR_KEY_TYPE_INCONSISTENT");
        errorNames.setProperty("0x00000064","CKR_KEY_NOT_NEEDED");
        errorNames.setProperty("0x00000065","CKR_KEY_CHANGED");
        errorNames.setProperty("0x00000066","CKR_KEY_NEEDED");
        errorNames.setProperty("0x00000067","CKR_KEY_INDIGESTIBLE");
        errorNames.setProperty("0x00000068","CKR_KEY_FUNCTION_NOT_PERMITTED");
        errorNames.setProperty("0x00000069","CKR_KEY_NOT_WRAPPABLE");
        errorNames.setProperty("0x0000006A","CKR_KEY_UNEXTRACTABLE");
        errorNames.setProperty("0x00000070","CKR_MECHANISM_INVALID");
        errorNames.setProperty("0x00000071","CKR_MECHANISM_PARAM_INVALID");

        errorNames.setProperty("0x00000082","CKR_OBJECT_HANDLE_INVALID");
        errorNames.setProperty("0x00000090","CKR_OPERATION_ACTIVE");
        errorNames.setProperty("0x00000091","CKR_OPERATION_NOT_INITIALIZED");
        errorNames.setProperty("0x000000A0","CKR_PIN_INCORRECT");
        errorNames.setProperty("0x000000A1","CKR_PIN_INVALID");
        errorNames.setProperty("0x000000A2","CKR_PIN_LEN_RANGE");

        errorNames.setProperty("0x000000A3","CKR_PIN_EXPIRED");
        errorNames.setProperty("0x000000A4","CKR_PIN_LOCKED");

        errorNames.setProperty("0x000000B0","CKR_SESSION_CLOSED");
        errorNames.setProperty("0x000000B1","CKR_SESSION_COUNT");
        errorNames.setProperty("0x000000B3","CKR_SESSION_HANDLE_INVALID");
        errorNames.setProperty("0x000000B4","CKR_SESSION_PARALLEL_NOT_SUPPORTED");
        errorNames.setProperty("0x000000B5","CKR_SESSION_READ_ONLY");
        errorNames.setProperty("0x000000B6","CKR_SESSION_EXISTS");
        errorNames.setProperty("0x000000B7","CKR_SESSION_READ_ONLY_EXISTS");
        errorNames.setProperty("0x000000B8","CKR_SESSION_READ_WRITE_SO_EXISTS");
        errorNames.setProperty("0x000000C0","CKR_SIGNATURE_INVALID");
        errorNames.setProperty("0x000000C1","CKR_SIGNATURE_LEN_RANGE");
        errorNames.setProperty("0x000000D0","CKR_TEMPLATE_INCOMPLETE");
        errorNames.setProperty("0x000000D1","CKR_TEMPLATE_INCONSISTENT");
        errorNames.setProperty("0x000000E0","CKR_TOKEN_NOT_PRESENT");
        errorNames.setProperty("0x000000E1","CKR_TOKEN_NOT_RECOGNIZED");
        errorNames.setProperty("0x000000E2","CKR_TOKEN_WRITE_PROTECTED");
        errorNames.setProperty("0x000000F0","CKR_UNWRAPPING_KEY_HANDLE_INVALID");
        errorNames.setProperty("0x000000F1","CKR_UNWRAPPING_KEY_SIZE_RANGE");
        errorNames.setProperty("0x000000F2","CKR_UNWRAPPING_KEY_TYPE_INCONSISTENT");
        errorNames.setProperty("0x00000100","CKR_USER_ALREADY_LOGGED_IN");
        errorNames.setProperty("0x00000101","CKR_USER_NOT_LOGGED_IN");
        errorNames.setProperty("0x00000102","CKR_USER_PIN_NOT_INITIALIZED");
        errorNames.setProperty("0x00000103","CKR_USER_TYPE_INVALID");
        errorNames.setProperty("0x00000104","CKR_USER_ANOTHER_ALREADY_LOGGED_IN");
        errorNames.setProperty("0x00000105","CKR_USER_TOO_MANY_TYPES");
        errorNames.setProperty("0x00000110","CKR_WRAPPED_KEY_INVALID");
        errorNames.setProperty("0x00000112","CKR_WRAPPED_KEY_LEN_RANGE");
        errorNames.setProperty("0x00000113","CKR_WRAPPING_KEY_HANDLE_INVALID");
        errorNames.setProperty("0x00000114","CKR_WRAPPING_KEY_SIZE_RANGE");
        errorNames.setProperty("0x00000115","CKR_WRAPPING_KEY_TYPE_INCONSISTENT");

        errorNames.setProperty("0x00000120","CKR_RANDOM_SEED_NOT_SUPPORTED");
        errorNames.setProperty("0x00000121","CKR_RANDOM_NO_RNG");

        errorNames.setProperty("0x00000150","CKR_BUFFER_TOO_SMALL");
        errorNames.setProperty("0x00000160","CKR_SAVED_STATE_INVALID");
        errorNames.setProperty("0x00000170","CKR_INFORMATION_SENSITIVE");
        errorNames.setProperty("0x00000180","CKR_STATE_UNSAVEABLE");
        errorNames.setProperty("0x00000190","CKR_CRYPTOKI_NOT_INITIALIZED");
        errorNames.setProperty("0x00000191","CKR_CRYPTOKI_ALREADY_INITIALIZED");
        errorNames.setProperty("0x000001A0","CKR_MUTEX_BAD");
        errorNames.setProperty("0x000001A1","CKR_MUTEX_NOT_LOCKED");
        // Only this exact value gets a name; any other code at or above it, and any code not
        // listed here, is shown by getMessage as its bare hex text.
        errorNames.setProperty("0x80000000","CKR_VENDOR_DEFINED");
    }

    /**
     * Creates a new instance of PKCS11Exception 
     * @param errorCode the PKCS#11 return value
     */
    public PKCS11Exception(long errorCode) {
        // Nothing is passed to the superclass, so the implicit no-argument super constructor runs
        // and the readable text comes only from the overridden getMessage.
        this.errorCode = errorCode;
    }

    /**
     * The long is cast to int, keeping the low 32 bits, and is then formatted and looked up. For
     * example, a code of 0xA0 gives "CKR_PIN_INCORRECT" when the helper yields "0x000000A0", while
     * an unlisted code such as 0x4 returns its hex text.
     */
    @Override
    public String getMessage() {
        String hexErrorCode = "0x"+UTILS.ToFullHexString((int)errorCode);
        String description = errorNames.getProperty(hexErrorCode);
        return (description!=null)?description:hexErrorCode;
    }

    /**
     * Returns the untruncated value, so a caller comparing it against constants sees any bits
     * above 32 that the text forms drop.
     */
    public long getErrorCode() {
        return errorCode;
    }

    /**
     * Builds the same string getMessage uses as its lookup key, for callers that want the numeric
     * form even when the code has a name.
     */
    public String getErrorCodeString() {
        return "0x"+UTILS.ToFullHexString((int)errorCode);
    }
}
