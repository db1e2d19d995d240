package androidx.leanback.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

// A rounded rect over the view's bounds, a being its corner radius
public class k_2 extends ViewOutlineProvider {
    public int a;

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), a);
    }
}
