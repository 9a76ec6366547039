package hu.telvilia.cryptosigno.app.common.config;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import telvilia.ext.client.SwingHelper;

/**
 * Modal dialog, owned by the application frame, that places a section list and a main panel taken
 * from a ConfigDialogModel. The constructor adds both components, selects the first section, then
 * sizes the list to its widest entry and caps the content pane at 80% of the screen. The
 * setVisible override routes every show or hide through SwingHelper with a DialogVisibilityTask.
 * The static package-level methods let such helpers reach sizeToContent, JDialog's own setVisible
 * and the protected firePropertyChange.
 */
public class SettingsDialog extends JDialog 
{
	/**
	 * Built once when the class loads; entries 0 and 2 are the layout constraints for the section
	 * list and main panel, and entry 1 names the main panel.
	 */
	private static final String[] textKeys = {decode(""), decode(""), decode("")}; 
    protected JPanel mainPanel = new JPanel(new BorderLayout());
    protected JPanel buttonPanel;
    protected boolean accepted;
    /**
     * Supplies the owner app for the parent frame, the section list component and its list model;
     * read by the constructor and sizeToContent.
     */
    final ConfigDialogModel model;

    // Decodes a string stored XOR-encoded with a five-value rolling key
    private static String decode(String encoded)
    {
        // Each char is XORed with one of five keys picked by its index modulo 5, so index 7 takes
        // the same key as index 2; interning makes equal results share one String instance.
        char[] chars = encoded.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    protected SettingsDialog(ConfigDialogModel model)
    {
        // The parent is the application frame, the title starts empty until showTitled sets it,
        // and true makes the dialog modal.
        super(model.owner.getApp().getFrame(), "", true);
        this.model = model;
        mainPanel.setName(textKeys[1]);
        addWindowListener(new DialogWindowListener(this, model));
        getContentPane().setLayout(new BorderLayout());
        try {
            getContentPane().add(model.sectionList, textKeys[0]);
            getContentPane().add(mainPanel, textKeys[2]);
        } catch (RuntimeException e) {
            // a dialog whose making failed lets the section list go and is disposed
            getContentPane().removeAll();
            dispose();
            throw e;
        }

        try {
			model.sectionList.setSelectedIndex(0);
		} catch (Exception e) {
			
		}
        sizeToContent();
    }
    
    private void sizeToContent()
    {
        // The renderer component is fetched once, for element 0, and reused to measure every name,
        // so all names are measured with the first entry's font.
        JComponent renderer = null;
        int selectorWidth = 0;
        ListCellRenderer defaultRenderer = model.sectionList.getCellRenderer();
        int boxSize = model.sectionModel.getSize();
        for(int c = 0; c < boxSize; c++)
        {
            String name = model.sectionModel.getElementAt(c);
            if(c == 0)
            {
                Component cmp = defaultRenderer.getListCellRendererComponent(model.sectionList, name, c, false, false);
                if(cmp instanceof JComponent){
                	renderer = (JComponent)cmp;
                }
                
            }
            if(renderer != null) 
            {
                FontMetrics fm = renderer.getFontMetrics(renderer.getFont());
                int stringWidth = fm.stringWidth(name+"");
                selectorWidth = Math.max(stringWidth, selectorWidth);
            }
        }

        // Zero means an empty list or a renderer that is not a JComponent, so the preferred size
        // is kept; otherwise names 40 and 65 px wide with insets 2 and 2 give a width of 69.
        if(selectorWidth != 0) 
        {
            Dimension comboSize = model.sectionList.getPreferredSize();
            Insets insets = model.sectionList.getInsets();
            comboSize.width = (selectorWidth + insets.left + insets.right);
            model.sectionList.setPreferredSize(comboSize);
        }

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();
        Dimension contentSize = getContentPane().getMaximumSize();
        // Integer percentages of the screen: a 1920x1080 screen gives 1536x864.
        screenSize.width = (80 * screenSize.width) / 100;
        screenSize.height = (80 * screenSize.height) / 100;
        // Only a JPanel content pane gets the cap; the list's new preferred width is subtracted,
        // so 1536 minus a 69 px list leaves 1467.
        if(getContentPane() instanceof JPanel)
        {          
        	((JPanel) getContentPane()).setMaximumSize(new Dimension(screenSize.width - model.sectionList.getPreferredSize().width, screenSize.height));        	
        }
    }

    public void showTitled(String title)
    {
        setTitle(title);
        setVisible(true);
    }

    @Override
    public void setVisible(boolean visible)
    {
    	// Every call, including calls from JDialog's own code, goes to the dispatch-thread helper
    	// instead of showing or hiding directly.
    	SwingHelper.RunOnEventDispatchThread(new DialogVisibilityTask(this, visible));   
    }

    static void applySizeToContent(SettingsDialog dialog)
    {
        dialog.sizeToContent();
    }

    /**
     * This and setVisibleNow both go straight to JDialog's setVisible, skipping the routing in the
     * override.
     */
    static void setVisibleDirect(SettingsDialog dialog, boolean visible)
    {
        dialog.superSetVisible(visible);
    }

    static void setVisibleNow(SettingsDialog dialog, boolean visible)
    {
        dialog.superSetVisible(visible);
    }

    /**
     * This and relayPropertyChange let other classes in the package fire the protected
     * firePropertyChange on a dialog.
     */
    static void firePropertyChangeFor(SettingsDialog dialog, String propertyName, Object oldValue, Object newValue)
    {
        dialog.firePropertyChange(propertyName, oldValue, newValue);
    }

    static void relayPropertyChange(SettingsDialog dialog, String propertyName, Object oldValue, Object newValue)
    {
        dialog.firePropertyChange(propertyName, oldValue, newValue);
    }

    private void superSetVisible(boolean visible)
    {
        // Calling super instead of setVisible avoids re-entering the override and scheduling
        // another task.
        super.setVisible(visible);
    }
}
