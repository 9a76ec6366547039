package telvilia.gui;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * A panel that shows one of its named cards at a time.
 */
public class CardPanel extends JPanel {

    private final CardLayout cards = new CardLayout();

    public CardPanel() {
        setLayout(cards);
    }

    public void addCard(Component card, String name) {
        add(card, name);
    }

    public void showCard(String name) {
        cards.show(this, name);
    }
}
