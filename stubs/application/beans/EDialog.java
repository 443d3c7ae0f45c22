package application.beans;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

/** Stand-in for the office suite's dialog bean: a Swing dialog whose close() disposes it. */
public class EDialog extends JDialog {
    public EDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    public EDialog(Dialog owner, boolean modal) {
        super(owner, modal);
    }

    public void close() {
        dispose();
    }
}
