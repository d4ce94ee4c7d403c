/*
 * Mutable holder for the update daemon's REST URL, read from update-config.json and handed to the
 * app plate.
 */
package de.mibetix.launcher.api;

public class UpdateConfig {

  private String updateDaemonRestUrl;

  public void setUpdateDaemonRestUrl(String updateDaemonRestUrl) {
    this.updateDaemonRestUrl = updateDaemonRestUrl;
  }

  public String getUpdateDaemonRestUrl() {
    return updateDaemonRestUrl;
  }
  
}
