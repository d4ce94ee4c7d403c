package de.mibetix.launcher.network;

/**
 * Callbacks from NetworkCheck, invoked on the Swing event thread when the connection state changes.
 */
public interface NetworkCheckListener {

  void connected();

  void disconnected();

}
