/*
 * Stand-in for MarqueeView (com.sunfusheng.marqueeview), written from the app's callers: a ViewAnimator that shows
 * the texts given to startWithList one after another, sliding up every 3 s while it is attached to a window.
 */
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.List;

public class MarqueeView extends ViewAnimator {
    private static final int ANIMATION_DURATION = 500;
    private static final int FLIP_INTERVAL = 3000;
    private static final int TEXT_SIZE_SP = 14;
    private final Runnable flip = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, FLIP_INTERVAL);
        }
    };

    /**
     * Only the standard view attributes in attrs are applied here; the library's MarqueeView also
     * reads its own interval, animation-duration and text attributes from them, while this stub
     * fixes them at 3 s, 500 ms and 14 sp.
     */
    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }

    /** Replaces the shown texts with these; with more than one they take turns. */
    public void startWithList(List<? extends CharSequence> texts) {
        removeCallbacks(flip);
        removeAllViews();
        for (CharSequence text : texts) {
            TextView view = new TextView(getContext());
            view.setText(text);
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        startTurns();
    }

    private void startTurns() {
        removeCallbacks(flip);
        if (getChildCount() > 1) {
            postDelayed(flip, FLIP_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTurns();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flip);
        super.onDetachedFromWindow();
    }
}
