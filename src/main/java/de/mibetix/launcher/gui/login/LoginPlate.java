package de.mibetix.launcher.gui.login;

import de.mibetix.launcher.Launcher;
import de.mibetix.launcher.gui.login.start.LoginStartGui;
import de.mibetix.launcher.utils.Plate;

import java.awt.Dimension;

import javax.swing.WindowConstants;

/**
 * The login window: a fixed 440 x 495 content area in which the login steps are shown, starting
 * with the e-mail step.
 */
public class LoginPlate extends Plate {

	private static final long serialVersionUID = 1L;

	/**
	 * cancelAble gives the e-mail step a back button, which returns to the launcher's init.
	 */
	public LoginPlate(Launcher launcher, boolean cancelAble) {
		super(launcher, "Launcher");

		super.show(new LoginStartGui(this, cancelAble));
		// Only this first content is packed; later steps take over the same size.
		super.getContentPane().setPreferredSize(new Dimension(440, 495));
		super.pack();

		super.setResizable(false);
		super.setLocationRelativeTo(null);
		super.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

}
