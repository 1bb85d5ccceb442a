package app.chat3;

public class UserInfo
{

    private String accountId;
    private String name;
    private String mobileColors;
    private Integer statusCode;
    private Long id;
    private Integer classId;
    private Integer level;
    private Integer icon;
    private String roomName;
    private Integer permissions;
    private Integer flags;
    private Integer listOrder;
    private Integer score;

    public UserInfo()
    {
        this.score = Integer.valueOf(0);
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

    public Integer getStatusCode() {
        return statusCode;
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

    public Integer getClassId() {
        return classId;
    }

    public Integer getIcon() {
        return icon;
    }

    public Integer getScore() { return score; }

    public void setAccountId(String val) {
        this.accountId = val;
    }

    public void setRoomName(String val) {
        this.roomName = val;
    }

    public void setFlags(Integer val) {
        this.flags = val;
    }

    public void setStatusCode(Integer val) {
        this.statusCode = val;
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

    public void setClassId(Integer val) {
        this.classId = val;
    }

    public void setIcon(Integer val) {
        this.icon = val;
    }

    public void setScore(Integer val) {
        this.score = val;
    }
}
