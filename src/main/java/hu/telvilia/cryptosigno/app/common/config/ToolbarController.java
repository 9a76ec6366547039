/*
 * Each button holds one of four command codes and the MIME types page it acts on, and clicks are
 * handed to ToolbarDelegateAction. handleAction maps the code to the page's add, edit, duplicate
 * or delete call.
 */
package hu.telvilia.cryptosigno.app.common.config;

import javax.swing.JButton;

/** A button of the MIME types list: add, edit, duplicate or delete entries. */
class ToolbarController extends JButton
{
    static final int ADD = 0;
    static final int EDIT = 1;
    static final int DUPLICATE = 2;
    static final int DELETE = 3;

    final int command;
    final MimeTypesListPanel page;

    ToolbarController(String text, int command, MimeTypesListPanel page)
    {
        super(text);
        this.command = command;
        this.page = page;
        addActionListener(new ToolbarDelegateAction(this));
    }

    static void handleAction(ToolbarController controller)
    {
        switch (controller.command) {
        case ADD:
            controller.page.beginAdd();
            break;
        case EDIT:
            controller.page.beginEdit();
            break;
        case DUPLICATE:
            controller.page.beginDuplicate();
            break;
        // Any code other than ADD, EDIT or DUPLICATE falls here, not only DELETE, and deletes the
        // selected entries.
        default:
            controller.page.deleteSelected();
        }
    }
}
