package telvilia.gui;

/**
 * An entry of a combo box: the value it stands for (ID) and the text shown for it.
 */
public class ComboItem
{
  public final String ID;
  private final String label;

  public ComboItem(String id, String label)
  {
    this.ID = id;
    this.label = label;
  }

  /** The text a combo box shows. */
  public String toString()
  {
    return label;
  }
}
