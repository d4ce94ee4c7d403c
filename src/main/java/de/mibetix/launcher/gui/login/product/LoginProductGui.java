/*
 * The screen is two null-layout panels placed by absolute bounds. NorthPanel paints fixed texts
 * over the top 160 pixels. SouthPanel holds a scrolling column of instance buttons and a back
 * button. Each instance button keeps its own token and calls select, which runs the access-token
 * request on the Swing event thread before the profile is saved. The address and cancelAble are
 * kept on the outer object only so that select and the back button can pass them on.
 */
package de.mibetix.launcher.gui.login.product;

import de.mibetix.launcher.client.api.Customer;
import de.mibetix.launcher.client.api.Profile;
import de.mibetix.launcher.client.api.WebappInstanceToken;
import de.mibetix.launcher.exception.LauncherException;
import de.mibetix.launcher.gui.login.start.LoginStartGui;
import de.mibetix.launcher.utils.ActionButton;
import de.mibetix.launcher.utils.Gui;
import de.mibetix.launcher.utils.LocalStore;
import de.mibetix.launcher.utils.Plate;
import de.mibetix.launcher.utils.Popup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Third login step: one button per webapp instance of the address. A pick signs in to that
 * instance, stores it as the selected customer in profile.json and hands over to the launcher's
 * init, which then opens the app window.
 */
public class LoginProductGui extends Gui {

	private static final long serialVersionUID = 1L;

	/**
	 * The address entered in the earlier step; together with the picked instance it builds the
	 * customer key.
	 */
	private String email;
	/**
	 * Handed back to LoginStartGui when the user goes back, so the e-mail step keeps or lacks its
	 * own back button as before.
	 */
	private boolean cancelAble;

	public LoginProductGui(final Plate plate, final String email, final Collection<WebappInstanceToken> tokens, final boolean cancelAble) {
		// A null layout, so both inner panels place themselves with setBounds.
		super(plate, null);
		this.email = email;
		this.cancelAble = cancelAble;
		super.add(new NorthPanel(plate));
		super.add(new SouthPanel(plate, tokens));
		super.setFocusable(false);
	}

	class NorthPanel extends Gui {

		private static final long serialVersionUID = 1L;

		public NorthPanel(final Plate plate) {
			super(plate, null);
			super.setFocusable(false);

			// The top band of the 440-wide window; SouthPanel starts at y 160, directly beneath
			// it.
			super.setBounds(0, 0, 440, 160);
			super.setBackground(new Color(71, 135, 127));
		}

		@Override
		public void paint(Graphics g) {
			// The texts are drawn after the panel's own painting so that they lie over its
			// background. The x offsets are fixed, so changing a text or its font needs new
			// offsets to keep the lines placed.
			super.paint(g);

			g.setColor(new Color(236, 236, 236));
			g.setFont(new Font("Arial", Font.BOLD, 12));
			g.drawString("Der Code ist richtig.", 160, 60);

			g.setColor(new Color(236, 236, 236));
			g.setFont(new Font("Arial", Font.PLAIN, 12));
			g.drawString("Bitte wählen Sie das Produkt,", 126, 120);
			g.drawString("mit dem Sie arbeiten möchten.", 124, 135);
		}
	}

	class SouthPanel extends Gui implements ActionListener {

		private static final long serialVersionUID = 1L;

		private ActionButton bCancel;

		public SouthPanel(final Plate plate, final Collection<WebappInstanceToken> tokens) {
			super(plate, null);
			super.setFocusable(false);

			// Zero rows and one column: any number of buttons stack vertically, 10 pixels apart
			// and all of the same width.
			JPanel productPanel = new JPanel(new GridLayout(0, 1, 0, 10));
			productPanel.setBackground(new Color(255, 255, 255));
			// The loop variable is final so that each anonymous listener captures the token of its
			// own button.
			for (final WebappInstanceToken token : tokens) {
				ActionButton bProduct = new ActionButton(token.getWebappInstanceDesc());
				bProduct.setFocusable(false);
				bProduct.setOpaque(true);
				bProduct.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						select(token);
					}
				});
				bProduct.setForeground(new Color(255, 255, 255));
				bProduct.setBackground(new Color(38, 38, 38));
				bProduct.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(255, 255, 255)));
				bProduct.setPreferredSize(new Dimension(280, 40));
				productPanel.add(bProduct);
			}

			// The buttons keep their height at the top; more instances than fit scroll.
			JPanel topPanel = new JPanel(new BorderLayout());
			topPanel.setBackground(new Color(255, 255, 255));
			topPanel.add(productPanel, BorderLayout.NORTH);
			JScrollPane scrollPane = new JScrollPane(topPanel);
			scrollPane.setBorder(null);
			// The viewport is 150 pixels high. Three buttons need 3 * 40 + 2 * 10 = 140 pixels and
			// fit; four need 190 pixels and bring up the vertical scroll bar.
			scrollPane.setBounds(70, 15, 300, 150);
			super.add(scrollPane);

			bCancel = new ActionButton("Zurück");
			bCancel.setFocusable(false);
			bCancel.setOpaque(true);
			bCancel.addActionListener(this);
			bCancel.setActionCommand("cancel");
			bCancel.setForeground(new Color(38, 38, 38));
			bCancel.setBackground(new Color(255, 255, 255));
			bCancel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(38, 38, 38)));
			// Placed at y 180, below the list's band from 15 to 165.
			bCancel.setBounds(150, 180, 120, 40);
			super.add(bCancel);

			// This panel covers y 160 to 480 of the 495-high content pane.
			super.setBounds(0, 160, 440, 320);
			super.setBackground(new Color(255, 255, 255));
		}

		/**
		 * Asks for the instance's access token. Without one, or when profile.json cannot be
		 * written, a popup shows and this screen stays.
		 */
		private void select(WebappInstanceToken token) {
			// Stays null when the request throws, so a failed call falls through to the popup just
			// as an empty token does.
			String accessToken = null;
			try {
				accessToken = plate.getLauncher().getClient().getAccessToken(LoginProductGui.this.email,
						token.getWebappInstanceClientNm());
			} catch (LauncherException lex) {
				lex.printStackTrace();
			}

			if (accessToken != null && !accessToken.isEmpty()) {
				// The stored profile is read back first so that customers signed in earlier are
				// kept.
				File file = new File(plate.getLauncher().getHomeDirectory(), "profile.json");
				Profile profile = LocalStore.loadProfile(file);
				// A missing or unreadable file gives null, and the new profile then holds only
				// this customer.
				if (profile == null) {
					profile = new Profile();
				}
				Customer customer = new Customer(LoginProductGui.this.email, token.getWebappInstanceClientNm(), accessToken);
				profile.getCustomers().put(customer.getKey(), customer);
				profile.setProfile(customer.getKey());
				try {
					LocalStore.saveProfile(file, profile);
					// init runs only after the save succeeds, because it picks the app or the
					// login window from the selection stored in profile.json. The return skips the
					// popup.
					plate.getLauncher().init();
					return;
				} catch (LauncherException lex) {
					lex.printStackTrace();
				}
			}

			// Reached when no token came back or the save failed. The modal popup blocks until OK
			// is pressed, and the product buttons then remain for another try.
			Popup popup = new Popup(plate) {

				private static final long serialVersionUID = 1L;

				@Override
				public void paint(Graphics g) {
					super.paint(g);

					g.setColor(new Color(116, 116, 116));
					g.setFont(new Font("Arial", Font.BOLD, 12));
					g.drawString("Anmeldung fehlgeschlagen", 100, 50);

					g.setColor(new Color(116, 116, 116));
					g.setFont(new Font("Arial", Font.PLAIN, 12));
					g.drawString("Die Anmeldung an diesem Produkt ist nicht gelungen.", 25, 85);
					g.drawString("Bitte versuchen Sie es erneut.", 110, 102);
				}
			};
			popup.setVisible(true);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().equals("cancel")) {
				// Returns to the e-mail step in this same window.
				plate.show(new LoginStartGui(plate, LoginProductGui.this.cancelAble));
			}
		}
	}

}
