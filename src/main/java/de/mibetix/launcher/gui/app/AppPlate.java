/*
 * Creates the application window. It loads a 32 by 32 icon, sizes the window to 850 by 530 (also
 * its minimum) and sets the window icon, plus the dock icon on macOS. It then centers the window
 * and shows a new AppGui built from the passed customer, profile and configurations.
 */
package de.mibetix.launcher.gui.app;

import com.apple.eawt.Application;

import de.mibetix.launcher.Launcher;
import de.mibetix.launcher.api.PosConfig;
import de.mibetix.launcher.api.UpdateConfig;
import de.mibetix.launcher.client.api.Customer;
import de.mibetix.launcher.client.api.Profile;
import de.mibetix.launcher.utils.OperatingSystem;
import de.mibetix.launcher.utils.Plate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.WindowConstants;

public class AppPlate extends Plate {

	/**
	 * serialVersionUID
	 */
	private static final long	serialVersionUID	= 1L;
	
	protected Image icon;

	/**
	 * @param launcher
	 */
	public AppPlate(Launcher launcher, Customer customer, Profile profile, UpdateConfig updateConfig, PosConfig posConfig) {
		super(launcher, "Time Globe Universe");
		
		/* Icon laden */
		try {
			// A missing icon.png makes getResource return null and ImageIO.read throw
			// IllegalArgumentException, which is printed. icon then stays null and is passed on as
			// null.
			icon = ImageIO.read(AppPlate.class.getResource("icon.png"));
			if (icon != null) {
				icon = icon.getScaledInstance(32, 32, Image.SCALE_SMOOTH);
			}
		}
		catch (IllegalArgumentException iaex) {
			System.err.println(iaex.getMessage());
		}
		catch (IOException ioex) {
			ioex.printStackTrace();
		}
		
		super.setLayout(new BorderLayout());
		
		super.setMinimumSize(new Dimension(850, 530));
		super.setSize(850, 530);

		super.setIconImage(icon);
		switch(OperatingSystem.getOperatingSystem()) {
		case MAC:
			try {
				Application.getApplication().setDockIconBadge("Time Globe Universe");
				Application.getApplication().setDockIconImage(icon);				
			}
			catch (RuntimeException ex) {
				// Dock icon setup not supported
			}
			break;
		case LINUX:
		case WINDOWS:
		default:
			break;
		}
		
		super.setResizable(true);
		// Called after setSize, so centering on screen uses the final 850 by 530 size.
		super.setLocationRelativeTo(null);
		
		super.show(new AppGui(this, customer, profile, updateConfig, posConfig));

		super.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
	}

	/**
	 * @return the icon
	 */
	public Image getIcon() {
		return icon;
	}
	
}
