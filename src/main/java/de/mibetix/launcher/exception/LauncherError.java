package de.mibetix.launcher.exception;

/**
 * Wraps an Error raised during a launcher call.
 */
public class LauncherError extends Error {

  private static final long serialVersionUID = 1L;

  public LauncherError(Error cause) {
    super(cause);
  }

}
