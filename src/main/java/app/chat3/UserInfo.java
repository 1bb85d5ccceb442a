/*
 * Plain data record for a user or room entry in a list: account id, name, colour values, icon
 * resource, id, counts and list order. Getters return the stored references and setters overwrite
 * them with no checks. Every field is a boxed type left null until set, except userCount, which
 * the constructor starts at 0.
 */
package app.chat3;

public class UserInfo
{

    private String accountId;
    private String name;
    /**
     * Mobile colours are kept as a String while the other colours are Integers, and nothing here
     * converts between them.
     */
    private String mobileColors;
    private Integer iconResId;
    private Long id;
    private Integer roomCount;
    /**
     * Unset colour fields are null, so unboxing a getter result into an int throws
     * NullPointerException.
     */
    private Integer nameColor;
    private Integer userColor;
    private String roomName;
    private Integer roomColor;
    private Integer detailColor;
    private Integer listOrder;
    private Integer userCount;

    public UserInfo()
    {
        // Starting at 0 means getUserCount returns a number before any setUserCount call, unlike
        // the other getters.
        this.userCount = Integer.valueOf(0);
    }

    public String getAccountId() {
        return accountId;
    }

    public String getRoomName() {
        return roomName;
    }

    public Integer getDetailColor() {
        return detailColor;
    }

    public Integer getIconResId() {
        return iconResId;
    }

    public Long getId() {
        return id;
    }

    public Integer getListOrder() {
        return listOrder;
    }

    public String getMobileColors() {
        return mobileColors;
    }

    public String getName() {
        return name;
    }

    public Integer getNameColor() {
        return nameColor;
    }

    public Integer getRoomColor() {
        return roomColor;
    }

    public Integer getRoomCount() {
        return roomCount;
    }

    public Integer getUserColor() {
        return userColor;
    }

    public Integer getUserCount() { return userCount; }

    public void setAccountId(String val) {
        this.accountId = val;
    }

    public void setRoomName(String val) {
        this.roomName = val;
    }

    public void setDetailColor(Integer val) {
        this.detailColor = val;
    }

    public void setIconResId(Integer val) {
        this.iconResId = val;
    }

    public void setId(Long val) {
        this.id = val;
    }

    public void setListOrder(Integer val) {
        this.listOrder = val;
    }

    public void setMobileColors(String val) {
        this.mobileColors = val;
    }

    public void setName(String val) {
        this.name = val;
    }

    public void setNameColor(Integer val) {
        this.nameColor = val;
    }

    public void setRoomColor(Integer val) {
        this.roomColor = val;
    }

    public void setRoomCount(Integer val) {
        this.roomCount = val;
    }

    public void setUserColor(Integer val) {
        this.userColor = val;
    }

    public void setUserCount(Integer val) {
        this.userCount = val;
    }
}
