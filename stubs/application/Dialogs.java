package application;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/** Stand-in for the office suite's dialogs, on JOptionPane and JFileChooser. */
public class Dialogs {

    /** Shows a modal message; returns the option chosen (OK is 0), or -1 when the window was closed. */
    public int showMessageDialog(String message) {
        System.out.println("提示: " + message);
        if (GraphicsEnvironment.isHeadless()) {
            return JOptionPane.OK_OPTION;
        }
        JOptionPane pane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE);
        JDialog dialog = pane.createDialog(Application.getMainFrame(), "提示");
        dialog.setVisible(true);
        dialog.dispose();
        Object value = pane.getValue();
        return value instanceof Integer ? (Integer) value : JOptionPane.CLOSED_OPTION;
    }

    /** Lets the user pick a file of the given endings; returns its path, or "" when cancelled. */
    public String showOpenDialog(Frame owner, String title, String[] extensions) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        chooser.setFileFilter(new FileNameExtensionFilter(String.join(",", extensions), extensions));
        if (chooser.showOpenDialog(owner) != JFileChooser.APPROVE_OPTION) {
            return "";
        }
        File file = chooser.getSelectedFile();
        return file.getAbsolutePath();
    }
}
