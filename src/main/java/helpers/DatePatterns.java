package helpers;

import java.util.Arrays;
import java.util.List;

import app.chat.DateLabel;

/** The date formats the chat's date dividers can use, by index. */
public class DatePatterns {

    /**
     * Each id equals its position, and PATTERNS keeps that order; for example, PATTERNS[2] is
     * "dd/MM/yyyy".
     */
    public static final List<DateLabel> patterns = Arrays.asList(
            new DateLabel(0, "MMMM d, yyyy"),
            new DateLabel(1, "d MMMM yyyy"),
            new DateLabel(2, "dd/MM/yyyy"),
            new DateLabel(3, "MM/dd/yyyy"),
            new DateLabel(4, "yyyy-MM-dd"));

    public static final String[] PATTERNS = patterns.stream().map(DateLabel::getPattern).toArray(String[]::new);
}
