package com.elrolin.lakitu.util;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility methods/checks for String values
 */
public class StringUtils {

    private static String[] suffix = new String[]{"", "k", "m", "b", "t"};
    private static int MAX_LENGTH = 4;

    /**
     * Expects UTC-style "2015-01-02T03:04:05Z"; an unparseable string yields 0. The literal 'Z' is
     * not read as a zone, so the format is set to UTC.
     */
    public static long getTimeInMillis(String date) {
        long millis = 0;
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = df.parse(date);
            millis = d.getTime();
        } catch (ParseException ignored) {
        }
        return millis;
    }


    /**
     * A failed parse yields 0, which shows as a span back to the epoch rather than an error.
     */
    public static String getFormattedTime(String recordedAt) {
        long past = getTimeInMillis(recordedAt);
        long present = System.currentTimeMillis();
        return DateUtils.getRelativeTimeSpanString(past, present, DateUtils.SECOND_IN_MILLIS).toString();
    }


    /**
     * Null-safe equality: two nulls compare equal, and one null never equals a non-null.
     */
    public static boolean compare(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    /*
    * Convert number to string with k, m suffixes.
    */
    public static String format(double value) {
        if (value > 999) {
            DecimalFormat formatter = new DecimalFormat("##0E0");
            String r = formatter.format(value);
            // The exponent digit picks the suffix: 1,500 formats as "1.5E3", the last digit 3 / 3
            // = 1 gives "k", so "1.5k". Engineering notation keeps exponents at multiples of
            // three.
            r = r.replaceAll("E[0-9]", suffix[Character.getNumericValue(r.charAt(r.length() - 1)) / 3]);
            // Results longer than four characters lose their decimals, e.g. "123.4k" becomes
            // "123k".
            return r.length() > MAX_LENGTH ? r.replaceAll("\\.[0-9]+", "") : r;
        }
        // Values of 999 or less are truncated toward zero, so 12.9 becomes "12".
        return String.valueOf((int) value);
    }

    /**
     * Returns true if the string is null, 0-length or only whitespace.
     *
     * @param string the string to be examined
     * @return true if string is null, zero length or only whitespace
     */
    public static boolean isEmpty(final String string) {
        return TextUtils.isEmpty(string) || TextUtils.getTrimmedLength(string) == 0;
    }

    /**
     * Every line, including the last, gets a trailing newline; null input or a read failure
     * returns an empty string. The stream is not closed here.
     */
    public static String convertStreamToString(InputStream is) {
        if (is != null) {
            StringBuilder inputStringBuilder = new StringBuilder();
            BufferedReader bufferedReader;
            try {
                bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line = bufferedReader.readLine();
                while (line != null) {
                    inputStringBuilder.append(line);
                    inputStringBuilder.append('\n');
                    line = bufferedReader.readLine();
                }
                return inputStringBuilder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

}
