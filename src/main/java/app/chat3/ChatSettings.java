/*
 * Decodes a room's chat options from JSON and falls back to fixed defaults when the JSON is
 * unusable. parseJson lowercases the whole text first, so keys match whatever their case and
 * string values such as language come out lowercase. The five rank and hide-room options use
 * optInt and become 0 when missing. The other nine fields are required: the first one that is
 * missing or not a number throws JSONException, and applyDefaults runs.
 */
package app.chat3;

import org.json.JSONException;
import org.json.JSONObject;

// ── ChatSettings ──────────────────────────────────────────────────────────────
public class ChatSettings
{
    public int    allowMobile;
    public String language;
    public int    groupChat;
    public int    whoCanJoin;
    public int    showRoomTitle;
    public int    pingMeter;
    public int    useDefaultTheme;
    public int    defaultRoom;
    public int    autoHdLock;
    public int    showRankNames;
    public int    hideRoom96;
    public int    hideRoom97;
    public int    hideRoom98;
    public int    hideRoom99;

    /**
     * Resets only the nine required fields; showRankNames and the hideRoom values keep what
     * parseJson read before the failure, because those reads come first.
     */
    public void applyDefaults()
    {

        this.allowMobile     = 1;
        this.language        = "tr";
        this.groupChat       = 1;
        this.whoCanJoin      = 1;
        this.showRoomTitle   = 1;
        this.pingMeter       = 1;
        this.useDefaultTheme = 0;
        this.defaultRoom     = 1;
        this.autoHdLock      = 0;
    }

    public void parseJson(String json)
    {
        try {
            // A null json throws NullPointerException here, and the JSONException catch does not
            // handle it.
            JSONObject obj = new JSONObject(json.toLowerCase());
            this.showRankNames   = obj.optInt("showranknames");
            this.hideRoom96      = obj.optInt("hideroom96");
            this.hideRoom97      = obj.optInt("hideroom97");
            this.hideRoom98      = obj.optInt("hideroom98");
            this.hideRoom99      = obj.optInt("hideroom99");
            this.allowMobile     = obj.getInt("allowmobile");
            this.language        = obj.getString("language");
            this.groupChat       = obj.getInt("groupchat");
            this.whoCanJoin      = obj.getInt("whocanjoin");
            this.showRoomTitle   = obj.getInt("showroomtitle");
            this.pingMeter       = obj.getInt("pingmeter");
            this.useDefaultTheme = obj.getInt("usedefaulttheme");
            this.defaultRoom     = obj.getInt("defaultroom");
            this.autoHdLock      = obj.getInt("autohdlock");
        } catch (JSONException e) {
            applyDefaults();
        }
    }
}
