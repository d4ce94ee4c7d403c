package de.mibetix.launcher.gui.app.crs;

import de.mibetix.launcher.gui.app.AppGui;
import de.mibetix.launcher.utils.Gui;
import de.mibetix.launcher.utils.Plate;

import java.awt.BorderLayout;
import java.awt.Color;

/**
 * The start page: a plain white panel with a border layout.
 */
public class AppCrsGui extends Gui {

    private static final long serialVersionUID = 1L;

    public AppCrsGui(Plate parentPlate, AppGui appGui) {
        super(parentPlate, new BorderLayout());

        super.setBackground(new Color(255, 255, 255));
    }
}
