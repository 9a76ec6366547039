/*
 * Keeps the login dialog's certificate preview in step with its combo box. When an item becomes
 * selected, the preview is cleared and then filled with the certificate at the combo's selected
 * index, taken from the choice callback's array. The combo's order therefore has to match that
 * array. Failures while fetching or indexing are logged with a message decoded when the class
 * loads, rather than thrown.
 */
package hu.telvilia.cryptosigno.app.gui;

import hu.telvilia.cryptosigno.api.core.CertificateChoiceCallback;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.security.cert.Certificate;

class CertificateSelectionListener implements ItemListener {
    private final CertificateChoiceCallback choiceCallback;
    private final DialogLoginGUIComponent dialog;
    private static final String errorMessage;

    static {
        // XOR-decode the obfuscated string constant
        char[] chars = "".toCharArray();
        // Same five-key cycle as the other decoders; for example, index 6 gives 6 % 5 = 1 and key
        // 17.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 29;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorMessage = new String(chars).intern();
    }

    CertificateSelectionListener(DialogLoginGUIComponent dialogLoginGUIComponent, CertificateChoiceCallback certificateChoiceCallback) {
        this.dialog = dialogLoginGUIComponent;
        this.choiceCallback = certificateChoiceCallback;
    }

    public void itemStateChanged(ItemEvent e) {
        // 1 is ItemEvent.SELECTED. The deselect event that also fires on a change is ignored, so
        // each change updates the preview once.
        if(e.getStateChange() == 1) {
            if(DialogLoginGUIComponent.GetCertificatePanel(this.dialog) != null) {
                // Clearing first leaves the preview empty if the fetch fails or nothing is
                // selected.
                DialogLoginGUIComponent.GetCertificatePanel(this.dialog).setCertificate(null);

                try {
                    Certificate[] certificates = this.choiceCallback.getCertificates();
                    // -1 means no selection. An index past the end of the array throws and is
                    // logged below.
                    if(DialogLoginGUIComponent.GetCombo(this.dialog).getSelectedIndex() > -1) {
                        DialogLoginGUIComponent.GetCertificatePanel(this.dialog).setCertificate(certificates[DialogLoginGUIComponent.GetCombo(this.dialog).getSelectedIndex()]);
                    }
                } catch (Throwable ex) {
                    DialogLoginGUIComponent.LOGGER.error(errorMessage, ex);
                }
            }
        }

    }
}
