/*
 * First login step: it asks for the registered email address, asks the client to send a
 * verification code to it and, on success, moves on to the code-entry screen. The outer panel
 * keeps the cancel flag and stacks a 300-pixel-high picture banner above a 195-pixel-high dark
 * form panel. The form panel reads the flag while it is built, so the flag has to be assigned
 * before the panels are constructed. Only when the flag is set does the form add a back button,
 * which hands control back to the launcher. The client's answer selects one of two error popups or
 * the next screen.
 */
package de.mibetix.launcher.gui.login.start;

import de.mibetix.launcher.client.api.WebappCode;
import de.mibetix.launcher.exception.LauncherException;
import de.mibetix.launcher.gui.login.secure.LoginSecureGui;
import de.mibetix.launcher.utils.ActionButton;
import de.mibetix.launcher.utils.EmailField;
import de.mibetix.launcher.utils.Gui;
import de.mibetix.launcher.utils.Plate;
import de.mibetix.launcher.utils.Popup;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class LoginStartGui extends Gui {

	private static final long serialVersionUID = 1L;

	/**
	 * Decides whether a back button is offered; it is also passed to the code screen so that later
	 * screens can return here with the same setting.
	 */
	private boolean cancelAble;

	public LoginStartGui(final Plate plate, final boolean cancelAble) {
		super(plate, null);
		// Must be assigned before the panels below are created, because the SouthPanel constructor
		// reads it to decide whether to add the back button.
		this.cancelAble = cancelAble;
		super.add(new NorthPanel(plate));
		super.add(new SouthPanel(plate));
		super.setFocusable(false);
	}

	class NorthPanel extends Gui {

		private static final long serialVersionUID = 1L;

		/**
		 * Banner picture drawn at the origin; it stays null if the resource is missing, and then
		 * only the greeting text on the white background is painted.
		 */
		private Image iLauncher;

		public NorthPanel(final Plate plate) {
			super(plate, null);
			super.setFocusable(false);
			
			try {
				Image image = ImageIO.read(LoginStartGui.class.getResource("launcher.jpg"));
				if (image != null) {
					// At 430 pixels wide the picture leaves a 10-pixel strip of the 440-wide panel
					// uncovered on the right.
					iLauncher = image.getScaledInstance(430, 300, java.awt.Image.SCALE_SMOOTH);
				}
			} catch (IllegalArgumentException iaex) {
				System.err.println(iaex.getMessage());
			} catch (IOException ioex) {
				ioex.printStackTrace();
			}
			
			super.setBounds(0, 0, 440, 300);
			super.setBackground(new Color(255, 255, 255));
		}
		
		@Override
		public void paint(Graphics g) {
			super.paint(g);
			
			if (iLauncher != null) {
				g.drawImage(iLauncher, 0, 0, iLauncher.getWidth(this), iLauncher.getHeight(this), this);
			}

			g.setColor(new Color(236, 236, 236));
			g.setFont(new Font("Arial", Font.PLAIN, 18));
			g.drawString("Willkommen", 160, 55);
			g.drawString("im Time Globe Launcher", 110, 80);
		}
		
	}

	class SouthPanel extends Gui implements ActionListener {

		private static final long serialVersionUID = 1L;

		private Image iEnvelope;
		/**
		 * Back arrow, scaled to 64x64 and used as the icon of the 40x40 back button.
		 */
		private Image iBack;

		private EmailField fEmail;
		private ActionButton bSubmit;
		private ActionButton bCancel;

		public SouthPanel(final Plate plate) {
			super(plate, null);
			super.setFocusable(false);
			
			try {
				Image image = ImageIO.read(LoginStartGui.class.getResource("envelope.png"));
				if (image != null) {
					iEnvelope = image.getScaledInstance(19, 17, java.awt.Image.SCALE_SMOOTH);
				}
			} catch (IllegalArgumentException iaex) {
				System.err.println(iaex.getMessage());
			} catch (IOException ioex) {
				ioex.printStackTrace();
			}

			try {
				Image image = ImageIO.read(LoginStartGui.class.getResource("back.png"));
				if (image != null) {
					iBack = image.getScaledInstance(64, 64, java.awt.Image.SCALE_SMOOTH);
				}
			} catch (IllegalArgumentException iaex) {
				System.err.println(iaex.getMessage());
			} catch (IOException ioex) {
				ioex.printStackTrace();
			}
			
			fEmail = new EmailField();
			fEmail.setFocusable(true);
			fEmail.addActionListener(this);
			// Shares the "submit" command with the button, so pressing Enter in the field acts
			// like clicking it.
			fEmail.setActionCommand("submit");
			fEmail.setOpaque(true);
			// White caret and text on the dark background; the one-pixel bottom border is the
			// field's only outline.
			fEmail.setCaretColor(new Color(255, 255, 255));
			fEmail.setDisabledTextColor(new Color(80, 80, 80));
			fEmail.setPlaceholder("E-Mail-Adresse");
			fEmail.setForeground(new Color(255, 255, 255));
			fEmail.setBackground(new Color(38, 38, 38));
			fEmail.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(255, 255, 255)));
			fEmail.setBounds(75, 55, 300, 25);
			super.add(fEmail);
			
			bSubmit = new ActionButton("Weiter");
			bSubmit.setFocusable(false);
			bSubmit.setOpaque(true);
			bSubmit.addActionListener(this);
			bSubmit.setActionCommand("submit");
			bSubmit.setForeground(new Color(255, 255, 255));
			bSubmit.setBackground(new Color(38, 38, 38));
			bSubmit.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(255, 255, 255)));
			bSubmit.setBounds(110, 100, 200, 40);
			super.add(bSubmit);

			// This button is the only source of the "cancel" command here, so without the flag the
			// cancel branch in actionPerformed can never run.
			if (LoginStartGui.this.cancelAble) {
				bCancel = new ActionButton(new ImageIcon(iBack));
				bCancel.setFocusable(false);
				bCancel.setOpaque(true);
				bCancel.addActionListener(this);
				bCancel.setActionCommand("cancel");
				bCancel.setForeground(new Color(38, 38, 38));
				bCancel.setBackground(new Color(38, 38, 38));
				bCancel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(255, 255, 255)));
				bCancel.setBounds(40, 100, 40, 40);
				super.add(bCancel);
			}

			// Placed at y=300 below the 300-high banner, which makes the whole screen 440x495.
			super.setBounds(0, 300, 440, 195);
			super.setBackground(new Color(38, 38, 38));
			
			// Deferred so the focus request runs after construction, once the panel has been added
			// to the screen.
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					fEmail.requestFocus();
				}
			});
		}
		
		@Override
		public void paint(Graphics g) {
			super.paint(g);

			if (iEnvelope != null) {
				// Envelope drawn at x=43, just left of the email field that starts at x=75, level
				// with the field's 55-80 vertical span.
				g.drawImage(iEnvelope, 43, 60, iEnvelope.getWidth(this), iEnvelope.getHeight(this), this);
			}

			g.setColor(new Color(236, 236, 236));
			g.setFont(new Font("Arial", Font.PLAIN, 12));
			g.drawString("Bitte geben Sie die E-Mail-Adresse an", 100, 20);
			g.drawString("mit der Sie registriert sind", 130, 40);
		}


		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().equals("submit")) {
				// An empty address is ignored silently, with no request and no popup.
				if (fEmail.getText().isEmpty()) {
					return;
				}
				WebappCode code = null;
				try {
					// The same text later becomes the email on the code screen, so what is typed
					// here is also what the token lookup uses.
					code = plate.getLauncher().getClient().getWebappCode(fEmail.getText());
				} catch (LauncherException lex) {
					lex.printStackTrace();
				}
				
				// null means there was no answer at all, either from an exception or a null
				// return, and it is reported as a connection problem.
				if (code == null) {
					Popup popup = new Popup(plate) {
						
						private static final long serialVersionUID = 1L;
						
						@Override
						public void paint(Graphics g) {
							super.paint(g);
							
							g.setColor(new Color(116, 116, 116));
							g.setFont(new Font("Arial", Font.BOLD, 12));
							g.drawString("Internet verbindung", 100, 50);

							g.setColor(new Color(116, 116, 116));
							g.setFont(new Font("Arial", Font.PLAIN, 12));
							g.drawString("Bitte achten Sie darauf, dass Sie mit dem Internet", 25, 85);
							g.drawString("verbunden sind.", 110, 102);
						}
					};
					popup.setVisible(true);
				} else if (code.getCode() != WebappCode.SUCCESS_SEND && code.getCode() != WebappCode.SUCCESS_RESEND) {
					Popup popup = new Popup(plate) {
						
						private static final long serialVersionUID = 1L;
						
						@Override
						public void paint(Graphics g) {
							super.paint(g);
							
							g.setColor(new Color(116, 116, 116));
							g.setFont(new Font("Arial", Font.BOLD, 12));
							g.drawString("E-Mailadresse unbekannt", 100, 50);

							g.setColor(new Color(116, 116, 116));
							g.setFont(new Font("Arial", Font.PLAIN, 12));
							g.drawString("Bitte achten Sie darauf, die Adresse einzugeben, die Sie", 25, 85);
							g.drawString("uns mitgeteilt haben.", 110, 102);
						}
					};
					popup.setVisible(true);
				} else {
	                // The typed address and the cancel flag go on to the code screen.
	                plate.show(new LoginSecureGui(plate, fEmail.getText(), LoginStartGui.this.cancelAble));					
				}
			} else if (e.getActionCommand().equals("cancel")) {
				// Leaves the login flow by running the launcher's init again.
				super.getPlate().getLauncher().init();
			}
		}
	}

}
