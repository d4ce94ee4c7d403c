/*
 * Builds the main application screen: a network-status strip on top, a column of navigation
 * buttons on the left and one content page in the center. The constructor stores the customer,
 * profile and two configs, builds the two side panels, creates the five pages (each handed this
 * object) and opens the crs page. A button click goes through WestPanel.actionPerformed to show,
 * which swaps the center page and records it in the gui field. Each button's paint reads that same
 * field to choose its normal or selected icon. NorthPanel follows the launcher's network check and
 * shows a warning banner only while there is no connection.
 */
package de.mibetix.launcher.gui.app;

import de.mibetix.launcher.api.PosConfig;
import de.mibetix.launcher.api.UpdateConfig;
import de.mibetix.launcher.client.api.Customer;
import de.mibetix.launcher.client.api.Profile;
import de.mibetix.launcher.gui.app.crs.AppCrsGui;
import de.mibetix.launcher.gui.app.news.AppNewsGui;
import de.mibetix.launcher.gui.app.pos.AppPosGui;
import de.mibetix.launcher.gui.app.settings.AppSettingsGui;
import de.mibetix.launcher.gui.app.support.AppSupportGui;
import de.mibetix.launcher.network.NetworkCheckListener;
import de.mibetix.launcher.utils.ActionButton;
import de.mibetix.launcher.utils.Gui;
import de.mibetix.launcher.utils.Plate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AppGui extends Gui {

	private static final long	serialVersionUID	= 1L;
	
	private Customer customer;
	private Profile profile;
	private UpdateConfig updateConfig;
	private PosConfig posConfig;
	
	/**
	 * The five pages are created once and kept, so switching back to a page reuses the same
	 * instance with whatever state it holds.
	 */
	private AppNewsGui newsGui;
	private AppCrsGui crsGui;
	private AppPosGui posGui;
	private AppSupportGui supportGui;
	private AppSettingsGui settingsGui;
	
	/**
	 * The page currently in the center region, or null before the first show call. The button
	 * paint methods test its type to mark the selected button.
	 */
	private Gui gui = null; 
	
	/**
	 * @param plate
	 */
	public AppGui(Plate plate, Customer customer, Profile profile, UpdateConfig updateConfig, PosConfig posConfig) {
		super(plate, new BorderLayout());
		
		// Assigned before the side panels are built, because WestPanel's constructor reads
		// updateConfig to decide whether the pos button is added.
		this.customer = customer;
		this.profile = profile;
		this.updateConfig = updateConfig;
		this.posConfig = posConfig;
		
		super.add(new NorthPanel(plate), BorderLayout.NORTH);
		super.add(new WestPanel(plate), BorderLayout.WEST);
		
		// Created after WestPanel. That is fine because WestPanel reads these fields only inside
		// actionPerformed, not while it is being built.
		newsGui = new AppNewsGui(plate, this);
		crsGui = new AppCrsGui(plate, this);
		posGui = new AppPosGui(plate, this);
		supportGui = new AppSupportGui(plate, this);
		settingsGui = new AppSettingsGui(plate, this);
		
		// gui is still null here, so show adds crsGui without removing anything, and the crs
		// button paints its selected icon from the start.
		show(crsGui);	// Start-Seite
	}

	/**
	 * @param gui
	 */
	private void show(Gui gui) {
		// Does nothing when the requested page is already shown. Otherwise the new page is added
		// to CENTER first, so BorderLayout treats it as the center component. The old page, still
		// a child, is then hidden and removed. revalidate reruns the layout so the new page gets
		// the center bounds.
		if (this.gui != gui) {
			super.add(gui, BorderLayout.CENTER);
			if (this.gui != null) { 
				this.gui.setVisible(false);
				super.remove(this.gui);
				this.gui = null;
			}
			gui.setVisible(true);
			super.revalidate();
			// Recorded last, so the new page is only marked current once it is in place.
			this.gui = gui;
		}
	}
	
	/**
	 * A top strip made of a thin blue line and a red banner with a no-connection message. The
	 * banner is visible only while the launcher's network check reports no connection. The panel
	 * subscribes to that check in its constructor and toggles the banner in connected and
	 * disconnected.
	 */
	class NorthPanel extends Gui implements NetworkCheckListener {

		/**
		 * serialVersionUID
		 */
		private static final long	serialVersionUID	= 1L;
		
		private JPanel centerPanel = new JPanel();
		private JPanel southPanel = new JPanel();

		private JLabel lMessage;
		
		/**
		 * @param plate
		 */
		public NorthPanel(Plate plate) {
			super(plate, new BorderLayout());
			
			super.setFocusable(false);
			
			centerPanel.setFocusable(false);
			southPanel.setFocusable(false);
			
			super.add(centerPanel, BorderLayout.CENTER);
			// southPanel goes into the NORTH slot, so the 5-pixel blue line sits above the banner.
			// With the banner hidden, the whole strip is 5 pixels high.
			super.add(southPanel, BorderLayout.NORTH);

			lMessage = new JLabel("Es besteht zurzeit keine Internetverbindung."); 
			lMessage.setFocusable(false);
			lMessage.setFont(new Font("Arial", Font.BOLD, 15)); 
			lMessage.setForeground(new Color(0xff, 0xff, 0xff));
			lMessage.setBackground(new Color(0xec, 0xec, 0xec));
			lMessage.setBounds(5, 5, 345, 20);
			centerPanel.add(lMessage);

			// The 0 width is irrelevant because BorderLayout stretches this child across the full
			// width; only the 30-pixel height counts.
			centerPanel.setPreferredSize(new Dimension(0, 30));
			centerPanel.setBounds(0, 0, 0, 30);
			centerPanel.setBackground(new Color(0xd6, 0x57, 0x57));
			
			southPanel.setPreferredSize(new Dimension(0, 5));
			southPanel.setBounds(0, 0, 0, 5);
			southPanel.setBackground(new Color(0x26, 0x65, 0xaa));
			
			// Sets the banner from the current status before subscribing, so it is correct
			// immediately rather than after the first change event.
			if (plate.getLauncher().getNetworkCheck().isConnected()) {
				connected();
			} else {
				disconnected();
			}
			
			plate.getLauncher().getNetworkCheck().addListener(this);
			
		}

		/**
		 * @see de.mibetix.launcher.network.NetworkCheckListener#connected()
		 */
		public void connected() {
			// BorderLayout skips invisible components, so after revalidate the strip shrinks to
			// the blue line and the page below moves up by 30 pixels.
			centerPanel.setVisible(false);
			super.revalidate();
		}

		/**
		 * @see de.mibetix.launcher.network.NetworkCheckListener#disconnected()
		 */
		public void disconnected() {
			// Shows the banner again and reruns the layout so it takes its 30 pixels back.
			centerPanel.setVisible(true);
			super.revalidate();

		}
		
		
	}
	
	/**
	 * The left navigation column, 100 pixels wide. The crs and pos buttons stack in northPanel at
	 * the top and the support and settings buttons in southPanel at the bottom, with the empty
	 * centerPanel filling the space between. Each button carries an action command that
	 * actionPerformed maps to one page.
	 */
	class WestPanel extends Gui implements ActionListener {

		/**
		 * serialVersionUID
		 */
		private static final long	serialVersionUID	= 1L;

		private JPanel northPanel = new JPanel(new BorderLayout());
		private JPanel centerPanel = new JPanel(new BorderLayout());
		private JPanel southPanel = new JPanel(new BorderLayout());

		/**
		 * Unselected icons. Each stays null when its resource is missing or unreadable, and the
		 * paint methods then draw only the button background.
		 */
		private Image iNews;
		private Image iCrs;
		private Image iPos;
		private Image iSupport;
		private Image iSettings;

		/**
		 * Selected icons, loaded and scaled the same way as the unselected ones; each is drawn
		 * only while its page is the one shown.
		 */
		private Image iNewsSelected;
		private Image iCrsSelected;
		private Image iPosSelected;
		private Image iSupportSelected;
		private Image iSettingsSelected;
		

		private ActionButton bNews;
		private ActionButton bCrs;
		private ActionButton bPos;
		private ActionButton bSupport;
		private ActionButton bSettings;
		
		
		/**
		 * @param plate
		 */
		public WestPanel(Plate plate) {
			super(plate, new BorderLayout());
			
			super.setFocusable(false);
			

			/* Bilder laden */
			try {
				// getResource resolves the name relative to this class's package and returns null
				// when the file is absent. ImageIO.read then throws IllegalArgumentException,
				// which is only printed, so construction continues without the icon. ImageIO.read
				// also returns null when no reader fits the data, hence the null check.
				Image image = ImageIO.read(WestPanel.class.getResource("news.png"));
				if (image != null)
					iNews = image.getScaledInstance(58, 48, Image.SCALE_SMOOTH);
			}
			catch (IllegalArgumentException iaex) {
				System.err.println(iaex.getMessage());
			}
			catch (IOException ioex) {
				ioex.printStackTrace();
			}
			try {
				Image image = ImageIO.read(WestPanel.class.getResource("crs.png"));
				if (image != null)
					iCrs = image.getScaledInstance(58, 48, Image.SCALE_SMOOTH);
			}
			catch (IllegalArgumentException iaex) {
				System.err.println(iaex.getMessage());
			}
			catch (IOException ioex) {
				ioex.printStackTrace();
			}
			try {
				Image image = ImageIO.read(WestPanel.class.getResource("pos.png"));
				if (image != null)
					iPos = image.getScaledInstance(58, 48, Image.SCALE_SMOOTH);
			}
			catch (IllegalArgumentException iaex) {
				System.err.println(iaex.getMessage());
			}
			catch (IOException ioex) {
				ioex.printStackTrace();
			}
			try {
				Image image = ImageIO.read(WestPanel.class.getResource("support.png"));
				if (image != null)
					iSupport = image.getScaledInstance(58, 48, Image.SCALE_SMOOTH);
			}
			catch (IllegalArgumentException iaex) {
				System.err.println(iaex.getMessage());
			}
			catch (IOException ioex) {
				ioex.printStackTrace();
			}
			try {
				// The settings icons are scaled to 88 by 48 instead of the 58 by 48 used for the
				// others.
				Image image = ImageIO.read(WestPanel.class.getResource("settings.png"));
				if (image != null) 
					iSettings = image.getScaledInstance(88, 48, Image.SCALE_SMOOTH);
			}
			catch (IllegalArgumentException iaex) {
				System.err.println(iaex.getMessage());
			}
			catch (IOException ioex) {
				ioex.printStackTrace();
			}
			
			try {
				Image image = ImageIO.read(WestPanel.class.getResource("news-selected.png"));
				if (image != null)
					iNewsSelected = image.getScaledInstance(58, 48, Image.SCALE_SMOOTH);
			}
			catch (IllegalArgumentException iaex) {
				System.err.println(iaex.getMessage());
			}
			catch (IOException ioex) {
				ioex.printStackTrace();
			}
			try {
				Image image = ImageIO.read(WestPanel.class.getResource("crs-selected.png"));
				if (image != null)
					iCrsSelected = image.getScaledInstance(58, 48, Image.SCALE_SMOOTH);
			}
			catch (IllegalArgumentException iaex) {
				System.err.println(iaex.getMessage());
			}
			catch (IOException ioex) {
				ioex.printStackTrace();
			}
			try {
				Image image = ImageIO.read(WestPanel.class.getResource("pos-selected.png"));
				if (image != null)
					iPosSelected = image.getScaledInstance(58, 48, Image.SCALE_SMOOTH);
			}
			catch (IllegalArgumentException iaex) {
				System.err.println(iaex.getMessage());
			}
			catch (IOException ioex) {
				ioex.printStackTrace();
			}
			try {
				Image image = ImageIO.read(WestPanel.class.getResource("support-selected.png"));
				if (image != null)
					iSupportSelected = image.getScaledInstance(58, 48, Image.SCALE_SMOOTH);
			}
			catch (IllegalArgumentException iaex) {
				System.err.println(iaex.getMessage());
			}
			catch (IOException ioex) {
				ioex.printStackTrace();
			}
			try {
				Image image = ImageIO.read(WestPanel.class.getResource("settings-selected.png"));
				if (image != null) 
					iSettingsSelected = image.getScaledInstance(88, 48, Image.SCALE_SMOOTH);
			}
			catch (IllegalArgumentException iaex) {
				System.err.println(iaex.getMessage());
			}
			catch (IOException ioex) {
				ioex.printStackTrace();
			}
			
			/* News-Button */
			bNews = new ActionButton() {

				/**
				 * serialVersionUID
				 */
				private static final long	serialVersionUID	= 1L;
				
				@Override
				public void paint(Graphics g) {
					super.paint(g);
					
					// The selected state is worked out on every paint from the page currently
					// shown, so no separate flag has to be kept in step with show.
					boolean selected = false;
					if (AppGui.this.gui != null) {
						if (AppGui.this.gui instanceof AppNewsGui)
							selected = true;
					}
					
					if (selected) {
						// Centers the icon using integer division. Example: a button 100 wide and
						// 75 high with a 58 by 48 icon gives x = 50 - 29 = 21 and y = 37 - 24 =
						// 13.
						if (iNewsSelected != null)
							g.drawImage(iNewsSelected, super.getWidth() / 2 - iNewsSelected.getWidth(null) / 2, super.getHeight() / 2 - iNewsSelected.getHeight(null) / 2, iNewsSelected.getWidth(null), iNewsSelected.getHeight(null), null);
					} else {
						if (iNews != null)
							g.drawImage(iNews, super.getWidth() / 2 - iNews.getWidth(null) / 2, super.getHeight() / 2 - iNews.getHeight(null) / 2, iNews.getWidth(null), iNews.getHeight(null), null);
					}
				}
				
			};
			// Foreground, background and border all use the panel's dark grey, so only the icon
			// drawn in paint stands out.
			bNews.setOpaque(true);
			bNews.setFocusable(false);
			bNews.addActionListener(this);
			bNews.setActionCommand("news");
			bNews.setForeground(new Color(0x26, 0x26, 0x26));
			bNews.setBackground(new Color(0x26, 0x26, 0x26));
			bNews.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0x26, 0x26, 0x26)));
			// The 0 width is irrelevant because BorderLayout stretches NORTH and SOUTH children
			// across the panel; the 75 sets the button height.
			bNews.setPreferredSize(new Dimension(0, 75));
			
			/* Crs-Button */
			bCrs = new ActionButton() {

				/**
				 * serialVersionUID
				 */
				private static final long	serialVersionUID	= 1L;

				
				@Override
				public void paint(Graphics g) {
					super.paint(g);

					boolean selected = false;
					if (AppGui.this.gui != null) {
						if (AppGui.this.gui instanceof AppCrsGui)
							selected = true;
					}
					
					if (selected) {
						if (iCrsSelected != null)
							g.drawImage(iCrsSelected, super.getWidth() / 2 - iCrsSelected.getWidth(null) / 2, super.getHeight() / 2 - iCrsSelected.getHeight(null) / 2, iCrsSelected.getWidth(null), iCrsSelected.getHeight(null), null);
					} else {
						if (iCrs != null)
							g.drawImage(iCrs, super.getWidth() / 2 - iCrs.getWidth(null) / 2, super.getHeight() / 2 - iCrs.getHeight(null) / 2, iCrs.getWidth(null), iCrs.getHeight(null), null);
					}
				}
				
			};
			bCrs.setOpaque(true);
			bCrs.setFocusable(false);
			bCrs.addActionListener(this);
			bCrs.setActionCommand("crs");
			bCrs.setForeground(new Color(0x26, 0x26, 0x26));
			bCrs.setBackground(new Color(0x26, 0x26, 0x26));
			bCrs.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0x26, 0x26, 0x26)));
			bCrs.setPreferredSize(new Dimension(0, 75));
			// crs takes the top slot of northPanel, directly under the column's upper edge.
			northPanel.add(bCrs, BorderLayout.NORTH);
			
			/* Pos-Button */
			bPos = new ActionButton() {

				/**
				 * serialVersionUID
				 */
				private static final long	serialVersionUID	= 1L;

				
				@Override
				public void paint(Graphics g) {
					super.paint(g);

					boolean selected = false;
					if (AppGui.this.gui != null) {
						if (AppGui.this.gui instanceof AppPosGui)
							selected = true;
					}
					
					if (selected) {
						if (iPosSelected != null)
							g.drawImage(iPosSelected, super.getWidth() / 2 - iPosSelected.getWidth(null) / 2, super.getHeight() / 2 - iPosSelected.getHeight(null) / 2, iPosSelected.getWidth(null), iPosSelected.getHeight(null), null);
					} else {
						if (iPos != null)
							g.drawImage(iPos, super.getWidth() / 2 - iPos.getWidth(null) / 2, super.getHeight() / 2 - iPos.getHeight(null) / 2, iPos.getWidth(null), iPos.getHeight(null), null);
					}
				}
				
			};
			bPos.setOpaque(true);
			bPos.setFocusable(false);
			bPos.addActionListener(this);
			bPos.setActionCommand("pos");
			bPos.setForeground(new Color(0x26, 0x26, 0x26));
			bPos.setBackground(new Color(0x26, 0x26, 0x26));
			bPos.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0x26, 0x26, 0x26)));
			bPos.setPreferredSize(new Dimension(0, 75));
			// Added only when an update configuration was passed in. Otherwise the button is still
			// created and wired to the pos page, but it never appears in the column.
			if (AppGui.this.updateConfig != null) {
				northPanel.add(bPos, BorderLayout.SOUTH);
			}

			/* Support-Button */
			bSupport = new ActionButton() {

				/**
				 * serialVersionUID
				 */
				private static final long	serialVersionUID	= 1L;

				
				@Override
				public void paint(Graphics g) {
					super.paint(g);

					boolean selected = false;
					if (AppGui.this.gui != null) {
						if (AppGui.this.gui instanceof AppSupportGui)
							selected = true;
					}
					
					if (selected) {
						if (iSupportSelected != null)
							g.drawImage(iSupportSelected, super.getWidth() / 2 - iSupportSelected.getWidth(null) / 2, super.getHeight() / 2 - iSupportSelected.getHeight(null) / 2, iSupportSelected.getWidth(null), iSupportSelected.getHeight(null), null);
					} else {
						if (iSupport != null)
							g.drawImage(iSupport, super.getWidth() / 2 - iSupport.getWidth(null) / 2, super.getHeight() / 2 - iSupport.getHeight(null) / 2, iSupport.getWidth(null), iSupport.getHeight(null), null);
					}
				}
				
			};
			bSupport.setOpaque(true);
			bSupport.setFocusable(false);
			bSupport.addActionListener(this);
			bSupport.setActionCommand("support");
			bSupport.setForeground(new Color(0x26, 0x26, 0x26));
			bSupport.setBackground(new Color(0x26, 0x26, 0x26));
			bSupport.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0x26, 0x26, 0x26)));
			bSupport.setPreferredSize(new Dimension(0, 75));
			// support and settings share southPanel, support above settings, both anchored to the
			// bottom of the column.
			southPanel.add(bSupport, BorderLayout.NORTH);

			/* Settings-Button */
			bSettings = new ActionButton() {

				/**
				 * serialVersionUID
				 */
				private static final long	serialVersionUID	= 1L;

				
				@Override
				public void paint(Graphics g) {
					super.paint(g);
					
					boolean selected = false;
					if (AppGui.this.gui != null) {
						if (AppGui.this.gui instanceof AppSettingsGui)
							selected = true;
					}
					
					if (selected) {
						if (iSettingsSelected != null)
							g.drawImage(iSettingsSelected, super.getWidth() / 2 - iSettingsSelected.getWidth(null) / 2, super.getHeight() / 2 - iSettingsSelected.getHeight(null) / 2, iSettingsSelected.getWidth(null), iSettingsSelected.getHeight(null), null);
					} else {
						if (iSettings != null)
							g.drawImage(iSettings, super.getWidth() / 2 - iSettings.getWidth(null) / 2, super.getHeight() / 2 - iSettings.getHeight(null) / 2, iSettings.getWidth(null), iSettings.getHeight(null), null);
					}
				}
				
			};
			bSettings.setOpaque(true);
			bSettings.setFocusable(false);
			bSettings.addActionListener(this);
			bSettings.setActionCommand("settings");
			bSettings.setForeground(new Color(0x26, 0x26, 0x26));
			bSettings.setBackground(new Color(0x26, 0x26, 0x26));
			bSettings.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(0x26, 0x26, 0x26)));
			bSettings.setPreferredSize(new Dimension(0, 75));
			southPanel.add(bSettings, BorderLayout.SOUTH);
			
			
			centerPanel.setFocusable(false);
			northPanel.setFocusable(false);
			southPanel.setFocusable(false);
			
			centerPanel.setBackground(new Color(0x26, 0x26, 0x26));
			northPanel.setBackground(new Color(0x26, 0x26, 0x26));
			southPanel.setBackground(new Color(0x26, 0x26, 0x26));
			
			// centerPanel holds no buttons. In the CENTER slot it takes whatever height is left,
			// which pushes southPanel's buttons to the bottom.
			super.add(centerPanel, BorderLayout.CENTER);
			super.add(northPanel, BorderLayout.NORTH);
			super.add(southPanel, BorderLayout.SOUTH);
			
			// AppGui's BorderLayout uses the preferred width of its WEST child, so this fixes the
			// column at 100 pixels while the height is stretched.
			super.setPreferredSize(new Dimension(100, 0));
			super.setBounds(0, 0, 100, 0);
			super.setBackground(new Color(0x26, 0x26, 0x26));
			
		}

		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			
			// Matches the command string set on each button; an unlisted command is ignored.
			// Clicking the button of the page already shown changes nothing, since show skips an
			// identical page.
			if (e.getActionCommand().equals("news")) {
				AppGui.this.show(newsGui);
			}
			else if (e.getActionCommand().equals("crs")) {
				AppGui.this.show(crsGui);
			}
			else if (e.getActionCommand().equals("pos")) {
				AppGui.this.show(posGui);
			}
			else if (e.getActionCommand().equals("support")) {
				AppGui.this.show(supportGui);
			}
			else if (e.getActionCommand().equals("settings")) {
				AppGui.this.show(settingsGui);
			}
			
		}
		
	}

	/**
	 * @return the customer
	 */
	public Customer getCustomer() {
		// These getters give read access to the pages, which receive this object in their
		// constructors.
		return customer;
	}

	/**
	 * @return the profile
	 */
	public Profile getProfile() {
		return profile;
	}

	/**
	 * @return the updateConfig
	 */
	public UpdateConfig getUpdateConfig() {
		return updateConfig;
	}

	/**
	 * @return the posConfig
	 */
	public PosConfig getPosConfig() {
		return posConfig;
	}

}
