package de.mibetix.launcher.exception;

/**
 * Checked failure of a launcher call; the cause, if any, is the original failure.
 */
public class LauncherException extends Exception {

  private static final long serialVersionUID = 1L;

  public LauncherException() {
    super();
  }

  public LauncherException(Throwable cause) {
    super(cause);
  }

}
