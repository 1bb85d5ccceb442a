/*
 * Holds a user's icon, flashing nick, blink, colour, sign and talk time. Gson maps these fields to
 * capitalized JSON keys, and parseFeatures fills them from a string of six pipe-separated fields
 * in that order. Any parse failure resets every field to its default.
 */
package app.chat3;

import android.graphics.Color;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.regex.Pattern;

/**
 * JSON-mapped user feature settings object
 */
public class UserFeatures {

	@SerializedName("Icon")
	public String icon = "";

	@SerializedName("FlashNick")
	public String flashNick = "";

	@SerializedName("Blink")
	public int blink = 0;

	@SerializedName("Color")
	public int color = 0;

	@SerializedName("Sign")
	public String sign = "";

	@SerializedName("TalkTime")
	public int talkTime = 300;

	// Constructor
	public UserFeatures() {
	}

	/**
	 * Parse serialized values to on-memory object
	 */
	public void parseFeatures(String parseText) {
		try {

			String[] Features = parseText.split(Pattern.quote("|"));

			icon = Features[0];
			flashNick = Features[1];
			blink = ChatUtils.parseIntOrDefault(Features[2], 0);
			color = ChatUtils.parseColorSafe(Features[3]);
			sign = Features[4];
			// A non-numeric talk time gives 0 here, while both the field default and the reset
			// below give 300.
			talkTime = ChatUtils.parseIntOrDefault(Features[5], 0);

			Log.d("COLOR", Features[3] + " " + String.valueOf(color));

		} catch (Exception e) {

			e.printStackTrace();
			Log.d("FeatureException", e.getMessage());

			// Fewer than six fields land here, and split drops trailing empty fields, so an empty
			// talk time counts as missing. Partly parsed values never survive the reset.
			icon = "";
			flashNick = "";
			blink = 0;
			color = Color.BLACK;
			sign = "";
			talkTime = 300;

		}

		Log.d("Sign2", sign);
	}
}
