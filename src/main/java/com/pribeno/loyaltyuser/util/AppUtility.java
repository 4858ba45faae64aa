package com.pribeno.loyaltyuser.util;

import android.content.Context;
import android.net.Uri;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.model.Country;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens: dates, formats, hashes and device details.
 */
public class AppUtility {

    /** Dates as the backends send them. */
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Seconds since 1970, the "date" every backend call carries. */
    public static long unixTimeStamp() {
        return System.currentTimeMillis() / 1000L;
    }

    /** The "vc" every backend call carries: a hash of the app's name and today's date. */
    public static String getVCKeyED2E() {
        return sha256("ED2E" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }

    /** The hash that passwords and PINs travel and are stored as (MD5, hex). */
    public static String getHash(String text) {
        return digest("MD5", text, 32);
    }

    public static String sha256(String text) {
        return digest("SHA-256", text, 64);
    }

    private static String digest(String algorithm, String text, int length) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%0" + length + "x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A number with thousands separators and at most two decimals: "1234.5" -> "1,234.5". */
    public static String decimalOutputFormat(String number) {
        try {
            return new DecimalFormat("#,##0.##").format(Double.parseDouble(number.replace(",", "")));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    public static String getFormattedDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    public static Date getFormattedDate(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** A date in the given format as milliseconds since 1970, in text; "0" when it is no such date. */
    public static String getTimeinMilli(String date, String format) throws ParseException {
        Date parsed = getFormattedDate(date, format);
        return parsed == null ? "0" : String.valueOf(parsed.getTime());
    }

    /** A backend date shown in the given format; text that is no such date comes back as it is. */
    public static String getDate(String date, String format) {
        Date parsed = getFormattedDate(date, SERVER_DATE_FORMAT);
        return parsed == null ? date : getFormattedDate(parsed, format);
    }

    /** The countries the company works in, from the arrays company_country_name and _code. */
    public static List<Country> getCompanyCountry(Context context) {
        String[] names = context.getResources().getStringArray(R.array.company_country_name);
        String[] codes = context.getResources().getStringArray(R.array.company_country_code);
        List<Country> countries = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            countries.add(new Country(names[i], codes[i]));
        }
        return countries;
    }

    /** The flag of a country code (drawable ic_flag_<code>), or 0 for a code with none. */
    public static int getCompanyFlagDrawable(Context context, String code) {
        return context.getResources().getIdentifier("ic_flag_" + code.toLowerCase(Locale.US), "drawable",
                context.getPackageName());
    }

    /** The title a web screen shows for a URL: its host, or "" when it has none. */
    public static String getUrlTitle(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? "" : host;
    }
}
