/*
 * Converts signing settings between three forms: XML signature info, an AdES sign context and ASiC
 * settings. Each constructor stores one form. Each to* method returns the stored object itself
 * when it already has the requested form, builds a new one from whichever other form is set, or
 * returns null when none is. The reference accessors read only the signature-info form and return
 * new Vectors.
 */
package hu.telvilia.cryptosigno.app.common.ades;

import hu.telvilia.cryptosigno.api.BadApiUsageException;
import hu.telvilia.cryptosigno.api.Util;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.SignatureInfo;
import hu.telvilia.cryptosigno.api.a2.policy.SignaturePolicy;
import hu.telvilia.cryptosigno.api.xml.dsig.helpers.ReferenceResolver;
import hu.telvilia.cryptosigno.api.ades.AdESSignContext;
import hu.telvilia.cryptosigno.api.ades.AdESSignaturePolicy;
import hu.telvilia.cryptosigno.app.common.asic.AsicSettingsImpl;

import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SigningParamsConverter
{
  protected static Log log;
  /**
   * With the shown constructors exactly one of these three fields is non-null; each to* method
   * tests them in its own fixed order.
   */
  protected SignatureInfo dsigParams;
  protected AdESSignContext signContext;
  protected AsicSettingsImpl asicParams;
  
  public SigningParamsConverter(SignatureInfo dsigParams)
  {
    this.dsigParams = dsigParams;
  }
  
  public SigningParamsConverter(AdESSignContext signContext)
  {
    this.signContext = signContext;
  }
  
  public SigningParamsConverter(AsicSettingsImpl asicParams)
  {
    this.asicParams = asicParams;
  }
  
  /**
   * Checks the fields in the order signature info, sign context, ASiC settings, so the first
   * non-null one is the source.
   */
  public SignatureInfo toDsigParams()
  {
    SignatureInfo result = null;
    
    if (this.dsigParams != null)
    {
      result = this.dsigParams;
    }
    else if (this.signContext != null)
    {
      AdESSignContext context = this.signContext;
      
      AdESSignaturePolicy adesPolicy = context.getSignaturePolicy();
      
      // The timestamp digest algorithm also serves as the main digest algorithm of the new info.
      String digestAlgorithm = context.getDigestAlgForTimeStamps();
      
      result = new SignatureInfo(5, digestAlgorithm);
      
      result.setType(2);
      
      result.setIncludeSignatureTimeStamp(context.getIncludeSignatureTimeStamp());
      
      if (adesPolicy != null)
      {
        result.setPolicyLevel(adesPolicy.getPolicyLevel());
        
        result.setIncludeCertificateValues(adesPolicy.getIncludeCertificateValues());
      }
      
      if (adesPolicy != null) {
        try
        {
          // The partly built result is passed into the new policy together with each AdES policy
          // parameter, and the info constructed from that policy replaces it.
          SignaturePolicy policy = new SignaturePolicy(adesPolicy.getPolicyIdentifier(), result, adesPolicy.getPolicyDescription(), adesPolicy.getSignatureTimeStampDelay(), adesPolicy.getPathLenConstraint(), adesPolicy.getValidationModel(), adesPolicy.getGracePeriodEnchanced(), adesPolicy.getGracePeriodQualified(), adesPolicy.getGracePeriodOCSP());
          
          
          policy.setTimeStampSignerRevocationCheckEnabled(adesPolicy.isTimeStampSignerRevocationCheckEnabled());
          
          policy.setOCSPResponseSignerRevocationCheckEnabled(adesPolicy.isOCSPResponseSignerRevocationCheckEnabled());
          
          result = new SignatureInfo(policy);
        }
        catch (BadApiUsageException e)
        {
          // If the policy constructor rejects its arguments, this falls back to a copy of the info
          // built so far, the same outcome as having no AdES policy.
          result = new SignatureInfo(result);
        }
      } else {
        result = new SignatureInfo(result);
      }
      // When the final info carries no policy, the timestamp flag is applied again from the
      // context.
      if (result.getSignaturePolicy() == null) {
        result.setIncludeSignatureTimeStamp(context.getIncludeSignatureTimeStamp());
      }
      result.setIncludeCompleteCertificateRefs(context.getIncludeCompleteCertificateRefs());
      result.setIncludeCompleteRevocationRefs(context.getIncludeCompleteRevocationRefs());
      // This context value overwrites the certificate-values setting taken from the AdES policy
      // above, so the context's value is the one kept when both exist.
      result.setIncludeCertificateValues(context.getIncludeCertificateValues());
      result.setIncludeRevocationValues(context.getIncludeRevocationValues());
      result.setDigestAlgForTimeStamps(context.getDigestAlgForTimeStamps());
      
      result.setAutoOCSPAvailabilityInfos(context.getAutoOCSPAvailabilityInfos());
      
      if (!Util.Empty(context.getPBPConformanceLevel()))
      {
        boolean required = context.isPBPConformanceRequiredForValidResult();
        try
        {
          // The two-argument form also records whether conformance is required for a valid result.
          // Any Throwable from it falls back to the one-argument form, which takes only the level.
          result.setConformanceLevel(context.getPBPConformanceLevel(), required);
        }
        catch (Throwable e)
        {
          result.setConformanceLevel(context.getPBPConformanceLevel());
        }
        // a PBP conformance level takes precedence over the CBP one
        if (AdESVerifierPanel.controlFlag == 0) {
          return result;
        }
      }
      // The CBP level is applied when Util.Empty reports the PBP level as empty, or when the flag
      // check above lets execution continue.
      if (!Util.Empty(context.getCBPConformanceLevel()))
      {
        boolean required = context.isCBPConformanceRequiredForValidResult();
        try
        {
          result.setConformanceLevel(context.getCBPConformanceLevel(), required);
        }
        catch (Throwable e)
        {
          result.setConformanceLevel(context.getCBPConformanceLevel());
        }
      }
    }
    else if (this.asicParams != null)
    {
      AsicSettingsImpl settings = this.asicParams;
      
      SignaturePolicy policy = settings.getSignaturePolicy();
      
      // In this branch getDescription supplies the digest algorithm, and it does so again for
      // timestamps below.
      String digestAlgorithm = settings.getDescription();
      
      result = new SignatureInfo(5, digestAlgorithm);
      result.setType(2);
      // The ASiC branch fixes the timestamp and complete-reference options at 0 instead of reading
      // them from the settings.
      result.setIncludeSignatureTimeStamp(0);
      
      if (policy != null)
      {
        result.setPolicyLevel(policy.getPolicyLevel());
        
        result.setIncludeCertificateValues(policy.getIncludeCertificateValues());
      }
      
      if (policy != null) {
        try
        {
          SignaturePolicy policyCopy = new SignaturePolicy(policy.getPolicyIdentifier(), result, policy.getPolicyDescription(), policy.getSignatureTimeStampDelay(), policy.getPathLenConstraint(), policy.getValidationModel(), policy.getGracePeriodEnchanced(), policy.getGracePeriodQualified(), policy.getGracePeriodOCSP());
          
          
          policyCopy.setTimeStampSignerRevocationCheckEnabled(policy.isTimeStampSignerRevocationCheckEnabled());
          
          policyCopy.setOCSPResponseSignerRevocationCheckEnabled(policy.isOCSPResponseSignerRevocationCheckEnabled());
          
          result = new SignatureInfo(policyCopy);
        }
        catch (BadApiUsageException e)
        {
          result = new SignatureInfo(result);
        }
      } else {
        result = new SignatureInfo(result);
      }
      result.setIncludeCompleteCertificateRefs(0);
      result.setIncludeCompleteRevocationRefs(0);
      // Certificate values come from isEmbedded and revocation values from isCompressed, the
      // reverse of the mapping in toAsicParams, so these two settings survive a round trip.
      result.setIncludeCertificateValues(settings.isEmbedded());
      result.setIncludeRevocationValues(settings.isCompressed());
      
      result.setDigestAlgForTimeStamps(settings.getDescription());
      
      result.setAutoOCSPAvailabilityInfos(settings.getAutoOCSPAvailabilityInfos());
      
      result.setConformanceLevel("");
    }
    return result;
  }
  
  /**
   * Checks the fields in the order sign context, signature info, ASiC settings.
   */
  public AdESSignContext toSignContext()
  {
    AdESSignContext result = null;
    
    if (this.signContext != null)
    {
      result = this.signContext;
    }
    else if (this.dsigParams != null)
    {
      SignatureInfo info = this.dsigParams;
      
      SignaturePolicy policy = info.getSignaturePolicy();
      
      String digestAlgorithm = info.getDigestAlgorithm();
      
      // Both conversion branches build the context with the constant 1002 and use one digest
      // algorithm for both references and timestamps.
      result = new AdESSignContext(1002, digestAlgorithm);
      
      result.setIncludeSignatureTimeStamp(info.getIncludeSignatureTimeStamp());
      
      result.setIncludeCompleteCertificateRefs(info.getIncludeCompleteCertificateRefs());
      
      result.setIncludeCompleteRevocationRefs(info.getIncludeCompleteRevocationRefs());
      
      result.setIncludeCertificateValues(info.getIncludeCertificateValues());
      
      result.setIncludeRevocationValues(info.getIncludeRevocationValues());
      if (policy != null) {
        try
        {
          // If wrapping the policy throws BadApiUsageException, the exception is discarded and the
          // context has no signature policy.
          result.setSignaturePolicy(new AdESSignaturePolicy(policy));
        }
        catch (BadApiUsageException e) {}
      }
      result.setDigestAlgorithmForReferences(digestAlgorithm);
      
      result.setDigestAlgForTimeStamps(digestAlgorithm);
      
      result.setAutoOCSPAvailabilityInfos(info.getAutoOCSPAvailabilityInfos());
      try
      {
        // The same level and required flag go to both the PBP and CBP settings. The required-flag
        // read is inside the try, so if it throws, the one-argument fallback is used as well.
        boolean required = info.isConformanceRequiredForValidResult();
        result.setPBPConformanceLevel(info.getConformanceLevel(), required);
      }
      catch (Throwable e)
      {
        result.setPBPConformanceLevel(info.getConformanceLevel());
      }
      try
      {
        boolean required = info.isConformanceRequiredForValidResult();
        result.setCBPConformanceLevel(info.getConformanceLevel(), required);
      }
      catch (Throwable e)
      {
        result.setCBPConformanceLevel(info.getConformanceLevel());
      }
    }
    else if (this.asicParams != null)
    {
      AsicSettingsImpl settings = this.asicParams;
      
      SignaturePolicy policy = settings.getSignaturePolicy();
      
      String digestAlgorithm = settings.getDescription();
      
      result = new AdESSignContext(1002, digestAlgorithm);
      
      result.setIncludeSignatureTimeStamp(0);
      
      result.setIncludeCompleteCertificateRefs(0);
      
      result.setIncludeCompleteRevocationRefs(0);
      
      result.setIncludeCertificateValues(settings.isEmbedded());
      
      result.setIncludeRevocationValues(settings.isCompressed());
      if (policy != null) {
        try
        {
          // As in the signature-info branch, a rejected policy leaves the context without one.
          result.setSignaturePolicy(new AdESSignaturePolicy(policy));
        }
        catch (BadApiUsageException e) {}
      }
      result.setDigestAlgorithmForReferences(digestAlgorithm);
      
      result.setDigestAlgForTimeStamps(digestAlgorithm);
      
      result.setAutoOCSPAvailabilityInfos(settings.getAutoOCSPAvailabilityInfos());
      
      result.setPBPConformanceLevel("");
      
      result.setCBPConformanceLevel("");
    }
    return result;
  }
  
  /**
   * Checks the fields in the order ASiC settings, signature info, sign context. Certificate values
   * map to embedded, revocation values to compressed, and the digest algorithm to the description.
   */
  public AsicSettingsImpl toAsicParams()
  {
    AsicSettingsImpl result = null;
    
    if (this.asicParams != null)
    {
      result = this.asicParams;
    }
    else if (this.dsigParams != null)
    {
      SignatureInfo info = this.dsigParams;
      
      SignaturePolicy policy = info.getSignaturePolicy();
      
      String digestAlgorithm = info.getDigestAlgorithm();
      
      result = new AsicSettingsImpl();
      
      result.setEmbedded(info.getIncludeCertificateValues());
      
      result.setCompressed(info.getIncludeRevocationValues());
      
      // The policy object is passed on as it is rather than rebuilt.
      result.setSignaturePolicy(policy);
      
      result.setDescription(digestAlgorithm);
      
      result.setAutoOCSPAvailabilityInfos(info.getAutoOCSPAvailabilityInfos());
    }
    else if (this.signContext != null)
    {
      AdESSignContext context = this.signContext;
      
      AdESSignaturePolicy adesPolicy = context.getSignaturePolicy();
      
      // As in toDsigParams, the timestamp digest algorithm takes the place of the digest
      // algorithm.
      String digestAlgorithm = context.getDigestAlgForTimeStamps();
      
      result = new AsicSettingsImpl();
      
      result.setEmbedded(context.getIncludeCertificateValues());
      
      result.setCompressed(context.getIncludeRevocationValues());
      
      result.setSignaturePolicy(adesPolicy);
      
      result.setDescription(digestAlgorithm);
      
      result.setAutoOCSPAvailabilityInfos(context.getAutoOCSPAvailabilityInfos());
    }
    return result;
  }
  
  /**
   * Copies the signature info's resolvers into a new Vector. Adding or removing entries in the
   * result leaves the source list unchanged, while the resolver objects themselves are shared.
   * With no signature info, or a null source list, the result is empty.
   */
  public Vector<ReferenceResolver> getReferenceResolvers()
  {
    int flag = AdESVerifierPanel.controlFlag;
    
    Vector resolvers = new Vector();
    
    if (this.dsigParams != null)
    {
      Vector source = this.dsigParams.getReferenceResolvers();
      
      int count = 0;
      if (source != null) {
        count = source.size();
      }
      int index = 0;
      do
      {
        // Reaching count is the normal exit; the do-while condition re-enters the loop only while
        // the panel flag is zero.
        if (index >= count) {
          break;
        }
        ReferenceResolver resolver = (ReferenceResolver)source.elementAt(index);
        
        resolvers.addElement(resolver);
        
        index++; } while (flag == 0);
    }
    return resolvers;
  }
  
  /**
   * Uses the same copying scheme as getReferenceResolvers, for the reference URI strings; a
   * missing source gives an empty Vector.
   */
  public Vector<String> getReferenceUris()
  {
    int flag = AdESVerifierPanel.controlFlag;
    
    Vector uris = new Vector();
    
    if (this.dsigParams != null)
    {
      Vector source = this.dsigParams.getReferenceUris();
      
      int count = 0;
      if (source != null) {
        count = source.size();
      }
      int index = 0;
      do
      {
        if (index >= count) {
          break;
        }
        String uri = (String)source.elementAt(index);
        
        uris.addElement(uri);
        
        index++; } while (flag == 0);
    }
    return uris;
  }
  
  static 
  {
    String str = "";
    
    // XOR-decodes the obfuscated string; a one-character string is decoded before the length check, a blank one stays blank
    char[] arrayOfChar = str.toCharArray();
    int length = arrayOfChar.length;
    int index = 0;
    int state = length == 1 ? 0 : 1;
    for (;;)
    {
      if (state == 0)
      {
        char c2;
        // The key character repeats every five positions, so index 6 uses the same one as index 1.
        switch (index % 5) {
          case 0:
            c2 = 'E';
            break;
          case 1:
            c2 = '`';
            break;
          case 2:
            c2 = 'o';
            break;
          case 3:
            c2 = 'z';
            break;
          default:
            c2 = '(';
            break;
        }
        arrayOfChar[index] = (char) (arrayOfChar[index] ^ c2);
        index++;
        state = 1;
      }
      else if (length > index) state = 0;
      else break;
    }
    log = LogFactory.getLog(new String(arrayOfChar).intern());
  }
}
