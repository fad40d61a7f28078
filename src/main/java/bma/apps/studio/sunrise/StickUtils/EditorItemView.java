/*
 * Gives each editor item its shared touch and opacity handling. Raw screen coordinates from
 * onTouchEvent either move the item by translation or, when the finger stays within the touch
 * slop, turn into a click that shows the border and the opacity button. The opacity button hides
 * every menu passed in, shows the opacity layout and rebinds the shared seek bar to this item, so
 * the bar edits whichever item opened it last. Subclasses supply the content and the
 * getOpacity/setOpacity pair, and they must call addControls after adding their content.
 */
package bma.apps.studio.sunrise.StickUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * What the editor's photos, clip art and text stickers share: a drag moves the item; a tap shows
 * its controls (a border and an opacity button); the opacity button opens the opacity bar in place
 * of the editor's menus, and the bar (0-255) then sets the item's alpha.
 */
public abstract class EditorItemView extends FrameLayout {

    private final SeekBar opacitySeekBar;
    private final View opacityLayout;
    private final View[] menus;
    private final TextView opacityButton;
    private final GradientDrawable border = new GradientDrawable();
    private final int touchSlop;
    /**
     * Down and last positions are raw screen coordinates, which stay fixed as the view translates,
     * unlike view-relative event coordinates.
     */
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    protected EditorItemView(Context context, SeekBar opacitySeekBar, View opacityLayout, View... menus) {
        super(context);
        this.opacitySeekBar = opacitySeekBar;
        this.opacityLayout = opacityLayout;
        this.menus = menus;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        border.setStroke(3, Color.CYAN);

        opacityButton = new TextView(context);
        opacityButton.setText("Opacity");
        opacityButton.setTextColor(Color.WHITE);
        opacityButton.setBackgroundColor(Color.DKGRAY);
        opacityButton.setPadding(8, 4, 8, 4);
        opacityButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openOpacity();
            }
        });
    }

    /** Adds the opacity button over the content; subclasses call it once their content is added. */
    protected void addControls() {
        // Added after the content so it draws on top; it starts hidden because of the hideControls
        // call that follows.
        addView(opacityButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        hideControls();
    }

    protected abstract int getOpacity();

    protected abstract void setOpacity(int alpha);

    public void showControls() {
        setForeground(border);
        opacityButton.setVisibility(VISIBLE);
    }

    public void hideControls() {
        setForeground(null);
        opacityButton.setVisibility(GONE);
    }

    private void openOpacity() {
        for (View menu : menus) {
            menu.setVisibility(GONE);
        }
        opacityLayout.setVisibility(VISIBLE);
        // The seek bar is shared by all items, so the old listener is removed first; otherwise
        // setProgress would push this item's opacity into the previously bound item.
        opacitySeekBar.setOnSeekBarChangeListener(null);
        opacitySeekBar.setProgress(getOpacity());
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setOpacity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /** The click listener set by the editor runs first (it hides every item's controls). */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        showControls();
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once dragging starts, it stays on until the next down. Example with a slop of 8
                // px: a move 5 px from the down point does nothing. A move 12 px away starts the
                // drag and, because lastX is still the down point, shifts the item the full 12 px
                // so it catches up with the finger.
                dragging = dragging || Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > touchSlop;
                if (dragging) {
                    setTranslationX(getTranslationX() + event.getRawX() - lastX);
                    setTranslationY(getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
