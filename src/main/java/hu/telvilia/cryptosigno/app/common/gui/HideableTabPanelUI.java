/*
 * Basic tabbed-pane look that lets a HideableTabPanel drop its tab strip entirely, so that a lone
 * page fills the whole pane. It also swaps in the panel's optional custom insets in place of the
 * basic defaults. Every hook reads the panel's policy and tab count when it is called, so a change
 * to either takes effect at the next layout or repaint without reinstalling the UI. The
 * TabbedPaneUI passed in is kept only for a debug log line.
 */
package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.plaf.TabbedPaneUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class HideableTabPanelUI extends BasicTabbedPaneUI {

    /**
     * Read only by the constructor's debug message, and none of the hooks below delegates to it.
     */
    private TabbedPaneUI tabUI;
    final HideableTabPanel panel;

    // Constructors **********************************************

    protected HideableTabPanelUI(
            HideableTabPanel panel, TabbedPaneUI tabUI) {

        this.panel = panel;
        this.tabUI = tabUI;

        // The message is built only when debug logging is on. It joins the fixed messages with the
        // given UI's class name and whether that UI is a BasicTabbedPaneUI, or uses a separate
        // message when the UI is null.
        if (HideableTabPanel.logger.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append(messages[1]);
            if (this.tabUI != null) {
                sb.append(tabUI.getClass().getName())
                        .append(messages[0])
                        .append((tabUI instanceof BasicTabbedPaneUI));
            } else {
                sb.append(messages[2]);
            }
            HideableTabPanel.logger.debug(sb.toString());
        }
    }

    // Protected **********************************************

    @Override
    protected void installDefaults() {
        // Basic defaults are loaded first so that a custom value can override them, and a null
        // custom value keeps the basic default.
        super.installDefaults();

        if (panel.getCustomTabInsets() != null) {
            tabInsets = panel.getCustomTabInsets();
        }

        if (panel.getCustomTabAreaInsets() != null) {
            tabAreaInsets = panel.getCustomTabAreaInsets();
        }

        if (panel.getCustomSelectedTabPadInsets() != null) {
            selectedTabPadInsets = panel.getCustomSelectedTabPadInsets();
        }
    }

    // Every size and paint hook below is suppressed while the panel's tab policy
    // is 2 and it holds at most one tab.

    @Override
    protected int calculateTabWidth(int tabPlacement, int tabIndex,
            FontMetrics metrics) {

        boolean ok = true;
        // Example: with policy 2 and one tab, ok is false and the width is 0. With policy 2 and
        // two tabs, or with any other policy and one tab, the basic width is used.
        ok = (panel.getTabDisplayPolicy() == 2
                && panel.getTabCount() <= 1) ? false : true;
        return ok ? super.calculateTabWidth(
                tabPlacement, tabIndex, metrics) : 0;
    }

    @Override
    protected int calculateMaxTabWidth(int tabPlacement) {

        boolean ok = true;
        ok = (panel.getTabDisplayPolicy() == 2
                && panel.getTabCount() <= 1) ? false : true;
        return ok ? super.calculateMaxTabWidth(tabPlacement) : 0;
    }

    @Override
    protected int calculateTabAreaWidth(int tabPlacement,
            int vertRunCount, int maxTabWidth) {

        boolean ok = true;
        ok = (panel.getTabDisplayPolicy() == 2
                && panel.getTabCount() <= 1) ? false : true;
        // A zero area width, together with zero tab widths, leaves no column beside the content
        // for left or right tab placement.
        return ok ? super.calculateTabAreaWidth(
                tabPlacement, vertRunCount, maxTabWidth) : 0;
    }

    @Override
    protected int calculateTabHeight(int tabPlacement, int tabIndex,
            int fontHeight) {

        boolean ok = true;
        ok = (panel.getTabDisplayPolicy() == 2
                && panel.getTabCount() <= 1) ? false : true;
        return ok ? super.calculateTabHeight(
                tabPlacement, tabIndex, fontHeight) : 0;
    }

    @Override
    protected int calculateMaxTabHeight(int tabPlacement) {

        boolean ok = true;
        ok = (panel.getTabDisplayPolicy() == 2
                && panel.getTabCount() <= 1) ? false : true;
        return ok ? super.calculateMaxTabHeight(tabPlacement) : 0;
    }

    @Override
    protected int calculateTabAreaHeight(int tabPlacement, int vertRunCount,
            int maxTabHeight) {

        boolean ok = true;
        ok = (panel.getTabDisplayPolicy() == 2
                && panel.getTabCount() <= 1) ? false : true;
        // A zero area height removes the strip's row for top or bottom tab placement.
        return ok ? super.calculateTabAreaHeight(tabPlacement,
                vertRunCount, maxTabHeight) : 0;
    }

    @Override
    protected Insets getTabAreaInsets(int tabPlacement) {

        boolean ok = true;
        ok = (panel.getTabDisplayPolicy() == 2
                && panel.getTabCount() <= 1) ? false : true;
        // With the strip hidden, its margins are dropped as well, so no band of tab-area inset
        // remains around the content.
        return ok ? super.getTabAreaInsets(tabPlacement) : new Insets(0, 0, 0, 0);
    }

    @Override
    protected void paintTabArea(Graphics g, int tabPlacement,
            int selectedIndex) {

        boolean ok = true;
        ok = (panel.getTabDisplayPolicy() == 2
                && panel.getTabCount() <= 1) ? false : true;
        // BasicTabbedPaneUI paints each tab from inside paintTabArea, so skipping it also skips
        // per-tab painting. The border, background and focus overrides below cover callers that
        // reach those hooks directly.
        if (ok) {
            super.paintTabArea(g, tabPlacement, selectedIndex);
        }
    }

    @Override
    protected void paintTabBorder(Graphics g, int tabPlacement,
            int tabIndex, int x, int y, int w, int h, boolean isSelected) {

        boolean ok = true;
        ok = (panel.getTabDisplayPolicy() == 2
                && panel.getTabCount() <= 1) ? false : true;
        if (ok) {
            super.paintTabBorder(g, tabPlacement, tabIndex, x,
                    y, w, h, isSelected);
        }
    }

    @Override
    protected void paintTabBackground(Graphics g, int tabPlacement,
            int tabIndex, int x, int y, int w, int h, boolean isSelected) {

        boolean ok = true;
        ok = (panel.getTabDisplayPolicy() == 2
                && panel.getTabCount() <= 1) ? false : true;
        if (ok) {
            super.paintTabBackground(g, tabPlacement, tabIndex, x, y, w, h,
                    isSelected);
        }
    }

    @Override
    protected void paintContentBorder(Graphics g,
            int tabPlacement, int selectedIndex) {

        boolean ok = true;
        ok = (panel.getTabDisplayPolicy() == 2
                && panel.getTabCount() <= 1) ? false : true;
        // With the content border skipped too, the lone page is drawn without the frame the basic
        // look puts under the tabs.
        if (ok) {
            super.paintContentBorder(g, tabPlacement, selectedIndex);
        }
    }

    @Override
    protected void paintFocusIndicator(Graphics g, int tabPlacement,
            Rectangle[] rects, int tabIndex, Rectangle iconRect,
            Rectangle textRect, boolean isSelected) {

        boolean ok = true;
        ok = (panel.getTabDisplayPolicy() == 2
                && panel.getTabCount() <= 1) ? false : true;
        if (ok) {
            super.paintFocusIndicator(g, tabPlacement, rects, tabIndex,
                    iconRect, textRect, isSelected);
        }
    }

    /**
     * Built once when the class loads: each string is XORed per character with a five-value key
     * that repeats by position, and the result is interned.
     */
    private static final String[] messages; static { 
   String[] m = 
new String[]{"", "", ""}; 
   String[] mm = new String[3];
   for (int i=0 ; i<mm.length ; i++) {
      int j=0;
      StringBuffer b = new StringBuffer();
      for (char c : m[i].toCharArray()) {
         b.append((char)(c^(j%5==0?0x2d:(j%5==1?0x17:(j%5==2?0x60:(j%5==3?0x28:0x3d))))));
         j++;
      }
       mm[i] = b.toString().intern();
   }
   messages = mm; }
}
