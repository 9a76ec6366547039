/*
 * Action the login dialog runs to push one input into its callback.
 */
package hu.telvilia.cryptosigno.app.gui;

interface CallbackAction {
    void execute();
}
