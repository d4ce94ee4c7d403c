/*
 * Drives the launcher's windows from a saved profile through the settings page and sign-out. It
 * checks that the plate switches from the app window to the login plate and back to the same
 * customer. Clicks run on the event dispatch thread through edt, and tearDown closes every window
 * so later tests start without leftovers.
 */
package de.mibetix.launcher.gui.app;

import static de.mibetix.launcher.TestSupport.*;
import static org.junit.Assert.*;

import de.mibetix.launcher.Launcher;
import de.mibetix.launcher.gui.app.crs.AppCrsGui;
import de.mibetix.launcher.gui.app.settings.AppSettingsGui;
import de.mibetix.launcher.gui.login.LoginPlate;
import de.mibetix.launcher.utils.ActionButton;
import de.mibetix.launcher.utils.Gui;

import java.io.File;

import org.junit.After;
import org.junit.Test;

public class AppSettingsGuiTest {

  @After
  public void tearDown() throws Exception {
    closeWindows();
  }

  /**
   * Finds the plate's ActionButton by its action command rather than its caption, then clicks it
   * on the event dispatch thread.
   */
  private static void click(Launcher launcher, String command) throws Exception {
    edt(find(launcher.getPlate(), ActionButton.class, b -> command.equals(b.getActionCommand()))::doClick);
  }

  @Test
  public void settingsPageSignsOutAndBackReturnsToTheSameCustomer() throws Exception {
    File home = home();
    // With this profile on disk, init is expected to open the app plate with the CRS page at once,
    // as the next assertion checks.
    writeProfile(home, "kasse@muster.de/muster-crs");
    Launcher launcher = launcher(home, null);
    launcher.init();
    assertNotNull(find(launcher.getPlate(), AppCrsGui.class, g -> true));

    click(launcher, "settings");
    assertNotNull(find(launcher.getPlate(), AppSettingsGui.class, Gui::isVisible));
    assertNull(find(launcher.getPlate(), AppCrsGui.class, g -> true));
    AppPlate appPlate = (AppPlate) launcher.getPlate();
    edt(find(appPlate, ActionButton.class, b -> "Abmelden".equals(b.getText()))::doClick);

    assertTrue(launcher.getPlate() instanceof LoginPlate);
    // The old app plate must be disposed, not merely hidden, once the login plate takes over.
    assertFalse(appPlate.isDisplayable());
    // Cancelling the login builds an app plate again for the customer who was signed in before.
    click(launcher, "cancel");
    assertTrue(launcher.getPlate() instanceof AppPlate);
    assertEquals("kasse@muster.de", ((AppGui) launcher.getPlate().getContentPane()).getCustomer().getEmail());
  }

}
