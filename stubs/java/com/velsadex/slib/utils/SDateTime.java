// Replacement of com.velsadex.slib (stubs/): date helpers. A depoch is a local calendar day
// number: days since 1970-01-01 in the device's time zone. Epoch times are in seconds.
package com.velsadex.slib.utils;

import java.util.Calendar;
import java.util.TimeZone;

public class SDateTime {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static int getEpochTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * The local day of epochSeconds, or of now when it is 0.
     */
    public static int getDepoch(int epochSeconds) {
        long millis = (epochSeconds == 0) ? System.currentTimeMillis() : epochSeconds * 1000L;
        millis += TimeZone.getDefault().getOffset(millis);
        return (int) (millis / DAY_MILLIS);
    }

    public static int getDayBeginEpoch(int depoch) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(1970, Calendar.JANUARY, 1);
        calendar.add(Calendar.DAY_OF_MONTH, depoch);
        return (int) (calendar.getTimeInMillis() / 1000);
    }

    public static int getMonthBegin(int epochSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(epochSeconds * 1000L);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return (int) (calendar.getTimeInMillis() / 1000);
    }

    /**
     * Local time of day as hours * 60 + minutes.
     */
    public static int getClock(int epochSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(epochSeconds * 1000L);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }
}
