/*
 * Carries out one JAAS login from initialize to commit, abort or logout; the model comes from the
 * options under LoginConfiguration.KEY_MODEL, where A2ApiModel.getAppConfigurationEntries places
 * it. login asks the handler for the PIN, opens the store through a provider shared across logins,
 * picks and checks a key entry, and only when every step passes fills the instance cache. commit
 * copies that cache into the subject and the model's certificates. logout and abort undo these
 * steps and log the token out. The listener added in initialize is removed again by abort and by
 * logout.
 */
package hu.telvilia.cryptosigno.api.core;

import hu.telvilia.cryptosigno.api.LoginCancelledException;
import hu.telvilia.cryptosigno.api.LoginConfiguration;
import hu.telvilia.cryptosigno.api.LoginDeniedCertificateExpiredException;
import hu.telvilia.cryptosigno.api.LoginDeniedCertificateNotYetValidException;
import hu.telvilia.cryptosigno.api.LoginDeniedInvalidKeyUsageInCertificateException;
import hu.telvilia.cryptosigno.api.LoginDeniedKeyStoreNotAvailableException;
import hu.telvilia.cryptosigno.api.LoginDeniedNotKeyPairException;
import hu.telvilia.cryptosigno.api.LoginDeniedNotProperCertificateException;
import hu.telvilia.cryptosigno.api.UserInteractionHandler;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import telvilia.bale.pkcs11.bridge.Module;
import telvilia.bale.pkcs11.bridge.Slot;
import telvilia.bale.pkcs11.crypto.Pkcs11Provider;
import telvilia.bale.pkcs11.crypto.Pkcs11TokenKeyStore;

/**
 * JAAS login to the key store of the model: the PKCS#11 provider of
 * telvilia.bale.pkcs11 on the configured module, opened with the PIN that the
 * callback handler gives. The chosen key entry's certificate must be an X.509
 * certificate, valid at the control's date, with a key usage fit for the operation.
 */
public class A2LoginModule implements LoginModule {

    /** One provider for each module and slot, kept across logins. */
    private static final Map providers = new HashMap();

    /**
     * Filled by commit and emptied by logout, so it holds the principal and credentials only
     * between those two calls.
     */
    private Subject subject;

    private CallbackHandler handler;

    /**
     * The model must be present in the options: when it is missing, the addPropertyChangeListener
     * call in initialize fails with a NullPointerException.
     */
    private A2ApiModel model;

    private LoginPropertyListener listener;

    /** What the login opened: the store, the alias, the certificate and the key. */
    private Map cache;

    /**
     * Tells abort whether commit already changed the subject and the model, so it knows how much
     * to undo.
     */
    private boolean committed;

    /**
     * Each call registers a new listener on the model, so a module must reach abort or logout to
     * remove it again.
     */
    public void initialize(Subject subject, CallbackHandler handler, Map sharedState, Map options) {
        this.subject = subject;
        this.handler = handler;
        this.model = (A2ApiModel) options.get(LoginConfiguration.KEY_MODEL);
        listener = new LoginPropertyListener(this);
        model.addPropertyChangeListener(listener);
    }

    /**
     * Static access to cache lets code outside the instance read what the login opened, or replace
     * it.
     */
    static Map getCache(A2LoginModule module) {
        return module.cache;
    }

    static void setCache(A2LoginModule module, Map cache) {
        module.cache = cache;
    }

    /**
     * The operation type and the attempt count go to the handler before the PIN prompt. The count
     * is sent only when the model's configuration is set.
     */
    public boolean login() throws LoginException {
        UserInteractionHandler uih = handler instanceof UserInteractionHandler ? (UserInteractionHandler) handler : null;
        A2ApiControl control = (A2ApiControl) model.getConfiguration();
        if (uih != null) {
            uih.notifyOperType(model.getOperationType());
            if (control != null) {
                uih.notifyAuthAttemptNO(control.getAttemptCount(), model.getMaxUnsuccessfulAuthAttempts());
            }
        }
        // A handler that leaves the password unset, such as a dismissed PIN dialog, gives null and
        // so a LoginCancelledException, not a denial.
        char[] pin = askPin();
        if (pin == null) {
            throw new LoginCancelledException();
        }
        KeyStore store = openStore(pin);
        String alias;
        X509Certificate cert;
        PrivateKey key;
        try {
            alias = chooseAlias(store);
            // The validity date is the control's clock when the control is an A2ApiControlImpl,
            // and the system time otherwise.
            cert = checkCertificate(store, alias,
                    control instanceof A2ApiControlImpl ? ((A2ApiControlImpl) control).clock.now() : new Date());
            try {
                // The same PIN that opened the store unlocks the key; a failure is reported as a
                // missing key pair, with the original error as its cause.
                key = (PrivateKey) store.getKey(alias, pin);
            } catch (Exception e) {
                throw denied(new LoginDeniedNotKeyPairException(e.getMessage()), e);
            }
            if (key == null) {
                throw new LoginDeniedNotKeyPairException(alias);
            }
        } catch (LoginException e) {
            logout(store); // a refused login leaves the token logged out
            throw e;
        }
        // The cache is created only after every check has passed, so commit returns false after a
        // failed login. Its four keys are the ones commit and logout read back.
        cache = new Hashtable();
        cache.put("store", store);
        cache.put("alias", alias);
        cache.put("certificate", cert);
        cache.put("key", key);
        return true;
    }

    /**
     * The prompt text is the application name. Visibility goes to true before the handler runs and
     * back to false in finally, so listeners see the component hidden even when the handler
     * throws.
     */
    private char[] askPin() throws LoginException {
        PasswordCallback callback = new PasswordCallback(model.getAppName(), false);
        model.setLoginGUIComponentVisible(true);
        try {
            handler.handle(new Callback[] { callback });
        } catch (Exception e) {
            throw denied(new LoginException(e.getMessage()), e);
        } finally {
            model.setLoginGUIComponentVisible(false);
        }
        return callback.getPassword();
    }

    /**
     * Returns a store already logged in with the PIN. A failure while finding the provider, or
     * while loading the store, becomes a LoginException with its cause kept.
     */
    private KeyStore openStore(char[] pin) throws LoginException {
        String module = model.getProperty(A2ApiModel.PKCS11_MODULE);
        String slot = model.getProperty(A2ApiModel.PKCS11_SLOT);
        String label = model.getProperty(A2ApiModel.PKCS11_TOKEN_LABEL);
        Pkcs11Provider provider;
        try {
            // The label is looked up only when no slot is configured; a configured slot wins over
            // a label.
            if (slot == null && label != null) {
                Slot[] slots = Module.GetInstance(module).getSlotList(true);
                // The loop does not stop at a match, so the last matching slot is used: with the
                // label found in slots 1 and 3, slot becomes "3". Only the token's label is
                // trimmed before the comparison.
                for (int i = 0; i < slots.length; i++) {
                    if (label.equals(slots[i].getToken().getTokenInfo().getLabel().trim())) {
                        slot = String.valueOf(slots[i].getSlotID());
                    }
                }
                if (slot == null) {
                    throw new LoginDeniedKeyStoreNotAvailableException(label); // no token with the label
                }
            }
            synchronized (providers) {
                // With no slot the key ends in "#null", so logins without a slot on one module
                // share one provider.
                String key = module + "#" + slot;
                provider = (Pkcs11Provider) providers.get(key);
                if (provider == null) {
                    Properties props = new Properties();
                    props.setProperty("PKCS11_NATIVE_MODULE", module);
                    if (slot != null) {
                        props.setProperty("SLOT_ID", slot);
                    }
                    provider = new Pkcs11Provider(props);
                    // A provider is created and added to Security only the first time its module
                    // and slot are used; later logins reuse it.
                    Security.addProvider(provider);
                    providers.put(key, provider);
                }
            }
        } catch (Throwable t) {
            // Every throwable in the try is rewrapped, including the missing-label exception
            // above, which then appears as the cause of a new exception of the same type.
            throw denied(new LoginDeniedKeyStoreNotAvailableException(t.getMessage()), t);
        }
        KeyStore store = provider.getKeyStore();
        try {
            // Loading with a null stream and the PIN opens the token's store rather than reading a
            // stream.
            store.load(null, pin);
        } catch (Exception e) {
            // most often a wrong PIN: the attempt may be repeated
            throw denied(new LoginException(e.getMessage()), e);
        }
        return store;
    }

    /**
     * A configured alias must name a key entry. Otherwise every key entry is collected with its
     * certificate, and the first one is used unless a choice is offered.
     */
    private String chooseAlias(KeyStore store) throws LoginException {
        String alias = model.getProperty(A2ApiModel.KEY_ALIAS);
        try {
            if (alias != null) {
                if (!store.isKeyEntry(alias)) {
                    throw new LoginDeniedNotKeyPairException(alias);
                }
                return alias;
            }
            List aliases = new ArrayList();
            List certs = new ArrayList();
            for (Enumeration e = store.aliases(); e.hasMoreElements();) {
                String a = (String) e.nextElement();
                if (store.isKeyEntry(a)) {
                    aliases.add(a);
                    certs.add(store.getCertificate(a));
                }
            }
            if (aliases.isEmpty()) {
                throw new LoginDeniedNotKeyPairException();
            }
            int index = 0;
            // The user is asked to choose only when there are two or more key entries and the
            // handler says it supports choice callbacks; in any other case index 0 is used.
            if (aliases.size() > 1 && handler instanceof UserInteractionHandler
                    && ((UserInteractionHandler) handler).isChoiceCallbackSupported()) {
                // The callback gets the aliases and certificates as two parallel arrays, so a
                // selected index points to the same position in both lists.
                CertificateChoiceCallback choice = new CertificateChoiceCallback(model.getAppName(),
                        (String[]) aliases.toArray(new String[aliases.size()]),
                        (Certificate[]) certs.toArray(new Certificate[certs.size()]), 0, false);
                handler.handle(new Callback[] { choice });
                int[] selected = choice.getSelectedIndexes();
                if (selected == null || selected.length == 0 || selected[0] < 0) {
                    throw new LoginCancelledException();
                }
                // Only the first selected index is used, even when the callback returns more than
                // one.
                index = selected[0];
            }
            return (String) aliases.get(index);
        } catch (LoginException e) {
            throw e;
        } catch (Exception e) {
            throw denied(new LoginDeniedKeyStoreNotAvailableException(e.getMessage()), e);
        }
    }

    /**
     * Returns the entry's certificate only when it is X.509, valid at the given date, and fit for
     * the model's operation type.
     */
    private X509Certificate checkCertificate(KeyStore store, String alias, Date date) throws LoginException {
        Certificate c;
        try {
            c = store.getCertificate(alias);
        } catch (Exception e) {
            throw denied(new LoginDeniedKeyStoreNotAvailableException(e.getMessage()), e);
        }
        if (!(c instanceof X509Certificate)) {
            throw new LoginDeniedNotProperCertificateException(alias);
        }
        X509Certificate cert = (X509Certificate) c;
        try {
            // Expiry and not-yet-valid are reported as two different denial types, so a caller can
            // tell them apart.
            cert.checkValidity(date);
        } catch (CertificateExpiredException e) {
            throw denied(new LoginDeniedCertificateExpiredException(e.getMessage()), e);
        } catch (CertificateNotYetValidException e) {
            throw denied(new LoginDeniedCertificateNotYetValidException(e.getMessage()), e);
        }
        boolean[] usage = cert.getKeyUsage();
        // decryption needs keyEncipherment or dataEncipherment, the rest digitalSignature or nonRepudiation
        int first = model.getOperationType() == 4 ? 2 : 0;
        // For operation 4, first is 2, so bit 2 or 3 must be set: a certificate with only
        // digitalSignature, bit 0, is refused for decryption. A certificate with no key usage
        // extension gives null and is accepted for any operation.
        if (usage != null && !usage[first] && !usage[first + 1]) {
            throw new LoginDeniedInvalidKeyUsageInCertificateException(alias);
        }
        return cert;
    }

    /**
     * Stores of other types, and null, are left as they are, since the instanceof check fails for
     * them.
     */
    private static void logout(Object store) {
        if (store instanceof Pkcs11TokenKeyStore) {
            ((Pkcs11TokenKeyStore) store).logout();
        }
    }

    /**
     * Returning the exception lets callers write throw denied(...) and keep the cause in a single
     * expression.
     */
    private static LoginException denied(LoginException e, Throwable cause) {
        e.initCause(cause);
        return e;
    }

    /**
     * The certificate's subject becomes the principal; the certificate is added as a public
     * credential and the key as a private one. Both the model and its signing model get the
     * certificate, and getSigModel creates the signing model when it is missing.
     */
    public boolean commit() throws LoginException {
        if (cache == null) {
            return false;
        }
        X509Certificate cert = (X509Certificate) cache.get("certificate");
        subject.getPrincipals().add(cert.getSubjectX500Principal());
        subject.getPublicCredentials().add(cert);
        subject.getPrivateCredentials().add(cache.get("key"));
        model.setSubjectCertificate(cert);
        model.getSigModel().setSubjectCertificate(cert);
        committed = true;
        return true;
    }

    /**
     * The listener is removed even when there is nothing to abort. After commit the full logout
     * also takes the entries back out of the subject; before it, only the token is logged out.
     */
    public boolean abort() throws LoginException {
        model.removePropertyChangeListener(listener);
        if (cache == null) {
            return false;
        }
        if (committed) {
            logout();
        } else {
            logout(cache.get("store"));
        }
        cache = null;
        return true;
    }

    /**
     * The certificates and the committed flag are cleared even when no login succeeded, and the
     * method always returns true.
     */
    public boolean logout() throws LoginException {
        model.removePropertyChangeListener(listener);
        if (cache != null) {
            X509Certificate cert = (X509Certificate) cache.get("certificate");
            subject.getPrincipals().remove(cert.getSubjectX500Principal());
            subject.getPublicCredentials().remove(cert);
            subject.getPrivateCredentials().remove(cache.get("key"));
            logout(cache.get("store"));
            cache = null;
        }
        model.setSubjectCertificate(null);
        model.getSigModel().setSubjectCertificate(null);
        committed = false;
        return true;
    }
}
