package de.mibetix.launcher.utils;

/**
 * The field for the code sent by e-mail.
 */
public class CodeField extends PlaceholderField {

	private static final long serialVersionUID = 1L;

}
