package hu.telvilia.cryptosigno.api.core;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener for the changes of the login property.
 */
class LoginPropertyListener
  implements PropertyChangeListener
{

  /**
   * Parent login module.
   */
  private final A2LoginModule module;

  /**
   * Property name.
   */
  private static final String propertyName;

  /**
   * Login property listener for the login module.
   * @param module login module
   */
  LoginPropertyListener(A2LoginModule module)
  {
    this.module = module;
  }

  public void propertyChange(PropertyChangeEvent event)
  {
    if (propertyName.equals(event.getPropertyName())) {
      if ((!((Boolean)event.getOldValue()).booleanValue()) && (A2LoginModule.getCache(module) != null))
      {
        A2LoginModule.getCache(module).clear();
        A2LoginModule.setCache(module, null);
      }
    }
  }

  static
  {
    propertyName = decode("");
  }

  /**
   * Reverses the XOR encoding of an embedded string.
   */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 16;
        break;
      case 1:
        key = 7;
        break;
      case 2:
        key = 41;
        break;
      case 3:
        key = 99;
        break;
      default:
        key = 10;
        break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
