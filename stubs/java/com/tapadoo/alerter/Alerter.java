// Stand-in for the Alerter library (com.tapadoo.alerter.Alerter), which no package registry serves.
// show() puts title and text in a Toast; the styling setters are accepted and not used.
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.Toast;

public final class Alerter {
    private final Activity activity;
    private CharSequence title = "";
    private CharSequence text = "";
    private int duration = Toast.LENGTH_SHORT;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public Alerter setTitleAppearance(int textAppearance) {
        return this;
    }

    public Alerter setTitleTypeface(Typeface typeface) {
        return this;
    }

    public Alerter setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public Alerter setBackgroundColorRes(int colorResId) {
        return this;
    }

    public Alerter setDuration(long milliseconds) {
        // Toast has only two lengths: above 2000 ms gives LENGTH_LONG, else LENGTH_SHORT, whereas
        // the real Alerter shows its banner for the exact milliseconds.
        duration = milliseconds > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        return this;
    }

    public Alerter enableSwipeToDismiss() {
        return this;
    }

    public Toast show() {
        Toast toast = Toast.makeText(activity, title + "\n" + text, duration);
        toast.show();
        return toast;
    }
}
