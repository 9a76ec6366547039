package hu.telvilia.cryptosigno.app.common.gui;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeModel;

/** The tree of the XML tree viewer: a JTree that shows its renderer's tool tips. */
class TreeComponent extends JTree
{
    TreeComponent(TreeModel model)
    {
        super(model);
        ToolTipManager.sharedInstance().registerComponent(this);
    }
}
