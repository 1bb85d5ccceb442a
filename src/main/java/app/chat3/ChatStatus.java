/*
 * Mutable status record for one room, exposing its stored name through getLabel and its id through
 * getRoomNumber; isMode is true only when mode equals 1.
 */
package app.chat3;

public class ChatStatus
{
    private String name;
    private Integer id;
    private Boolean enabled = Boolean.FALSE;
    /**
     * Starts at -1 rather than 0 until setUserCount is called, while enabled starts false and mode
     * starts at 0.
     */
    private Integer userCount = -1;
    private Integer mode = 0;

    public Boolean getEnabled() { return enabled.booleanValue(); }
    public boolean isMode() { return mode.intValue() == 1; }
    public String getLabel() { return name; }
    public Integer getRoomNumber() { return id; }
    public Integer getUserCount() { return userCount; }

    public void setEnabled(Boolean val) {
        this.enabled = val;
    }

    public void setMode(Integer val) {
        this.mode = val;
    }

    public void setLabel(String val) {
        this.name = val;
    }

    public void setRoomNumber(Integer val) {
        this.id = val;
    }

    public void setUserCount(Integer val) {
        this.userCount = val;
    }
}
