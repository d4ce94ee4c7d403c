package de.mibetix.launcher.utils;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel shown in a Plate. A null layout places the children by their own bounds.
 */
public class Gui extends JPanel {

	private static final long serialVersionUID = 1L;

	protected Plate plate;

	public Gui(Plate plate, LayoutManager layout) {
		super(layout);
		this.plate = plate;
	}

	public Plate getPlate() {
		return plate;
	}

}
