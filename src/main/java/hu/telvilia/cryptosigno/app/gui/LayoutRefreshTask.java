/*
 * Forces a full re-layout and repaint of a login panel holder after an optional pause. It walks up
 * from the target component to the nearest DialogLoginGUIComponent ancestor. If it finds one, that
 * dialog's view is refreshed too; otherwise only the target's direct parent is revalidated. Any
 * exception during the refresh is dropped, so a failed repaint does not reach the caller.
 */
package hu.telvilia.cryptosigno.app.gui;

import java.awt.Component;
import java.awt.Container;

import telvilia.util.UTIL_;

class LayoutRefreshTask implements Runnable {
    /**
     * The pause is passed to UTIL_.LittleSleep; zero or a negative value means no pause at all.
     */
    private final int delay;
    private final LoginPanelHolder holder;
    private final Component target;

    LayoutRefreshTask(LoginPanelHolder holder, int intervals, Component target) {
        this.holder = holder;
        this.delay = intervals;
        this.target = target;
    }

    public void run() {
        if(this.delay > 0) {
            UTIL_.LittleSleep(this.delay);
        }

        try {
            DialogLoginGUIComponent dialog = null;

            // find the enclosing login dialog, if any
            Container parent = this.target.getParent();
            // The walk stops at the first matching ancestor, or at the top of the tree where
            // getParent returns null.
            while(parent != null && !(parent instanceof DialogLoginGUIComponent)) {
                parent = parent.getParent();
            }

            if(parent != null) {
                dialog = (DialogLoginGUIComponent)parent;
            }

            // The panel, view and wrapper are marked stale before refreshView rebuilds the
            // content, so the revalidate calls that follow lay them out again.
            this.holder.view.getPanel().invalidate();
            this.holder.view.invalidate();
            this.holder.wrapper.invalidate();
            this.holder.view.refreshView();
            this.holder.view.revalidate();
            this.holder.view.repaint();
            this.holder.wrapper.revalidate();
            this.holder.wrapper.repaint();
            this.holder.view.getPanel().revalidate();
            this.holder.view.getPanel().repaint();
            if(dialog != null) {
                DialogLoginGUIComponent.GetView(dialog).getPanel().invalidate();
                DialogLoginGUIComponent.GetView(dialog).invalidate();
                DialogLoginGUIComponent.GetView(dialog).refreshView();
                DialogLoginGUIComponent.GetView(dialog).revalidate();
                DialogLoginGUIComponent.GetView(dialog).repaint();
                DialogLoginGUIComponent.GetView(dialog).getPanel().revalidate();
                DialogLoginGUIComponent.GetView(dialog).getPanel().repaint();
            } else {
                // A target with no parent gets no extra validation; only the holder below is
                // refreshed.
                if(this.target.getParent() != null) {
                    this.target.getParent().invalidate();
                    this.target.getParent().validate();
                }
            }

            this.holder.revalidate();
            this.holder.repaint();
        } catch (Throwable ex) {
            // ignored
        }

    }
}
