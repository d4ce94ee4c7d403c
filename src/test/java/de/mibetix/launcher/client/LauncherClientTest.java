/*
 * Exercises LauncherClient against a local fake server. Each test puts a canned plain-text body
 * under a command key in service.replies, then checks how the client parses it and which form
 * fields it sent, read back from service.requests. setUp builds a fresh server and client for
 * every test, pointing the client at the server's /service/web path. tearDown stops the server so
 * nothing carries over into the next test.
 */
package de.mibetix.launcher.client;

import static org.junit.Assert.*;

import de.mibetix.launcher.TestSupport.FakeServer;
import de.mibetix.launcher.client.api.WebappCode;
import de.mibetix.launcher.client.api.WebappInfo;
import de.mibetix.launcher.client.api.WebappInstanceToken;
import de.mibetix.launcher.exception.LauncherException;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LauncherClientTest {

  private FakeServer service;
  private LauncherClient client;

  @Before
  public void setUp() throws Exception {
    service = new FakeServer();
    client = new LauncherClient(service.url() + "/service/web", "user", "password");
  }

  @After
  public void tearDown() {
    service.stop();
  }

  /**
   * Installs the reply for get-webapp-code and returns the code the client maps it to, so each
   * assertion below pairs one reply string with one WebappCode constant.
   */
  private int code(String reply) throws LauncherException {
    service.replies.put("get-webapp-code", reply);
    return client.getWebappCode("kasse@muster.de").getCode();
  }

  @Test
  public void webappCodeRepliesMapToCodes() throws Exception {
    assertEquals(WebappCode.SUCCESS_SEND, code("send\n"));
    assertEquals("kasse@muster.de", service.requests.get(0).get("customer-email"));
    assertEquals(WebappCode.SUCCESS_RESEND, code("resend\n"));
    assertEquals(WebappCode.SUCCESS_ERROR, code("error\n"));
    // Only the exact words send, resend and error map to their own codes; a near miss such as
    // "sent" and an empty body both fall to SERVER_ERROR.
    assertEquals(WebappCode.SERVER_ERROR, code("sent\n"));
    assertEquals(WebappCode.SERVER_ERROR, code(""));
  }

  @Test
  public void instancesSplitOnTabsAndDotsSkipShortLinesAndSortByDescription() throws Exception {
    // The first line is the verdict. Instance lines split on tabs and dots, so "Muster.crs" yields
    // two fields and the Alpha line has six like the Beta line. The Gamma line has only five
    // fields and is dropped. The rest are sorted by description, so Alpha comes before Beta even
    // though Beta is listed first.
    service.replies.put("get-webapp-instances", "code-right\n"
        + "1\tMuster\tcrs\tmain\tclient-b\tBeta\n"
        + "1\tMuster.crs\tmain\tclient-a\tAlpha\n"
        + "1\tMuster\tcrs\tclient-c\tGamma\n");
    List<String> found = new ArrayList<>();
    for (WebappInstanceToken token : client.getWebappInstances("kasse@muster.de", "123456")) {
      found.add(token.getWebappInstanceDesc() + "=" + token.getWebappInstanceClientNm());
    }
    assertEquals(List.of("Alpha=client-a", "Beta=client-b"), found);
    assertEquals("123456", service.requests.get(0).get("webapp-code"));

    // code-wrong makes the whole result null, even though a well-formed six-field instance line
    // follows it.
    service.replies.put("get-webapp-instances", "code-wrong\n1\t2\t3\t4\t5\t6\n");
    assertNull(client.getWebappInstances("kasse@muster.de", "000000"));
  }

  @Test
  public void clientInfoReadsFieldsAndParametersAndDashMeansNone() throws Exception {
    // Only the four named keys and the _paramN lines are read, the parameters in order of
    // appearance; other=x is ignored, which leaves the parameters muster-crs then de.
    service.replies.put("get-client-info", "file-version=12\nfile-name=crs-12.jar\nfile-length=4821\n"
        + "hash=9f2c\n_param1=muster-crs\nother=x\n_param2=de\n");
    WebappInfo info = client.getClientInfo("t1");
    assertEquals(Integer.valueOf(12), info.getVersion());
    assertEquals("crs-12.jar", info.getName());
    assertEquals(Integer.valueOf(4821), info.getLength());
    assertEquals("9f2c", info.getHash());
    assertEquals(List.of("muster-crs", "de"), info.getParameters());

    // A "-" line makes the whole result null, even though a valid file-version line came first.
    service.replies.put("get-client-info", "file-version=12\n-\n");
    assertNull(client.getClientInfo("t1"));
  }

  @Test
  public void accessTokenIsTheFirstLine() throws Exception {
    service.replies.put("get-access-token", "token-1\nignored\n");
    assertEquals("token-1", client.getAccessToken("kasse@muster.de", "muster-crs"));
    assertEquals("muster-crs", service.requests.get(0).get("webapp-instance-nm"));
    // With no reply registered there is no first line to return, and the client is expected to
    // give null.
    service.replies.remove("get-access-token");
    assertNull(client.getAccessToken("kasse@muster.de", "muster-crs"));
  }

  @Test(expected = LauncherException.class)
  public void non200StatusThrows() throws Exception {
    // A 500 status must raise LauncherException even though the body is a valid code-right reply.
    service.status = 500;
    service.replies.put("get-webapp-instances", "code-right\n");
    client.getWebappInstances("kasse@muster.de", "123456");
  }

}
