package com.cyratix.radio;

import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Test helper: reads and taps a screen built in code as a user would, by the texts it shows. */
final class Screen {

    /** The intent a launcher sends: the manifest's MAIN / LAUNCHER activity of this app. */
    static Intent launcher(Context c) {
        Intent it = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(c.getPackageName());
        return it.setComponent(c.getPackageManager().queryIntentActivities(it, 0).get(0).activityInfo.getComponentName());
    }

    /** The texts of the shown TextViews, in tree order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (!v.isShown()) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The first shown TextView with exactly this text. */
    static TextView find(View v, String text) {
        TextView t = search(v, text);
        if (t == null) fail("not on screen: " + text + " in " + texts(v));
        return t;
    }

    private static TextView search(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = search(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The first view of this type in the tree. */
    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = first(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** Clicks the view, or the nearest clickable view around it, as a finger would. */
    static void tap(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /** The player's state lives in statics, which outlast a test in Robolectric: back to idle. */
    static void resetPlayer() {
        PlayerBus.current = null;
        PlayerBus.state = PlayerBus.IDLE;
        PlayerBus.message = "";
        PlayerBus.sleepAt = 0;
        RadioService.instance = null;
    }

    private Screen() {
    }
}
