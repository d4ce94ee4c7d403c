/*
 * A JButton subclass whose constructors pass their argument straight to JButton, adding no
 * behaviour of their own.
 */
package de.mibetix.launcher.utils;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * The launcher's button.
 */
public class ActionButton extends JButton {

	private static final long serialVersionUID = 1L;

	public ActionButton() {
		super();
	}

	public ActionButton(String text) {
		super(text);
	}

	public ActionButton(Icon icon) {
		super(icon);
	}

}
