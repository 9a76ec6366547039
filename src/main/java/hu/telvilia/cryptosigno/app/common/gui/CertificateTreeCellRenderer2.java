/*
 * Renders JTree rows whose DefaultMutableTreeNode user object may be a LabelWithChangeableIcon, a
 * plain JLabel or an X509Certificate. It copies that object's text, icon and tooltip onto the
 * label returned by the default renderer. initFonts builds the plain and bold fonts from a fresh
 * JLabel, and updateUI calls it again so a look-and-feel change refreshes them. getPreferredSize
 * widens any row that shows an icon.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.security.cert.X509Certificate;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import hu.telvilia.cryptosigno.app.common.CertificateHelper;
import telvilia.ext.client.AppAssistant;
import telvilia.gui.LabelWithChangeableIcon;

public class CertificateTreeCellRenderer2 extends DefaultTreeCellRenderer
{
  /**
   * The plain font is the default JLabel font; the bold font has the same family in bold, two
   * points larger, and is used for leaf rows that carry a user object.
   */
  protected Font плайнФонт , жирныйФонт;
  public CertificateTreeCellRenderer2()
  {
    super();

    initFonts();
  }
  /**
   * The superclass hands back one shared label for every row, so the icon and font are reset
   * first, or the previous row's values would show here. The root (level 0) gets no node text, so
   * its initial tooltip is built from null.
   */
  public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded,boolean leaf, int row, boolean hasFocus)
  {
    DefaultMutableTreeNode n = (DefaultMutableTreeNode) value;
    Object o = n.getUserObject();

    JLabel l = (JLabel)super.getTreeCellRendererComponent( tree, value, selected, expanded, leaf, row, hasFocus );
    LabelWithChangeableIcon lr = null;
      l.setIcon( null );
      l.setFont( плайнФонт );

    String label = null;
    if( n.getLevel()  > 0 )
      label = n.toString(); 

    String tt = XMLTreeViewerPanel.formatToolTip( label );

    if( o != null )
    {
      // A LabelWithChangeableIcon is applied in the block near the end, while a JLabel's text,
      // icon and tooltip are copied at once.
      if( o instanceof telvilia.gui.LabelWithChangeableIcon )
      {
        lr = (LabelWithChangeableIcon)o;
        tt = lr.getToolTipText();
      }
      else if( o instanceof JLabel )
      {
        JLabel lo = (JLabel)o;
        label = lo.getText();
        lo.getText();
        
        Icon ic = lo.getIcon();
        l.setText( label );
        if( ic != null )
        {
          try{ l.setIcon( ic ); }
          catch( Exception e ){}
        } 
        tt = lo.getToolTipText();
      }

      // A certificate is turned into a new LabelWithChangeableIcon with its display name and the
      // certificate icon; if building the tooltip throws, the tooltip from the node text is kept.
      if( o instanceof java.security.cert.X509Certificate )
      {
        X509Certificate cert = (X509Certificate)o;

        String name = CertificateHelper.getDisplayName( cert );
        lr = new LabelWithChangeableIcon( name );
        lr.setChangeableIconResource( CRLViewerPanel.resources.getResource( CRLViewerPanel.CERTIFICATE_ICON ) );
        
        try
        {
          tt = XMLTreeViewerPanel.certificateToolTip( cert, AppAssistant.GetApp() );
        }
        catch( Throwable t )
        {          
        }            
          
      }
      if(  n.getChildCount() == 0 )
        l.setFont( жирныйФонт );
    }

    // The helper label's text, tooltip and icon are copied only after updateUI; the tooltip set
    // here is then replaced by tt.
    if( lr != null )
    {
      lr.updateUI();
      l.setText( lr.getText() );
      l.setToolTipText( lr.getToolTipText() );
      l.setIcon( lr.getIcon() );
    }
    l.setToolTipText( tt );
    return l;
  }

  /**
   * Width is icon width + gap + text width + 100; for example a 16 px icon, 4 px gap and 120 px
   * text give 240. Height stays as the superclass computes it.
   */
  public Dimension getPreferredSize()
  {
    Dimension d = super.getPreferredSize();
    if( getIcon() != null )
    {

      d.width = 
      getIcon().getIconWidth()
      + getIconTextGap()
      + SwingUtilities.computeStringWidth( getFontMetrics( getFont() ), getText() ) 
      + 100;
    }
    return d;
  }
  public void initFonts()
  {
    JLabel l = new JLabel();

    плайнФонт = l.getFont();
    жирныйФонт = new Font( l.getFont().getName(), Font.BOLD, l.getFont().getSize() + 2 );
  }
  /**
   * Fonts are rebuilt before the superclass update so they follow the new look and feel.
   */
  public void updateUI()
  {
    initFonts();
    super.updateUI();
  }
}
