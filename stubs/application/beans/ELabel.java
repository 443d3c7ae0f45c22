package application.beans;

import javax.swing.JLabel;

/** Stand-in for the office suite's label bean: a plain Swing label. */
public class ELabel extends JLabel {
    public ELabel() {
    }

    public ELabel(String text) {
        super(text);
    }
}
