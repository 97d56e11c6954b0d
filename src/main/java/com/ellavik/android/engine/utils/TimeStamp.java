package com.ellavik.android.engine.utils;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.util.Date;

/**
 * NTP timestamp: the seconds relative to the NTP era base are kept in the
 * upper 32 bits and the fraction of a second in the lower 32 bits.
 */
public class TimeStamp
        implements java.io.Serializable, Comparable {
    private static final long serialVersionUID = 8139806907588338737L;

    private static SoftReference<DateFormat> localDateFormat = null;
    private static SoftReference<DateFormat> utcDateFormat = null;

    /**
     * the encoded timestamp
     */
    public long ntpTime;

    /**
     * initializes the timestamp to the given time.
     *
     * The time is read as a long in milliseconds since 1970 and is
     * converted into NTP time. The seconds since the era base will be stored
     * in the upper 32 bits of the internal timestamp and the milliseconds
     * will be normalized to 32 bits and placed into the lower 32 bits.
     */
    public TimeStamp(Date d) {
        long ntp = d.getTime();

        // Times before 2036-02-07 06:28:16 GMT use the 1900 base and get the top seconds bit set;
        // later times count from 2036.
        boolean useBase1900 = ntp < 2085978496000l;
        if (useBase1900)
            ntp -= -2208988800000l; // Mon, 1 Jan 1900 00:00:00 GMT
        else
            ntp -= 2085978496000l;    // Sun, 7 Feb 2036 06:28:16 GMT

        long secs = ntp / 1000;
        if (useBase1900)
            secs |= 0x80000000L;
        // e.g. 500 ms gives (500 * 2^32) / 1000 = 0x80000000 in the low half.
        long msecs = ntp % 1000;

        // Date at 1970-01-01 00:00:00.000 encodes as 0x83aa7e80 seconds and a zero fraction.
        ntpTime = (secs << 32) | ((msecs * 0x100000000l) / 1000);
    }

    @Override
    public int hashCode() {
        // Folds the seconds half into the fraction half.
        return (int) (ntpTime ^ (ntpTime >>> 32));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TimeStamp
                && ntpTime == ((TimeStamp) o).ntpTime;
    }

    @Override
    public String toString() {
        // Prints both halves as eight hex digits each, e.g. "83aa7e80.80000000".
        long ntp = this.ntpTime;
        StringBuffer sb = new StringBuffer();
        appendHex(sb, (ntp >>> 32) & 0xffffffffl);
        sb.append('.');
        appendHex(sb, ntp & 0xffffffffl);
        return sb.toString();
    }

    private static void appendHex(StringBuffer sb, long i) {
        String s = Long.toHexString(i);
        for (int cnt = s.length(); cnt < 8; cnt++)
            sb.append('0');
        sb.append(s);
    }

    //
    // Implementation of the Comparable interface
    //

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException when o is not a TimeStamp.
        final TimeStamp other = (TimeStamp) o;

        final long one = ntpTime;
        final long two = other.ntpTime;
        // Compares the raw signed 64-bit values.
        return one < two ? -1 : one == two ? 0 : 1;
    }
}
