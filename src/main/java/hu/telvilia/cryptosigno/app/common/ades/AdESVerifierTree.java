/*
 * Builds a single-selection tree over the given root node, puts it in its own scroll pane and
 * makes that pane the only content of the host panel. Each node is drawn by a
 * VerifierTreeCellRenderer built from the panel, app and verbose flag. Selection changes go to a
 * TreeSelectionHandler. The static table supplies the client property key and value and the layout
 * constraint used when the pane is added.
 */
package hu.telvilia.cryptosigno.app.common.ades;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import telvilia.ext.client.App;

public class AdESVerifierTree extends JTree {

	protected App app;
	protected JPanel treePanel;
	protected JScrollPane jScrollPane;
	protected boolean verboseMode;
	final AdESVerifierPanel panel;
	private static final String[] strings;
	static {
		String[] s = new String[3];
		s[0] = decode("");
		s[1] = decode("");
		s[2] = decode("");
		strings = s;
	}

	// XORs each character with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char key;
			switch (i % 5) {
			case 0:
				key = ',';
				break;
			case 1:
				key = 'z';
				break;
			case 2:
				key = '^';
				break;
			case 3:
				key = '&';
				break;
			default:
				key = 79;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	AdESVerifierTree(AdESVerifierPanel panel, App app, TreeNode rootTreeNode, JPanel treePanel, boolean verboseMode) {
		super(rootTreeNode);
		this.panel = panel;
		this.treePanel = treePanel;
		this.jScrollPane = new JScrollPane();
		this.app = app;
		this.verboseMode = verboseMode;
		ToolTipManager.sharedInstance().registerComponent(this);
		TreeSelectionModel treeSelectionModel = getSelectionModel();
		// Mode 1 is TreeSelectionModel.SINGLE_TREE_SELECTION, so at most one node is selected at a
		// time.
		treeSelectionModel.setSelectionMode(1);
		setCellRenderer(new VerifierTreeCellRenderer(panel, this.app, verboseMode));
		putClientProperty(strings[2], strings[0]);
		setRootVisible(true);
		setShowsRootHandles(true);
		// A row height of zero or less makes the tree ask the renderer for each row's height, so
		// rows may differ in size.
		setRowHeight(0);
		jScrollPane.getViewport().add(this);
		// Clearing first means building a new tree on the same host panel replaces the earlier
		// scroll pane instead of adding a second one.
		treePanel.removeAll();
		treePanel.add(jScrollPane, strings[1]);
		treePanel.invalidate();
		treePanel.validate();

		// React to users if they select an item in the tree
		addTreeSelectionListener(new TreeSelectionHandler(this, panel));
	}

    /**
     * Revalidates and repaints the tree, its scroll pane and the host panel.
     */
    public void refreshView() {
		// If any step throws, the method falls back to revalidating only the tree, so no error
		// reaches the caller.
		try {
			if(isVisible()) {
	    		super.revalidate();
	    		super.repaint();
			}
			jScrollPane.revalidate();
			jScrollPane.repaint();
    		treePanel.revalidate();
			treePanel.repaint();
		} catch (Throwable t) {
    		super.revalidate();
		}
    }

    @Override
    public void scrollPathToVisible(TreePath path) {
    	super.scrollPathToVisible(path);
    	// Scrolling to a deep node can shift the view right; resetting keeps node labels visible
    	// from their left edge.
    	resetHorizontalScroll();
    }

	/**
	 * Scrolls the tree back to its leftmost position.
	 */
	public void resetHorizontalScroll() {
		jScrollPane.getHorizontalScrollBar().
			setValue(jScrollPane.getHorizontalScrollBar().getMinimum());
	}

    @Override
    public void updateUI() {
    	super.updateUI();
        try{
        	//update the Tree-Cell-Renderer
        	VerifierTreeCellRenderer o= (VerifierTreeCellRenderer)getCellRenderer();
        	// A new renderer is built after super.updateUI so it uses the current look and feel;
        	// any exception is swallowed and the previous renderer stays.
        	setCellRenderer(new VerifierTreeCellRenderer(this.panel, app, verboseMode));
        	repaint();
        } catch( Exception e ) {}
	}
}
