/*
 * Supplies a JAAS login configuration for an A2ApiModel. createConfiguration loads a provider
 * class by name through the model's class loader and builds it with the model and an index. Any
 * Throwable on that path yields an ApiLoginConfiguration whose configIndex is Integer.MIN_VALUE
 * instead. getAppConfigurationEntry answers only for the model's own application name: it calls
 * refresh first and then asks the model for the entries at configIndex.
 */
package hu.telvilia.cryptosigno.api.core;

import java.lang.reflect.Constructor;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * ApiLoginConfiguration Class
 *
 */
class ApiLoginConfiguration extends hu.telvilia.cryptosigno.api.LoginConfiguration { 
    
    int configIndex;

    // class name is stored XOR-encoded
    private static final String PROVIDER_CLASS_NAME = decode("");

    /**
     * XORs each character with a key chosen by its position modulo 5, then interns the result.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0: k = 81; break;
                case 1: k = 24; break;
                case 2: k = 82; break;
                case 3: k = 17; break;
                default: k = 95; break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }
    
    static Configuration createConfiguration(A2ApiModel model, int configIndex) {
    	Configuration c = null;
        try {
            Class cl = model.getClass().getClassLoader().loadClass(PROVIDER_CLASS_NAME);
            // getConstructor matches exact parameter types, so the provider needs a public
            // constructor taking the model's runtime class and a primitive int.
            Class[] paramTypes = new Class[] { model.getClass(), int.class };
            Object[] param = new Object[] { model, new Integer(configIndex) };
            Constructor cons = cl.getConstructor(paramTypes);
            c = (Configuration) cons.newInstance(param);
        } catch (Throwable t) {
            c = new ApiLoginConfiguration(model, Integer.MIN_VALUE);
        }
        return c;
    }
    
    protected A2ApiModel model;
    
    private ApiLoginConfiguration() {
    }
    
    private ApiLoginConfiguration(A2ApiModel model, int configIndex) {
        this();
        this.model = model;
        this.configIndex = configIndex;
    }
    
    public AppConfigurationEntry[] getAppConfigurationEntry(String applicationName) {
        if (!model.getAppName().equals(applicationName)) {
            return null;
        }
        AppConfigurationEntry[] entries = new AppConfigurationEntry[0];
        refresh();
        entries = ((A2ApiModel) getApiModel()).getAppConfigurationEntries(entries, configIndex);
        return entries;
    }
    
    public void refresh() {
    }

    public hu.telvilia.cryptosigno.api.SettingsBase getApiModel() {
        return model;
    }

}
