/*
 * Frame counterpart of the Escape-closing dialog. The root pane it creates maps Escape with no
 * modifiers to disposing of the frame.
 */
package com.evbetro.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class ESCFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	@Override
	protected JRootPane createRootPane() {
		JRootPane rootPane = new JRootPane();
		ActionListener actionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				dispose();
			}
		};
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// The binding fires from any focused child in the window.
		rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		return rootPane;
	}
}
