package hu.telvilia.cryptosigno.app.common.config;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import telvilia.ext.client.App;
import hu.telvilia.cryptosigno.app.common.gui.HideableTabPanel;
import telvilia.ext.client.AppAssistant;

/**
 * The program's main window: titled with the application's name and version, its menu bar in {@link #menu},
 * its screens as tabs of {@link #tabs}. File &gt; Open hands the chosen file to the registered openers.
 */
public class MainWindow extends JFrame
{
    /** The menu bar; F10 opens its first menu (ForwardToMenuAction). */
    public final MenuBar menu = new MenuBar();

    /** The central area: each screen is a tab; the tab strip hides while one tab shows. */
    public final HideableTabPanel tabs = new HideableTabPanel();

    private final AppAssistant aa;
    private final List<Predicate<File>> fileOpeners = new CopyOnWriteArrayList<Predicate<File>>();
    private JFileChooser chooser;

    public MainWindow(App app)
    {
        super(app.getAppShortName() + " " + app.getAppVersion());
        aa = app.getAssistant();
        JMenu file = new JMenu(aa.translateIt("File"));
        file.setMnemonic(KeyEvent.VK_F);
        JMenuItem open = new JMenuItem(aa.translateIt("Open..."));
        open.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                chooseAndOpen();
            }
        });
        file.add(open);
        JMenuItem exit = new JMenuItem(aa.translateIt("Exit"));
        exit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        file.add(exit);
        menu.add(file);
        setJMenuBar(menu);
        getContentPane().add(tabs, BorderLayout.CENTER);
        getRootPane().registerKeyboardAction(new ForwardToMenuAction(this),
                KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setPreferredSize(new Dimension(640, 480));
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Registers a screen's opener for File &gt; Open: it returns true when it has taken the file
     * (it runs on the event dispatch thread; long work belongs on a thread of its own).
     */
    public void addFileOpener(Predicate<File> opener)
    {
        fileOpeners.add(opener);
    }

    /**
     * Hands the file to the openers in the order they were registered, until one takes it; when none
     * takes it, or one fails, an error window tells so. Returns whether one took it.
     */
    public boolean openFile(File file)
    {
        try {
            for (Predicate<File> opener : fileOpeners) {
                if (opener.test(file)) {
                    return true;
                }
            }
            aa.errorWindow(this, getTitle(), aa.translateIt("No screen of the program opens this file"),
                    new FileNotFoundException(file.getPath()));
        } catch (RuntimeException ex) {
            aa.errorWindow(this, ex);
        }
        return false;
    }

    /** File &gt; Open: a file chooser, then the chosen file to {@link #openFile}. */
    private void chooseAndOpen()
    {
        if (chooser == null) {
            chooser = new JFileChooser();
        }
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            openFile(chooser.getSelectedFile());
        }
    }

    /** A menu bar whose first menu can be opened from the program. */
    public static class MenuBar extends JMenuBar
    {
        /** Opens the first menu, as a click on it does. */
        public void activate()
        {
            JMenu first = getMenu(0);
            MenuSelectionManager.defaultManager().setSelectedPath(
                    new MenuElement[] { this, first, first.getPopupMenu() });
        }
    }
}
