/*
 * Shows a text as a transparent vertical stack of labels, one row per token of the text. The
 * constructor builds the rows once when text is given, and updateLabels clears a panel and
 * rebuilds its rows from new text.
 */
package hu.telvilia.cryptosigno.app.gui;

import java.awt.GridLayout;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import telvilia.util.UTIL_;

class LabelPanel extends JPanel
{
  private static final String delimiters = "";
  LabelPanel()
  {
    this(null);
  }

  LabelPanel(String source)
  {
    setOpaque(false);
    if(source != null)
      buildLabels(source);
  }

  private void buildLabels(String source)
  {
    if(UTIL_.Empty(source))
      return;
    StringTokenizer st = new StringTokenizer(source);
    Vector tokens = new Vector();
    while(st.hasMoreTokens())
      tokens.add(st.nextToken(delimiters));
    int count = tokens.size();
    setLayout(new GridLayout(count,1));
    for(int x = 0; x < count; x++)
    {
      String label = (String)tokens.elementAt(x);
      JLabel l = new JLabel(label.trim());
      l.setOpaque(false);
      add(l);
    }
    revalidate();
  }

  private void refreshLabels(String source)
  {
    // Old labels are removed first, so an empty source leaves the panel blank instead of stale.
    removeAll();
    buildLabels(source);
  }

  static void updateLabels(LabelPanel l, String source)
  {
    l.refreshLabels(source);
  }
}
