package de.mibetix.launcher.utils;

import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JTextField;

/**
 * A text field that shows a placeholder, in its disabled text colour, while it is empty.
 */
public class PlaceholderField extends JTextField {

	private static final long serialVersionUID = 1L;

	private String placeholder;

	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder;
		super.repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		if (placeholder != null && super.getText().isEmpty()) {
			g.setColor(super.getDisabledTextColor());
			g.setFont(super.getFont());
			FontMetrics metrics = g.getFontMetrics();
			g.drawString(placeholder, super.getInsets().left, (super.getHeight() + metrics.getAscent() - metrics.getDescent()) / 2);
		}
	}

}
