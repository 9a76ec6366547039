package telvilia.bale.pkcs11.crypto;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

public class Pkcs11TokenKeyStore extends KeyStore{
  public final static String KEYSTORE_TYPE="Pkcs11KeyStore"; 
  protected Pkcs11TokenKeyStoreSpi keyStoreSpi;
  
  /**
   * load() runs through the spi handed to super, so loadKeyStore must not rely on the keyStoreSpi
   * field, which is set only afterwards.
   */
  public Pkcs11TokenKeyStore(Pkcs11TokenKeyStoreSpi keyStoreSpi,Pkcs11Provider provider,String type){
    super(keyStoreSpi,provider,type);
    loadKeyStore();
    this.keyStoreSpi=keyStoreSpi;
  }
  
	public boolean isReadProtectedKeyOnDemand(){
    return keyStoreSpi.isLoginNotRequired();
  }
	public void setReadProtectedKeyOnDemand(boolean readProtectedKeyOnDemand){
    keyStoreSpi.setLoginRequired(readProtectedKeyOnDemand);
  }
  public TokenManager getTokenManager(){
    return keyStoreSpi.getTokenManager();
  }
  /**
   * Checked load failures are rethrown unchecked and keep only the message.
   */
  protected void loadKeyStore(){
    try{
      this.load(null,null);
    }catch(IOException e){
      throw new Pkcs11ProviderException("Unexpected error: "+e.getMessage());
    }catch(GeneralSecurityException e){
      throw new Pkcs11ProviderException("Unexpected error: "+e.getMessage());
    }
  }
  /**
   * Sessions are logged out before they are released, and the pool is cleared last. A search
   * session is opened for the logout, since the keystore holds none between its calls.
   */
  public void logout(){
    keyStoreSpi.openSearchSession();
    keyStoreSpi.logoutSessions();
    keyStoreSpi.releaseSessions();
    keyStoreSpi.clearSessionPool();
  }
}
