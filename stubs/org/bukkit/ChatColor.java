// Stand-in for the server's plug-in API: the colour codes put into chat messages.
package org.bukkit;

public enum ChatColor {
	GOLD('6'), RED('c'), YELLOW('e');

	public static final char COLOR_CHAR = '\u00A7';
	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return new String(new char[] { COLOR_CHAR, code });
	}

	/**
	 * Strips § with any following character, while Bukkit strips only valid codes.
	 */
	public static String stripColor(String input) {
		return input.replaceAll(COLOR_CHAR + ".", "");
	}
}
