/*
 * Signing parameters that add an output document to SigningGUIParams and restrict the profile to
 * the range 2001 to 2002. The constructors set signature type 6 and check the profile. The copy
 * constructor and copyOf duplicate another parameter set field by field, and the setters change
 * profile and output document later. The error message prefixes and the logger name come from the
 * static initializer, which has run before any constructor uses the strings table.
 */
package hu.telvilia.cryptosigno.app.common.ades;

import hu.telvilia.cryptosigno.app.common.document.OutputDocument;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import telvilia.ext.client.App;

public class ExtendedSigningParams
  extends SigningGUIParams
{
  /**
   * Shared by all instances and created at the end of the static initializer.
   */
  protected static Log log;
  /**
   * Both copy paths copy this by reference, so a copy and its source share one OutputDocument.
   */
  protected OutputDocument outputDocument;
  
  public ExtendedSigningParams(App app)
  {
    // Delegates with a null profile, which skips the range check and leaves the profile null.
    this(app, null);
  }
  
  public ExtendedSigningParams(App app, Integer profile)
    throws NullPointerException, IllegalArgumentException
  {
    super(app);
    // Only a non-null profile is checked, and both bounds are inclusive: 2001 and 2002 pass, while
    // 2000 or 2003 throw with the value appended to the first message prefix.
    if (profile != null) {
      if (profile.intValue() < 2001) {
        throw new IllegalArgumentException(strings[0] + profile);
      }
      if (profile.intValue() > 2002) {
        throw new IllegalArgumentException(strings[0] + profile);
      }
    }
    // Assigned after super(app), so it replaces any signature type the superclass constructor set.
    this.signatureType = 6;
    this.profile = profile;
  }
  
  public ExtendedSigningParams(ExtendedSigningParams other)
  {
    // The superclass copy constructor handles the inherited fields; only the output document is
    // added here, and it is shared rather than duplicated.
    super(other);
    
    this.outputDocument = other.outputDocument;
  }
  
  public void setProfile(int profile)
  {
    // Uses the same inclusive range as the constructor. An out-of-range value throws with the
    // second message prefix and leaves the current profile unchanged.
    if ((profile >= 2001) && (profile <= 2002)) {
      this.profile = new Integer(profile);
    } else {
      throw new IllegalArgumentException(strings[1] + profile);
    }
  }
  
  public void setOutputDocument(OutputDocument outputDocument)
  {
    this.outputDocument = outputDocument;
  }
  
  public OutputDocument getOutputDocument()
  {
    return this.outputDocument;
  }
  
  public static ExtendedSigningParams copyOf(SigningGUIParams params)
  {
    // Starts from the one-argument constructor, so profile is null and signature type is 6 until
    // the assignments below overwrite them. A null params throws NullPointerException here.
    ExtendedSigningParams copy = new ExtendedSigningParams(params.appContext.getApp());
    
    copy.signer = params.signer;
    
    copy.certificate = params.certificate;
    
    copy.keyStore = params.keyStore;
    
    copy.reason = params.reason;
    
    copy.location = params.location;
    
    copy.contactInfo = params.contactInfo;
    
    copy.signingTime = params.signingTime;
    
    // The source's type replaces the 6 set by the constructor.
    copy.signatureType = params.signatureType;
    
    // A new Integer with the same value is made without a range check, so copyOf carries over a
    // profile outside 2001 to 2002 without error.
    copy.profile = null;
    if (params.profile != null) {
      copy.profile = new Integer(params.profile.intValue());
    }
    copy.timeStampSettings = params.timeStampSettings;
    
    copy.revocationSettings = params.revocationSettings;
    
    copy.policySettings = params.policySettings;
    
    copy.displayOptions = params.displayOptions;
    // Only these two source types supply an output document; for any other type it stays null.
    // When the panel flag is zero, an ExtendedSigningParams source returns here without reaching
    // the DocumentSigningParams check.
    if ((params instanceof ExtendedSigningParams))
    {
      copy.outputDocument = ((ExtendedSigningParams)params).outputDocument;
      if (AdESVerifierPanel.controlFlag == 0) {
        return copy;
      }
    }
    if ((params instanceof DocumentSigningParams)) {
      copy.outputDocument = ((DocumentSigningParams)params).outputDocument;
    }
    return copy;
  }
  
  private static final String[] strings;
  
  static
  {
    String[] s = new String[2];
    String condition = "";
    
    // XOR-decodes the obfuscated strings; a one-character string is decoded before the length check, a blank one stays blank
    char[] ca = condition.toCharArray();
    int length = ca.length;
    int index = 0;
    int state = length == 1 ? 0 : 1;
    for (;;)
    {
      if (state == 0)
      {
        char c2;
        // The key character repeats every five positions, so index 5 uses the same one as index 0.
        switch (index % 5) {
          case 0:
            c2 = 'w';
            break;
          case 1:
            c2 = 'o';
            break;
          case 2:
            c2 = 'u';
            break;
          case 3:
            c2 = 'X';
            break;
          default:
            c2 = 'Z';
            break;
        }
        ca[index] = (char) (ca[index] ^ c2);
        index++;
        state = 1;
      }
      else if (length > index) state = 0;
      else break;
    }
    s[0] = new String(ca).intern();
    
    condition = "";
    ca = condition.toCharArray();
    length = ca.length;
    index = 0;
    state = length == 1 ? 0 : 1;
    for (;;)
    {
      if (state == 0)
      {
        char c2;
        switch (index % 5) {
          case 0:
            c2 = 'w';
            break;
          case 1:
            c2 = 'o';
            break;
          case 2:
            c2 = 'u';
            break;
          case 3:
            c2 = 'X';
            break;
          default:
            c2 = 'Z';
            break;
        }
        ca[index] = (char) (ca[index] ^ c2);
        index++;
        state = 1;
      }
      else if (length > index) state = 0;
      else break;
    }
    s[1] = new String(ca).intern();
    strings = s;

    condition = "";
    ca = condition.toCharArray();
    length = ca.length;
    index = 0;
    state = length == 1 ? 0 : 1;
    for (;;)
    {
      if (state == 0)
      {
        char c2;
        switch (index % 5) {
          case 0:
            c2 = 'w';
            break;
          case 1:
            c2 = 'o';
            break;
          case 2:
            c2 = 'u';
            break;
          case 3:
            c2 = 'X';
            break;
          default:
            c2 = 'Z';
            break;
        }
        ca[index] = (char) (ca[index] ^ c2);
        index++;
        state = 1;
      }
      else if (length > index) state = 0;
      else break;
    }
    // The third XOR result becomes the logger name and is not stored in the strings table.
    log = LogFactory.getLog(new String(ca).intern());
  }
}
