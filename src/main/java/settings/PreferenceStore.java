/*
 * Loads the user's settings from the default SharedPreferences into public fields when
 * constructed, and save writes every one of them back; callers change the fields directly, then
 * call save for the changes to persist. The "test" value passes through CryptoUtil on both read
 * and write. A separate list of integer favorite codes is kept as a Gson JSON array under the
 * AppGlobals.FAVORITES key. That list is read and rewritten in full on each add or remove,
 * independent of the fields.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.chat3.AppGlobals;
import app.chat3.CryptoUtil;

public class PreferenceStore
    {
		/**
		 * Kept so that save and the favorites methods can reach the same default preferences the
		 * constructor read.
		 */
		private Context context;
		public boolean remember;
		public boolean autoLogin;
		public boolean displayAnimations;
		public String username;
		public String password;
		public String gender;
		public boolean addTimeToMessage;
		public boolean blockRing;
		public boolean blockNudge;
		public boolean showCamPics;
		public boolean blockPrivateChat;
		public boolean audioMuted;
		public boolean doNotShowPmMessageOnChat;
		public boolean dontShowExitMessage;
		
		public String chatTextColor = "#000000";
		public String pmTextColor;
		public String fontSize;
		
		// persisted in encoded form under the "test" key
		public String testData;
		
		public PreferenceStore(Context context)
		{
			this.context = context;
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			remember = prefs.getBoolean("remember", false);
			autoLogin = prefs.getBoolean("auto_login", false);
			displayAnimations = prefs.getBoolean("display_animations", true);
			username = prefs.getString("username", "");
			password = prefs.getString("password", "");
			gender = prefs.getString("gender", "F1");
			addTimeToMessage = prefs.getBoolean("add_time_to_message", false);
			blockRing = prefs.getBoolean("block_ring", false);
			blockNudge = prefs.getBoolean("block_nudge", false);
			showCamPics = prefs.getBoolean("show_cam_pics", false);
			blockPrivateChat = prefs.getBoolean("block_private_chat", false);
			audioMuted = prefs.getBoolean("audio_muted", false);
			doNotShowPmMessageOnChat = prefs.getBoolean("DoNotShowPmMessageOnChat", false);
			dontShowExitMessage = prefs.getBoolean("DontShowExitMessage", false);
			
			chatTextColor = prefs.getString("chat_text_color", "#000000");
			// The default applies only when the key is absent, so a stored empty string would
			// survive; this falls back to black.
			if(chatTextColor.length() < 1) chatTextColor = "#000000";
			pmTextColor = prefs.getString("pm_text_color", "");
			fontSize = prefs.getString("font_size", "12");
			
			testData = "";
			String encrypted = prefs.getString("test", "");
			// Decoding runs only when more than one character is stored; a missing or empty value
			// leaves testData as the empty string.
			if(encrypted.length() > 1)
				testData = CryptoUtil.decryptDefault(encrypted);
		}
		
		public void save()
		{
			// Every field the constructor loads is written in one editor, so save overwrites all
			// of them together; commit writes synchronously rather than in the background as apply
			// would.
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit(); 
			editor.putBoolean("remember", remember);
			editor.putBoolean("display_animations", displayAnimations);
			editor.putBoolean("auto_login", autoLogin);
			editor.putString("username", username);
			editor.putString("password", password);
			editor.putString("gender", gender);
			
			editor.putString("test", CryptoUtil.encryptDefault(testData));
			
			editor.putBoolean("DontShowExitMessage", dontShowExitMessage);
			editor.putBoolean("add_time_to_message", addTimeToMessage);
			editor.putBoolean("block_ring", blockRing);
			editor.putBoolean("block_nudge", blockNudge);
			editor.putBoolean("show_cam_pics", showCamPics);
			editor.putBoolean("block_private_chat", blockPrivateChat);
			editor.putBoolean("audio_muted", audioMuted);
			editor.putBoolean("DoNotShowPmMessageOnChat", doNotShowPmMessageOnChat);
			editor.putString("chat_text_color", chatTextColor);
			editor.putString("pm_text_color", pmTextColor);
			editor.putString("font_size", fontSize);
			editor.commit();
		}
		
		/**
		 * Appends without checking for an existing entry, so duplicates can build up: with [3, 7]
		 * stored, addFavorite(7) saves [3, 7, 7].
		 */
		public void addFavorite(int code) {
			List<Integer> favoriteslist = getFavorites();
			if (favoriteslist == null)
				favoriteslist = new ArrayList<Integer>();
			Log.d("addFavorite",String.valueOf(code));
			favoriteslist.add(code);
	    saveFavorites(favoriteslist);
		}
		
		public ArrayList getFavorites() {
			SharedPreferences prefs;
			prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
			ArrayList<Integer> favorites;
			
			// With no key stored, or JSON that Gson decodes to null, a new empty list is returned
			// instead.
			if (prefs.contains(AppGlobals.FAVORITES.toString())) {
				String usersJSONString = prefs.getString(AppGlobals.FAVORITES.toString(), null);
				Gson gson = new Gson();
				Integer[] userArray = gson.fromJson(usersJSONString, Integer[].class);

				if (userArray != null) {
					// Arrays.asList is fixed-size; copying it into an ArrayList gives callers a
					// list they can add to and remove from.
					List<Integer> userList = Arrays.asList(userArray);
					favorites = new ArrayList<Integer>(userList);
				} else {
					return new ArrayList<Integer>();
				}
			} else
				return new ArrayList<Integer>();

			return favorites;
		}
		
		/**
		 * The Integer parameter makes List.remove pick the remove(Object) overload, so it drops
		 * the first entry equal to code, not an index: from [3, 7, 7], removeFavorite(7) saves [3,
		 * 7]. An absent code leaves the list unchanged, but it is still rewritten.
		 */
		public void removeFavorite(Integer code) {
			List<Integer> favoriteslist = getFavorites();
			Log.d("removeFavorite",String.valueOf(code));
			if (favoriteslist != null) {
				favoriteslist.remove(code);
				saveFavorites(favoriteslist);
			}
		}
		
		/**
		 * Replaces the whole stored list with its JSON form, for example [3,7].
		 */
		public void saveFavorites(List<Integer> favorites) {
			SharedPreferences prefs;
			SharedPreferences.Editor editor;
			prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
			editor = prefs.edit();
			
			Gson gson = new Gson();
			String jsonFavorites = gson.toJson(favorites);
			
			editor.putString(AppGlobals.FAVORITES.toString(), jsonFavorites);
			editor.commit();
		}
    }
