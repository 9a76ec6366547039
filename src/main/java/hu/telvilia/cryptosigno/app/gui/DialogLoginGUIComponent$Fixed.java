/*
 * Answers JAAS login callbacks without showing anything, taking names and passwords from static
 * fields that were set beforehand. It holds three credential pairs: general, signer and decryptor.
 * The value passed to notifyOperType decides which pair handle() reads, so that call must come
 * before handle(). The static setters accept a value only when the caller object's class name
 * equals the first decoded string, and setting any password also clears the retain flag. The
 * credentials are static and shared by every instance, while OperType belongs to each instance.
 */
package hu.telvilia.cryptosigno.app.gui;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.ChoiceCallback;
import javax.security.auth.callback.ConfirmationCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.swing.JPanel;

import telvilia.ext.NonObfuscatedClass;

public class DialogLoginGUIComponent$Fixed extends JPanel implements hu.telvilia.cryptosigno.api.UserInteractionHandler, NonObfuscatedClass {
    /**
     * The arrays are stored by reference, so later changes to the caller's array are seen here.
     */
    private static char[] PWD = null, SIG_PWD = null, DEC_PWD = null;
    private static String ALIAS = null, SIG_ALIAS = null, DEC_ALIAS = null;
    /**
     * Stays -1 until notifyOperType is called; with -1, handle() falls back to the general
     * credentials.
     */
    private int OperType = -1;
    /**
     * Set directly only by SetUserMandateRetainIAA and cleared by each of the three password
     * setters.
     */
    private static boolean USER_MANDATE_RETAIN_IAA;
    private static final String[] strings;
    static {
        // XOR-decode the obfuscated string constants
        String[] decoded = new String[2];
        char[] chars = "".toCharArray();
        // The key cycles by index modulo 5; for example, index 3 gives key 121.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 120;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[0] = new String(chars).intern();

        // The second literal uses the same five-key cycle as the first.
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 120;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        decoded[1] = new String(chars).intern();
        strings = decoded;
    }

    /**
     * Nothing is displayed here, so these notifications have no effect.
     */
    public void notifyShowRetainIAACheckBox(boolean show) {
    }

    public void notifyRetainIAAState(boolean retain) {
    }

    public void notifyAuthAttemptNO(int attemptNo, int maxAttempts) {
    }

    public boolean userMandateRetainIAA() {
        return USER_MANDATE_RETAIN_IAA;
    }

    public void notifyOperType(int operType) {
        this.OperType = operType;
    }

    public void notifyPkcs11ProtectedAuthenticationPath(boolean protectedPath) {
    }

    // Credentials may only be set by the expected caller class
    public static void SetPassword(char[] password, Object caller) {
        // A null caller is rejected before getClass is called. The exact runtime class name is
        // compared, so a subclass of the expected class fails with IllegalArgumentException.
        if(caller == null) {
            throw new NullPointerException();
        } else if(!caller.getClass().getName().equals(strings[0])) {
            throw new IllegalArgumentException(strings[1]);
        } else {
            PWD = password;
            // Because setting a password turns the retain flag off, SetUserMandateRetainIAA(true)
            // has to come after the password setters for the flag to stay on.
            USER_MANDATE_RETAIN_IAA = false;
        }
    }

    public static void SetSignerPassword(char[] password, Object caller) {
        if(caller == null) {
            throw new NullPointerException();
        } else if(!caller.getClass().getName().equals(strings[0])) {
            throw new IllegalArgumentException(strings[1]);
        } else {
            SIG_PWD = password;
            USER_MANDATE_RETAIN_IAA = false;
        }
    }

    public static void SetDecryptorPassword(char[] password, Object caller) {
        if(caller == null) {
            throw new NullPointerException();
        } else if(!caller.getClass().getName().equals(strings[0])) {
            throw new IllegalArgumentException(strings[1]);
        } else {
            DEC_PWD = password;
            USER_MANDATE_RETAIN_IAA = false;
        }
    }

    /**
     * The alias setters use the same caller check but leave the retain flag unchanged.
     */
    public static void SetAlias(String alias, Object caller) {
        if(caller == null) {
            throw new NullPointerException();
        } else if(!caller.getClass().getName().equals(strings[0])) {
            throw new IllegalArgumentException(strings[1]);
        } else {
            ALIAS = alias;
        }
    }

    public static void SetSignerAlias(String alias, Object caller) {
        if(caller == null) {
            throw new NullPointerException();
        } else if(!caller.getClass().getName().equals(strings[0])) {
            throw new IllegalArgumentException(strings[1]);
        } else {
            SIG_ALIAS = alias;
        }
    }

    public static void SetDecryptorAlias(String alias, Object caller) {
        if(caller == null) {
            throw new NullPointerException();
        } else if(!caller.getClass().getName().equals(strings[0])) {
            throw new IllegalArgumentException(strings[1]);
        } else {
            DEC_ALIAS = alias;
        }
    }

    /**
     * Unlike the credential setters, this one checks no caller.
     */
    public static void SetUserMandateRetainIAA(boolean atr) {
        USER_MANDATE_RETAIN_IAA = atr;
    }

    // Operation type 1 uses the signer credentials, 4 the decryptor ones, any other the general ones
    public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
        // TextOutputCallback entries are skipped. Callbacks of any type not matched below are
        // passed over silently, so this loop never throws UnsupportedCallbackException.
        for(int i = 0; i < callbacks.length; ++i) {
            if(!(callbacks[i] instanceof TextOutputCallback)) {
                if(callbacks[i] instanceof NameCallback) {
                    NameCallback nameCallback = (NameCallback)callbacks[i];
                    String name = null;
                    // A default name supplied by the callback wins over any stored alias. With no
                    // default name, OperType 1 gives SIG_ALIAS, 4 gives DEC_ALIAS, and 5, -1 or
                    // any other value gives ALIAS.
                    if(nameCallback.getDefaultName() != null) {
                        name = nameCallback.getDefaultName();
                    } else {
                        name = ALIAS;
                        if(this.OperType == 5) {
                            name = ALIAS;
                        } else if(this.OperType == 1) {
                            name = SIG_ALIAS;
                        } else if(this.OperType == 4) {
                            name = DEC_ALIAS;
                        }
                    }

                    nameCallback.setName(name);
                }

                if(callbacks[i] instanceof PasswordCallback) {
                    PasswordCallback passwordCallback = (PasswordCallback)callbacks[i];
                    // For example, OperType 4 gives DEC_PWD and -1 gives PWD. A stored password
                    // that was never set is passed on as null.
                    char[] password = PWD;
                    if(this.OperType == 5) {
                        password = PWD;
                    } else if(this.OperType == 1) {
                        password = SIG_PWD;
                    } else if(this.OperType == 4) {
                        password = DEC_PWD;
                    }

                    passwordCallback.setPassword(password);
                }

                // Every ConfirmationCallback is answered with 3, the value of
                // ConfirmationCallback.OK, whatever its option type.
                if(callbacks[i] instanceof ConfirmationCallback) {

                    ((ConfirmationCallback)callbacks[i]).setSelectedIndex(3);
                }

                if(callbacks[i] instanceof ChoiceCallback) {
                    ChoiceCallback choiceCallback = (ChoiceCallback)callbacks[i];
                    // The callback's own default choice is selected, so no choice list is
                    // consulted.
                    choiceCallback.setSelectedIndex(choiceCallback.getDefaultChoice());
                }
            }
        }

    }

    /**
     * Returns false even though handle() answers a ChoiceCallback with its default choice.
     */
    public boolean isChoiceCallbackSupported() {
        return false;
    }
}
