/*
 * Dialog that disposes of itself when Escape is pressed, through a key binding placed on the root
 * pane it creates.
 */
package com.evbetro.util;

import application.beans.EDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class ESCDialog extends EDialog {
    public ESCDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }
    public ESCDialog(Dialog owner, boolean modal) {
        super(owner, modal);
    }

	private static final long serialVersionUID = 1L;

    /**
     * JDialog calls createRootPane while it initialises, so the binding exists before any content
     * is added.
     */
    @Override
    protected JRootPane createRootPane() {
        ActionListener actionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                dispose();
            }
        };

        JRootPane rootPane = new JRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        // WHEN_IN_FOCUSED_WINDOW makes the binding fire even while a child component has the
        // focus.
        rootPane.registerKeyboardAction(actionListener, stroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }
}
