/*
 * A mutable holder for the data of one client file. The boxed fields stay null until they are set,
 * so a reader must check them. parameters starts as an empty list that callers fill through
 * getParameters.
 */
package de.mibetix.launcher.client.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The client file of a webapp instance: version, name, length, hash and start parameters.
 */
public class WebappInfo {

  private Integer version;
  private String name;
  private Integer length;
  private String hash;
  private List<String> parameters = new ArrayList<String>();

  public Integer getVersion() {
    return version;
  }

  public void setVersion(Integer version) {
    this.version = version;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Integer getLength() {
    return length;
  }

  public void setLength(Integer length) {
    this.length = length;
  }

  public String getHash() {
    return hash;
  }

  public void setHash(String hash) {
    this.hash = hash;
  }

  /**
   * Returns the field itself, not a copy, so adding to the list changes this object.
   */
  public List<String> getParameters() {
    return parameters;
  }

}
