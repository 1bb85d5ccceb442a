package app.chat3;

public class PageState
{
    private int     alt = 0;
    private String  salt = "";
    private boolean compact = false;
    private int     type = 0;
    private boolean allowed = false;

    private boolean collapsed = false;
    private int     ansCountdown = 0;

    public String getText()     { return salt; }
    public int getCount()       { return alt;  }

    public void setPriority(int val)

    {
        this.type = val;
    }
    public void setVisible(boolean val)

    {
        this.allowed = val;
    }
    public void setText(String val)
    {
        this.salt = val;
    }
    public void setCount(int val)
    {
        this.alt = val;
    }

    public void setMuted(boolean val)
    {
        this.compact = val;
    }
}
