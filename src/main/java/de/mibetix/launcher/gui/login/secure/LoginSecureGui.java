/*
 * Second login step: it shows a verification message above a code-entry form, then exchanges the
 * email and the typed code for a collection of web app instance tokens. The outer panel only
 * stores the email and the cancel flag, and stacks the 160-pixel-high text banner above the
 * 320-pixel-high form. The form panel reacts to Enter, to the submit button and to Escape. A
 * successful lookup replaces this screen with the product screen, passing on the same email and
 * flag, while cancelling goes back to the start screen.
 */
package de.mibetix.launcher.gui.login.secure;

import de.mibetix.launcher.client.api.WebappInstanceToken;
import de.mibetix.launcher.exception.LauncherException;
import de.mibetix.launcher.gui.login.product.LoginProductGui;
import de.mibetix.launcher.gui.login.start.LoginStartGui;
import de.mibetix.launcher.utils.ActionButton;
import de.mibetix.launcher.utils.CodeField;
import de.mibetix.launcher.utils.Gui;
import de.mibetix.launcher.utils.Plate;
import de.mibetix.launcher.utils.Popup;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.util.Collection;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

public class LoginSecureGui extends Gui {

	private static final long serialVersionUID = 1L;

	/**
	 * Address the code was sent to; the form reads it when querying tokens and passes it unchanged
	 * to the next screen.
	 */
	private String email;
	/**
	 * Not used on this screen itself; it is only handed on to the product or start screen, so the
	 * setting survives the round trip.
	 */
	private boolean cancelAble;

	public LoginSecureGui(final Plate plate, final String email, final boolean cancelAble) {
		super(plate, null);
		this.email = email;
		this.cancelAble = cancelAble;
		super.add(new NorthPanel(plate));
		super.add(new SouthPanel(plate));
		super.setFocusable(false);
	}

	class NorthPanel extends Gui {

		private static final long serialVersionUID = 1L;

		public NorthPanel(final Plate plate) {
			super(plate, null);
			super.setFocusable(false);
			
			// Top 160 pixels of the 440-wide screen; the form panel starts at y=160, directly
			// below it.
			super.setBounds(0, 0, 440, 160);
			super.setBackground(new Color(71, 135, 127));
		}

		@Override
		public void paint(Graphics g) {
			super.paint(g);
			
			g.setColor(new Color(236, 236, 236));
			g.setFont(new Font("Arial", Font.PLAIN, 12));
			g.drawString("Vielen Dank.", 170, 40);
			
			g.setColor(new Color(236, 236, 236));
			g.setFont(new Font("Arial", Font.BOLD, 12));
			g.drawString("Wir haben Ihnen einen Code zur Verifikation", 75, 60);
			g.drawString("an die eingegebene E-Mail-Adresse geschickt.", 75, 75);

			g.setColor(new Color(236, 236, 236));
			g.setFont(new Font("Arial", Font.PLAIN, 12));
			g.drawString("Bitte überprüfen Sie Ihr Postfach", 116, 120);
			g.drawString("und geben Sie den Code hier ein.", 114, 135);
		}
	}

	class SouthPanel extends Gui implements ActionListener, KeyListener {

		private static final long serialVersionUID = 1L;

		/**
		 * Lock icon, scaled to 20x20 and drawn to the left of the code field; stays null when the
		 * resource is missing or unreadable, and paint then skips it.
		 */
		private Image iLock;

		private CodeField fCode;
		private ActionButton bSubmit;
		private ActionButton bCancel;
		
		public SouthPanel(final Plate plate) {
			super(plate, null);
			super.setFocusable(false);
			
			try {
				// For a missing file getResource returns null and ImageIO.read then throws
				// IllegalArgumentException, which the first catch reports.
				Image image = ImageIO.read(LoginSecureGui.class.getResource("lock.png"));
				if (image != null) {
					iLock = image.getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH);
				}
			} catch (IllegalArgumentException iaex) {
				System.err.println(iaex.getMessage());
			} catch (IOException ioex) {
				ioex.printStackTrace();
			}
			
			fCode = new CodeField();
			fCode.setFocusable(true);
			fCode.setOpaque(true);
			fCode.addActionListener(this);
			// The key listener sits only on this field, so Escape works only while the field has
			// focus.
			fCode.addKeyListener(this);
			// The field shares the "submit" command with the button, so pressing Enter in it takes
			// the same path as a click.
			fCode.setActionCommand("submit");
			fCode.setDisabledTextColor(new Color(80, 80, 80));
			fCode.setPlaceholder("Code");
			fCode.setForeground(new Color(0, 0, 0));
			fCode.setBackground(new Color(255, 255, 255));
			fCode.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(38, 38, 38)));
			fCode.setBounds(75, 50, 300, 25);
			super.add(fCode);
			
			bSubmit = new ActionButton("Produkte anzeigen");
			bSubmit.setFocusable(false);
			bSubmit.setOpaque(true);
			bSubmit.addActionListener(this);
			bSubmit.setActionCommand("submit");
			bSubmit.setForeground(new Color(255, 255, 255));
			bSubmit.setBackground(new Color(38, 38, 38));
			bSubmit.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(255, 255, 255)));
			bSubmit.setBounds(110, 115, 200, 40);
			super.add(bSubmit);

			bCancel = new ActionButton("Zurück");
			bCancel.setFocusable(false);
			bCancel.setOpaque(true);
			bCancel.addActionListener(this);
			bCancel.setActionCommand("cancel");
			bCancel.setForeground(new Color(38, 38, 38));
			bCancel.setBackground(new Color(255, 255, 255));
			bCancel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(38, 38, 38)));
			bCancel.setBounds(150, 180, 120, 40);
			super.add(bCancel);

			// Placed at y=160 below the 160-high banner, which makes the whole screen 440x480.
			super.setBounds(0, 160, 440, 320);
			super.setBackground(new Color(255, 255, 255));
			
			// Deferred so the focus request runs after construction, once the panel has been added
			// to the screen.
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					fCode.requestFocus();
				}
			});
		}

		@Override
		public void paint(Graphics g) {
			super.paint(g);

			if (iLock != null) {
				g.drawImage(iLock, 43, 55, iLock.getWidth(this), iLock.getHeight(this), this);
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().equals("submit")) {
				// An empty field is ignored silently: no request is sent and no popup appears.
				if (fCode.getText().isEmpty()) {
					return;
				}
				Collection<WebappInstanceToken> tokens = null;
				try {
					tokens = plate.getLauncher().getClient().getWebappInstances(LoginSecureGui.this.email,
							fCode.getText());
				} catch (LauncherException lex) {
					lex.printStackTrace();
				}
				
				// null covers both a thrown exception (logged above) and a null result from the
				// client; in both cases the user sees a code-error popup and stays on this screen.
				if (tokens == null) {
					Popup popup = new Popup(plate) {
						
						private static final long serialVersionUID = 1L;
						
						@Override
						public void paint(Graphics g) {
							super.paint(g);
							
							g.setColor(new Color(116, 116, 116));
							g.setFont(new Font("Arial", Font.BOLD, 12));
							g.drawString("Codeeingabe fehlgeschlagen", 80, 50);

							g.setColor(new Color(116, 116, 116));
							g.setFont(new Font("Arial", Font.PLAIN, 12));
							g.drawString("Bitten achten Sie darauf, den Code richtig einzugeben.", 25, 85);
						}
					};
					popup.setVisible(true);
				} else {					
					// On success, switch to product selection with the tokens, the email and the
					// unchanged cancel flag.
					plate.show(new LoginProductGui(plate, LoginSecureGui.this.email, tokens, LoginSecureGui.this.cancelAble));
				}
			} else if (e.getActionCommand().equals("cancel")) {
				plate.show(new LoginStartGui(plate, LoginSecureGui.this.cancelAble));
			}
		}

		@Override
		public void keyTyped(KeyEvent e) {
		}

		@Override
		public void keyPressed(KeyEvent e) {
			switch (e.getKeyCode()) {
			// Escape drops the entered code and starts over at the email step, keeping the cancel
			// flag.
			case KeyEvent.VK_ESCAPE:
				plate.show(new LoginStartGui(plate, LoginSecureGui.this.cancelAble));
				break;		
			}
		}

		@Override
		public void keyReleased(KeyEvent e) {
		}

	}

}
