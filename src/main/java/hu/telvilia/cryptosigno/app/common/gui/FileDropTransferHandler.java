/*
 * Swing transfer handler that accepts file-list drops onto a table only while its FileDropTarget
 * owner allows dropping. It copies the dropped File objects into an array and hands the array to
 * the owner. Failure to read the transfer data makes the import return false instead of throwing.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.TransferHandler;

// This class handles file(s) dropped onto a JTable

public class FileDropTransferHandler extends TransferHandler {

    private JTable table;

    final FileDropTarget owner;

    public FileDropTransferHandler(FileDropTarget owner, JTable table) {
        this.owner = owner;
        this.table = table;
    }

    /* Accept only file list drops while the owner allows them */
    @SuppressWarnings("unchecked")
    @Override
    public boolean canImport(TransferHandler.TransferSupport support) {
        // The ternary adds nothing to the result: the method returns true only when all three
        // conditions hold.
        return owner.isDropEnabled() &&
                support.isDrop() &&
                support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
                ? true : false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean importData(TransferHandler.TransferSupport support) {

        List<File> list;

        boolean imported = false;

        // canImport is checked again here, so a paste outside a drop, or a drop while the owner
        // disables dropping, is refused with false.
        if (canImport(support)) {
            try {

                Transferable transferable = support.getTransferable();

                list = (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);

                if (list != null) {

                    // True is returned for any non-null list, even an empty one, once the owner
                    // has been handed the array.
                    imported = true;
                    Iterator it = list.iterator();
                    // The array is sized to the whole list, and entries that are not File objects
                    // are skipped, so they leave null slots at the end of the array.
                    File files[] = new File[list.size()];
                    int i = 0;
                    while (it.hasNext()) {
                        Object o = it.next();
                        if (o instanceof File) {
                            File file = (File) o;
                            files[i++] = file;
                        }
                    }

                    /* Hand the dropped files to the owner */
                    owner.handleDroppedFiles(files);

                    return imported;

                } else {
                    return imported;
                }

            } catch (UnsupportedFlavorException | IOException ex) {
                // An unsupported flavor or an I/O error while fetching the data gives false, and
                // the owner is not called.
                return imported;
            }

        } else {
            return imported;
        }

    }
}
