package hu.telvilia.cryptosigno.api;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public abstract class SettingsBase {
  private static final String nullPropertiesMessage = decode("");
  protected Hashtable properties = new Hashtable();
  private PropertyChangeSupport changeSupport;
  
  // XOR with a five-value repeating key; a blank string stays blank
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length == 0) return "";
    int index = 0;
    do {
      int key;
      switch (index % 5) {
        case 0:
          key = 113;
          break;
        case 1:
          key = 6;
          break;
        case 2:
          key = 92;
          break;
        case 3:
          key = 12;
          break;
        default:
          key = 61;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      ++index;
    } while (index < chars.length);
    return new String(chars).intern();
  }
  
  protected SettingsBase() {
  }
  
  protected SettingsBase(final Properties props) throws ApiModelException {
    this();
    int flag = ApiException.flag;
        
    if (props == null) {
      throw new NullPointerException(nullPropertiesMessage);
    }
        
    Enumeration keys = props.keys();
    while( keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      properties.put(key, props.getProperty(key));
      if (flag != 0) {
        break;
      }
    }
    
    check();
  }
  /**
   *
   * @return the maximum number of unsuccessful authentication trials
   */
  public abstract int getMaxUnsuccessfulAuthAttempts();
  
  /**
   * Checks the possible inconsistent states within the model.
   */
  public abstract void check()  throws ApiModelException;
  /**
   * 
   * @return the configuration of module to be used
   */
  public abstract AbstractLogin getConfiguration();
  
  public boolean equals(Object obj) {
    return obj instanceof SettingsBase &&
        ((SettingsBase) obj).properties.equals(properties);
  }
  
  /**
   * Computes the hash of all properties.
   * @return the hash code of the properties
   */
  public int hashCode() {
    return properties.hashCode();
  }
  
  /**
   * Stores a property.
   * @param label a label of the property
   * @param value the value of the property
   */
  protected void setProperty(String label, String value) {
    properties.put(label,value);
  }
  
  /**
   * Read a property.
   * @param label a label of the property
   * @return a copy of the value of the property or null if such property does not exist
   */
  public String getProperty(String label) {
    String value = (String) properties.get(label);
    return value == null ? null : new String(value);
  }
  
  public Enumeration getPropertyNames() {
    return properties.keys();
  }
  
  /**
   * Adds a PropertyChangeListener to the listener list.
   * The listener is registered for all properties.
   * <p>
   * @param listener  The PropertyChangeListener to be added
   */
  public synchronized void addPropertyChangeListener(final PropertyChangeListener listener) {
    
    if (listener == null) {
      return;
    }
        
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
        
    changeSupport.addPropertyChangeListener(listener);
  }
  
  /**
   * Removes a PropertyChangeListener from the listener list.
   * This removes a PropertyChangeListener that was registered
   * for all properties.
   *
   * @param listener  The PropertyChangeListener to be removed
   */
  public synchronized void removePropertyChangeListener(final PropertyChangeListener listener) {
    
    if (listener == null || changeSupport == null) {
      return;
    }
        
    changeSupport.removePropertyChangeListener(listener);
  }
  
  
  /**
   * Returns an array of all the property change listeners
   * registered on this component.
   *
   * @return all of the PropertyChangeListeners added or an empty
   *         array if no listeners have been added
   */
  public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
    if (changeSupport == null) {
      return new PropertyChangeListener[0];
    }
        
    return changeSupport.getPropertyChangeListeners();
  }
  
  /**
   * Adds a PropertyChangeListener for a specific property.  The listener
   * will be invoked only when a change of that specific property is fired.
   *
   * @param propertyName  The name of the property to listen on
   * @param listener  The PropertyChangeListener to be added
   */
  public synchronized void addNamedPropertyChangeListener(final String propertyName,
                                                          final PropertyChangeListener listener) {
    if (listener == null) {
      return;
    }
        
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
        
    changeSupport.addPropertyChangeListener(propertyName, listener);
  }
  
  /**
   * Removes a PropertyChangeListener for a specific property.
   *
   * @param propertyName  The name of the property that was listened on
   * @param listener  The PropertyChangeListener to be removed
   */
  public synchronized void removeNamedPropertyChangeListener(final String propertyName,
                                                             final PropertyChangeListener listener) {
    
    if (listener == null || changeSupport == null) {
      return;
    }
    
    changeSupport.removePropertyChangeListener(propertyName, listener);
  }
      
  
  
  /**
   * Returns an array of all the listeners that were added for the
   * named property.
   *
   * @param propertyName  the name of the property being listened to
   * @return all the listeners associated with the named property
   */
  public synchronized PropertyChangeListener[] getNamedPropertyChangeListeners(final String propertyName) {
        
    if (changeSupport == null) {
      return new PropertyChangeListener[0];
    }
        
    return changeSupport.getPropertyChangeListeners(propertyName);
  }
  
  protected void firePropertyChange(final String property, final Object oldValue, final Object newValue) {
    if (changeSupport == null){
      return;
    }
    changeSupport.firePropertyChange(property, oldValue, newValue);
  }
}
