/*
 * Holds one page's display values (count, text, mute, priority and visibility), starting at zero,
 * empty text and false. Setters store the given value unchanged, and only text and count can be
 * read back.
 */
package app.chat3;

public class PageState
{
    private int     count = 0;
    private String  text = "";
    private boolean muted = false;
    private int     priority = 0;
    private boolean visible = false;

    private boolean collapsed = false;
    private int     ansCountdown = 0;

    public String getText()     { return text; }
    public int getCount()       { return count; }

    public void setPriority(int val)

    {
        this.priority = val;
    }
    public void setVisible(boolean val)

    {
        this.visible = val;
    }
    public void setText(String val)
    {
        this.text = val;
    }
    public void setCount(int val)
    {
        this.count = val;
    }

    public void setMuted(boolean val)
    {
        this.muted = val;
    }
}
