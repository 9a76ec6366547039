package hu.telvilia.cryptosigno.app.common.gui;

import java.io.File;

/**
 * What takes the files that FileDropTransferHandler accepts.
 */
public interface FileDropTarget {

	boolean isDropEnabled();

	void handleDroppedFiles(File[] files);
}
