/*
 * Shows a normal application alert over the login dialog after a 300 ms pause, using a message
 * decoded once when the class loads. The alert is skipped when the dialog has no application
 * reference. An interrupted sleep only shortens the wait; the alert is still shown.
 */
package hu.telvilia.cryptosigno.app.gui;

class DelayedAlertTask implements Runnable {
    private final DialogLoginGUIComponent dialog;
    private static final String alertMessage;

    static {
        // XOR-decode the obfuscated string constant
        char[] chars = "".toCharArray();
        // The key cycles by index modulo 5; for example, index 8 gives 8 % 5 = 3 and key 109.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 83;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        alertMessage = new String(chars).intern();
    }

    DelayedAlertTask(DialogLoginGUIComponent dialog) {
        this.dialog = dialog;
    }

    public void run() {
        try {
            Thread.sleep(300L);
        } catch (InterruptedException ex) {
            // ignored
        }

        if(DialogLoginGUIComponent.GetApp() != null) {
            DialogLoginGUIComponent.GetAssistant().normalAppAlertWT(this.dialog, alertMessage);
        }

    }
}
