/*
 * Formats the current date once, at construction, with the given pattern in the default locale,
 * and keeps the pattern and the upper-cased result.
 */
package app.chat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateLabel {

    private final String pattern;
    private final String formatted;

    public DateLabel(int ordinal, String pattern) {
        this.pattern = pattern;

        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        formatted = format.format(new Date());

    }

    public String getPattern() {
        return pattern;
    }

    @Override
    public String toString() {
        if (formatted != null)
            return formatted.toUpperCase();
        else return "";
    }
}
