package telvilia.gui;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * A named set of icons (normal, disabled, rollover, selected, and a fallback for the
 * normal one), given as class path resource names and loaded when asked for.
 */
public class ChangeableIconResource {

    private final String id;

    protected String NormalIconResourceName;

    protected String DisabledIconResourceName;

    protected String RolloverIconResourceName;

    protected String SelectedIconResourceName;

    protected String NormalIconFallbackResourceName;

    public ChangeableIconResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getNormalIconResourceName() {
        return NormalIconResourceName;
    }

    public String getDisabledIconResourceName() {
        return DisabledIconResourceName;
    }

    public String getRolloverIconResourceName() {
        return RolloverIconResourceName;
    }

    public String getSelectedIconResourceName() {
        return SelectedIconResourceName;
    }

    public String getNormalIconFallbackResourceName() {
        return NormalIconFallbackResourceName;
    }

    /** The normal icon, else the fallback one; null when neither resource is found. */
    public ImageIcon getNormalIcon() {
        URL url = find(NormalIconResourceName);
        if (url == null) {
            url = find(NormalIconFallbackResourceName);
        }
        return url == null ? null : createImageIcon(url);
    }

    private URL find(String name) {
        return name == null ? null : getClass().getResource(name);
    }

    protected ImageIcon createImageIcon(URL url) {
        return new ImageIcon(url);
    }
}
