package de.mibetix.launcher.utils;

import de.mibetix.launcher.Launcher;

import javax.swing.JFrame;

/**
 * A launcher window. It shows one Gui at a time as its whole content.
 */
public class Plate extends JFrame {

	private static final long serialVersionUID = 1L;

	private Launcher launcher;

	public Plate(Launcher launcher, String title) {
		super(title);
		this.launcher = launcher;
	}

	public Launcher getLauncher() {
		return launcher;
	}

	public void init() {
		super.setVisible(true);
	}

	public void exit() {
		super.setVisible(false);
		super.dispose();
	}

	/**
	 * Replaces the content shown before with the given Gui.
	 */
	public void show(Gui gui) {
		super.setContentPane(gui);
		super.revalidate();
		super.repaint();
	}

}
