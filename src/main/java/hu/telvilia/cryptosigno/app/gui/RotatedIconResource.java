/*
 * Icon resource that copies another resource's id and its normal, disabled, rollover, selected and
 * fallback resource names, then rotates each image it loads by a stored angle through
 * IconFactory.createRotatedImage. The angle can be changed with setRotation and applies to icons
 * created after the change.
 */
package hu.telvilia.cryptosigno.app.gui;

import java.net.URL;

import javax.swing.ImageIcon;

import telvilia.gui.ChangeableIconResource;

class RotatedIconResource extends ChangeableIconResource
{
  /**
   * Rotation angle; zero or negative values leave loaded images unrotated.
   */
  protected int rotation;

  private final IconFactory owner;

  public RotatedIconResource(IconFactory factory, String id)
  {
    super(id);
    owner = factory;
  }

  public RotatedIconResource(IconFactory factory, ChangeableIconResource source)
  {
    this(factory, source, 0);
  }

  public RotatedIconResource(IconFactory factory, ChangeableIconResource source, int rotationAngle)
  {
    // Chaining to the two-argument constructor records the factory and reuses the source id.
    this(factory, source.getId());
    if(source.getNormalIconResourceName() != null)
      NormalIconResourceName = new String(source.getNormalIconResourceName());
    if(source.getDisabledIconResourceName() != null)
      DisabledIconResourceName = new String(source.getDisabledIconResourceName());
    if(source.getRolloverIconResourceName() != null)
      RolloverIconResourceName = new String(source.getRolloverIconResourceName());
    if(source.getSelectedIconResourceName() != null)
      SelectedIconResourceName = new String(source.getSelectedIconResourceName());
    if(source.getNormalIconFallbackResourceName() != null)
      NormalIconFallbackResourceName = new String(source.getNormalIconFallbackResourceName());
    rotation = rotationAngle;
  }

  public void setRotation(int amount)
  {
    rotation = amount;
  }

  protected ImageIcon createImageIcon(URL url)
  {
    ImageIcon icon = super.createImageIcon(url);
    if(rotation > 0)
    {
      icon = new ImageIcon(IconFactory.createRotatedImage(icon, rotation, -1));
    }
    return icon;
  }
}
