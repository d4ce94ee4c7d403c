/*
 * The thread alone writes the connected flag. Listeners are added from other threads under the
 * set's lock. They are called only on a change, through SwingUtilities.invokeLater, so they run on
 * the event thread while the check goes on. Interrupting the thread during its wait ends it.
 */
package de.mibetix.launcher.network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Background check whether the launcher server can be reached: each round opens a TCP connection
 * to host:port, tells the listeners when the state has changed, then waits before the next round.
 */
public class NetworkCheck extends Thread {

  private static final int TIMEOUT = 3000;
  private static final int INTERVAL = 3000;

  private String host;
  private int port;
  /**
   * Starts false, so a first reachable round reports connected while a first unreachable round
   * reports nothing.
   */
  private volatile boolean connected = false;
  private Set<NetworkCheckListener> listeners = new HashSet<NetworkCheckListener>();

  public NetworkCheck(String host, int port) {
    this.host = host;
    this.port = port;
  }

  public void run() {
    while (true) {
      final boolean reached = reach();
      // One round takes up to TIMEOUT plus INTERVAL, 6000 ms, so that is roughly how long a change
      // can take to show.
      if (reached != connected) {
        connected = reached;
        synchronized (listeners) {
          for (final NetworkCheckListener listener : listeners) {
            // reached is a final copy per round, so each queued task reports the state of its own
            // round even after later rounds change connected.
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                if (reached) {
                  listener.connected();
                } else {
                  listener.disconnected();
                }
              }
            });
          }
        }
      }

      try {
        Thread.sleep(INTERVAL);
      } catch (InterruptedException ex) {
        // An interrupt during the sleep ends run and, with it, the thread.
        return;
      }
    }
  }

  private boolean reach() {
    Socket socket = new Socket();
    try {
      socket.connect(new InetSocketAddress(host, port), TIMEOUT);
      return true;
    } catch (IOException ex) {
      return false;
    } finally {
      // The socket is closed on success as well; it only tests the connection and carries no data.
      try { socket.close(); } catch (IOException ex) { }
    }
  }

  public boolean isConnected() {
    return connected;
  }

  public void addListener(NetworkCheckListener listener) {
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

}
