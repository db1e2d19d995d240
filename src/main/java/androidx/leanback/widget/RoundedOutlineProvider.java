/*
 * Gives a view an outline with rounded corners spanning from 0,0 to its current width and height.
 */
package androidx.leanback.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

// A rounded rect over the view's bounds
public class RoundedOutlineProvider extends ViewOutlineProvider {
    /**
     * Read on every getOutline call, not copied.
     */
    public int radius;

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
