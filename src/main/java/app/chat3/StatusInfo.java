package app.chat3;

/**
 * A title/text pair, such as one word-filter entry. visible marks the selected entry, which the
 * list draws highlighted.
 */
public class StatusInfo {
    public String title;
    public String text;
    public boolean visible;
}
