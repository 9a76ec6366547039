package hu.telvilia.cryptosigno.app.common.gui;

import hu.telvilia.cryptosigno.api.core.A2ApiControl;
import hu.telvilia.cryptosigno.api.a2.xml.dsig.SignatureInfo2;
import hu.telvilia.cryptosigno.app.common.config.ConfigDialogModel;

import java.awt.Component;
import java.util.List;

import telvilia.ext.client.App;
import telvilia.ext.client.SwingHelper;
import telvilia.gui.InputLogicalField;

/**
 * Signature verifier panel with a selectable input field.
 */
public class SignedDocumentPanel
	extends XMLSigVerifierPanel {

	protected InputLogicalField inputField;

	public SignedDocumentPanel(App app) {
		super(app);
		initUi();
	}

	public SignedDocumentPanel(OperationPanel operationPanel) {
		super(operationPanel);
		initUi();
	}

	/**
	 * Panel for signed document verification.
	 *
	 * @param app
	 *            App
	 * @param a2Control
	 *            A2ApiControl
	 * @param signatureInfo
	 *            SignatureInfo2
	 * @param configDialogModel
	 *            ConfigDialogModel
	 */
	public SignedDocumentPanel(App app,
	    A2ApiControl a2Control,
	    SignatureInfo2 signatureInfo,
	    ConfigDialogModel configDialogModel) {
		super(app, a2Control, signatureInfo, configDialogModel);
		initUi();
	}

	/**
	 * Initializes user interface.
	 */
	protected void initUi() {
		// runs on EventDispatchThread
		SwingHelper.RunOnEventDispatchThread(new InitRunnable(this));
	}

	/**
	 * Rebuilds the panel from the current entries, if there are any.
	 */
	protected void refreshLayout() {
		if (getEntries() != null && getEntries().size() > 0) {
			List list = getEntries();

			applySettings(getPrimarySetting(), getSecondarySetting());

			applySelection(getCurrentSelection());

			showEntries(list, inputField.isSelected());
		}
	}

	@Override
	public boolean isSignatureSelected() {
		// get the selection
		return inputField.isSelected();
	}

	// lets helper classes reach the inherited add implementation
	static void addComponent(SignedDocumentPanel panel, Component component, Object constraints) {
		panel.superAdd(component, constraints);
	}

	private void superAdd(Component component, Object constraints) {
		super.add(component, constraints);
	}
}
