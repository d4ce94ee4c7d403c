package de.mibetix.launcher.client.api;

import java.util.Map;
import java.util.TreeMap;

/**
 * The customers signed in on this computer, by key, and the key of the selected one.
 */
public class Profile {

  private Map<String, Customer> customers = new TreeMap<String, Customer>();
  private String profile;

  public Map<String, Customer> getCustomers() {
    return customers;
  }

  public String getProfile() {
    return profile;
  }

  public void setProfile(String profile) {
    this.profile = profile;
  }

}
