/*
 * Keeps the site theme in static fields: colours as hex strings without a leading #, background
 * settings, and the site address and title. loadTheme always resets to the defaults first, then
 * overwrites fields in order from a pipe-separated string of twelve values.
 */
package app.chat3;

import java.util.regex.Pattern;

/**
 * Manages default and current site theme settings
 */
public abstract class SiteTheme {

	public static String backgroundColor;
	public static String linkColor;
	public static String textColorDefault;
	public static String boxColor;
	public static String fontColor;
	public static String borderColor;
	public static String accentColor;
	public static String tabColor;
	public static Integer useBackgroundImage;
	public static Integer backgroundNumber;
	public static String siteUrl;
	public static String siteTitle;

	/**
	 * Load default colors
	 */
	public static void resetDefaults() {

		backgroundColor = "FFFFFF";
		linkColor = "333399";
		textColorDefault = "99CCFF";
		boxColor = "FFFFFF";
		fontColor = "3366FF";
		borderColor = "99CCFF";
		accentColor = "99CCFF";
		tabColor = "FFFFFF";
		useBackgroundImage = 1;
		backgroundNumber = 44;
		siteUrl = "www.sitename.com";
		siteTitle = "SiteName";
	}

	/**
	 * Set site colors
	 */
	public static void loadTheme(String values) {

		SiteTheme.resetDefaults();

		// A null values throws here, outside the try; an empty string keeps every default.
		if (values.length() >= 1) {

			try {

				// Pattern.quote is needed because a bare | is regex alternation and would split
				// between every character; split also drops trailing empty fields.
				final String[] theme = values.split(Pattern.quote("|"));

				// Too few fields throw at the first missing index, and the empty catch keeps what
				// was already set: "000000|FF0000" sets the first two colours and leaves the other
				// ten fields at their defaults.
				SiteTheme.backgroundColor = theme[0];
				SiteTheme.linkColor = theme[1];
				SiteTheme.textColorDefault = theme[2];
				SiteTheme.boxColor = theme[3];
				SiteTheme.fontColor = theme[4];
				SiteTheme.borderColor = theme[5];
				SiteTheme.accentColor = theme[6];
				SiteTheme.tabColor = theme[7];
				// A non-numeric useBackgroundImage gives 0, not the default of 1.
				SiteTheme.useBackgroundImage = ChatUtils.parseIntOrDefault(theme[8], 0);
				SiteTheme.backgroundNumber = ChatUtils.parseIntOrDefault(theme[9], 44);
				SiteTheme.siteUrl = theme[10];
				SiteTheme.siteTitle = theme[11];

			} catch (Exception ex) {

			}
		}
	}
}
