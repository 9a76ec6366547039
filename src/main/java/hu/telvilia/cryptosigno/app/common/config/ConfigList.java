package hu.telvilia.cryptosigno.app.common.config;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import telvilia.ext.client.AppAssistant;

/**
 * The pages of the settings, one per section of the model's section list: the selected section's page
 * shows and reads its data again. Made at the program's start, which registers the MIME type mappings
 * of the MIME types page with the XML signature factory.
 */
public class ConfigList extends ComponentHost
{
    private static final Log log = LogFactory.getLog(ConfigList.class);

    final ConfigDialogModel model;
    final ConfigContext context;
    private final CardLayout cards = new CardLayout();
    private final List<ConfigTab> tabs = new ArrayList<ConfigTab>();
    MimeTypesListPanel mimeTypes;
    final RegistryPanelHost registries;
    final ConfigPage pkcs11;

    public ConfigList(ConfigDialogModel model)
    {
        this.model = model;
        setLayout(cards);
        AppAssistant aa = model.owner;
        context = new ConfigContext(aa.getApp());
        try {
            mimeTypes = new MimeTypesListPanel(context.app);
            addPage(aa.translateIt("MIME types"), mimeTypes, mimeTypes::showListCard);
            mimeTypes.importDefaults();
        } catch (IllegalArgumentException ex) {
            log.warn("The MIME types page cannot be made: " + ex.getMessage());
        }
        registries = new RegistryPanelHost(context);
        addPage(aa.translateIt("Certificate registries"), registries, registries);
        pkcs11 = new ConfigPage(context);
        addPage(aa.translateIt("PKCS#11 library"), pkcs11, pkcs11);
        model.sectionList.addListSelectionListener(new ConfigListSelectionListener(this));
        model.sectionList.addMouseListener(new DoubleClickListener(this));
        addComponentListener(new ResizeRefresher(this));
    }

    private void addPage(String section, Component page, RefreshableView view)
    {
        ConfigTab tab = new ConfigTab(page, view);
        add(tab, String.valueOf(tabs.size()));
        tabs.add(tab);
        model.sectionModel.addElement(section);
    }

    /** Shows the selected section's page, which reads its data again. */
    void onSelectionChanged()
    {
        int index = model.sectionList.getSelectedIndex();
        if (index < 0) {
            return;
        }
        cards.show(this, String.valueOf(index));
        target = tabs.get(index);
        enabled = true;
        SwingUtilities.invokeLater(new RefreshViewTask(target));
    }

    void refreshLayout()
    {
        doLayout();
        if (target != null) {
            target.doLayout();
        }
    }
}
