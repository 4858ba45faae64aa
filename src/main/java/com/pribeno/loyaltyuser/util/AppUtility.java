package com.pribeno.loyaltyuser.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.content.res.AssetFileDescriptor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;

import com.pribeno.loyaltyuser.R;
import com.pribeno.loyaltyuser.model.Categories;
import com.pribeno.loyaltyuser.model.Country;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: dates, formats, hashes and device details.
 */
public class AppUtility {

    /** Dates as the backends send them. */
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Width and height of the QR codes that encodeAsBitmap draws. */
    private static final int QR_SIZE = 512;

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

    /** Text that is no such date throws, as every caller's catch expects. */
    public static Date getFormattedDate(String date, String format) throws ParseException {
        return new SimpleDateFormat(format, Locale.US).parse(date);
    }

    /** A date in the given format as milliseconds since 1970, in text. */
    public static String getTimeinMilli(String date, String format) throws ParseException {
        return String.valueOf(getFormattedDate(date, format).getTime());
    }

    /** A backend date shown in the given format. */
    public static String getDate(String date, String format) throws ParseException {
        return getFormattedDate(getFormattedDate(date, SERVER_DATE_FORMAT), format);
    }

    /** The distinct labels of a list, in their first order: one section header per date. */
    public static ArrayList<String> getDateSection(List<String> dates) {
        return new ArrayList<>(new LinkedHashSet<>(dates));
    }

    /** The countries the company works in, from the arrays company_country_name and array_country_code. */
    public static List<Country> getCompanyCountry(Context context) {
        String[] names = context.getResources().getStringArray(R.array.company_country_name);
        String[] codes = context.getResources().getStringArray(R.array.array_country_code);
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

    /** Each run of letters capitalised, the rest of it lowercased: "jUAN dela-CRUZ" -> "Juan Dela-Cruz". */
    public static String capitalize(String text) {
        StringBuffer out = new StringBuffer();
        Matcher matcher = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(text);
        while (matcher.find()) {
            matcher.appendReplacement(out, matcher.group(1).toUpperCase() + matcher.group(2).toLowerCase());
        }
        return matcher.appendTail(out).toString();
    }

    /** The card picture of a package type (GOLD, SILVER, PLATINUM); any other is the ordinary card. */
    public static int getCardDrawable(String packageType) {
        switch (packageType.toUpperCase(Locale.US)) {
            case "GOLD":
                return R.drawable.ic_card_gold;
            case "SILVER":
                return R.drawable.ic_card_silver;
            case "PLATINUM":
                return R.drawable.ic_card_platinum;
            default:
                return R.drawable.ic_card_ordinary;
        }
    }

    /** The merchant categories by id; each name is the label the screens show and match on. */
    public static ArrayList<Categories> getCategories(Context context) {
        ArrayList<Categories> categories = new ArrayList<>();
        categories.add(new Categories(1201, context.getString(R.string.label_merchant_category_food)));
        categories.add(new Categories(1202, context.getString(R.string.label_merchant_category_travels)));
        categories.add(new Categories(1203, context.getString(R.string.label_merchant_category_life_style)));
        categories.add(new Categories(1204, context.getString(R.string.label_merchant_category_entertainment)));
        categories.add(new Categories(1206, context.getString(R.string.label_merchant_category_health_care)));
        categories.add(new Categories(1207, context.getString(R.string.label_merchant_category_services)));
        categories.add(new Categories(1208, context.getString(R.string.label_merchant_category_living)));
        return categories;
    }

    /** Bar values of the ratings chart: counts, shown as whole numbers. */
    public static class ValueFormatter extends com.github.mikephil.charting.formatter.ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            return String.valueOf((int) value);
        }
    }

    /** X-axis labels of the ratings chart: the label at each bar's position. */
    public static class XAxisValueFormatter extends com.github.mikephil.charting.formatter.ValueFormatter {
        private final String[] values;

        public XAxisValueFormatter(String[] values) {
            this.values = values;
        }

        @Override
        public String getFormattedValue(float value) {
            int index = (int) value;
            return index >= 0 && index < values.length ? values[index] : "";
        }
    }

    /** A hint in one of the app's asset fonts (such as "fonts/Calibri.otf"). */
    public static SpannableString setHintFont(Context context, String hint, String font) {
        SpannableString text = new SpannableString(hint);
        text.setSpan(TypefaceUtils.getSpan(TypefaceUtils.load(context.getAssets(), font)), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** The file behind a file: or media content: Uri, or null when it has none. */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    /** Scales a picture down to at most 1024 pixels a side and saves it over itself as JPEG; null if it can't. */
    public static File saveBitmapToFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
        int scale = 1;
        while (Math.max(options.outWidth, options.outHeight) / scale > 1024) {
            scale *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(file)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
    /** Today in the backends' day form, yyyy-MM-dd. */
    public static String getCurrentDate_YYYYMMDD() {
        return getFormattedDate(new Date(), "yyyy-MM-dd");
    }

    /** A yyyy-MM-dd day in the date fields' form: "2024-03-05" -> "03-05-2024". */
    public static String formatDate_MMDDYYYY(String date) {
        return reformatDate(date, "yyyy-MM-dd", "MM-dd-yyyy");
    }

    /** A date field's MM-dd-yyyy day in the backends' form: "03-05-2024" -> "2024-03-05". */
    public static String formatDate_YYYYMMDD(String date) {
        return reformatDate(date, "MM-dd-yyyy", "yyyy-MM-dd");
    }

    /** As formatDate_YYYYMMDD: "03-05-2024" -> "2024-03-05". */
    public static String formatDate_yyyyMMdd(String date) {
        return formatDate_YYYYMMDD(date);
    }

    /** The year of a MM-dd-yyyy day: "03-05-2024" -> "2024". */
    public static String formatDate_yyyy(String date) {
        return reformatDate(date, "MM-dd-yyyy", "yyyy");
    }

    /** The month of a MM-dd-yyyy day: "03-05-2024" -> "03". */
    public static String formatDate_MM(String date) {
        return reformatDate(date, "MM-dd-yyyy", "MM");
    }

    /** The day of a MM-dd-yyyy day: "03-05-2024" -> "05". */
    public static String formatDate_dd(String date) {
        return reformatDate(date, "MM-dd-yyyy", "dd");
    }

    /** A backend date's day: "2024-03-05 14:30:00" -> "March 05, 2024". */
    public static String formatDate_MMMMDDYYYY(String date) {
        return reformatDate(date, SERVER_DATE_FORMAT, "MMMM dd, yyyy");
    }

    /** A backend date's time: "2024-03-05 14:30:00" -> "02:30 PM". */
    public static String formatTime_HHMMAAA(String date) {
        return reformatDate(date, SERVER_DATE_FORMAT, "hh:mm a");
    }

    /** Text that is no date in the first format comes back as it is. */
    private static String reformatDate(String date, String from, String to) {
        try {
            return getFormattedDate(getFormattedDate(date, from), to);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * A QR code of the text, black on white, with the logo in its middle; the highest error
     * correction keeps it readable under the logo.
     */
    public static Bitmap encodeAsBitmap(String text, Bitmap logo) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 2);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        int[] pixels = new int[QR_SIZE * QR_SIZE];
        for (int y = 0; y < QR_SIZE; y++) {
            for (int x = 0; x < QR_SIZE; x++) {
                pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, QR_SIZE, 0, 0, QR_SIZE, QR_SIZE);
        if (logo != null) {
            int size = QR_SIZE / 5;
            new Canvas(bitmap).drawBitmap(Bitmap.createScaledBitmap(logo, size, size, true), (QR_SIZE - size) / 2f,
                    (QR_SIZE - size) / 2f, null);
        }
        return bitmap;
    }

    /** Plays a sound from the app's assets once; a sound that can't play is only logged. */
    public static void playBeep(Context context, String asset) {
        MediaPlayer player = new MediaPlayer();
        try (AssetFileDescriptor descriptor = context.getAssets().openFd(asset)) {
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            player.prepare();
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        } catch (Exception e) {
            player.release();
            e.printStackTrace();
        }
    }

    /** The host a web page comes from, shown as its title; "" for no such address. */
    public static String getUrlTitle(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    /**
     * Compares dotted version names part by part as numbers, so "2.10" is newer than "2.9"; a
     * missing part counts as 0. Positive when the first is newer, negative when older, else 0.
     */
    public static int compareVersionNames(String first, String second) {
        String[] a = first.trim().split("\\.");
        String[] b = second.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }

    /** The device's Android id (Settings.Secure.ANDROID_ID). */
    public static String androidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /** Maker and model, such as "Google Pixel 7"; the model alone when it already names the maker. */
    public static String getDeviceName(Context context) {
        if (Build.MODEL.toLowerCase(Locale.US).startsWith(Build.MANUFACTURER.toLowerCase(Locale.US))) {
            return Build.MODEL;
        }
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** Downloads and decodes a picture; null when it can't be had. Not for the main thread. */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
