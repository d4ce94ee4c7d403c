/*
 * Callbacks that a PosUpdateHandler uses to report each of the daemon's four update states.
 */
package de.mibetix.launcher.gui.app.pos.handler;

public interface IPosUpdateHandler {

    void updateProcess();

    void updateAvailable();

    void updateNotFound();

    void updateServiceDown();
}
