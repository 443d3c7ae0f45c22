package application.beans;

import javax.swing.JPanel;

/** Stand-in for the office suite's panel bean: a plain Swing panel. */
public class EPanel extends JPanel {
}
