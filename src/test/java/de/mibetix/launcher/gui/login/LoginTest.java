/*
 * Walks the login screens against a fake web service. Submitting an email requests a code,
 * submitting the code fetches the instances, and clicking a product requests an access token and
 * opens the app window. setUp presets replies for the successful path, and tests override single
 * commands or the status to reach error branches. submit, click and expectPopup act on the event
 * dispatch thread, on whatever plate the launcher currently shows.
 */
package de.mibetix.launcher.gui.login;

import static de.mibetix.launcher.TestSupport.*;
import static org.junit.Assert.*;

import de.mibetix.launcher.Launcher;
import de.mibetix.launcher.TestSupport.FakeServer;
import de.mibetix.launcher.client.api.Customer;
import de.mibetix.launcher.client.api.Profile;
import de.mibetix.launcher.gui.app.AppPlate;
import de.mibetix.launcher.gui.login.product.LoginProductGui;
import de.mibetix.launcher.gui.login.secure.LoginSecureGui;
import de.mibetix.launcher.gui.login.start.LoginStartGui;
import de.mibetix.launcher.utils.ActionButton;
import de.mibetix.launcher.utils.CodeField;
import de.mibetix.launcher.utils.EmailField;
import de.mibetix.launcher.utils.LocalStore;
import de.mibetix.launcher.utils.Popup;

import java.io.File;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LoginTest {

  private FakeServer service;
  private File home;
  private Launcher launcher;

  @Before
  public void setUp() throws Exception {
    service = new FakeServer();
    service.replies.put("get-webapp-code", "send\n");
    service.replies.put("get-webapp-instances", "code-right\n"
        + "10001\tMuster\tcrs\tmain\tmuster-crs\tMuster Kasse\n"
        + "10001\tMuster\tcrs\ttest\tmuster-test\tMuster Test\n");
    service.replies.put("get-access-token", "token-1\n");
    home = home();
    launcher = launcher(home, service);
    launcher.init();
  }

  @After
  public void tearDown() throws Exception {
    closeWindows();
    service.stop();
  }

  /**
   * Setting the text and posting the action event in one EDT task acts like typing into the field
   * and pressing Enter.
   */
  private void submit(Class<? extends JTextField> type, String text) throws Exception {
    JTextField field = find(launcher.getPlate(), type, f -> true);
    edt(() -> {
      field.setText(text);
      field.postActionEvent();
    });
  }

  private void click(String text) throws Exception {
    ActionButton button = find(launcher.getPlate(), ActionButton.class, b -> text.equals(b.getText()));
    edt(button::doClick);
  }

  private Object screen() {
    return launcher.getPlate().getContentPane();
  }

  @Test
  public void loginPicksAProductAddsItToTheProfileAndOpensAppWindow() throws Exception {
    writeProfile(home, "none");
    launcher.init();
    submit(EmailField.class, "kasse@muster.de");
    assertTrue(screen() instanceof LoginSecureGui);
    submit(CodeField.class, "123456");
    assertTrue(screen() instanceof LoginProductGui);
    click("Muster Test");

    assertTrue(launcher.getPlate() instanceof AppPlate);
    // Request index 2 is the token request, after the code and instance requests.
    assertEquals("muster-test", service.requests.get(2).get("webapp-instance-nm"));
    Profile profile = LocalStore.loadProfile(new File(home, "profile.json"));
    assertEquals(2, profile.getCustomers().size());
    Customer customer = profile.getCustomers().get(profile.getProfile());
    assertEquals("kasse@muster.de", customer.getEmail());
    assertEquals("muster-test", customer.getWebappInstanceClientNm());
    assertEquals("token-1", customer.getAccessToken());
  }

  @Test
  public void emptyFieldsSendNothingAndBackReturnsToEmailScreen() throws Exception {
    // An empty email must not reach the service at all. An empty code adds no request either, so
    // the count stays at the single code request.
    submit(EmailField.class, "");
    assertTrue(service.requests.isEmpty());
    submit(EmailField.class, "kasse@muster.de");
    submit(CodeField.class, "");
    assertEquals(1, service.requests.size());
    submit(CodeField.class, "123456");
    // Zurück on the product screen leads back to the email screen.
    click("Zurück");
    assertTrue(screen() instanceof LoginStartGui);
  }

  /** Each failure shows a popup and leaves the current screen in place. */
  @Test
  public void failuresShowAPopupAndStay() throws Exception {
    // An error reply to the code request keeps the email screen.
    service.replies.put("get-webapp-code", "error\n");
    expectPopup(() -> submit(EmailField.class, "unknown@muster.de"), LoginStartGui.class);

    service.replies.put("get-webapp-code", "resend\n");
    submit(EmailField.class, "kasse@muster.de");
    // A wrong code keeps the code screen.
    service.replies.put("get-webapp-instances", "code-wrong\n");
    expectPopup(() -> submit(CodeField.class, "000000"), LoginSecureGui.class);

    service.replies.put("get-webapp-instances", "code-right\n1\t2\t3\t4\tmuster-crs\tMuster Kasse\n");
    submit(CodeField.class, "123456");
    // Without a token reply, picking a product fails and no profile file may be written.
    service.replies.remove("get-access-token");
    expectPopup(() -> click("Muster Kasse"), LoginProductGui.class);
    assertFalse(new File(home, "profile.json").exists());

    // A 500 status on the code request also ends in a popup on the email screen.
    service.status = 500;
    click("Zurück");
    expectPopup(() -> submit(EmailField.class, "kasse@muster.de"), LoginStartGui.class);
  }

  interface Step {
    void run() throws Exception;
  }

  /**
   * Starts step, waits for the Popup window, and disposes it on the EDT so the step can finish. It
   * then waits until the expected screen is current. The join is bounded at five seconds, so a
   * step that never returns cannot hang the test. An exception inside step is thrown on that
   * thread only, not in the test.
   */
  private void expectPopup(Step step, Class<?> screen) throws Exception {
    // The step blocks while the modal popup is open, so it runs on a thread of its own.
    Thread thread = new Thread(() -> {
      try {
        step.run();
      } catch (Exception ex) {
        throw new IllegalStateException(ex);
      }
    });
    thread.start();
    assertTrue(waitFor(() -> window(Popup.class) != null));
    Popup popup = window(Popup.class);
    edt(popup::dispose);
    thread.join(5000);
    assertTrue(waitFor(() -> screen.isInstance(screen())));
  }

}
