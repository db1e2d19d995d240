/*
 * Two static fields allow one pending and one active handler across all anchors. Hovering onto
 * another anchor cancels the earlier wait, and showing any tooltip hides the one shown before it.
 * Construction registers the handler as the anchor's long-click and hover listener, which replaces
 * any listeners set there before.
 */
package widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

/**
 * Shows the anchor's tooltip text below API 26: at once on a long click, and after the long press
 * timeout while a pointer hovers over it. The pending handler waits for that timeout; the active
 * one shows its text.
 */
public class TooltipHandler implements View.OnLongClickListener, View.OnHoverListener {
    public static TooltipHandler pendingHandler;
    public static TooltipHandler activeHandler;
    public final View anchor;
    private final CharSequence text;
    /**
     * Kept in one field so removeCallbacks gets the very instance postDelayed was given; a fresh
     * this::show would be a different object and would not match.
     */
    private final Runnable showRunnable = this::show;
    private Toast toast;

    public TooltipHandler(View anchor, CharSequence text) {
        this.anchor = anchor;
        this.text = text;
        anchor.setOnLongClickListener(this);
        anchor.setOnHoverListener(this);
    }

    public static void setPendingHandler(TooltipHandler handler) {
        if(pendingHandler != null) {
            // Cancels the earlier anchor's delayed show before the pending slot is reassigned.
            pendingHandler.anchor.removeCallbacks(pendingHandler.showRunnable);
        }

        pendingHandler = handler;
        if(handler != null) {
            // A null handler only cancels, with nothing new posted.
            handler.anchor.postDelayed(handler.showRunnable, ViewConfiguration.getLongPressTimeout());
        }
    }

    void show() {
        if(pendingHandler == this) {
            pendingHandler = null;
        }
        if(activeHandler != null) {
            // Runs even when the active handler is this one, so its old toast is cancelled before
            // a new toast replaces the reference.
            activeHandler.hide();
        }

        activeHandler = this;
        toast = Toast.makeText(anchor.getContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void hide() {
        if(activeHandler == this) {
            // The static slot is cleared only by its owner, so hiding a stale handler leaves a
            // newer active one alone.
            activeHandler = null;
        }
        if(toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        show();
        // Returning true consumes the long click.
        return true;
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            setPendingHandler(this);
        }
        else if(event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            if(pendingHandler == this) {
                setPendingHandler(null);
            }
            hide();
        }
        // Returning false leaves the hover event for the view's other handling.
        return false;
    }
}
