package application.beans;

import javax.swing.JTextField;

/** Stand-in for the office suite's text field bean: a plain Swing text field. */
public class ETextField extends JTextField {
    public ETextField() {
    }

    public ETextField(String text, int width) {
        super(text);
        setPreferredSize(new java.awt.Dimension(width, getPreferredSize().height));
    }
}
