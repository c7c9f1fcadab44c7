/*
 * Static helpers used across the screens: toasts, unit conversion, text colouring and fitting,
 * screen starts, task and network checks, and pinyin initials. Each method stands alone and shares
 * no state. Context and view arguments are used directly, so calls that touch views must be made
 * on the main thread.
 */
package com.example.administrator.bangya.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.List;

/** Small helpers shared by every screen. */
public class Utils {

    public static void showShortToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static int dipToPixel(Context context, int dp) {
        // Rounds to the nearest pixel: 14dp at density 2.75 is 38.5, plus 0.5 gives 39.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Colours the text from the first {@code from} to the following {@code to}, both included. */
    public static void setTVColor(String text, char from, char to, int color, TextView tv) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = text.indexOf(from);
        // The search for the end starts after the start, so from and to may be the same character.
        int end = start < 0 ? -1 : text.indexOf(to, start + 1);
        if (start >= 0 && end >= 0) {
            // For "共[3]条" with '[' and ']', start is 1 and end is 3, so the span 1..4 colours
            // "[3]"; if either character is missing, the text is set with no colour.
            builder.setSpan(new ForegroundColorSpan(color), start, end + 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(builder);
    }

    public static void finish(Activity activity) {
        activity.finish();
    }

    public static void start_Activity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /** Opens the screen with the login reply as "acco" and the company pattern as "pattern". */
    public static void start_Activity(Activity activity, Class<?> cls, String acco, String pattern) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("acco", acco);
        intent.putExtra("pattern", pattern);
        activity.startActivity(intent);
    }

    public static void start_Activity2(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    /** Back to the login screen, with nothing left beneath it. */
    public static void gologin(Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        // CLEAR_TASK removes every activity of the task before the login screen starts, so back
        // leaves the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Whether an activity of this class is in one of the app's tasks. */
    public static boolean isExistMainActivity(Context context, Class<?> cls) {
        ComponentName name = new ComponentName(context, cls);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getAppTasks lists only this app's own tasks.
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        for (ActivityManager.AppTask task : tasks) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            // Only the base and top activities are compared, so an instance in the middle of a
            // task is not found.
            if (name.equals(info.baseActivity) || name.equals(info.topActivity)) return true;
        }
        return false;
    }

    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // "" when the package can't be found.
            return "";
        }
    }

    /** True when a network is connected. */
    public static boolean getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** Sets the text, shrinking its size until it fits in maxPx. */
    public static void reSizeTextView(TextView textView, String text, int maxPx) {
        TextPaint paint = textView.getPaint();
        float size = textView.getTextSize();
        // Shrinks 1px at a time on the view's own paint, so each measure uses the new size; it
        // stops at 1px even if the text still does not fit.
        while (size > 1 && paint.measureText(text) > maxPx) {
            size -= 1;
            paint.setTextSize(size);
        }
        // The size is already in pixels, so the unit must be PX, not SP.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        textView.setText(text);
    }

    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The upper-case initials of the text: the pinyin initial of each Chinese character, other characters as they are. */
    public static String getPinYinHeadChar(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Gives null for characters that are not Chinese, which are kept as they are; for a
            // character with several readings, the first reading is used, so "北京a" gives "BJA".
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : c);
        }
        return sb.toString().toUpperCase();
    }

    /** True when the text holds a Chinese character. */
    public static boolean isChinese(String text) {
        for (char c : text.toCharArray()) {
            // Any one character of the Han script is enough, including ideographs that are used
            // only in Japanese or Korean.
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) return true;
        }
        return false;
    }
}
