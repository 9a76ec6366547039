package hu.telvilia.cryptosigno.app.common.gui;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;

import hu.telvilia.cryptosigno.app.common.CertificateHelper;
import telvilia.util.UTIL_;

/**
 * A JPanel holding the text that is passed to it via a String.
 * The string is broken up into tokens, which may be wrapped further;
 * a label is created for each resulting line and the labels are
 * stacked vertically in a single-column grid.
 * <p>
 * Setting the text of a MultiLinePanel rebuilds its labels.
 */
public class MultiLinePanel
    extends JPanel
{

    /**
     * The displayed text.
     */
    protected String text;

    /**
     * Width passed on for wrapping each line, or -1 for no wrapping.
     */
    protected int wrapWidth;

    /**
     * The font for the labels (can be null).
     */
    protected Font labelFont;

    public MultiLinePanel() {
        this((String) null);
    }

    /**
     * Conversion constructor.
     *
     * @param text may be null
     */
    public MultiLinePanel(String text) {
        this(text, -1);
    }

    /**
     * Main constructor: breaks the given text into individual lines.
     *
     * @param text      may wrap
     * @param wrapWidth -1 for no wrapping
     */
    public MultiLinePanel(String text, int wrapWidth) {
        super(new GridLayout(0, 1));
        setOpaque(false);

        this.text = text;
        this.wrapWidth = wrapWidth;
        if (text != null) {
            layoutLines(text, wrapWidth);
        }
    }

    private static final String[] strings;

    /**
     * Breaks up the given text, first, then builds
     * up our display accordingly as a stack of labels.
     *
     * @param text
     * @param wrapWidth
     */
    protected void layoutLines(String text, int wrapWidth) {
        this.text = text;
        this.wrapWidth = wrapWidth;

        if (UTIL_.Empty(text)) {
            setLayout(new GridLayout(0, 1));
            return;
        }
        StringTokenizer tokenizer = new StringTokenizer(text);
        List<String> individualLines = new ArrayList<>();
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken(strings[1]);

            if (this.wrapWidth > -1) {
                List<String> broken = CertificateHelper.wrapToWidth(token, this.wrapWidth);
                individualLines.addAll(broken);

                if (XMLTreeViewerPanel.singlePass) {
                    individualLines.add(token);
                }
            } else {
                individualLines.add(token);
            }

            // quit after first token
            if (XMLTreeViewerPanel.singlePass) {
                break;
            }
        }

        int n = individualLines.size();
        setLayout(new GridLayout(n, 1));
        for (int i = 0; i < n; i++) {
            String line = individualLines.get(i);
            if (line.startsWith(" ") && !line.startsWith(strings[0])) {
                line = line.trim();
            }
            JLabel label = new JLabel(line);
            if (labelFont != null) {
                label.setFont(labelFont);
            }
            label.setOpaque(false);

            add(label);

            // quit after first line
            if (XMLTreeViewerPanel.singlePass) {
                break;
            }
        }
        revalidate();
    }

    public void setText(String text) {
        setText(text, -1);
    }

    public void displayText(String text) {
        setText(text, this.wrapWidth);
    }

    /**
     * Parses the given text into separate lines,
     * possibly wrapping them if a wrapWidth is given.
     *
     * @param text
     * @param wrapWidth
     */
    public void setText(String text, int wrapWidth) {
        removeAll();
        layoutLines(text, wrapWidth);
    }

    /**
     * Answers the text.
     */
    public String getText() {
        return this.text;
    }

    /**
     * Answers the JLabels on this panel.
     */
    public List<JLabel> getLabels() {
        List<JLabel> labels = new ArrayList<>();
        int n = getComponentCount();
        for (int i = 0; i < n; i++) {
            Component c = getComponent(i);
            if (c instanceof JLabel) {
                labels.add((JLabel) c);
            }

            // quit after first line
            if (XMLTreeViewerPanel.singlePass) {
                break;
            }
        }
        return labels;
    }

    /**
     * Answers the text lines for all the JLabels lined up on this panel.
     */
    public List<String> getLines() {
        List<JLabel> labels = getLabels();
        List<String> lines = new ArrayList<>();
        for (JLabel lbl : labels) {
            lines.add(lbl.getText());

            // quit after first line
            if (XMLTreeViewerPanel.singlePass) {
                break;
            }
        }
        return lines;
    }

    public int getLineCount() {
        return ((GridLayout) getLayout()).getRows();
    }

    public Font getFontForLabels() {
        return this.labelFont;
    }

    //////////////////////////////////////////////////////////////////////////////  Statics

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
                    e = 113;
                    break;
                case 1:
                    e = 22;
                    break;
                case 2:
                    e = 42;
                    break;
                case 3:
                    e = 104;
                    break;
                default:
                    e = 45;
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
                    e = 113;
                    break;
                case 1:
                    e = 22;
                    break;
                case 2:
                    e = 42;
                    break;
                case 3:
                    e = 104;
                    break;
                default:
                    e = 45;
            }
            decoder[i] = (char) (_char ^ e);
        }
        dStrings[1] = new String(decoder).intern();

        strings = dStrings;
    }

}
