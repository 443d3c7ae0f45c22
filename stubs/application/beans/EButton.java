package application.beans;

import javax.swing.JButton;

/** Stand-in for the office suite's button bean: a plain Swing button. */
public class EButton extends JButton {
    public EButton() {
    }

    public EButton(String text) {
        super(text);
    }
}
