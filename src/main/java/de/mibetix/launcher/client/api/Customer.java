package de.mibetix.launcher.client.api;

/**
 * A signed-in account: the e-mail address, the chosen webapp instance and its access token.
 */
public class Customer {

  private String email;
  private String webappInstanceClientNm;
  private String accessToken;

  public Customer(String email, String webappInstanceClientNm, String accessToken) {
    this.email = email;
    this.webappInstanceClientNm = webappInstanceClientNm;
    this.accessToken = accessToken;
  }

  /**
   * The key under which the profile keeps this customer.
   */
  public String getKey() {
    return email + "/" + webappInstanceClientNm;
  }

  public String getEmail() {
    return email;
  }

  public String getWebappInstanceClientNm() {
    return webappInstanceClientNm;
  }

  public String getAccessToken() {
    return accessToken;
  }

}
