/*
 * Checks CompatHelper's view and text helpers on Robolectric views. Build.VERSION.SDK_INT is
 * switched by reflection to drive each API-level branch while the framework code stays the same.
 * It covers the rounded-outline cache, padding and line spacing derived from font metrics, text
 * appearance, and action mode callback wrapping. It also covers animation resource lookup,
 * tooltips with their toast fallback, and text metrics params read from a view.
 */
package app.ui.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Outline;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextDirectionHeuristics;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import precompute.TextParams;
import widget.CompatTextView;

@RunWith(RobolectricTestRunner.class)
public class ViewHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void setSdk(int sdk) {
        // The helper's version checks read this static field, so they see whatever is written
        // here.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    @After
    public void restoreSdk() {
        // Resets SDK_INT to 35 after each test so a value lowered by one test can't steer another.
        setSdk(35);
    }

    @Test
    public void applyRoundedOutlineCachesUpTo32Radii() {
        // The provider cache is static; clearing it makes the count below start from zero.
        CompatHelper.outlineProviders = null;
        View view = new View(context);
        // Lays the view out as 100 by 50 so the outline has a real size.
        view.layout(0, 0, 100, 50);
        CompatHelper.applyRoundedOutline(8, view);
        assertTrue(view.getClipToOutline());
        Outline outline = new Outline();
        view.getOutlineProvider().getOutline(view, outline);
        assertEquals(8f, outline.getRadius(), 0f);
        View other = new View(context);
        CompatHelper.applyRoundedOutline(8, other);
        // A second view asking for radius 8 gets the cached provider instance.
        assertSame(view.getOutlineProvider(), other.getOutlineProvider());
        for(int radius = 100; radius < 140; ++radius) {
            CompatHelper.applyRoundedOutline(radius, other);
        }
        // 41 distinct radii have been requested (8, and 100 to 139), yet the cache holds 32.
        assertEquals(32, CompatHelper.outlineProviders.size());
        CompatHelper.applyRoundedOutline(139, view);
        // A repeat of 139 yields a different provider than before, so a radius first requested
        // once the cache is full is not kept.
        assertNotSame(view.getOutlineProvider(), other.getOutlineProvider());
    }

    @Test
    public void textSpacingSetsPaddingAndLineSpacing() {
        TextView view = new TextView(context);
        Paint.FontMetricsInt fm = view.getPaint().getFontMetricsInt();
        // fm.top is negative, and its size is how far the font reaches above the baseline; asking
        // for exactly that needs no extra padding.
        CompatHelper.setFirstBaselineToTopHeight(view, Math.abs(fm.top));
        assertEquals(0, view.getPaddingTop());
        CompatHelper.setFirstBaselineToTopHeight(view, Math.abs(fm.top) + 10);
        // 10 pixels over the font's own distance becomes 10 pixels of top padding.
        assertEquals(10, view.getPaddingTop());
        CompatHelper.setLastBaselineToBottomHeight(view, Math.abs(fm.bottom));
        assertEquals(0, view.getPaddingBottom());
        CompatHelper.setLastBaselineToBottomHeight(view, Math.abs(fm.bottom) + 4);
        // The bottom works the same way with fm.bottom: 4 over gives padding 4.
        assertEquals(4, view.getPaddingBottom());
        // getFontMetricsInt(null) returns the font's line spacing in pixels.
        int height = view.getPaint().getFontMetricsInt(null);
        CompatHelper.setLineHeight(view, height + 5);
        // A line height 5 above that spacing leaves 5 as line spacing extra.
        assertEquals(5f, view.getLineSpacingExtra(), 0f);
        // Negative heights are rejected for both line height and first baseline.
        assertThrows(IllegalArgumentException.class, () -> CompatHelper.setLineHeight(view, -1));
        assertThrows(IllegalArgumentException.class, () -> CompatHelper.setFirstBaselineToTopHeight(view, -1));
    }

    @Test
    public void setTextAppearanceChangesTheTextSize() {
        TextView view = new TextView(context);
        float before = view.getTextSize();
        CompatHelper.setTextAppearance(view, android.R.style.TextAppearance_Large);
        // Only a change from the default size is checked, not a particular value.
        assertNotEquals(before, view.getTextSize(), 0f);
    }

    @Test
    public void callbacksAreWrappedOnlyOn26And27() {
        TextView view = new TextView(context);
        // An array so the anonymous callback can record that it ran.
        boolean[] created = {false};
        ActionMode.Callback callback = new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return created[0] = true;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        // At SDK 35 the callback comes back as is.
        assertSame(callback, CompatHelper.wrapCallback(callback, view));
        setSdk(27);
        // At 27 it is wrapped in a new object.
        ActionMode.Callback wrapped = CompatHelper.wrapCallback(callback, view);
        assertNotSame(callback, wrapped);
        // Wrapping a wrapped callback again returns it unchanged, so layers don't pile up.
        assertSame(wrapped, CompatHelper.wrapCallback(wrapped, view));
        // A null callback passes through as null.
        assertNull(CompatHelper.wrapCallback(null, view));
        // The wrapper forwards onCreateActionMode along with its result.
        assertTrue(wrapped.onCreateActionMode(null, null) && created[0]);
        // Unwrapping at 27 gives back the original callback.
        assertSame(callback, CompatHelper.unwrapCallback(wrapped));
        setSdk(25);
        // At 25 unwrapping returns its argument untouched.
        assertSame(wrapped, CompatHelper.unwrapCallback(wrapped));
    }

    @Test
    public void resolveActivityAnimationGivesTheResourceOrMinusOne() {
        // An attribute holding an activity animation resolves to a resource id.
        assertNotEquals(-1, CompatHelper.resolveActivityAnimation(context, android.R.attr.activityOpenEnterAnimation));
        // android.R.attr.textSize yields -1.
        assertEquals(-1, CompatHelper.resolveActivityAnimation(context, android.R.attr.textSize));
    }

    @Test
    public void setTooltipTextSetsAndClears() {
        View view = new View(context);
        CompatHelper.setTooltipText(view, "tip");
        // At 35 the platform tooltip text is set and cleared directly.
        assertEquals("tip", view.getTooltipText());
        CompatHelper.setTooltipText(view, null);
        assertNull(view.getTooltipText());
        setSdk(25);
        CompatHelper.setTooltipText(view, "tip");
        // At 25 the fallback installs a long-click listener, which makes the view long clickable.
        assertTrue(view.isLongClickable());
        // The long click is consumed and shows the text as a toast, which the shadow records.
        assertTrue(view.performLongClick());
        assertEquals("tip", ShadowToast.getTextOfLatestToast());
        CompatHelper.setTooltipText(view, "");
        // Empty text removes the fallback, so the view is no longer long clickable.
        assertFalse(view.isLongClickable());
    }

    @Test
    public void getTextMetricsParamsReadsTheView() {
        // Without the RTL support flag, views resolve their text direction to left-to-right and
        // the RTL setting below would not take effect.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL;
        CompatTextView view = new CompatTextView(context, null);
        view.setBreakStrategy(2);
        view.setHyphenationFrequency(2);
        view.setTextDirection(View.TEXT_DIRECTION_RTL);
        TextParams params = CompatHelper.getTextMetricsParams(view);
        // At 35, break strategy, hyphenation and direction all match what was set on the view.
        assertEquals(2, params.breakStrategy);
        assertEquals(2, params.hyphenationFrequency);
        assertSame(TextDirectionHeuristics.RTL, params.textDirection);
        setSdk(27);
        // At 27 the values are read from the view's own getters and still match.
        params = CompatHelper.getTextMetricsParams(view);
        assertEquals(2, params.breakStrategy);
        assertSame(TextDirectionHeuristics.RTL, params.textDirection);
        view.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // With a password transformation the direction becomes LTR, even though the view is set to
        // RTL.
        assertSame(TextDirectionHeuristics.LTR, CompatHelper.getTextMetricsParams(view).textDirection);
    }
}
