/*
 * The panel has a null layout, so the single button is placed by its own bounds. Its clicks come
 * back to this panel, which acts as the button's listener.
 */
package de.mibetix.launcher.gui.app.settings;

import de.mibetix.launcher.gui.app.AppGui;
import de.mibetix.launcher.utils.ActionButton;
import de.mibetix.launcher.utils.Gui;
import de.mibetix.launcher.utils.Plate;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;

/**
 * The settings page: a white panel with one button that signs out, which opens the login window.
 */
public class AppSettingsGui extends Gui implements ActionListener {

    private static final long serialVersionUID = 1L;

    public AppSettingsGui(Plate parentPlate, AppGui appGui) {
        super(parentPlate, null);
        // Neither the panel nor the button can take keyboard focus, so the button reacts to the
        // mouse only.
        super.setFocusable(false);

        ActionButton bLogout = new ActionButton("Abmelden");
        bLogout.setOpaque(true);
        bLogout.setActionCommand("logout");
        bLogout.addActionListener(this);
        bLogout.setFocusable(false);
        bLogout.setForeground(new Color(255, 255, 255));
        bLogout.setBackground(new Color(38, 38, 38));
        bLogout.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(236, 236, 236)));
        // The button is 200 x 40, placed 100 pixels from the left and 60 from the top of the page.
        bLogout.setBounds(100, 60, 200, 40);
        super.add(bLogout);

        super.setBackground(new Color(255, 255, 255));
    }

    /**
     * Only the "logout" command is handled; any other command from a button wired to this listener
     * is ignored.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("logout")) {
            // plate is the field inherited from Gui, set by the constructor to the window holding
            // this page.
            plate.getLauncher().logout();
        }
    }
}
