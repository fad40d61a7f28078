// Stand-in for the Android support design library's Snackbar: a bar with a message and an action,
// shown at the bottom of the nearest FrameLayout (an activity's content view) until its time is up;
// one bar shows at a time, as with the library's own manager.
package android.support.design.widget;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import bma.apps.studio.wonders.R;

public class Snackbar {

    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static Snackbar shown;

    private final View anchor;
    private final int duration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismiss = this::dismiss;
    private final LinearLayout bar;
    private final Button action;

    private Snackbar(View anchor, CharSequence text, int duration) {
        this.anchor = anchor;
        this.duration = duration;
        bar = new LinearLayout(anchor.getContext());
        bar.setBackgroundColor(Color.DKGRAY);
        TextView message = new TextView(anchor.getContext());
        message.setId(R.id.snackbar_text);
        message.setText(text);
        message.setTextColor(Color.WHITE);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        action = new Button(anchor.getContext());
        action.setVisibility(View.GONE);
        bar.addView(action);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text, duration);
    }

    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        action.setText(text);
        // The button shows here even for empty text or a null listener, where the library hides
        // it.
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(listener);
        return this;
    }

    public Snackbar setActionTextColor(int color) {
        action.setTextColor(color);
        return this;
    }

    public View getView() {
        return bar;
    }

    public void show() {
        if (shown != null && shown != this) {
            shown.dismiss();
        }
        if (bar.getParent() == null) {
            View parent = anchor;
            while (!(parent instanceof FrameLayout) && parent.getParent() instanceof View) {
                parent = (View) parent.getParent();
            }
            ((FrameLayout) parent).addView(bar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        shown = this;
        handler.removeCallbacks(dismiss);
        // Any duration but LENGTH_SHORT hides after 2750 ms in this stub, so a custom time or the
        // library's indefinite length ends then too, unlike the library, which honours both.
        handler.postDelayed(dismiss, duration == LENGTH_SHORT ? 1500 : 2750);
    }

    private void dismiss() {
        handler.removeCallbacks(dismiss);
        if (bar.getParent() != null) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
        if (shown == this) {
            shown = null;
        }
    }
}
