package hu.telvilia.cryptosigno.api.core;

import hu.telvilia.cryptosigno.api.AbstractLogin;
import hu.telvilia.cryptosigno.api.ApiModelException;
import hu.telvilia.cryptosigno.api.BadApiUsageException;
import hu.telvilia.cryptosigno.api.LoginConfiguration;
import hu.telvilia.cryptosigno.api.SettingsBase;

import java.beans.PropertyChangeListener;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.login.AppConfigurationEntry;

/**
 * The settings of the API control: the key store to log in to, the login limits,
 * and the certificate of the logged-in subject.
 */
public class A2ApiModel extends SettingsBase {

    /** Name of the JAAS application. */
    public static final String APP_NAME = "appName";

    /** Number of login attempts before a login fails. */
    public static final String MAX_AUTH_ATTEMPTS = "maxUnsuccessfulAuthAttempts";

    /** Path of the PKCS#11 module that opens the token. */
    public static final String PKCS11_MODULE = "pkcs11.module";

    /** Slot of the token, when the module has more than one. */
    public static final String PKCS11_SLOT = "pkcs11.slot";

    /** Label of the token, when no slot is given. */
    public static final String PKCS11_TOKEN_LABEL = "pkcs11.label";

    /** Alias of the key entry to log in with; with none, the user chooses. */
    public static final String KEY_ALIAS = "key.alias";

    /** Operation the login is for: 1 signing, 4 decryption. */
    public static final String OPERATION_TYPE = "operationType";

    /** "true": signature verification checks certificates without a path to a trust anchor. */
    public static final String CERTIFICATE_VALIDATION_DISABLED = "certificateValidationDisabled";

    /** Property fired when the login GUI component is to be shown or hidden. */
    public static final String LOGIN_GUI_VISIBLE = "loginGUIComponentVisible";

    private AbstractLogin configuration;

    private A2ApiModel sigModel;

    private X509Certificate subjectCertificate;

    public A2ApiModel() {
    }

    public A2ApiModel(Properties props) throws ApiModelException {
        super(props);
    }

    public void setProperty(String label, String value) {
        String old = getProperty(label);
        super.setProperty(label, value);
        firePropertyChange(label, old, value);
    }

    public int getMaxUnsuccessfulAuthAttempts() {
        String value = getProperty(MAX_AUTH_ATTEMPTS);
        return value == null ? 3 : Integer.parseInt(value.trim());
    }

    public int getOperationType() {
        String value = getProperty(OPERATION_TYPE);
        return value == null ? 1 : Integer.parseInt(value.trim());
    }

    public void check() throws ApiModelException {
        try {
            getMaxUnsuccessfulAuthAttempts();
            getOperationType();
        } catch (NumberFormatException e) {
            throw new ApiModelException(e.getMessage());
        }
    }

    public AbstractLogin getConfiguration() {
        return configuration;
    }

    void setConfiguration(AbstractLogin configuration) {
        this.configuration = configuration;
    }

    public String getAppName() {
        String name = getProperty(APP_NAME);
        return name == null ? "A2Api" : name;
    }

    /**
     * Appends the login module entry of this model to the given entries.
     */
    public AppConfigurationEntry[] getAppConfigurationEntries(AppConfigurationEntry[] entries, int configIndex) {
        Map options = new HashMap();
        options.put(LoginConfiguration.KEY_MODEL, this);
        AppConfigurationEntry[] result = new AppConfigurationEntry[entries.length + 1];
        System.arraycopy(entries, 0, result, 0, entries.length);
        result[entries.length] = new AppConfigurationEntry(A2LoginModule.class.getName(),
                AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options);
        return result;
    }

    /**
     * The model of the signing subject.
     */
    public synchronized A2ApiModel getSigModel() {
        if (sigModel == null) {
            sigModel = new A2ApiModel();
        }
        return sigModel;
    }

    public boolean hasSubjectCertificate() {
        return subjectCertificate != null;
    }

    public X509Certificate getSubjectCertificate() {
        return subjectCertificate;
    }

    public void setSubjectCertificate(X509Certificate cert) {
        subjectCertificate = cert;
    }

    public void addLoginGUIComponentVisibilityPropertyChangeListener(PropertyChangeListener listener) throws BadApiUsageException {
        if (listener == null) {
            throw new BadApiUsageException(LOGIN_GUI_VISIBLE);
        }
        addNamedPropertyChangeListener(LOGIN_GUI_VISIBLE, listener);
    }

    public void removeLoginGUIComponentVisibilityPropertyChangeListener(PropertyChangeListener listener) throws BadApiUsageException {
        if (listener == null) {
            throw new BadApiUsageException(LOGIN_GUI_VISIBLE);
        }
        removeNamedPropertyChangeListener(LOGIN_GUI_VISIBLE, listener);
    }

    void setLoginGUIComponentVisible(boolean visible) {
        firePropertyChange(LOGIN_GUI_VISIBLE, Boolean.valueOf(!visible), Boolean.valueOf(visible));
    }
}
