/*
 * Builds a plain white panel with a border layout inside a parent plate, and keeps the AppGui it
 * belongs to so callers can read it back.
 */
package de.mibetix.launcher.gui.app.news;

import de.mibetix.launcher.gui.app.AppGui;
import de.mibetix.launcher.utils.Gui;
import de.mibetix.launcher.utils.Plate;

import java.awt.BorderLayout;
import java.awt.Color;

public class AppNewsGui extends Gui {

    private static final long serialVersionUID = 1L;

    private AppGui appGui;

    public AppNewsGui(Plate parentPlate, AppGui appGui) {
        super(parentPlate, new BorderLayout());
        this.appGui = appGui;

        super.setBackground(new Color(255, 255, 255));
    }

    public AppGui getAppGui() {
        return appGui;
    }
}
