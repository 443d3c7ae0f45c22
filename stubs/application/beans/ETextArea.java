package application.beans;

import javax.swing.JTextArea;

/** Stand-in for the office suite's text area bean: a plain Swing text area. */
public class ETextArea extends JTextArea {
}
