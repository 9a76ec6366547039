/*
 * Binds one provider to one slot of a PKCS#11 module and hands out sessions on it. Modules are
 * shared across the process through static maps keyed by module and by path, with a use count that
 * the constructor raises, initializing the module on first use, and that finalize lowers,
 * finalizing the module when the last user goes. getSession reuses pooled read-only or read-write
 * sessions or opens new ones, and disposeSession takes them back into the pools up to the
 * configured size or closes them. A per-session close-lock count makes closeSession defer the
 * close until the last lock is released. Login, logout and PIN change are serialized on the slot
 * and delegated to the provider's login manager.
 */
package telvilia.bale.pkcs11.crypto;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import telvilia.bale.pkcs11.bridge.DefaultInitializeArgs;
import telvilia.bale.pkcs11.bridge.Mechanism;
import telvilia.bale.pkcs11.bridge.MechanismInfo;
import telvilia.bale.pkcs11.bridge.Module;
import telvilia.bale.pkcs11.bridge.Session;
import telvilia.bale.pkcs11.bridge.SessionInfo;
import telvilia.bale.pkcs11.bridge.Slot;
import telvilia.bale.pkcs11.bridge.State;
import telvilia.bale.pkcs11.bridge.Token;
import telvilia.bale.pkcs11.bridge.TokenException;
import telvilia.bale.pkcs11.bridge.api.PKCS11Factory;

public class TokenManager{

  /**
   * Guards the three module maps below; the constructor, finalize and the static lookups all take
   * it before reading or changing them.
   */
  protected static final Object moduleLock=new Object();
  /**
   * Maps a module to itself, so a newly obtained Module equal to one already loaded can be swapped
   * for the loaded instance.
   */
  protected static final HashMap loadedModules=new HashMap(4);
  /**
   * Native library path to loaded module, read by IsModuleLoaded and GetModuleByName.
   */
  protected static final HashMap modulesByPath=new HashMap(4);
  /**
   * Number of managers using each module; the module is initialized when no count exists and
   * finalized when the count would drop below one.
   */
  protected static final HashMap moduleUseCounts=new HashMap(4);
  
  /**
   * Slots claimed per module, guarded by locking this map itself; when no slot ID is configured,
   * the constructor skips slots found in this set.
   */
  protected static final HashMap usedSlotsByModule=new HashMap(4);
  protected Slot slot;
  protected Pkcs11Provider provider;
  protected String modulePath;
  protected Module module;
  /**
   * Idle sessions awaiting reuse, split by the read-write flag; each list is locked on itself, and
   * code needing both locks sessionPool first, then rwSessionPool.
   */
  protected LinkedList rwSessionPool;
  protected LinkedList sessionPool;
  /**
   * Combined capacity of both pools, checked in disposeSession.
   */
  protected int sessionPoolMaxSize;
  /**
   * Sessions opened by getSession and not yet closed by destroySession, updated under this
   * object's lock.
   */
  protected int openSessionCount;
  /**
   * Idle sessions currently pooled, kept in step with the two lists and reset to zero when they
   * are cleared.
   */
  protected int sessionPoolSize;
  protected int sessionsOpenedTotal;
  /**
   * Per-session count of close locks; a session with an entry is not closed directly.
   */
  protected Map sessionCloseLocks;
  /**
   * Sessions whose close was requested while they were locked; the last releaseSessionCloseLock
   * closes them.
   */
  protected Set deferredCloseSessions;
  
  /**
   * Reads PKCS11_NATIVE_MODULE and SLOT_ID from the provider's properties, joins or initializes
   * the shared module, then picks a slot and creates empty pools.
   */
  public TokenManager(Pkcs11Provider provider) throws IOException,TokenException,Pkcs11ProviderException{
    super();
    if (provider==null) throw new NullPointerException("null Pkcs11Provider");
    StringBuffer sb=new StringBuffer();
    sessionCloseLocks=new HashMap(4);
    deferredCloseSessions=new HashSet(4);
    this.provider=provider;
    Properties props=provider.getProperties();
    try{
      String pkcs11nativelibpath=props.getProperty("PKCS11_NATIVE_MODULE");
      String slotName=props.getProperty("SLOT_ID");
      // If an equal module is already loaded, the lookup below swaps this one for the shared
      // instance, so all managers on a path use one object.
      Module module=Module.GetInstance(pkcs11nativelibpath);
      synchronized(moduleLock){
        Module loadedModule=(Module)loadedModules.get(module);
        if(loadedModule!=null){
          module=loadedModule;
        }else{
          loadedModules.put(module,module);
          modulesByPath.put(pkcs11nativelibpath,module);
        }
        // A missing count means no other manager uses the module, so only this branch calls
        // initialize; later managers just add one to the count.
        Integer useCount=(Integer)moduleUseCounts.get(module);
        Integer tempInt=null;
        if(useCount==null){
          if(PKCS11Factory.IsDebugOn()) {
            sb.setLength(0);
            sb.append("TokenManager constructor will initialize (isMultiThreadInit=");
            sb.append(this.provider.isMultiThreadInit()).append(") the Module "+module);
            System.out.println(sb.toString());
          }
          String initParams=this.provider.getModuleInitializationParameters();
          // Without configured parameters the module gets DefaultInitializeArgs(null,false,true)
          // in multi-thread mode, or null otherwise.
          if(initParams==null){
          	if(this.provider.isMultiThreadInit()){
              module.initialize(new DefaultInitializeArgs(null,false,true));
            }else{
              module.initialize(null);
            }
          }else{
            // Configured parameters go to the module in the reserved field: their UTF-8 bytes are
            // copied to the start of an array nine bytes longer, whose tail stays zero.
            DefaultInitializeArgs irgs=new DefaultInitializeArgs();
            byte[] oldInitParam=initParams.getBytes("UTF-8");
            byte[] newInitParam=new byte[oldInitParam.length+9];
            System.arraycopy(oldInitParam,0,newInitParam,0,oldInitParam.length);
            irgs.setReserved(newInitParam);
            module.initialize(irgs);
          }
          tempInt=new Integer(1);
          moduleUseCounts.put(module,tempInt);
        }else{
          if(PKCS11Factory.IsDebugOn()) {
            sb.setLength(0);
            sb.append("TokenManager constructor found Module already used (");
            sb.append(useCount).append(") "+module);
            System.out.println(sb.toString());
          }
          tempInt=new Integer(useCount.intValue()+1);
          moduleUseCounts.put(module,tempInt);
        }
      }
      synchronized(usedSlotsByModule){
        Set slotsOfThisModule=(Set)usedSlotsByModule.get(module);
        if(slotsOfThisModule==null){
          slotsOfThisModule=new HashSet();
          usedSlotsByModule.put(module,slotsOfThisModule);
        }
        // A configured ID is parsed as a long and looked up first among slots other managers
        // already claimed, then in the module's full slot list, so managers configured with the
        // same ID share one Slot object.
        if(slotName!=null && !slotName.equals("")){
          long slotID=Long.parseLong(slotName);
          Slot tempSlot=null;
          Iterator slotsIterator=slotsOfThisModule.iterator();
          while(slotsIterator.hasNext()){
            tempSlot=(Slot)slotsIterator.next();
            if(tempSlot.getSlotID()==slotID){
              slot=tempSlot;
              break;
            }
          }
          if(slot==null){
            Slot[] slotsList=module.getSlotList(false);
            for(int i=0;i<slotsList.length;i++){
              if(slotsList[i].getSlotID()==slotID){
                slot=slotsList[i];
                break;
              }
            }
          }
          // An ID found in neither list stops construction.
          if(slot==null){
            sb.setLength(0);
            sb.append("Slot with the configured ID ");
            sb.append(slotID).append(" not found !");
            throw new Pkcs11ProviderException(sb.toString());
          }
        }else{
          // With no ID, the first unclaimed slot with a token present is taken, then any unclaimed
          // slot; with tokens in slots 1 and 2 and slot 1 already claimed, slot 2 is chosen.
          Slot[] slotsList=module.getSlotList(true);
          if(slotsList.length>0){
            for(int i=0;i<slotsList.length;i++){
              if(!slotsOfThisModule.contains(slotsList[i])){
                slot=slotsList[i];
                break;
              }
            }
          }
          if(slot==null){
            slotsList=module.getSlotList(false);
            if(slotsList.length>0){
              for(int i=0;i<slotsList.length;i++){
                if(!slotsOfThisModule.contains(slotsList[i])){
                  slot=slotsList[i];
                  break;
                }
              }
            }
          }
          if(slot==null){
            throw new Pkcs11ProviderException("No slot found for module: "+module);
          }
        }
        // Marks the slot as claimed under this module, whether it was newly found or reused.
        slotsOfThisModule.add(slot);
      }
      modulePath=pkcs11nativelibpath;
      this.module=module;
      sessionPool=new LinkedList();
      rwSessionPool=new LinkedList();
      sessionPoolMaxSize=this.provider.getSessionPoolMaxSize();
    }catch(IOException e){
      if(PKCS11Factory.IsDebugOn()) {
        sb.setLength(0);
        sb.append("Got exception in TokenManager constructor \n");
        sb.append(PKCS11Factory.ShortStackTraceWithLineNumber(e,"\n",1000,null));
        System.out.println(sb.toString());
      }
      throw e;
    }catch(TokenException e){
      if(PKCS11Factory.IsDebugOn()) {
        sb.setLength(0);
        sb.append("Got exception in TokenManager constructor \n");
        sb.append(PKCS11Factory.ShortStackTraceWithLineNumber(e,"\n",1000,null));
        System.out.println(sb.toString());
      }
      throw e;
    }catch(Pkcs11ProviderException e){
      if(PKCS11Factory.IsDebugOn()) {
        sb.setLength(0);
        sb.append("Got exception in TokenManager constructor \n");
        sb.append(PKCS11Factory.ShortStackTraceWithLineNumber(e,"\n",1000,null));
        System.out.println(sb.toString());
      }
      throw e;
    }
  }
  /**
   * Locks nest: two acquires need two releases before the session can close.
   */
  public void acquireSessionCloseLock(Session session){
    synchronized(sessionCloseLocks){
      Integer tempInt=(Integer)sessionCloseLocks.get(session);
      int tempValue=0;
      if(tempInt==null){
        tempValue=1;
      }else{
        tempValue=tempInt.intValue()+1;
      }
      tempInt=new Integer(tempValue);
      sessionCloseLocks.put(session,tempInt);
    }
  }
  /**
   * Lowers the count; at the last release the entry is removed and, if closeSession was called
   * meanwhile, the session is destroyed now. Releasing a session that holds no lock does nothing.
   */
  public void releaseSessionCloseLock(Session session){
    synchronized(sessionCloseLocks){
      Integer tempInt=(Integer)sessionCloseLocks.get(session);
      if(tempInt!=null){
        int tempValue=tempInt.intValue();
        if(tempValue<=1){
          sessionCloseLocks.remove(session);
          boolean deferred;
          synchronized(deferredCloseSessions){
            deferred=deferredCloseSessions.remove(session);
          }
          if(deferred) destroySession(session);
        }else{
          tempInt=new Integer(tempValue-1);
          sessionCloseLocks.put(session,tempInt);
        }
      }
    }
  }
  /**
   * Takes both pool locks in the same order as disposeSession. With closeSessions true, each
   * pooled session goes through closeSession, which only defers locked ones; in every case both
   * lists are emptied and the size reset.
   */
  public void clearSessionPool(boolean closeSessions){
    synchronized(sessionPool){
      synchronized(rwSessionPool){
        if(closeSessions){
          Iterator iter=sessionPool.iterator();
          Session session=null;
          while(iter.hasNext()){
            session=(Session)iter.next();
            closeSession(session);
          }
          iter=rwSessionPool.iterator();
          session=null;
          while(iter.hasNext()){
            session=(Session)iter.next();
            closeSession(session);
          }
        }
        sessionPool.clear();
        rwSessionPool.clear();
        sessionPoolSize=0;
      }
    }
  }
  /**
   * Takes the oldest pooled session of the requested kind, or opens a new one on the slot's token
   * when that pool is empty, then checks that it answers before returning it.
   */
  public Session getSession(boolean rwSession) throws TokenException, Pkcs11TokenUnavailableException{
    Token currentToken=slot.getToken();
    if(null!=currentToken){
      Session returnSession=null;
      do{
        boolean freshSession=false;
        if(!rwSession){
          synchronized(sessionPool){
            if(sessionPool.size()>0){
              returnSession=(Session)sessionPool.removeFirst();
              sessionPoolSize--;
            }else{
              returnSession=currentToken.openSession(true,rwSession,null,null);
              freshSession=true;
              synchronized(this){openSessionCount++;sessionsOpenedTotal++;}
            }
          }
        }else{
          synchronized(rwSessionPool){
            if(rwSessionPool.size()>0){
              returnSession=(Session)rwSessionPool.removeFirst();
              sessionPoolSize--;
            }else{
              returnSession=currentToken.openSession(true,rwSession,null,null);
              freshSession=true;
              synchronized(this){openSessionCount++;sessionsOpenedTotal++;}
            }
          }
        }
        // a session that no longer answers invalidates the whole pool
        try{
          returnSession.getSessionInfo();
        }catch(TokenException tokExc){
          closeSession(returnSession);
          clearSessionPool(true);
          // A freshly opened session that fails is rethrown. A pooled one is discarded instead,
          // and since the pool was just cleared, the next pass opens a new session.
          if(freshSession) throw tokExc;
          returnSession=null;
        }
      }while(returnSession==null);
      return returnSession;
    }else{
      // With no token, pooled sessions are dropped without closing them before the token is
      // reported unavailable.
      clearSessionPool(false);
      throw new Pkcs11TokenUnavailableException("Token unavailable");
    }
  }
  /**
   * Locked sessions are only marked for a deferred close; releaseSessionCloseLock destroys them
   * when the last lock goes.
   */
  public void closeSession(Session session){
    if(session==null) return;
    if(isSessionCloseLocked(session)){
      deferClose(session);
    }else{
      destroySession(session);
    }
  }
  /**
   * Close errors are swallowed, and the open count drops only when the close succeeds.
   */
  protected void destroySession(Session session){
    if(session==null) return;
    try{
      session.closeSession();
      synchronized(this){openSessionCount--;}
    }catch(TokenException e){
    }
  }
  /**
   * Returns a session for reuse; its info decides which pool gets it. If both pools together
   * already hold sessionPoolMaxSize sessions, or the info call fails, it is closed instead: with a
   * maximum of 4 and 3 pooled, one more is accepted and the next is closed.
   */
  public void disposeSession(Session session){
    if(session==null) return;
    try{
      SessionInfo sessionInfo=session.getSessionInfo();
      synchronized(sessionPool){
        synchronized(rwSessionPool){
          if(sessionPool.size()+rwSessionPool.size()<sessionPoolMaxSize){
            if(sessionInfo.isRwSession()){
              rwSessionPool.addLast(session);
              sessionPoolSize++;
            }else{
              sessionPool.addLast(session);
              sessionPoolSize++;
            }
          }else{
            closeSession(session);
          }
        }
      }
    }catch(TokenException e){
      closeSession(session);
    }
  }
  public boolean isSessionCloseLocked(Session session){
    synchronized(sessionCloseLocks){
      return (sessionCloseLocks.get(session)!=null);
    }
  }
  /**
   * True while closeSession has been called on a locked session whose close is still pending.
   */
  protected boolean isCloseDeferred(Session session){
    boolean isDeferred=false;
    if(session!=null){
      synchronized(deferredCloseSessions){
        isDeferred=deferredCloseSessions.contains(session); 
      }
    }
    return isDeferred;
  }
  protected void deferClose(Session session){
    if(session!=null){
      synchronized(deferredCloseSessions){
        deferredCloseSessions.add(session);
      }
    }
  }
  /**
   * Gives up this manager's use of the shared module: the count drops by one, and for the last
   * user, or when no count is recorded, the module leaves both maps and is finalized, so a later
   * constructor initializes it again.
   */
  public void finalize()throws Throwable{
    synchronized(moduleLock){
      Integer currentUseCount=(Integer)moduleUseCounts.get(module);
      if(currentUseCount!=null){
        int tempInt=currentUseCount.intValue();
        if(tempInt>1){
          tempInt--;
          moduleUseCounts.put(module,new Integer(tempInt));
        }else{
          moduleUseCounts.remove(module);
          loadedModules.remove(module);
          modulesByPath.remove(module.getNativeLibPath());
          module.finalize(null);
        }
      }else{
        loadedModules.remove(module);
        modulesByPath.remove(module.getNativeLibPath());
        module.finalize(null);
      }
    }
    super.finalize();
    
  }
  /**
   * Each call builds a new keystore over a new SPI for this manager, and the keystore constructor
   * loads it at once.
   */
  public Pkcs11TokenKeyStore getKeyStore(){
  	Pkcs11TokenKeyStoreSpi keyStoreSpi=new Pkcs11TokenKeyStoreSpi(this);
    return new Pkcs11TokenKeyStore(keyStoreSpi,provider,Pkcs11TokenKeyStore.KEYSTORE_TYPE);
  }
  public Module getModule(){
    return module;
  }
  public String getModulePath(){
    return modulePath;
  }
  public Pkcs11Provider getProvider(){
    return provider;
  }
  public Slot getSlot(){
    return slot;
  }
  /**
   * Fetched from the slot on every call; callers here treat a null result as a missing token.
   */
  public Token getToken() throws TokenException{
    return slot.getToken();
  }
  /**
   * Scans the token's mechanism list for an equal mechanism and reads its info. For digests the
   * key-size limits are zeroed before comparing, so key sizes play no part for them. A null
   * maxMechanismInfo means the mechanism's presence is enough. Returns false when no token is
   * present.
   */
  public boolean isMechanismFeatureSupported(Mechanism mechanism,MechanismInfo maxMechanismInfo) throws TokenException{
    if(mechanism==null) throw new NullPointerException("null Mechanism");
    Token token=getToken();
    boolean rv=false;
    if(token!=null){
      Mechanism[] mechanismList=token.getMechanismList();
      MechanismInfo info=null;
      for(int i=0;i<mechanismList.length;i++){
        if(mechanism.equals(mechanismList[i])){
          info=token.getMechanismInfo(mechanismList[i]);
          if(info.isDigest() || mechanismList[i].isDigestMechanism()){
            info.setMaxKeySize(0);
            info.setMinKeySize(0);
          }
          if(maxMechanismInfo!=null){
            if(info.supports(maxMechanismInfo)) rv=true;
          }else{
            rv=true;
          }
          if(rv) break;
        }
      }
    }
    return rv;
  }
  /**
   * True once any listed mechanism present on the token satisfies any of its paired infos, where a
   * null info means presence is enough. With mechanisms {A,B}, infos {{},{null}} and both on the
   * token, A has nothing to try and B's null entry gives true. An empty array gives true, and a
   * token error gives false.
   */
  public boolean isMechanismFeatureSupported(Mechanism[] mechanisms,MechanismInfo[][] maxMechanismInfos) throws TokenException{
    if(mechanisms==null) throw new NullPointerException("null mechanism");
    if(maxMechanismInfos==null) throw new NullPointerException("null mechanisminfos");
    if(mechanisms.length!=maxMechanismInfos.length) throw new NullPointerException("array arguments must be the same size");
    Token token=getToken();
    if(token==null) return false;
    boolean rv=false;
    Mechanism[] mechanismList=null;
    try{
      MechanismInfo info=null;
      if(mechanisms.length>0){
        mechanismList=token.getMechanismList();
        // A set makes each presence check a lookup instead of a scan of the list.
        Set mechanismSet=new HashSet(mechanismList.length);
        mechanismSet.addAll(Arrays.asList(mechanismList));
        for(int i=0;i<mechanisms.length;i++){
          if(mechanismSet.contains(mechanisms[i])){
            for(int j=0;j<maxMechanismInfos[i].length;j++){
              info=token.getMechanismInfo(mechanisms[i]);
              if(info.isDigest() || mechanisms[i].isDigestMechanism()){
                info.setMaxKeySize(0);
                info.setMinKeySize(0);
              }
              if(maxMechanismInfos[i][j]!=null){
                if(info.supports(maxMechanismInfos[i][j])) {
                  rv=true;
                }
              }else{
                rv=true;
              }
              if(rv){
                break;
              }
            }
            if(rv) break;
          }
        }
      }else{
        rv=true;
      }
    }catch(TokenException e){
      rv=false;
    }
    return rv;
  }
  /**
   * Presence is read from the slot info rather than by fetching the token.
   */
  public boolean isTokenPresent() throws TokenException{
    boolean tokenPresent=slot.getSlotInfo().isTokenPresent();
    return tokenPresent;
  }
  /**
   * Returns only after an event is reported for this manager's slot; events on other slots of the
   * module are consumed and ignored.
   */
  public void waitForSlotEvent() throws TokenException{
    Slot tempSlot=null;
    // drain pending events until the non-blocking call fails, then block until this slot reports an event
    try{
      while(true){
        module.waitForSlotEvent(true,null);
      }
    }catch(TokenException e){
      while(true){
        tempSlot=module.waitForSlotEvent(false,null);
        if(tempSlot.equals(slot)){
          break;
        }
      }
    }
  }
  /**
   * Works like waitForSlotEvent() but sleeps millis between drained events; an interrupt during
   * the sleep is re-flagged on the thread and draining continues.
   */
  public void waitForSlotEvent(int millis) throws TokenException{
    Slot tempSlot=null;
    // drain pending events until the non-blocking call fails, then block until this slot reports an event
    try{
      while(true){
        module.waitForSlotEvent(true,null);
        try{Thread.sleep(millis);}catch(InterruptedException e){Thread.currentThread().interrupt();}
      }
    }catch(TokenException e){
      while(true){
        tempSlot=module.waitForSlotEvent(false,null);
        if(tempSlot.equals(slot)){
          break;
        }
      }
    }
  }
  /**
   * The slot lock makes logins through any manager holding this Slot object run one at a time. A
   * session already in a user-functions state is left as is and false is returned; otherwise, also
   * for a null session, the login manager gets the given PIN or the provider's user PIN, and true
   * is returned.
   */
  public boolean loginUser(Session session, char[] clientPin) throws TokenException,Pkcs11AuthenticationCancelledException,Pkcs11AuthenticationException{
    boolean statusChanged=false;
    synchronized(slot){
      LoginManager loginManager=getProvider().getLoginManager();
      boolean doAuthorize=true;
      if(session!=null){
        SessionInfo sessionInfo=session.getSessionInfo();
        State state=sessionInfo.getState();
        if(state.equals(State.RO_USER_FUNCTIONS) || state.equals(State.RW_USER_FUNCTIONS)){
          doAuthorize=false;
        }else{
          doAuthorize=true;
        }
      }
      if(doAuthorize){
        if(clientPin==null)clientPin=getProvider().getUserPIN();
        loginManager.loginUser(this,session,clientPin);
        statusChanged=true;
      }
    }
    return statusChanged;
  }
  /**
   * Serialized on the slot like login, so a logout never overlaps a login on the same Slot object.
   */
  public void logout(Session session) throws TokenException{
    if(session==null) throw new NullPointerException("null Session");
    synchronized(slot){
      LoginManager loginManager=getProvider().getLoginManager();
      loginManager.logout(this,session);
    }
  }
  /**
   * Logs in only when the token reports that login is required, and returns whether a login
   * happened; a missing token raises Pkcs11TokenUnavailableException.
   */
  public boolean makeAuthorizedSession(Session session,char[] pin) throws TokenException,Pkcs11TokenUnavailableException,Pkcs11AuthenticationException{
    if(session==null) throw new NullPointerException("null Session");
    Token aToken=slot.getToken();
    if(aToken!=null){
      boolean doAuthorize=false;
      if(slot.getToken().getTokenInfo().isLoginRequired()){
        doAuthorize=loginUser(session,pin);
      }else{
        doAuthorize=false;
      }
      return doAuthorize;
    }else{
      throw new Pkcs11TokenUnavailableException("Token is not available.");
    }
  }
  public void setUserPIN(Session session,char[] currentPIN,char[] newPIN)
    throws TokenException,Pkcs11AuthenticationCancelledException,Pkcs11AuthenticationException{
    synchronized(slot){
      // A null current PIN falls back to the provider's configured user PIN.
      if(currentPIN==null) currentPIN=getProvider().getUserPIN();
      getProvider().getLoginManager().setUserPIN(this,session,currentPIN,newPIN);
    }    
  }
  /**
   * A path stays known from the first manager that loaded it until finalize releases its last use.
   */
  public static boolean IsModuleLoaded(String modulePath){
    boolean isModulePathKnown=false;
    synchronized(moduleLock){
      isModulePathKnown=modulesByPath.containsKey(modulePath);
    }
    return isModulePathKnown;
  }
  public static Module GetModuleByName(String path){
    Module returnVal=null;
    synchronized(moduleLock){
      returnVal=(Module)modulesByPath.get(path);
    }
    return returnVal;
  }
  public String toString(){
    StringBuffer sb=new StringBuffer(256);
    sb.append(slot);
    sb.append(Constants.LINE_SEPARATOR);
    sb.append("open sessions in session pool: ");
    // This counter covers every session opened and not yet destroyed, whether pooled or in use.
    sb.append(openSessionCount);
    sb.append(Constants.LINE_SEPARATOR);
    sb.append("sessions opened in total: ");
    sb.append(sessionsOpenedTotal);
    return sb.toString();
  }
}
