/*
 * Checks NetworkCheck against a ServerSocket on the loopback interface, on a free port chosen by
 * the system. The listener should hear connected, then disconnected once the socket closes, each
 * delivered on the Swing event dispatch thread. Each listener records its thread in the string, so
 * one assertion covers both the event and where it ran.
 */
package de.mibetix.launcher.network;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class NetworkCheckTest {

  @Test
  public void listenerHearsConnectedThenDisconnectedOnTheSwingThread() throws Exception {
    ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    BlockingQueue<String> states = new LinkedBlockingQueue<>();
    NetworkCheck check = new NetworkCheck("127.0.0.1", server.getLocalPort());
    check.addListener(new NetworkCheckListener() {
      public void connected() { states.add("connected " + SwingUtilities.isEventDispatchThread()); }
      public void disconnected() { states.add("disconnected " + SwingUtilities.isEventDispatchThread()); }
    });
    // Nothing counts as connected before the thread starts.
    assertFalse(check.isConnected());
    check.setDaemon(true);
    check.start();

    assertEquals("connected true", states.poll(10, TimeUnit.SECONDS));
    assertTrue(check.isConnected());
    server.close();
    assertEquals("disconnected true", states.poll(10, TimeUnit.SECONDS));
    assertFalse(check.isConnected());
    // Interrupting the daemon thread stops its checks once the test is over.
    check.interrupt();
  }

}
