package hu.telvilia.cryptosigno.app.common.config;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import telvilia.ext.client.App;
import telvilia.ext.client.AppAssistant;

/** The program's main window: titled with the application's name and version, its menu bar in {@link #menu}. */
public class MainWindow extends JFrame
{
    /** The menu bar; F10 opens its first menu (ForwardToMenuAction). */
    public final MenuBar menu = new MenuBar();

    public MainWindow(App app)
    {
        super(app.getAppShortName() + " " + app.getAppVersion());
        AppAssistant aa = app.getAssistant();
        JMenu file = new JMenu(aa.translateIt("File"));
        file.setMnemonic(KeyEvent.VK_F);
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
        getRootPane().registerKeyboardAction(new ForwardToMenuAction(this),
                KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setPreferredSize(new Dimension(640, 480));
        pack();
        setLocationRelativeTo(null);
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
