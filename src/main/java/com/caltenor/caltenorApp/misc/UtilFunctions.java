/*
 * Static helpers for Material dialogs, email checks, dp-to-pixel conversion, currency formatting
 * in the es-MX locale and hiding the soft keyboard.
 */
package com.caltenor.caltenorApp.misc;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.MaterialDialog;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilFunctions {

    public static final Pattern VALID_EMAIL_ADDRESS_REGEX =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    public static void showAlert(final Context context, final String title, final String message, final String okText, final MaterialDialog.SingleButtonCallback okListener) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText(okText)
                .onPositive(okListener)
                .show();
    }

    public static void showAlert(final Context context, final String title, final String message, final String okText) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText(okText)
                .show();
    }

    /**
     * Like the showAlert with a listener, plus a negative button that has no callback of its own.
     */
    public static void showDialog(final Context context, final String title, final String message, final String okText,
                                  final String cancel, final MaterialDialog.SingleButtonCallback okListener) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText(okText)
                .negativeText(cancel)
                .onPositive(okListener)
                .show();
    }

    public static boolean validateEmail(String email)
    {
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(email);
        // find acts as a full match here because the pattern is anchored at both ends.
        return (matcher.find());
    }

    public static int convertDpToPixel(int dp, Activity activity){

        Resources resources = activity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by screen density and truncates the result. For example, 10 dp at density 1.5
        // gives 15 px, while 3 dp at 1.5 gives 4.5, returned as 4.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    public static String formatNumberString(double datoMoneda)
    {
        NumberFormat formatNumber = NumberFormat.getCurrencyInstance(new Locale("es", "mx"));
        return formatNumber.format(datoMoneda);
    }

    /**
     * Throws NumberFormatException for text that is not a number, and NullPointerException for
     * null.
     */
    public static String formatNumberString(String datoMoneda)
    {
        NumberFormat formatNumber = NumberFormat.getCurrencyInstance(new Locale("es", "mx"));
        return formatNumber.format(Double.parseDouble(datoMoneda));
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Any view in the target window works, since only its window token is used.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

}
