/*
 * Component listener that calls the owner's refreshLayout after resize, move and show events; hide
 * events fall to ComponentAdapter's empty default and trigger nothing.
 */
package hu.telvilia.cryptosigno.app.common.config;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeRefresher extends ComponentAdapter
{

    final ComponentHost owner;

    ResizeRefresher(ComponentHost owner)
    {
        this.owner = owner;
    }

    public void componentResized(ComponentEvent e)
    {
        owner.refreshLayout();
    }

    public void componentMoved(ComponentEvent e)
    {
        owner.refreshLayout();
    }

    public void componentShown(ComponentEvent e)
    {
        owner.refreshLayout();
    }
}
