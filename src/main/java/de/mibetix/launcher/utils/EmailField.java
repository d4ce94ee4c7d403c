package de.mibetix.launcher.utils;

/**
 * The field for the e-mail address.
 */
public class EmailField extends PlaceholderField {

	private static final long serialVersionUID = 1L;

}
