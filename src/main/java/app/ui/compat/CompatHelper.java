/*
 * Gathers static helpers for the UI. These cover view outline and text-layout adjustments that
 * branch on the platform API level, and image header probing that runs a list of parsers over one
 * rewindable stream or buffer. They also handle permission and app-op checks, action-mode callback
 * wrapping, tooltips, running a shell command, reading the native architecture from libc's ELF
 * header, and starting the renderer service. The static state shared between calls is a lazily
 * built outline-provider cache, a context field and the detected architecture code. Instance
 * methods build insert-then-update upserts on abstract insert and update hooks, and also declare
 * abstract swap and link operations over futures, waiters and listeners.
 */
package app.ui.compat;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.TaggedHolder;
import android.text.InputType;
import android.text.Layout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import androidx.core.app.AppOpsApi23;
import androidx.core.app.AppOpsApi29;
import androidx.leanback.widget.RoundedOutlineProvider;

import checks.Checks;

import com.android.cast.dlna.dmr.DLNARendererService;
import com.bumptech.glide.load.ImageHeaderParser;

import future.FutureListener;
import future.FutureWaiter;
import future.ResolvableFuture;

import ids.IdList;

import imageparser.HeaderParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import logging.TagLogger;

import mtvys.mmb.R;

import pool.BytePool;

import precompute.TextParams;

import range.IntSpan;

import screen.HostActivity;

import service.ServiceStarter;

import stream.MarkableInputStream;

import textcompat.TextApi23;
import textcompat.TextApi24;
import textcompat.TextApi28;
import textcompat.WrappedActionModeCallback;

import util.StringUtils;

import widget.CompatTextView;
import widget.TooltipApi26;
import widget.TooltipHandler;

/**
 * The class is abstract only because of its instance members; the static helpers need no subclass
 * or instance.
 */
public abstract class CompatHelper {
    /**
     * Cache of outline providers keyed by corner radius, created on first use and capped at 32
     * entries by applyRoundedOutline.
     */
    public static SparseArray outlineProviders;
    public static Context appContext;
    /**
     * Starts at 1 and changes only when detectNativeArch recognizes the libc machine field, so an
     * unreadable or unknown file keeps the earlier value.
     */
    public static int nativeArch = 1;

    /**
     * Reuses one provider per radius so views with equal corners share an object, then clips the
     * view to that outline.
     */
    public static void applyRoundedOutline(int radius, View view) {
        if(outlineProviders == null) {
            outlineProviders = new SparseArray();
        }

        ViewOutlineProvider provider = (ViewOutlineProvider)outlineProviders.get(radius);
        if(provider == null) {
            RoundedOutlineProvider roundedProvider = new RoundedOutlineProvider();
            provider = roundedProvider;
            roundedProvider.radius = radius;
            // Once 32 radii are cached, new radii still get a fresh provider, but it is used only
            // for this view and not stored.
            if(outlineProviders.size() < 0x20) {
                outlineProviders.put(radius, provider);
            }
        }

        view.setOutlineProvider(provider);
        view.setClipToOutline(true);
    }

    /**
     * Accepts only 2 through 36, the range of Character.MIN_RADIX and MAX_RADIX. A radix of 40
     * throws, and the message is built from the radix, the two text pieces and an IntSpan over
     * 2..36 with step 1.
     */
    public static void checkRadix(int radix) {
        if(radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            throw new IllegalArgumentException(StringUtils.joinIntToBuilder(radix, "radix ", " was not in valid range ").append(new IntSpan(Character.MIN_RADIX, Character.MAX_RADIX, 1)).toString());
        }
    }

    /**
     * Equal chars match at once, and without ignoreCase nothing else matches. Otherwise, for
     * example, 'a' and 'A' both uppercase to 'A' and match.
     */
    public static final boolean charsEqual(char first, char second, boolean ignoreCase) {
        if(first == second) {
            return true;
        }

        if(!ignoreCase) {
            return false;
        }

        char uppercaseChar = Character.toUpperCase(first);
        char uppercaseChar2 = Character.toUpperCase(second);
        // The second, lowercase comparison catches letters whose uppercase forms differ but fold
        // to the same lowercase.
        return uppercaseChar == uppercaseChar2
                || Character.toLowerCase(uppercaseChar) == Character.toLowerCase(uppercaseChar2);
    }

    /**
     * Writes each argument's string form back into the caller's args array before formatting, so
     * the varargs array is changed in place.
     */
    public static String formatMessage(String s, Object... args) {
        for(int i = 0; i < args.length; ++i) {
            Object arg = args[i];
            if(arg == null) {
                arg = "null";
            }
            else {
                try {
                    arg = arg.toString();
                }
                catch(Exception e) {
                    String objectToString = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings").log(Level.WARNING, "Exception during lenientFormat for " + objectToString, e);
                    arg = StringUtils.joinToBuilder("<", objectToString, " threw ").append(e.getClass().getName()).append(">").toString();
                }
            }

            args[i] = arg;
        }

        int placeholderStart;
        int argIndex;
        int messageLength = s.length();
        // The capacity guesses 16 chars per argument on top of the template length, which only
        // sizes the builder.
        StringBuilder builder = new StringBuilder(args.length * 16 + messageLength);
        int templateStart = 0;
        // Each argument fills the next "%s" in order. Surplus placeholders are left as literal
        // text, and surplus arguments go in a bracketed list. For example, ("a %s b", 1, 2) gives
        // "a 1 b [2]".
        for(argIndex = 0; argIndex < args.length; ++argIndex) {
            placeholderStart = s.indexOf("%s", templateStart);
            if(placeholderStart == -1) {
                break;
            }

            builder.append(s, templateStart, placeholderStart);
            builder.append(args[argIndex]);
            templateStart = placeholderStart + 2;
        }

        builder.append(s, templateStart, s.length());
        if(argIndex < args.length) {
            builder.append(" [");
            builder.append(args[argIndex]);
            for(argIndex++; argIndex < args.length; ++argIndex) {
                builder.append(", ");
                builder.append(args[argIndex]);
            }

            builder.append(']');
        }

        return builder.toString();
    }

    /**
     * Below API 28, the distance from the view top to the first baseline is set through top
     * padding. If height is not above the font's top extent, the padding is left as it is.
     */
    public static void setFirstBaselineToTopHeight(TextView view, int height) {
        Checks.requireNonNegative(height);
        if(Build.VERSION.SDK_INT >= 28) {
            TextApi28.setFirstBaselineToTopHeight(view, height);
            return;
        }
        Paint.FontMetricsInt fm = view.getPaint().getFontMetricsInt();
        // With font padding on, the taller top metric bounds the first line, otherwise ascent
        // does. Both are negative, so with ascent -30 and height 40 the top padding becomes 10.
        int fontTop = view.getIncludeFontPadding() ? fm.top : fm.ascent;
        if(height > Math.abs(fontTop)) {
            view.setPadding(view.getPaddingLeft(), height + fontTop, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * Returns the first orientation other than -1 that any parser reports. A null stream, an empty
     * list or no match gives -1.
     */
    public static int getImageOrientation(ArrayList list, InputStream is, BytePool byteArrayPool) throws IOException {
        if(is == null) {
            return -1;
        }

        InputStream nis = is;
        // Each parser has to start at the same byte, so a stream without mark support is wrapped
        // in one that buffers from the pool.
        if(!nis.markSupported()) {
            nis = new MarkableInputStream(nis, byteArrayPool);
        }

        // The mark allows 0x500000 bytes (5 MiB) of reading before reset, which bounds how far any
        // single parser may read.
        nis.mark(0x500000);
        int parsed = -1;
        int size = list.size();
        int i = 0;
        while(i < size) {
            HeaderParser parser = (HeaderParser)list.get(i);
            try {
                parsed = parser.getOrientation(nis, byteArrayPool);
            }
            finally {
                // The reset sits in finally so the stream is rewound even when a parser throws,
                // and then the exception propagates.
                nis.reset();
            }
            if(parsed != -1) {
                break;
            }
            ++i;
        }

        return parsed;
    }

    /**
     * Returns 0 when granted, -1 when the permission check fails or no package can be found for
     * the uid, and -2 when the permission's app op is not allowed.
     */
    public static int checkSelfPermission(Context context, String name) {
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        if(context.checkPermission(name, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return -1;
        }

        // Below API 23 no app op is looked up, so only the plain permission check decides the
        // result.
        String op = Build.VERSION.SDK_INT >= 23 ? AppOpsApi23.permissionToOp(name) : null;
        if(op != null) {
            // With no package name from the context, the first package registered for this uid is
            // used instead.
            if(packageName == null) {
                String[] packages = context.getPackageManager().getPackagesForUid(uid);
                if(packages == null || packages.length <= 0) {
                    return -1;
                }

                packageName = packages[0];
            }

            int callerUid = android.os.Process.myUid();
            String callerPackage = context.getPackageName();
            // The op is only non-null from API 23, and every path below assigns ret on API 23 or
            // later, so the MODE_IGNORED start value is never the final result.
            int ret = AppOpsManager.MODE_IGNORED;
            if(callerUid == uid && Objects.equals(callerPackage, packageName)) {
                // On API 29+ the op is checked for the binder calling uid first. Only if that is
                // allowed is it checked again for this uid with the context's op package name.
                if(Build.VERSION.SDK_INT >= 29) {
                    AppOpsManager appOps = AppOpsApi29.getSystemService(context);
                    ret = AppOpsApi29.checkOpNoThrow(appOps, op, Binder.getCallingUid(), packageName);
                    if(ret == AppOpsManager.MODE_ALLOWED) {
                        ret = AppOpsApi29.checkOpNoThrow(appOps, op, uid, AppOpsApi29.getOpPackageName(context));
                    }
                }
                else if(Build.VERSION.SDK_INT >= 23) {
                    ret = AppOpsApi23.noteProxyOpNoThrow(AppOpsApi23.getSystemService(context, AppOpsManager.class), op, packageName);
                }
            }
            else if(Build.VERSION.SDK_INT >= 23) {
                ret = AppOpsApi23.noteProxyOpNoThrow(AppOpsApi23.getSystemService(context, AppOpsManager.class), op, packageName);
            }
            if(ret != AppOpsManager.MODE_ALLOWED) {
                return -2;
            }
        }
        return 0;
    }

    /**
     * API 23 added the single-argument overload, and older levels need the context-taking form.
     */
    public static void setTextAppearance(TextView view, int resId) {
        if(Build.VERSION.SDK_INT >= 23) {
            view.setTextAppearance(resId);
        }
        else {
            view.setTextAppearance(view.getContext(), resId);
        }
    }

    /**
     * Pairs with wrapCallback: on API 26+ a callback wrapped there is replaced by the one it
     * holds, and any other callback is returned unchanged.
     */
    public static ActionMode.Callback unwrapCallback(ActionMode.Callback callback) {
        if(callback instanceof WrappedActionModeCallback && Build.VERSION.SDK_INT >= 26) {
            return ((WrappedActionModeCallback)callback).wrapped;
        }

        return callback;
    }

    public static int resolveActivityAnimation(Context context, int attrResId) {
        // Reads one attribute from the platform activity animation style and gives -1 if the style
        // does not define it. recycle must follow the read because the TypedArray can't be used
        // after it.
        TypedArray attributes = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attrResId});
        int ret = attributes.getResourceId(0, -1);
        attributes.recycle();
        return ret;
    }

    /**
     * On API 26+ the platform tooltip is used. Earlier levels first drop a pending handler
     * anchored to this view so it can't show stale text.
     */
    public static void setTooltipText(View view, CharSequence tooltipText) {
        if(Build.VERSION.SDK_INT >= 26) {
            TooltipApi26.setTooltipText(view, tooltipText);
        }
        else {
            TooltipHandler currentTooltip = TooltipHandler.pendingHandler;
            if(currentTooltip != null && currentTooltip.anchor == view) {
                TooltipHandler.setPendingHandler(null);
            }
            // Empty or null text turns the tooltip off: the tooltip showing for this view is
            // hidden, and long-press and hover are detached from the view.
            if(TextUtils.isEmpty(tooltipText)) {
                TooltipHandler pendingTooltip = TooltipHandler.activeHandler;
                if(pendingTooltip != null && pendingTooltip.anchor == view) {
                    pendingTooltip.hide();
                }
                view.setOnLongClickListener(null);
                view.setLongClickable(false);
                view.setOnHoverListener(null);
            }
            else {
                // The new handler is not stored here; whatever link it has to the view comes from
                // its own construction.
                new TooltipHandler(view, tooltipText);
            }
        }
    }

    /**
     * Builds text measuring parameters from the view's paint, break strategy, hyphenation and text
     * direction. API 28+ takes them straight from the platform.
     */
    public static TextParams getTextMetricsParams(CompatTextView view) {
        int breakStrategy;
        int hyphenationFrequency;
        if(Build.VERSION.SDK_INT >= 28) {
            return new TextParams(TextApi28.getTextMetricsParams(view));
        }

        // A copy of the paint is used so the parameters do not share the view's paint object.
        TextPaint textPaint = new TextPaint(view.getPaint());
        if(Build.VERSION.SDK_INT >= 23) {
            breakStrategy = Layout.BREAK_STRATEGY_HIGH_QUALITY;
            hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NORMAL;
        }
        else {
            hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NONE;
            breakStrategy = Layout.BREAK_STRATEGY_SIMPLE;
        }

        TextDirectionHeuristic textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        // On API 23+ the view's own break strategy and hyphenation frequency replace the defaults
        // set just above.
        if(Build.VERSION.SDK_INT >= 23) {
            breakStrategy = TextApi23.getBreakStrategy(view);
            hyphenationFrequency = TextApi23.getHyphenationFrequency(view);
        }

        // Password text is always measured left-to-right, whatever the view's direction setting.
        if(view.getTransformationMethod() instanceof PasswordTransformationMethod) {
            textDirectionHeuristic = TextDirectionHeuristics.LTR;
        }
        else if(Build.VERSION.SDK_INT >= 28 && (view.getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE) {
            // Phone input: direction follows the locale's digits
            int firstCodePoint = TextApi28.getDigitStrings(TextApi24.getDecimalFormatSymbols(view.getTextLocale()))[0].codePointAt(0);
            byte directionality = Character.getDirectionality(firstCodePoint);
            textDirectionHeuristic = directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    && directionality != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                    ? TextDirectionHeuristics.LTR
                    : TextDirectionHeuristics.RTL;
        }
        else {
            // Maps the view's text direction setting to a heuristic. FIRST_STRONG_LTR keeps the
            // FIRSTSTRONG_LTR default from above.
            switch(view.getTextDirection()) {
                case View.TEXT_DIRECTION_ANY_RTL: {
                    textDirectionHeuristic = TextDirectionHeuristics.ANYRTL_LTR;
                    break;
                }
                case View.TEXT_DIRECTION_LTR: {
                    textDirectionHeuristic = TextDirectionHeuristics.LTR;
                    break;
                }
                case View.TEXT_DIRECTION_RTL: {
                    textDirectionHeuristic = TextDirectionHeuristics.RTL;
                    break;
                }
                case View.TEXT_DIRECTION_LOCALE: {
                    textDirectionHeuristic = TextDirectionHeuristics.LOCALE;
                    break;
                }
                case View.TEXT_DIRECTION_FIRST_STRONG_LTR: {
                    break;
                }
                case View.TEXT_DIRECTION_FIRST_STRONG_RTL: {
                    textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
                    break;
                }
                default: {
                    // Any other setting, such as inherit, follows the resolved layout direction,
                    // picking first-strong RTL only for an RTL layout.
                    textDirectionHeuristic = view.getLayoutDirection() != View.LAYOUT_DIRECTION_RTL
                            ? TextDirectionHeuristics.FIRSTSTRONG_LTR
                            : TextDirectionHeuristics.FIRSTSTRONG_RTL;
                }
            }
        }

        return new TextParams(textPaint, textDirectionHeuristic, breakStrategy, hyphenationFrequency);
    }

    /**
     * Sets the distance between baselines by adding the difference from the font's natural line
     * height as extra spacing. With a line height of 48 and a font height of 38, 10 px are added,
     * and a smaller target gives negative extra spacing.
     */
    public static void setLineHeight(TextView view, int lineSpacing) {
        Checks.requireNonNegative(lineSpacing);
        int height = view.getPaint().getFontMetricsInt(null);
        if(lineSpacing != height) {
            view.setLineSpacing(lineSpacing - height, 1.0f);
        }
    }

    /**
     * Expects the writer to put an int flag before the object, with 0 meaning null. Otherwise the
     * creator reads the object from the parcel's current position.
     */
    public static Object readNullableParcelable(Parcel parcel, Parcelable.Creator creator) {
        if(parcel.readInt() != 0) {
            return creator.createFromParcel(parcel);
        }

        return null;
    }

    /**
     * The message names the value, for example "count (-1) must be >= 0".
     */
    public static void checkNonNegative(String name, long value) {
        if(value < 0) {
            throw new IllegalArgumentException(name + " (" + value + ") must be >= 0");
        }
    }

    /**
     * Unlike the top-height helper, this one has no API branch. The last baseline's distance to
     * the view bottom is always set through bottom padding.
     */
    public static void setLastBaselineToBottomHeight(TextView view, int height) {
        Checks.requireNonNegative(height);
        Paint.FontMetricsInt fm = view.getPaint().getFontMetricsInt();
        // Descent and bottom are positive below the baseline, so with a descent of 8 and a height
        // of 20 the bottom padding becomes 12.
        int fontBottom = view.getIncludeFontPadding() ? fm.bottom : fm.descent;
        if(height > Math.abs(fontBottom)) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), height - fontBottom);
        }
    }

    /**
     * Tries each parser in list order over the same marked stream and returns the first type other
     * than UNKNOWN. A null stream or no match gives UNKNOWN.
     */
    public static ImageHeaderParser.ImageType getImageType(ArrayList list, InputStream is, BytePool byteArrayPool) throws IOException {
        if(is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        InputStream nis = is;
        if(!nis.markSupported()) {
            nis = new MarkableInputStream(nis, byteArrayPool);
        }

        nis.mark(0x500000);
        int size = list.size();
        for(int i = 0; i < size; ++i) {
            HeaderParser parser = (HeaderParser)list.get(i);
            ImageHeaderParser.ImageType type;
            try {
                type = parser.getType(nis);
            }
            finally {
                // Rewinding in finally means a throwing parser still leaves the stream at the mark
                // before the exception leaves this method.
                nis.reset();
            }
            if(type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * The buffer variant of getImageType needs no mark. Every parser gets the buffer from position
     * 0, so a buffer that arrives at another position is probed from its start.
     */
    public static ImageHeaderParser.ImageType getBufferImageType(ArrayList list, ByteBuffer buffer) throws IOException {
        if(buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        int size = list.size();
        for(int i = 0; i < size; ++i) {
            HeaderParser parser = (HeaderParser)list.get(i);
            ImageHeaderParser.ImageType type;
            try {
                type = parser.getBufferType(buffer);
            }
            finally {
                // Rewind the buffer for the next parser
                ((Buffer)buffer).position(0);
            }
            if(type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Takes the simple class name, removes every "Service", replaces "MainActivity" with "mitv"
     * and lowercases the result. For example, "x.DLNARendererService" becomes "dlnarenderer", and
     * "x.MainActivity" becomes "mitv".
     */
    public static String getComponentKey(ComponentName name) {
        String className = name.getClassName();
        return className.substring(className.lastIndexOf(".") + 1).replace("Service", "")
                .replace("MainActivity", "mitv").toLowerCase();
    }

    public static void runShellCommand(String command) {
        try {
            // exec splits the command on whitespace without a shell, and waitFor blocks the caller
            // until the process exits. Its output and errors are read to the end and dropped, so a
            // full pipe can't stop it, and each pipe is closed. Failures are only logged or printed.
            Process process = Runtime.getRuntime().exec(command);
            // Closing stdin at once tells the process that no input will come.
            process.getOutputStream().close();
            // stderr is read on its own thread while this thread reads stdout, so neither pipe
            // waits for the other to be emptied.
            Thread errorReader = new Thread(() -> drain(process.getErrorStream()));
            errorReader.start();
            drain(process.getInputStream());
            int exitCode = process.waitFor();
            if(exitCode != 0) {
                // A nonzero exit is logged at debug level with the command and its code, and the
                // method still returns normally.
                TagLogger.forTag("oOoOoOoOoOoOoO0o").log(Log.DEBUG, null, "Shell command '%s' failed with exit code '%s'", command, exitCode);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads in 8 KiB chunks until end of stream. try-with-resources closes the stream, and read
     * errors end the loop silently.
     */
    private static void drain(InputStream stream) {
        try(InputStream in = stream) {
            byte[] buffer = new byte[8192];
            while(in.read(buffer) != -1) {
            }
        }
        catch(IOException ignored) {
        }
    }

    /**
     * Wraps only on API 26 and 27, and never wraps null or an already wrapped callback, so
     * unwrapCallback removes exactly one layer.
     */
    public static ActionMode.Callback wrapCallback(ActionMode.Callback callback, TextView view) {
        int sdk = Build.VERSION.SDK_INT;
        if(sdk >= 26 && sdk <= 27 && !(callback instanceof WrappedActionModeCallback) && callback != null) {
            return new WrappedActionModeCallback(callback, view);
        }

        return callback;
    }

    /**
     * Synchronized so concurrent callers do not read the file and write nativeArch at the same
     * time. The result is also stored in the static field.
     */
    public static synchronized int detectNativeArch() {
        byte[] header = new byte[20];
        File file = new File(Environment.getRootDirectory(), "lib/libc.so");
        if(file.canRead()) {
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(file, "r");
                // readFully throws if the file is shorter than 20 bytes. That is caught below and
                // leaves nativeArch unchanged.
                raf.readFully(header);
                // ELF machine field, little endian, at offset 18
                int machine = (header[18] & 0xff) | (header[19] & 0xff) << 8;
                if(machine == 3) {
                    nativeArch = 3;
                }
                else if(machine == 8) {
                    nativeArch = 4;
                }
                else if(machine == 40) {
                    nativeArch = 2;
                }
                else if(machine == 183) {
                    nativeArch = 5;
                }
                else {
                    Log.e("NativeBitmapFactory", "libc.so is unknown arch: " + Integer.toHexString(machine));
                }
            }
            catch(FileNotFoundException e) {
                e.printStackTrace();
            }
            catch(IOException e) {
                e.printStackTrace();
            }
            finally {
                if(raf != null) {
                    try {
                        raf.close();
                    }
                    catch(IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return nativeArch;
    }

    // Swaps the bit groups selected by mask with the ones shift positions above them
    public static long deltaSwap(int shift, long value, long mask) {
        long diff = mask & (value >>> shift ^ value);
        return diff ^ diff << shift ^ value;
    }

    /**
     * Compares the primary ABI, then the secondary ABI, without regard to case. An empty value
     * never matches.
     */
    public static boolean supportsAbi(String abi) {
        String primaryAbi = Build.CPU_ABI;
        if(!TextUtils.isEmpty(primaryAbi) && primaryAbi.equalsIgnoreCase(abi)) {
            return true;
        }

        String secondaryAbi = null;
        try {
            // The secondary ABI is read by reflection, and any failure leaves it null, so the
            // method returns false.
            Field declaredField = Build.class.getDeclaredField("CPU_ABI2");
            if(declaredField != null) {
                Object value = declaredField.get(null);
                if(value instanceof String) {
                    secondaryAbi = (String)value;
                }
            }
        }
        catch(Exception e) {
        }

        return !TextUtils.isEmpty(secondaryAbi) && secondaryAbi.equalsIgnoreCase(abi);
    }

    /**
     * From API 26 the renderer service is started as a foreground service through ServiceStarter.
     * Both paths use the application context and pass the logo drawable id as the "icon" extra.
     */
    public static void startRendererService(ContextWrapper context) {
        if(Build.VERSION.SDK_INT >= 26) {
            ServiceStarter.startForegroundService(context.getApplicationContext(),
                    new Intent(context, DLNARendererService.class).putExtra("icon", R.drawable.ic_logo));
        }
        else {
            context.getApplicationContext()
                    .startService(new Intent(context, DLNARendererService.class).putExtra("icon", R.drawable.ic_logo));
        }
    }

    public static TaggedHolder createActivityHolder(HostActivity activity) {
        // The holder is built with the fixed value 22 and carries the activity as its value.
        TaggedHolder holder = new TaggedHolder(22);
        holder.value = activity;
        return holder;
    }

    /**
     * Empty by default; subclasses may override it, as with registerComponents and finish.
     */
    public void prepare() {
    }

    // Inserts all entities and updates those whose insert returned -1
    public void upsertAll(List list) {
        // An empty list returns before any insert is tried.
        if(list.isEmpty()) {
            return;
        }

        IdList ids = insertAllReturningIds(list);
        ArrayList failed = new ArrayList();
        // Relies on the returned ids being in list order, so the id at index i belongs to entity
        // i. More ids than entities would make list.get throw.
        for(int i = 0; i < ids.count(); ++i) {
            if(ids.get(i).longValue() == -1L) {
                failed.add(list.get(i));
            }
        }

        if(!failed.isEmpty()) {
            // All failed inserts are updated in one batch call instead of one update per entity.
            updateAll(failed);
        }
    }

    public void upsert(Object entity) {
        // The insert is always tried first, and update runs only when the insert reports -1.
        if(insertReturningId(entity).longValue() == -1L) {
            update(entity);
        }
    }

    public void registerComponents(Context context, com.bumptech.glide.Glide glide, com.bumptech.glide.Registry registry) {
    }

    public void finish() {
    }

    public abstract void linkWaiters(FutureWaiter waiter, FutureWaiter next);

    public abstract boolean swapWaiters(ResolvableFuture future, FutureWaiter expect, FutureWaiter update);

    public abstract boolean swapValue(ResolvableFuture future, Object expect, Object update);

    public abstract boolean swapListeners(ResolvableFuture future, FutureListener expect, FutureListener update);

    public abstract void setWaiterThread(FutureWaiter waiter, Thread thread);

    /**
     * Used by upsert and upsertAll as the fallback for entities whose insert returned -1.
     */
    public abstract void update(Object entity);

    public abstract void updateAll(ArrayList entities);

    public abstract Long insertReturningId(Object entity);

    /**
     * Must return one id per inserted entity in input order, with -1 marking an entity that was
     * not inserted, for upsertAll to pair them correctly.
     */
    public abstract IdList insertAllReturningIds(List entities);
}
