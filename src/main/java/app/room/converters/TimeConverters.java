/*
 * Converts between java.util.Date and epoch milliseconds as a nullable Long, passing null through;
 * toTimestamp and timestampToDate only delegate to the other two.
 */
package app.room.converters;

import java.util.Date;

public class TimeConverters {

    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    public static Long toTimestamp(Date date) {
        return dateToTimestamp(date);
    }

    public static Date fromTimestamp(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    public static Date timestampToDate(Long timestamp) {
        return fromTimestamp(timestamp);
    }
}
