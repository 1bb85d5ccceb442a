/*
 * Builds the HTML title line of a chat message. formatTitle prefixes the bold, HTML-encoded nick
 * to the message HTML, then picks a rank template from AppGlobals when the user has no custom
 * icon. The target can override that choice, and String.format fills the chosen template; with no
 * template, the prefixed title is returned bare.
 */
package app.chat3;

import android.text.TextUtils;
import android.util.Log;

import app.model.ChatTarget;
import app.model.UserClass;

public abstract class TitleFormatter {

	/**
	 * Format a user rank icon to the given input
	 */
	public static String formatTitle(String title, String nickName, String userIcon, UserClass userClass, String bgColor, ChatTarget target) {

		// userClass, userIcon and target are dereferenced without null checks, so all three must
		// be non-null.
		Log.d("SaboTitle", userClass.name());
		Log.d("SaboTitle", String.valueOf(title));
		Log.d("SaboTitle", String.valueOf(bgColor));

		// The nick is HTML-encoded, and null becomes "null"; the title is the message's own HTML. For
		// example, "Ann" and "Hi" give <b>Ann:&nbsp;</b>Hi.
		title = String.format(AppGlobals.sabotageTitleFormat, TextUtils.htmlEncode(String.valueOf(nickName)))
				+ String.valueOf(title);
		String titleFormat = "";

		// A non-empty custom icon skips every rank template, so that user gets either the bordered
		// target format or no template at all.
		if (userIcon.length() < 1) {

			if (userClass == UserClass.SuperVisor) {
				titleFormat = AppGlobals.supervisorIconFormat;
			} else if (userClass == UserClass.Queen) {
				titleFormat = AppGlobals.queenIconFormat;
			} else if (userClass == UserClass.King) {
				titleFormat = AppGlobals.kingIconFormat;
			} else if (userClass == UserClass.Owner) {
				titleFormat = AppGlobals.ownerIconFormat;
			} else if (userClass == UserClass.KingBoss) {
				titleFormat = AppGlobals.kingBossIconFormat;
			} else if (userClass == UserClass.Lord) {
				titleFormat = AppGlobals.lordIconFormat;
			} else if (userClass == UserClass.SystemAdmin) {
				titleFormat = AppGlobals.systemAdminIconFormat;
			} else if (userClass == UserClass.BigBoss) {
				titleFormat = AppGlobals.bigBossIconFormat;
			} else if (userClass == UserClass.Staff8) {
				titleFormat = AppGlobals.staff8IconFormat;
			} else if (userClass == UserClass.Ghost) {
				titleFormat = AppGlobals.ghostIconFormat;
			} else if (userClass == UserClass.Master) {
				// These five classes use the two-slot generic template, whose first slot names a
				// drawable.
				titleFormat = AppGlobals.genericIconFormat;
			} else if (userClass == UserClass.Avenger) {
				titleFormat = AppGlobals.genericIconFormat;
			} else if (userClass == UserClass.Gladiator) {
				titleFormat = AppGlobals.genericIconFormat;
			} else if (userClass == UserClass.Annihilator) {
				titleFormat = AppGlobals.genericIconFormat;
			} else if (userClass == UserClass.Unstoppable) {
				titleFormat = AppGlobals.genericIconFormat;
			}
		}

		// Targets strictly between Channel and Private always use the bordered text format
		if (target.ordinal() > ChatTarget.Channel.ordinal() && target.ordinal() < ChatTarget.Private.ordinal()) {
			titleFormat = AppGlobals.textBorderFormat;
		}

		// An empty titleFormat, from an unlisted class or from a custom icon outside the bordered
		// targets, returns the prefixed title unchanged.
		if (titleFormat.length() > 1) {

			if ((userClass == UserClass.Master || userClass == UserClass.Avenger || userClass == UserClass.Gladiator
					|| userClass == UserClass.Annihilator || userClass == UserClass.Unstoppable)
					&& target.ordinal() == ChatTarget.Channel.ordinal()) {

				Log.d("SaboTitle", String.valueOf(bgColor));
				Log.d("SaboTitle", title);

				// The encoded bgColor becomes the drawable name, so a bgColor of "star" shows the
				// drawable named star before the title.
				return String.format(titleFormat, TextUtils.htmlEncode(String.valueOf(bgColor)), title);

			} else {

				// Single-slot templates take only the title; in the bordered targets this includes
				// the five generic classes, whose template was replaced above.
				return String.format(titleFormat, title);

			}
		}

		return title;
	}

}
