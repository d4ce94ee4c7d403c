/*
 * Drives the launcher without a live server: pointAt aims the service and the network check at a
 * closed local port. Each test uses a fresh temporary home, and tearDown disposes every window so
 * that window lookups see only the current test's windows. The tests cover the first start and a
 * refused second start, the choice between the app and the login window made from profile.json,
 * the instance lock itself, and AsyncAgent's task order and how it carries on after failures.
 */
package de.mibetix.launcher;

import static de.mibetix.launcher.TestSupport.*;
import static org.junit.Assert.*;

import de.mibetix.launcher.async.AsyncAgent;
import de.mibetix.launcher.gui.app.AppPlate;
import de.mibetix.launcher.gui.login.LoginPlate;
import de.mibetix.launcher.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class LauncherTest {

  @After
  public void tearDown() throws Exception {
    closeWindows();
  }

  @Test
  public void startOnEmptyHomeOpensLoginWindowAndASecondStartOpensNothing() throws Exception {
    File home = home();
    pointAt(null);
    String[] args = { "test", "64", home.getPath(), home.getPath(), "ok" };

    Launcher.main(args);
    LoginPlate plate = window(LoginPlate.class);
    assertNotNull(plate);
    assertEquals(440, plate.getContentPane().getWidth());
    assertEquals(495, plate.getContentPane().getHeight());

    // The first window is hidden so that window() can only find a login window opened by the
    // second start, which the lock already held on the same home must prevent.
    plate.setVisible(false);
    Launcher.main(args);
    assertNull(window(LoginPlate.class));
  }

  @Test
  public void profileSelectingACustomerOpensAppWindow() throws Exception {
    File home = home();
    // The selected key matches the stored customer, so init must open the app window.
    writeProfile(home, "kasse@muster.de/muster-crs");
    Launcher launcher = launcher(home, null);
    launcher.init();
    assertTrue(launcher.getPlate() instanceof AppPlate);
    assertTrue(launcher.getPlate().isVisible());
  }

  @Test
  public void profileSelectingNoCustomerOpensLoginWindow() throws Exception {
    File home = home();
    // The selected key names no stored customer, so init must fall back to the login window.
    writeProfile(home, "someone@else.de/other");
    Launcher launcher = launcher(home, null);
    launcher.init();
    assertTrue(launcher.getPlate() instanceof LoginPlate);
  }

  @Test
  public void secondLockOnSameHomeIsRefused() throws Exception {
    File home = home();
    assertTrue(Utils.lockInstance(launcher(home, null)));
    assertFalse(Utils.lockInstance(launcher(home, null)));
    // A different home has its own lock file, so that lock is granted.
    assertTrue(Utils.lockInstance(launcher(home(), null)));
  }

  @Test
  public void asyncAgentRunsTasksInOrderAndGoesOnAfterAThrow() throws Exception {
    AsyncAgent agent = new AsyncAgent();
    agent.setDaemon(true);
    agent.start();
    List<Integer> ran = new ArrayList<>();
    CountDownLatch done = new CountDownLatch(1);
    agent.post(() -> ran.add(1));
    // The throwing task must not stop the agent: the tasks before and after it still run, in
    // order.
    agent.post(() -> { throw new IllegalStateException("task fails"); });
    agent.post(() -> ran.add(2));
    agent.post(done::countDown);
    assertTrue(done.await(5, TimeUnit.SECONDS));
    assertEquals(List.of(1, 2), ran);

    // An interrupt while the queue is empty leaves the worker waiting for the next task.
    assertTrue(waitFor(() -> agent.getState() == Thread.State.WAITING));
    agent.interrupt();
    // Gives the worker time to handle the interrupt before the next task is posted.
    Thread.sleep(300);
    CountDownLatch later = new CountDownLatch(1);
    agent.post(later::countDown);
    assertTrue(later.await(5, TimeUnit.SECONDS));
    agent.shutdown();
  }

}
