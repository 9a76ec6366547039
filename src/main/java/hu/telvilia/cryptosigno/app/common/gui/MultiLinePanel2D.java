package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import telvilia.gui.ResizableByColumnLayout;
import telvilia.util.UTIL_;

/**
 * Displays a text wrapped to the available width, either painted
 * directly onto the panel or laid out as a stack of JLabels,
 * one per wrapped line.
 */
public class MultiLinePanel2D
    extends JPanel
    implements ComponentListener,
    ResizableByColumnLayout {

    public static boolean DEBUG;

    /**
     * Extra pixels between painted lines.
     */
    private int lineSpacing = 1;

    /**
     * The text to display.
     */
    protected String text;

    /**
     * The font given for the text (can be null).
     */
    protected Font font;

    /**
     * The font for the labels; the default label font when no font is given.
     */
    protected Font labelFont;

    /**
     * The width the text is wrapped at.
     */
    protected int preferredWidth;

    /**
     * The initial preferred width, restored on invalidation.
     */
    protected int defaultWidth;

    /**
     * The text lines from the last layout.
     */
    protected List<String> lines;

    /**
     * Whether resize and show events rebuild the layout.
     */
    protected boolean relayoutOnResize;

    // Konstanten ... ...........................................................

    private static final String[] strings;

    // Konstruktoren ..................................................................................

    public MultiLinePanel2D() {
        this(null);
    }

    public MultiLinePanel2D(String text) {
        this(text, (Font) null);
    }

    public MultiLinePanel2D(String text, Font font) {
        this(text, font, 200);
    }

    public MultiLinePanel2D(String text, Font font, int preferredWidth) {
        this(text, font, preferredWidth, true);
    }

    /**
     * @param text
     * @param font
     * @param width
     * @param wrapText klappe den text?
     */
    public MultiLinePanel2D(String text, Font font, int width, boolean wrapText) {
        super(new BorderLayout());
        setOpaque(false);

        this.text = text;
        this.font = font;
        this.labelFont = font;
        initLabelFont();

        this.preferredWidth = width;
        this.defaultWidth = this.preferredWidth;

        this.wrapEnabled = wrapText;
        relayout();

        // schalte um
        this.relayoutOnResize = true;
        addComponentListener(this);
    }

    /**
     * Answer whether this panel paints its text directly (true)
     * or is composed of JLabels (false).
     */
    public boolean getWrapEnabled() {
        return this.wrapEnabled;
    }

    private boolean wrapEnabled;

    public void setWrapEnabled(boolean wrap) {
        this.wrapEnabled = wrap;
        relayout();
    }

    // Interface ......................................................................................

    /**
     * Setzt und zeichnet neu.
     *
     * @param text
     */
    public void setText(String text) {
        this.text = text;
        relayout();
    }

    /**
     * Holt den Text.
     */
    public String getText() {
        return this.text;
    }

    /**
     * Answer the font given for the text.
     */
    public Font getTextFont() {
        return this.font;
    }

    /**
     * Answer the font used to render the text.
     */
    public Font getLabelFont() {
        return this.labelFont;
    }

    public int getPreferredWidth() {
        return this.preferredWidth;
    }

    /**
     * Returns a List of all the text lines into which
     * this panel decomposed its text.
     */
    public List<String> getLines() {
        return this.lines;
    }

    public Dimension measureText(String s) {
        return measureTextAtWidth(s, this.preferredWidth);
    }

    public Dimension measureTextAtWidth(String s, int width) {
        return measureAndCollectLines(s, width, null);
    }

    public Dimension measureAndCollectLines(String s, int width, List<String> toLines) {
        Dimension ds = new Dimension(0, 0);
        if (UTIL_.Empty(s)) {
            JLabel tempLbl = new JLabel();
            tempLbl.setFont(getLabelFont());
            ds.width = width;
            ds.height = tempLbl.getPreferredSize().height;

            Insets in = getInsets();
            ds.width += in.left + in.right;
            ds.height += in.top + in.bottom;

            return ds;
        }

        int allLinesWd = width;
        int allLinesHt = 0;
        int lines = 0;

        Graphics2D g2;
        AttributedCharacterIterator iter;
        int parsePos, lastParsePos;
        Font f = getLabelFont();

        if (width > 0) {
            // Get a Graphics2D device for measuring
            GraphicsEnvironment genv = GraphicsEnvironment.getLocalGraphicsEnvironment();
            GraphicsDevice gdev = genv.getDefaultScreenDevice();
            GraphicsConfiguration gconf = gdev.getDefaultConfiguration();
            BufferedImage bi = gconf.createCompatibleImage(100, 100);
            g2 = (Graphics2D) bi.getGraphics();

            // Format the test text
            AttributedString astr = new AttributedString(s);
            astr.addAttribute(TextAttribute.FONT, f);

            // Get a compatible FontRenderContext
            FontRenderContext frc = g2.getFontRenderContext();

            // Traverse all lines of text
            iter = astr.getIterator();
            LineBreakMeasurer measurer = new LineBreakMeasurer(iter, frc);
            lastParsePos = measurer.getPosition();
            TextLayout layout;
            float wrapWd = (float) width;
            while (measurer.getPosition() < iter.getEndIndex()) {
                layout = measurer.nextLayout(wrapWd);
                parsePos = measurer.getPosition();
                if (toLines != null) {
                    String line = s.substring(lastParsePos, parsePos);
                    toLines.add(line);
                }
                allLinesHt += layout.getAscent();
                allLinesHt += layout.getDescent() + layout.getLeading();
                lines++;
                lastParsePos = parsePos;
                if (XMLTreeViewerPanel.singlePass) {
                    break;
                }
            }
        }

        Insets in = getInsets();
        allLinesHt += in.top + in.bottom;
        allLinesWd += in.left + in.right;
        if (wrapEnabled && (lines > 0) && (lineSpacing > 0)) {
            allLinesHt += (lines - 1) * (lineSpacing + 1);
        }

        ds = new Dimension(allLinesWd, allLinesHt);
        return ds;
    }

    protected void relayout() {
        // force true
        rebuildLabels(true);
    }

    /**
     * Clears and rebuilds the JLabels.
     *
     * @param revalidating
     */
    protected void rebuildLabels(boolean revalidating) {

        if (wrapEnabled) {
            this.relayoutOnResize = false;

            removeAll();
            setLayout(new LabelStackLayout(this, null));
            revalidate();
            repaint();
            if (!XMLTreeViewerPanel.singlePass) {
                return;
            }
        }

        int w;
        Insets in;
        // beware of wide insets
        in = getInsets();

        w = getWidth();
        if (!isShowing()) {
            w = this.preferredWidth;
        }
        w -= in.left + in.right;

        JLabel tempLbl = new JLabel();
        Insets lin = tempLbl.getInsets();
        int w2 = w - (lin.left + lin.right);
        this.lines = new ArrayList<String>();
        measureAndCollectLines(this.text, w2, this.lines);

        int n = this.lines.size();
        removeAll();
        setLayout(new GridLayout(n, 1));
        for (int i = 0; i < n; i++) {
            String line = this.lines.get(i);
            JLabel lbl = new JLabel(line);
            lbl.setFont(getLabelFont());
            lbl.setOpaque(false);
            add(lbl);

            // quit after first line
            if (XMLTreeViewerPanel.singlePass) {
                break;
            }
        }
        if (revalidating) {
            revalidate();
        }
    }

    /**
     * Answers the text width on this label for the given text.
     * May answer -1.
     *
     * @param txt
     */
    public int getTextWidth(String txt) {
        int width = -1;
        if (UTIL_.Empty(txt)) {
            return width;
        }
        // Get a Graphics2D device for measuring
        GraphicsEnvironment genv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gdev = genv.getDefaultScreenDevice();
        GraphicsConfiguration gconf = gdev.getDefaultConfiguration();
        BufferedImage bi = gconf.createCompatibleImage(100, 100);
        Graphics2D g2 = (Graphics2D) bi.getGraphics();

        AttributedString astr = new AttributedString(txt);
        astr.addAttribute(TextAttribute.FONT, getLabelFont());

        // Get a compatible FontRenderContext
        FontRenderContext frc = g2.getFontRenderContext();

        // Measure the first line of text only
        AttributedCharacterIterator iter = astr.getIterator();
        LineBreakMeasurer measurer = new LineBreakMeasurer(iter, frc);
        float wrapWd = Integer.MAX_VALUE;
        while (measurer.getPosition() < iter.getEndIndex()) {
            TextLayout layout = measurer.nextLayout(wrapWd);

            Rectangle r = null;
            try {
                r =
                    (Rectangle) layout.getClass().getMethod(
                            strings[0],
                            new Class[]
                                {
                                    frc.getClass()
                                    , Float.TYPE
                                    , Float.TYPE
                                }
                    )
                        .invoke(
                                layout,
                                new Object[]
                                    {
                                        frc
                                        , new Float(0)
                                        , new Float(0)
                                    });
            }
            catch (Throwable t) {
            }
            if (r != null) {
                width = r.width;
            }
            break;
        }
        return width;
    }

    /**
     * @param b
     */
    public void setRelayoutOnResize(boolean b) {
        this.relayoutOnResize = b;
    }

    /**
     * Refreshes the layout, firing repaint and
     * revalidation events.
     */
    public void refresh() {
        refreshLayout(true);
    }

    public void refreshLayout(boolean revalidating) {
        if (wrapEnabled) {
            rebuildLabels(revalidating);
            if (!XMLTreeViewerPanel.singlePass) {
                return;
            }
        }
        rebuildLabels(revalidating);
    }

    public void updateUI() {
        super.updateUI();
        initLabelFont();
        refresh();
    }

    protected void initLabelFont() {
        if (this.font == null) {
            this.labelFont = new JLabel().getFont();
        }
    }

    /**
     * Jetzt wird das Label gezeichnet--in Abhängigkeit von wrapEnabled.
     *
     * @param g
     */
    public void paint(Graphics g) {
        if (!this.wrapEnabled) {
            super.paint(g);
            return;
        }
        Graphics2D g2 = (Graphics2D) g;

        // Turn on antialiasing
        g2.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON
        );
        Font f2 = getLabelFont();

        Color cc = UIManager.getColor(strings[1]);
        g2.setPaint(cc);

        // Determine the X coordinate for the text
        Insets in = getInsets();
        float x = in.left;
        float y = in.top;
        float bkgdWidth = getSize().width - in.left - in.right;
        this.preferredWidth = (int) bkgdWidth;

        x = (float) in.left;
        y = (float) in.top;

        int pixelsAtLeft, pixelsAtTop;
        pixelsAtLeft = (int) x;
        pixelsAtTop = (int) y;

        // Set up the paragraph
        lines = new ArrayList<String>();
        if (UTIL_.Empty(this.text)) {
            return;
        }
        AttributedString astr = new AttributedString(this.text);
        astr.addAttribute(TextAttribute.FONT, f2);
        AttributedCharacterIterator iter = astr.getIterator();

        // Get the font render context through the Graphics2D object
        FontRenderContext frc = g2.getFontRenderContext();

        // Create a new LineBreakMeasurer from the paragraph
        LineBreakMeasurer measurer = new LineBreakMeasurer(iter, frc);

        // Set the wrapping width
        float wrappingWidth = bkgdWidth;
        int parsePos, lastParsePos;
        lastParsePos = measurer.getPosition();
        // Now, break lines until the end of the paragraph
        while (measurer.getPosition() < iter.getEndIndex()) {
            // Get the next line
            TextLayout layout = measurer.nextLayout(wrappingWidth);
            parsePos = measurer.getPosition();
            String line = text.substring(lastParsePos, parsePos);
            lines.add(line);
            lastParsePos = parsePos;

            // Advance the Y coordinate to the line's baseline
            y += layout.getAscent();

            // Draw the line
            layout.draw(g2, x, y);

            // Advance to the next line
            y += layout.getDescent() + layout.getLeading();
            x = in.left;
            if (lineSpacing > 0) {
                y += lineSpacing;
            }

            // quit after first line
            if (XMLTreeViewerPanel.singlePass) {
                break;
            }
        }
        int allLinesHt = (int) y;
        int allLinesWd = this.preferredWidth;
        Dimension dd = new Dimension(allLinesWd - pixelsAtLeft, allLinesHt - pixelsAtTop);

        if (DEBUG) {
            // stelle angrenzendes View dieses Panels heraus
            g2.setPaint(Color.RED);
            g2.drawRect(pixelsAtTop, pixelsAtLeft, allLinesWd - pixelsAtLeft - 1, allLinesHt - pixelsAtTop);
            if (dd != null) {
                g2.setPaint(Color.YELLOW);
                g2.drawRect(pixelsAtTop, pixelsAtLeft, dd.width, dd.height);
            }
        }
    }

    // ComponentListener ..............................................................................

    public void invalidate() {
        this.preferredWidth = this.defaultWidth;
        super.invalidate();
    }

    /**
     * @param e
     */
    public void componentResized(ComponentEvent e) {
        // hmm, geometrie wechselt--natuerlich muss das Label
        // re-positioniert werden
        if (!this.relayoutOnResize) {
            return;
        }
        refreshLayout(false);
    }

    /**
     * @param e
     */
    public void componentMoved(ComponentEvent e) {
        // ignore
    }

    /**
     * @param e
     */
    public void componentShown(ComponentEvent e) {
        if (!this.relayoutOnResize) {
            return;
        }
        // natürlich muss das Label angezeigt (re-positioniert) werden
        refreshLayout(true);
    }

    /**
     * @param e
     */
    public void componentHidden(ComponentEvent e) {
        // ignore
    }

    // ResizableByColumnLayout ....................................................................................

    /**
     * @param wd
     */
    public void setPreferredWidth(int wd) {
        this.preferredWidth = wd;
    }

    public int getPreferredHeight(int width) {
        int wd = width - getInsets().left - getInsets().right;
        Dimension dd = measureTextAtWidth(this.text, wd);
        dd.height += getLabelFont().getSize() / 2;
        return dd.height;
    }

    /**
     * @param wd
     * @param ht
     */
    public void redoLayout(int wd, int ht) {
        rebuildLabels(true);
    }


    ////////////////////////////////////////////////////////////  Statics  /////////////////////////

    static {
        String[] dStrings = new String[2];
        char _char;
        char[] decoder;

        decoder = "".toCharArray();
        for (int i = 0; i < decoder.length; i++) {
            _char = decoder[i];
            byte e = -1;
            switch (i % 5) {
                case 0:
                    e = 48;
                    break;
                case 1:
                    e = 75;
                    break;
                case 2:
                    e = 46;
                    break;
                case 3:
                    e = 7;
                    break;
                default:
                    e = 104;
            }
            decoder[i] = (char) (_char ^ e);
        }
        dStrings[0] = new String(decoder).intern();

        decoder = "".toCharArray();
        for (int i = 0; i < decoder.length; i++) {
            _char = decoder[i];
            byte e = -1;
            switch (i % 5) {
                case 0:
                    e = 48;
                    break;
                case 1:
                    e = 75;
                    break;
                case 2:
                    e = 46;
                    break;
                case 3:
                    e = 7;
                    break;
                default:
                    e = 104;
            }
            decoder[i] = (char) (_char ^ e);
        }
        dStrings[1] = new String(decoder).intern();

        strings = dStrings;
    }

    /**
     * Sample app entry point.
     *
     * @param args
     */
    public static void main(String[] args) {
        SwingUtilities
            .invokeLater(
                new DemoLauncher()
            );
    }

}
