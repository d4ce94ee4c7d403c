package de.mibetix.launcher.client.api;

/**
 * The server's answer to a request for a webapp code.
 */
public class WebappCode {

  public static final int SUCCESS_SEND = 0;
  public static final int SUCCESS_RESEND = 1;
  public static final int SUCCESS_ERROR = 2;
  public static final int SERVER_ERROR = 3;

  private int code;

  public WebappCode(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }

}
