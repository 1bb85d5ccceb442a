package app.text;

import android.text.TextUtils;

/**
 * Text to HTML conversions for chat lines.
 */
public abstract class HtmlEscaper {

    /** Escapes the HTML special characters, so markup is kept as text. */
    public static String escape(String text) {
        return TextUtils.htmlEncode(text);
    }

    /**
     * Writes each emoji (a symbol character from U+2600 up, such as U+1F600) as a hex entity in
     * lower case, "&amp;#x1f600;", the form the chat screen turns into an emoji image; other
     * characters stay.
     */
    public static String toHtmlEntities(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            if (cp >= 0x2600 && Character.getType(cp) == Character.OTHER_SYMBOL) {
                sb.append("&#x").append(Integer.toHexString(cp)).append(';');
            } else {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }
}
