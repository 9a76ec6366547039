/*
 * Accessor pair for a CertPathWizard kept by the implementing object.
 */
package hu.telvilia.cryptosigno.app.common;

public interface WizardHolder {
	public void setWizard(CertPathWizard wizard);
	public CertPathWizard getWizard();
}
