package hu.telvilia.cryptosigno.app.common.gui;

import hu.telvilia.cryptosigno.api.a2.xml.dsig.SignatureInfo2;
import hu.telvilia.cryptosigno.api.core.A2ApiControl;
import hu.telvilia.cryptosigno.app.common.CertificateHelper;
import hu.telvilia.cryptosigno.app.common.config.ConfigDialogModel;
import hu.telvilia.cryptosigno.app.common.config.ConfigurableApp;
import hu.telvilia.cryptosigno.app.common.io.FileOperation;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import telvilia.ext.client.App;
import telvilia.ext.client.AppAssistant;
import telvilia.ext.client.SwingHelper;

/**
 * The XML signature verifier: a file opened, dropped or added is verified through the program's
 * API control, one file after the other, under a progress window; the table lists every signature
 * of the files with its result, and a double click shows the file's results as a tree.
 */
public class XMLSigVerifierPanel extends JPanel implements FileDropTarget, FileImportTarget {

	private static final Log log = LogFactory.getLog(XMLSigVerifierPanel.class);

	/** The setting (system property, else the program's settings) that has detached signatures validated. */
	public static final String VALIDATE_DETACHED = "xmlsig.validateDetached";

	final App app;

	/** The API control; for a verifier made from the program alone, taken from it at the first verification. */
	private A2ApiControl control;

	final AppAssistant assistant;

	private OperationPanel operationPanel;

	/** The file being verified, the verification's parameters, and whether it is an enveloping signature. */
	File inputData;

	SignatureInfo2 verifyOptions;

	boolean enveloping;

	/** Whether references outside the file are looked up in the file's folder. */
	boolean validateDetached;

	/** Whether a signer certificate that does not validate fails its signature. */
	private boolean strict = true;

	/** The results shown by a double click: the file's results, and the one clicked. */
	List resultSource;

	VerificationResult resultOptions;

	XMLSigVerifierResultPanel resultPanel;

	private final List entries = new ArrayList();

	private int[] selection = new int[0];

	private final DefaultTableModel model;

	private final JTable table;

	private final JPanel details = new JPanel(new BorderLayout());

	private final ToggleCardPanel cards;

	private final ButtonPanelHolder buttons;

	private final ErrorHandler errorHandler = new ErrorHandler();

	/** Verifies one file after the other. */
	private final ExecutorService queue = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "XMLSigVerifier");
		t.setDaemon(true);
		return t;
	});

	public XMLSigVerifierPanel(App app) {
		this(app, null, new SignatureInfo2(false, null), new ConfigDialogModel(app.getAssistant()));
	}

	/** A verifier of the registered program that shows its progress in the given window. */
	public XMLSigVerifierPanel(OperationPanel operationPanel) {
		this(AppAssistant.GetApp());
		this.operationPanel = operationPanel;
	}

	public XMLSigVerifierPanel(App app, A2ApiControl a2Control, SignatureInfo2 signatureInfo,
			ConfigDialogModel configDialogModel) {
		super(new BorderLayout());
		this.app = app;
		this.control = a2Control;
		this.verifyOptions = signatureInfo;
		this.assistant = configDialogModel.owner;
		operationPanel = new OperationPanel(this, assistant.translateIt("XML signature verification"));
		model = new DefaultTableModel(new Object[] { assistant.translateIt("File"),
				assistant.translateIt("Signature"), assistant.translateIt("Result") }, 0) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		table = new JTable(model);
		table.addMouseListener(new PanelMouseAdapter(this));
		FileDropTransferHandler dropHandler = new FileDropTransferHandler(this, table);
		table.setTransferHandler(dropHandler);
		table.setFillsViewportHeight(true);
		cards = new ToggleCardPanel(assistant.translateIt("Details"), new JScrollPane(table), details);
		buttons = new ButtonPanelHolder(assistant.translateIt("Verify again"), assistant.translateIt("Add..."),
				assistant.translateIt("Remove"));
		buttons.runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				verifyAgain();
			}
		});
		buttons.addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				chooser.setMultiSelectionEnabled(true);
				if (chooser.showOpenDialog(XMLSigVerifierPanel.this) == JFileChooser.APPROVE_OPTION)
					handleDroppedFiles(chooser.getSelectedFiles());
			}
		});
		buttons.removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				List rest = new ArrayList(entries);
				int[] rows = table.getSelectedRows();
				for (int i = rows.length - 1; i >= 0; i--)
					rest.remove(rows[i]);
				updateEntries(rest, true);
			}
		});
		cards.toggleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (cards.toggleButton.isSelected() && table.getSelectedRow() >= 0)
					showDetails(table.getSelectedRow());
			}
		});
		add(cards, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	/** Shows a verifier's error in the program's error window, not on the caller's thread. */
	public class ErrorHandler {
		public void handleThrowable(final Component parent, final Throwable error) {
			log.warn(error.getMessage(), error);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					assistant.errorWindow(parent, app.getAppShortName(),
							assistant.translateIt("The file cannot be verified"), error);
				}
			});
		}
	}

	synchronized A2ApiControl getControl() {
		if (control == null)
			control = ((ConfigurableApp) app).getConfigManager().getControl();
		return control;
	}

	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	public OperationPanel getOperationPanel() {
		return operationPanel;
	}

	public boolean isDropEnabled() {
		return isEnabled();
	}

	/** Verifies the files, one after the other, off the event dispatch thread. */
	public void handleDroppedFiles(File[] files) {
		new Thread(new FileDropTask(this, files)).start();
	}

	/**
	 * File &gt; Open: takes an XML file (CertificateHelper.getFileType: by its content, by its
	 * extension when it can't be read), shows this screen and verifies the file; other files are left
	 * to other screens.
	 */
	public boolean openFile(File file) {
		if (!CertificateHelper.FILE_TYPE_XML.equals(CertificateHelper.getFileType(file)))
			return false;
		if (getParent() instanceof JTabbedPane)
			((JTabbedPane) getParent()).setSelectedComponent(this);
		importFile(file);
		return true;
	}

	/** Queues the file: it is checked as a file operation, then verified (VerifyOperationCallback). */
	public void importFile(final File file) {
		queue.execute(new Runnable() {
			public void run() {
				try {
					new FileOperation(file, new VerifyOperationCallback(XMLSigVerifierPanel.this)).start().join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		});
	}

	/**
	 * Verifies the file under the progress window, its buttons disabled, and adds its signatures to
	 * the table; an error goes to the error handler.
	 */
	void showVerification(File file, boolean envelopingSignature) {
		applySettings(getPrimarySetting(), getSecondarySetting());
		inputData = file;
		enveloping = envelopingSignature;
		operationPanel.setHeaderText(file.getName());
		operationPanel.open();
		operationPanel.setIndeterminate(false);
		SwingHelper.RunOnEventDispatchThread(new DisableButtonsTask(buttons));
		try {
			XMLSigVerifierWorker worker = new XMLSigVerifierWorker(this, app, strict);
			worker.start();
			worker.get();
			SwingHelper.RunOnEventDispatchThread(new ListUpdateRunnable(this, resultPanel.results, false));
		} catch (Throwable t) {
			getErrorHandler().handleThrowable(this, t);
		} finally {
			operationPanel.close();
			SwingHelper.RunOnEventDispatchThread(new Runnable() {
				public void run() {
					buttons.runButton.setEnabled(true);
					buttons.addButton.setEnabled(true);
					buttons.removeButton.setEnabled(table.getSelectedRowCount() > 0);
				}
			});
		}
	}

	/** Shows the result panel in the details card, turned to. */
	void showResult(VerificationResult result) {
		details.removeAll();
		details.add(resultPanel, BorderLayout.CENTER);
		details.revalidate();
		cards.toggleButton.setSelected(true);
		cards.cardPanel.showCard(CardToggleListener.CARD_NAME);
	}

	/** Adds the entries to the table, or with all, puts them in place of the table's. */
	void updateEntries(List items, boolean all) {
		if (all)
			entries.clear();
		entries.addAll(items);
		showEntries(entries, isSignatureSelected());
	}

	/** Fills the table from the entries, with the results as strict or not, and selects the rows kept. */
	void showEntries(List list, boolean strictResults) {
		model.setRowCount(0);
		for (Iterator i = list.iterator(); i.hasNext();) {
			VerificationResult r = (VerificationResult) i.next();
			model.addRow(new Object[] { r.file.getName(), r.name, r.describe(strictResults) });
		}
		for (int i = 0; i < selection.length; i++) {
			if (selection[i] < model.getRowCount())
				table.addRowSelectionInterval(selection[i], selection[i]);
		}
	}

	List getEntries() {
		return entries;
	}

	boolean getPrimarySetting() {
		return "true".equals(System.getProperty(VALIDATE_DETACHED, assistant.getConfigParameter(VALIDATE_DETACHED)));
	}

	boolean getSecondarySetting() {
		return isSignatureSelected();
	}

	void applySettings(boolean detached, boolean strictResults) {
		validateDetached = detached;
		strict = strictResults;
	}

	boolean getResultSettings() {
		return strict;
	}

	int[] getCurrentSelection() {
		return table.getSelectedRows();
	}

	/** The rows to select when the table is filled again. */
	void applySelection(int[] rows) {
		selection = rows;
	}

	/** Whether a signer certificate that does not validate fails its signature: here always. */
	public boolean isSignatureSelected() {
		return true;
	}

	/** A double click on a row shows the results of its file as a tree. */
	void handleMouseClicked(MouseEvent me) {
		final int row = table.rowAtPoint(me.getPoint());
		if (me.getClickCount() != 2 || row < 0)
			return;
		showDetails(row);
	}

	/** Shows the results of the row's file as a tree (PanelLoadWorker), the row's result selected. */
	void showDetails(int row) {
		resultOptions = (VerificationResult) entries.get(row);
		resultSource = new ArrayList();
		for (Iterator i = entries.iterator(); i.hasNext();) {
			VerificationResult r = (VerificationResult) i.next();
			if (r.file.equals(resultOptions.file))
				resultSource.add(r);
		}
		final PanelLoadWorker worker = new PanelLoadWorker(this, app);
		worker.start();
		new Thread(new Runnable() {
			public void run() {
				try {
					worker.get();
					SwingUtilities.invokeLater(new VerifyResultTask(XMLSigVerifierPanel.this, resultOptions));
				} catch (Throwable t) {
					getErrorHandler().handleThrowable(XMLSigVerifierPanel.this, t);
				}
			}
		}).start();
	}

	/** Remove is enabled while rows are selected. */
	void handleMouseReleased(MouseEvent me) {
		buttons.removeButton.setEnabled(table.getSelectedRowCount() > 0);
	}

	/** Verifies the listed files again, in place of their entries. */
	private void verifyAgain() {
		Set files = new LinkedHashSet();
		for (Iterator i = entries.iterator(); i.hasNext();)
			files.add(((VerificationResult) i.next()).file);
		updateEntries(new ArrayList(), true);
		for (Iterator i = files.iterator(); i.hasNext();)
			importFile((File) i.next());
	}
}
