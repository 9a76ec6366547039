package hu.telvilia.cryptosigno.app.common.gui;

import java.io.File;

/**
 * What FileDropTask hands each dropped file to; its progress window is pulsed after.
 */
public interface FileImportTarget {

	void importFile(File file);

	OperationPanel getOperationPanel();
}
