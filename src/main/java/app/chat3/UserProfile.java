/*
 * Plain record of a user's profile and room details held as public fields with no logic; object
 * fields start null and the two ints start at 0.
 */
package app.chat3;

import app.model.UserClass;
import app.model.UserStatus;
import app.model.UserType;

public class UserProfile
{
    public String  userId;
    public String  name;
    public String  avatarUrl;
    public String  host;
    public String  topic;
    public int     roomId;
    public UserClass roomType;
    public String  password;
    public String  owner;
    public UserStatus status;
    public String  createdAt;
    public String  updatedAt;
    public int     sortOrder;
    public String  description;
    public String  category;
    public String  tag;
    public String  region;
    public String  language;
    public String  url;
    public String note;
    public String phone;
    /**
     * These flags are Boolean, not boolean, so they stay null until assigned, and unboxing an
     * unset one throws NullPointerException.
     */
    public Boolean favorite;
    public Boolean blockedFlag;
    public Boolean online;
    public String  lastMessage;
    public String  lastSeen;
    public UserType accessLevel;
}
