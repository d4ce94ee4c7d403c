/*
 * An immutable record of one webapp instance. All six values are set once through the constructor.
 */
package de.mibetix.launcher.client.api;

/**
 * One webapp instance a customer may sign in to, from one line of the get-webapp-instances reply.
 */
public class WebappInstanceToken {

  private String customerNo;
  private String customerNm;
  private String webappNm;
  private String webappInstanceNm;
  private String webappInstanceClientNm;
  private String webappInstanceDesc;

  public WebappInstanceToken(String customerNo, String customerNm, String webappNm, String webappInstanceNm,
      String webappInstanceClientNm, String webappInstanceDesc) {
    this.customerNo = customerNo;
    this.customerNm = customerNm;
    this.webappNm = webappNm;
    this.webappInstanceNm = webappInstanceNm;
    this.webappInstanceClientNm = webappInstanceClientNm;
    this.webappInstanceDesc = webappInstanceDesc;
  }

  /**
   * The client name identifies the instance in the access-token request and, with the e-mail
   * address, forms the customer key.
   */
  public String getWebappInstanceClientNm() {
    return webappInstanceClientNm;
  }

  /**
   * The description is the text shown on the instance's button in the product step.
   */
  public String getWebappInstanceDesc() {
    return webappInstanceDesc;
  }

}
