/*
 * Mutable holder for two POS URLs, a main one and an admin one, returned by LocalStore and handed
 * to the app plate.
 */
package de.mibetix.launcher.api;

public class PosConfig {
  
  private String posUrl;
  private String posAdminUrl;
  
  public void setPosUrl(String posUrl) {
    this.posUrl = posUrl;
  }
  
  public String getPosUrl() {
    return posUrl;
  }
  
  public void setPosAdminUrl(String posAdminUrl) {
    this.posAdminUrl = posAdminUrl;
  }
  
  public String getPosAdminUrl() {
    return posAdminUrl;
  }

}
