package app.chat3;

public class UserInfo
{

    private String accountId;
    private String name;
    private String mobileColors;
    private Integer iconResId;
    private Long id;
    private Integer roomCount;
    private Integer level;
    private Integer icon;
    private String roomName;
    private Integer permissions;
    private Integer flags;
    private Integer listOrder;
    private Integer userCount;

    public UserInfo()
    {
        this.userCount = Integer.valueOf(0);
    }

    public String getAccountId() {
        return accountId;
    }

    public String getRoomName() {
        return roomName;
    }

    public Integer getFlags() {
        return flags;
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

    public Integer getLevel() {
        return level;
    }

    public Integer getPermissions() {
        return permissions;
    }

    public Integer getRoomCount() {
        return roomCount;
    }

    public Integer getIcon() {
        return icon;
    }

    public Integer getUserCount() { return userCount; }

    public void setAccountId(String val) {
        this.accountId = val;
    }

    public void setRoomName(String val) {
        this.roomName = val;
    }

    public void setFlags(Integer val) {
        this.flags = val;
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

    public void setLevel(Integer val) {
        this.level = val;
    }

    public void setPermissions(Integer val) {
        this.permissions = val;
    }

    public void setRoomCount(Integer val) {
        this.roomCount = val;
    }

    public void setIcon(Integer val) {
        this.icon = val;
    }

    public void setUserCount(Integer val) {
        this.userCount = val;
    }
}
