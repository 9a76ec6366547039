/*
 * Persists a GUI check box's state as a configuration parameter. On each action event the listener
 * reads the box's selection and stores one of two fixed string values under its configuration key
 * through the assistant. The two values are built once, when the class loads, before any instance
 * can handle an event.
 */
package hu.telvilia.cryptosigno.app.common.certificates;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import telvilia.ext.client.AppAssistant;
import telvilia.gui.InputLogicalField;

class ConfigCheckBoxListener implements ActionListener {

    final InputLogicalField checkBox;
    final AppAssistant assistant;
    final ApiSession owner;
    final String configKey;
    /**
     * Index 0 is stored when the box is cleared and index 1 when it is selected.
     */
    private static final String[] values;

    ConfigCheckBoxListener(ApiSession sess, InputLogicalField inputLogicalField, AppAssistant assistant, String configKey) {
        super();
        this.owner = sess;
        this.checkBox = inputLogicalField;
        this.assistant = assistant;
        this.configKey = configKey;
    }

    public void actionPerformed(ActionEvent e) {
        assistant.setAndSaveConfigParameter(configKey, checkBox.isSelected() ? values[1] : values[0], false);
    }

    static {
        values = new String[] {
            decode(""),
            decode("")
        };
    }

    // XOR-decodes an encoded string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 36;
                    break;
                default:
                    mask = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // The mask repeats every five characters, so index 5 is XORed with 114 just like index 0;
        // interning lets equal decoded values share one instance.
        return new String(chars).intern();
    }
}
