/*
 * Renders combo box entries as labels whose text and tooltip come from the entry value, and copies
 * each rendered tooltip onto the owning combo box.
 */
package hu.telvilia.cryptosigno.app.gui;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import telvilia.gui.ListCellRendererDefault;

class ComboItemRenderer extends ListCellRendererDefault
{
  JComboBox comboBox;

  ComboItemRenderer(JComboBox cb)
  {
    super();
    comboBox = cb;
  }  

  public Component getListCellRendererComponent(JList list, 
                                      Object value, 
                                      int index, 
                                      boolean isSelected, 
                                      boolean cellHasFocus)
  {
    JLabel label = (JLabel)super.getListCellRendererComponent(list,value, index,isSelected, cellHasFocus);
    String text = "";
    String tip = "";
    // A null value passes the cast but fails in toString, landing in the empty catch, so its text
    // and tooltip stay empty.
    try
    {
      text = ((String)value).toString();
      tip = ((String)value).toString();
    }
    catch(ClassCastException cce)
    {
      // Values that are not Strings show their string form, with their class name as the tooltip.
      text = "" + value;
      tip = value.getClass().getName();
    }
    catch(Exception e)
    {
    }
    label.setText(text);
    label.setToolTipText(tip);
    // The combo box tooltip therefore follows whichever cell was rendered last.
    comboBox.setToolTipText(tip);
    return label;
  } 
}
