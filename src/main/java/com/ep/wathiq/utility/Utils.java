/*
 * Stateless static helpers shared across the app: the private preferences file, checks for network
 * and keyboard, device strings, a keyed request hash, and handling of date and version text. The
 * card image file names are built from the user id stored in the same preferences that
 * getSharedPref returns, so they change when that id changes.
 */
package com.ep.wathiq.utility;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

    /**
     * All callers of getSharedPref share this one private file, and the card image name helpers
     * read the user id from it.
     */
    private static final String PREF_NAME = "wathiq_pref";

    public static SharedPreferences getSharedPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives a null NetworkInfo, which counts as offline, the same as a
        // network that exists but is not connected.
        return info != null && info.isConnected();
    }

    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to hand to the input manager, so nothing
        // is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getDeviceDetails(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static String getDeviceId(Context context) {
        // The result can be null when the platform has no ANDROID_ID, as under Robolectric until a
        // test sets one.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * HMAC-SHA256 of the values sorted by key ("key=value" joined by "&"), keyed with both secrets,
     * so the same values give the same token whatever order they were put in.
     */
    public static String CreateHashToken(ContentValues values) {
        StringBuilder data = new StringBuilder();
        // For example, keys b and a with values 2 and 1 give the text a=1&b=2. The '&' goes only
        // between pairs, so a single key gives no separator and empty values give an empty string.
        for (String key : new TreeSet<>(values.keySet())) {
            if (data.length() > 0) data.append('&');
            // A null value comes back from getAsString as null, and StringBuilder writes it as the
            // text null.
            data.append(key).append('=').append(values.getAsString(key));
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((AppConstants.SECURE_SECRET + AppConstants.SECOND_SECURE_SECRET)
                    .getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.toString().getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps the leading zero of small bytes, so each byte becomes two lowercase
                // hex digits and the 32-byte digest becomes 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            // HmacSHA256 is a standard JCA algorithm, so a failure here is wrapped unchecked and
            // callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Turns a server date ("yyyy-MM-dd", optionally followed by a time) into "dd MMM yyyy"; text
     * that is not such a date comes back unchanged.
     */
    public static String formatDate(String date) {
        try {
            // parse reads only the leading yyyy-MM-dd and ignores what follows, so "2021-03-05
            // 10:00" gives "05 Mar 2021". The English locale keeps month names the same whatever
            // the device language.
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /** True when the dotted version is above current, comparing the numbers part by part. */
    public static boolean isNewerVersion(String version, String current) {
        // Only version is trimmed. A part that is not a whole number, such as "2.x", makes
        // parseInt throw NumberFormatException.
        String[] parts = version.trim().split("\\."), currentParts = current.split("\\.");
        for (int i = 0; i < Math.max(parts.length, currentParts.length); i++) {
            // Missing parts count as 0, so "2.4" against "2.4.0" finds no difference and returns
            // false.
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int currentPart = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
            // Trace for "2.10" against "2.4": the first parts 2 and 2 are equal, then 10 > 4
            // returns true. A plain string comparison would have ranked "2.10" below "2.4".
            if (part != currentPart) return part > currentPart;
        }
        return false;
    }

    public static String getCardImageFile(Context context) {
        // The user id defaults to 0 when none is stored, so a guest's name is built with 0 between
        // the prefix and the format.
        return AppConstants.CARD_IMAGE + getSharedPref(context).getInt(AppConstants.SPK_USER_ID, 0) + AppConstants.CARD_IMAGE_FORMAT;
    }

    public static String getCardBarCodeImageFile(Context context) {
        // Built the same way as the card image name, so both files change together when the stored
        // user id changes.
        return AppConstants.CARD_BARCODE_IMAGE + getSharedPref(context).getInt(AppConstants.SPK_USER_ID, 0) + AppConstants.CARD_BARCODE_IMAGE_FORMAT;
    }
}
