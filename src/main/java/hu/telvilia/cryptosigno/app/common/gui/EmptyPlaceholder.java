/*
 * Declares a package-private class with no fields, constructors or methods.
 */
package hu.telvilia.cryptosigno.app.common.gui;

class EmptyPlaceholder {

}
