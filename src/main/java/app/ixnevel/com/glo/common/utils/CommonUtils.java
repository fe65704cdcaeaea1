package app.ixnevel.com.glo.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import app.ixnevel.com.glo.R;
import app.ixnevel.com.glo.common.app.GloApp;
import app.ixnevel.com.glo.common.utility.FragmentOnScreen;
import app.ixnevel.com.glo.framework.iface.NetworkCallback;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: the one progress dialog, alerts, toasts, the
 * network-retry snackbar, the network check, time texts, screen names, the keyboard, spans, the
 * emoji filter and image and file helpers. Members without a Context use the application's.
 */
public class CommonUtils {

    /**
     * The progress dialog on screen, if any. Activities dismiss it and set it to null when they
     * pause, so the next showProgressDialog makes a fresh one.
     */
    public static Dialog dialog;

    /**
     * The screen last shown; sendScreenName reports it.
     */
    public static FragmentOnScreen CURRENT_FRAGMENT;

    /**
     * Drops emoji from typed or pasted text: surrogate pairs and other symbols (Unicode class So)
     * are removed and the rest of the text is kept.
     */
    public static InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                    kept.append(source.charAt(i));
                }
            }
            return kept.length() == end - start ? null : kept.toString();
        }
    };

    private static Snackbar mSnackbar;

    /**
     * Shows the shared progress dialog over the activity, unless one is already showing. Every
     * caller passes ConstantValues.PROGRESS_DIALOG_DEFAULT as the id.
     *
     * @param dialogId             the dialog kind, always the default progress dialog
     * @param isCancellable        whether Back closes it
     * @param isOutsideCancellable whether a touch outside closes it
     * @param isIndeterminate      unused: the spinner always turns
     * @param activity             the activity to show it over; nothing happens when it is null
     */
    public static void showProgressDialog(int dialogId, boolean isCancellable, boolean isOutsideCancellable,
                                          boolean isIndeterminate, Activity activity) {
        if (activity == null || activity.isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.commonutils_please_wait));
        progressDialog.setCancelable(isCancellable);
        progressDialog.setCanceledOnTouchOutside(isOutsideCancellable);
        dialog = progressDialog;
        progressDialog.show();
    }

    /**
     * Dismisses the shared progress dialog, if one is showing, and forgets it. The activity may be
     * null.
     */
    public static void dismissDialog(Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Builds an alert with the message and a positive button, plus a negative one when its text
     * is not null. The one listener gets both buttons' clicks.
     */
    public static AlertDialog getAlertDialog(Activity activity, String message, String positiveText,
                                             String negativeText, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positiveText, listener);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, listener);
        }
        return builder.create();
    }

    /**
     * Shows a toast with the application context.
     *
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG; any other value shows it short
     */
    public static void showToast(String message, int duration) {
        Toast.makeText(GloApp.getContext(), message, duration).show();
    }

    /**
     * Shows a snackbar that stays until it is dismissed. Its Retry action calls
     * callback.onNetworkChanged(errorClass), so the screen reloads what failed.
     *
     * @param view       a view of the screen the snackbar is shown in
     * @param errorClass the simple name of the response class that failed
     */
    public static void showSnackBar(final NetworkCallback callback, View view, String message,
                                    final String errorClass) {
        mSnackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        mSnackbar.setAction(R.string.commonutils_retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onNetworkChanged(errorClass);
            }
        });
        mSnackbar.show();
    }

    /**
     * Hides the last snackbar shown by showSnackBar, if any.
     */
    public static void dismissSnackBar() {
        if (mSnackbar != null) {
            mSnackbar.dismiss();
            mSnackbar = null;
        }
    }

    /**
     * Tells whether the device has a connected network.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) GloApp.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Turns the age of an item into a text such as "Just now", "5 mins ago" or "3 days ago".
     * Under two hours the callers pass the whole age in seconds. Months and years are worked out
     * from days, because the callers' month and year values overflow; both are unused here.
     *
     * @return the text, or null for a negative age so the caller shows the server's own text
     */
    public static String getTimeStampString(long years, long months, long days, long hours,
                                            long minutes, long seconds) {
        Resources resources = GloApp.getContext().getResources();
        if (days >= 365) {
            return quantity(resources, R.plurals.commonutils_years_ago, days / 365);
        } else if (days >= 30) {
            return quantity(resources, R.plurals.commonutils_months_ago, days / 30);
        } else if (days > 0) {
            return quantity(resources, R.plurals.commonutils_days_ago, days);
        } else if (days < 0 || hours < 0 || seconds < 0) {
            return null;
        } else if (hours >= 2) {
            return quantity(resources, R.plurals.commonutils_hours_ago, hours);
        } else if (seconds < 60) {
            return resources.getString(R.string.commonutils_just_now);
        } else if (seconds < 3600) {
            return quantity(resources, R.plurals.commonutils_minutes_ago, seconds / 60);
        }
        return quantity(resources, R.plurals.commonutils_hours_ago, seconds / 3600);
    }

    private static String quantity(Resources resources, int pluralsId, long count) {
        return resources.getQuantityString(pluralsId, (int) count, count);
    }

    /**
     * Today's date as day, month and year separated by spaces, for example "05 Mar 2017".
     */
    public static String getCurrentDateFromISO() {
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date());
    }

    /**
     * Reports CURRENT_FRAGMENT's name as a screen view through the application's tracker. Nothing
     * is sent while no screen is set.
     */
    public static void sendScreenName(Activity activity) {
        if (CURRENT_FRAGMENT != null) {
            Tracker tracker = GloApp.getAppInstance().getTracker();
            tracker.setScreenName(CURRENT_FRAGMENT.name());
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Hides the soft keyboard of the activity's window.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns the text coloured with the given colour resource over its whole length.
     */
    public static Spannable getColorSpanable(String text, int colorResId) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(GloApp.getContext(), colorResId)),
                0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Shows the loading picture in the loader view and starts it when it is animated.
     */
    public static void loadGifImage(ImageView imageView, Activity activity) {
        imageView.setImageResource(R.drawable.glo_preloader);
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    /**
     * Returns the file path behind a file URI, a media store URI or a media document URI.
     *
     * @return the path, or null when the provider does not give one
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            String[] typeAndId = DocumentsContract.getDocumentId(uri).split(":");
            Uri table = "video".equals(typeAndId[0])
                    ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return queryPath(context, table, BaseColumns._ID + "=?", new String[]{typeAndId[1]});
        }
        return queryPath(context, uri, null, null);
    }

    private static String queryPath(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            return column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
        } finally {
            cursor.close();
        }
    }
}
