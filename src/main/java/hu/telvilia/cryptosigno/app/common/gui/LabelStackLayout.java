package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * The layout of a MultiLinePanel2D that paints its text itself: no children to place, its size is
 * that of the text wrapped at the panel's preferred width, or the fixed size when one is given.
 */
class LabelStackLayout implements LayoutManager
{
    final MultiLinePanel2D panel;
    final Dimension fixedSize;

    LabelStackLayout(MultiLinePanel2D panel, Dimension fixedSize)
    {
        this.panel = panel;
        this.fixedSize = fixedSize;
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        if (fixedSize != null) {
            return new Dimension(fixedSize);
        }
        return panel.measureText(panel.getText());
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent)
    {
    }

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }
}
