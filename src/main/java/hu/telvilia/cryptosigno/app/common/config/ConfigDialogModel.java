package hu.telvilia.cryptosigno.app.common.config;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

import telvilia.ext.client.AppAssistant;

/**
 * What a settings dialog is made of: the program's assistant that owns it, and the list of its
 * sections (by name) beside the page of the selected one.
 */
public class ConfigDialogModel {

    public final AppAssistant owner;

    public final DefaultListModel<String> sectionModel = new DefaultListModel<String>();

    public final JList<String> sectionList = new JList<String>(sectionModel);

    public ConfigDialogModel(AppAssistant owner) {
        this.owner = owner;
        sectionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
}
