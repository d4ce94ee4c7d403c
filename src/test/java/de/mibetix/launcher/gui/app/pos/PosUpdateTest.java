/*
 * Tests POS update handling against a fake daemon that answers update-process, update-available
 * and update-install with JSON. One test runs PosUpdateHandler as a thread and reads the first
 * state it reports. The others build an AppPlate whose UpdateConfig points at the daemon and press
 * buttons on the POS page. setUp's default replies describe an idle daemon with nothing to
 * download; tests override single keys, the status or the delay to reach the other cases.
 */
package de.mibetix.launcher.gui.app.pos;

import static de.mibetix.launcher.TestSupport.*;
import static org.junit.Assert.*;

import de.mibetix.launcher.Launcher;
import de.mibetix.launcher.TestSupport.FakeServer;
import de.mibetix.launcher.api.UpdateConfig;
import de.mibetix.launcher.client.RestClient;
import de.mibetix.launcher.client.api.Customer;
import de.mibetix.launcher.client.api.Profile;
import de.mibetix.launcher.gui.app.AppGui;
import de.mibetix.launcher.gui.app.AppPlate;
import de.mibetix.launcher.gui.app.pos.handler.IPosUpdateHandler;
import de.mibetix.launcher.gui.app.pos.handler.PosUpdateHandler;
import de.mibetix.launcher.utils.ActionButton;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PosUpdateTest {

  private FakeServer daemon;

  @Before
  public void setUp() throws Exception {
    daemon = new FakeServer();
    daemon.replies.put("update-process", "{\"update.process\": false}");
    daemon.replies.put("update-available", "{\"download.version.no\": null}");
    daemon.replies.put("update-install", "{}");
  }

  @After
  public void tearDown() throws Exception {
    closeWindows();
    daemon.stop();
  }

  /**
   * Starts a fresh handler on each call and returns the first state it reports within five
   * seconds, or null on timeout. The handler runs as a daemon thread and is shut down afterwards,
   * so a leftover handler cannot keep the JVM running.
   */
  private String firstState() throws Exception {
    BlockingQueue<String> states = new LinkedBlockingQueue<>();
    PosUpdateHandler handler = new PosUpdateHandler(new RestClient(daemon.url(), "manager", "password"));
    handler.addListener(new IPosUpdateHandler() {
      public void updateProcess() { states.add("process"); }
      public void updateAvailable() { states.add("available"); }
      public void updateNotFound() { states.add("not-found"); }
      public void updateServiceDown() { states.add("down"); }
    });
    handler.setDaemon(true);
    handler.start();
    String state = states.poll(5, TimeUnit.SECONDS);
    handler.shutdown();
    return state;
  }

  @Test
  public void handlerReportsTheDaemonsState() throws Exception {
    // The order of checks matters. A running process wins over an available version (process while
    // version 3 is offered). A reply without the update.process key counts as the service being
    // down, and so does a 500 status even with valid JSON.
    assertEquals("not-found", firstState());
    daemon.replies.put("update-available", "{\"download.version.no\": 3}");
    assertEquals("available", firstState());
    daemon.replies.put("update-process", "{\"update.process\": true}");
    assertEquals("process", firstState());
    daemon.replies.put("update-process", "{}");
    assertEquals("down", firstState());
    daemon.replies.put("update-process", "{\"update.process\": false}");
    daemon.status = 500;
    assertEquals("down", firstState());
  }

  private AppPlate plate(UpdateConfig updateConfig) throws Exception {
    Launcher launcher = launcher(home(), null);
    Customer customer = new Customer("kasse@muster.de", "muster-crs", "t1");
    return new AppPlate(launcher, customer, new Profile(), updateConfig, null);
  }

  /** Waits until the tasks posted to the launcher's AsyncAgent so far have run. */
  private static void settle(AppPlate plate) throws Exception {
    CountDownLatch done = new CountDownLatch(1);
    plate.getLauncher().getAsyncAgent().post(done::countDown);
    assertTrue(done.await(10, TimeUnit.SECONDS));
  }

  @Test
  public void updatePostsInstallOnlyWhenAVersionIsAvailableWithoutHoldingTheWindow() throws Exception {
    UpdateConfig updateConfig = new UpdateConfig();
    updateConfig.setUpdateDaemonRestUrl(daemon.url());
    AppPlate plate = plate(updateConfig);
    // Opens the POS page first, so the process-update button exists when find looks for it.
    edt(find(plate, ActionButton.class, b -> "pos".equals(b.getActionCommand()))::doClick);
    ActionButton update = find(plate, ActionButton.class, b -> "process-update".equals(b.getActionCommand()));

    edt(update::doClick);
    settle(plate);
    // With download.version.no null, the click must finish without ever sending update-install.
    assertFalse(daemon.keys().contains("update-install"));
    daemon.replies.put("update-available", "{\"download.version.no\": 3}");
    // A one-second delay on every reply would show up if the click blocked. The click must return
    // within 500 ms, so the daemon calls have to run on the async agent and not on the event
    // dispatch thread.
    daemon.delayMillis = 1000;
    long start = System.currentTimeMillis();
    edt(update::doClick);
    assertTrue(System.currentTimeMillis() - start < 500);
    settle(plate);
    assertTrue(daemon.keys().contains("update-install"));
  }

  @Test
  public void withoutUpdateConfigThePageShowsNoConnection() throws Exception {
    AppPlate plate = plate(null);
    // With a null UpdateConfig the POS page shows the no-connection message as its first JLabel.
    AppPosGui posGui = new AppPosGui(plate, (AppGui) plate.getContentPane());
    assertEquals("Es konnte keine Verbindung mit der Kasse hergestellt werden.",
        find(posGui, JLabel.class, l -> true).getText());
  }

}
