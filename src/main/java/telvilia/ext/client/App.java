package telvilia.ext.client;

import javax.swing.JFrame;

/** The running desktop application: its main window, its assistant, its name and version. */
public interface App
{
    JFrame getFrame();

    AppAssistant getAssistant();

    String getAppShortName();

    String getAppVersion();
}
