package telvilia.gui;

import javax.swing.JLabel;

/**
 * A label whose icon comes from a {@link ChangeableIconResource}, loaded again on each updateUI.
 */
public class LabelWithChangeableIcon extends JLabel {

    private ChangeableIconResource iconResource;

    public LabelWithChangeableIcon(String text) {
        super(text);
    }

    public void setChangeableIconResource(ChangeableIconResource resource) {
        iconResource = resource;
        updateUI();
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (iconResource != null) {
            setIcon(iconResource.getNormalIcon());
        }
    }
}
