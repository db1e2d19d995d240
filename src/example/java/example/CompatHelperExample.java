/*
 * Calls several CompatHelper methods the way app code does and prints each result, under
 * Robolectric so Android classes work on the JVM. It formats a message with a spare argument,
 * triggers the radix range error, and sets a TextView's line height. It asks a one-parser list for
 * the image type of the app's logo file. It then starts the renderer service and reads the started
 * intent back from the application's shadow.
 */
package example;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import app.ui.compat.CompatHelper;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import imageparser.HeaderParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pool.BytePool;

import static org.robolectric.Shadows.shadowOf;

// CompatHelper called as the app calls it, under Robolectric; it prints what comes back.
@RunWith(RobolectricTestRunner.class)
public class CompatHelperExample {
    // The caller's own parser: it knows PNG's signature alone.
    static class PngParser implements HeaderParser {
        /**
         * Arrays.equals also compares lengths, so a header shorter than these eight bytes never
         * matches.
         */
        static final byte[] SIGNATURE = {(byte)0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

        public ImageType getType(InputStream is) throws IOException {
            // readNBytes returns fewer than 8 bytes at end of stream, and that gives UNKNOWN
            // rather than an error.
            return Arrays.equals(SIGNATURE, is.readNBytes(8)) ? ImageType.PNG : ImageType.UNKNOWN;
        }

        public ImageType getBufferType(ByteBuffer buffer) {
            // Takes at most what remains and moves the buffer's position forward by that many
            // bytes.
            byte[] head = new byte[Math.min(8, buffer.remaining())];
            buffer.get(head);
            return Arrays.equals(SIGNATURE, head) ? ImageType.PNG : ImageType.UNKNOWN;
        }

        public int getOrientation(InputStream is, BytePool byteArrayPool) {
            // -1 is what the helper tests treat as no orientation found.
            return -1;
        }
    }

    @Test
    public void run() throws IOException {
        // Per the value tests, the unused argument is appended in brackets, giving "a 1 b [2]".
        System.out.println("formatMessage: " + CompatHelper.formatMessage("a %s b", 1, 2));
        try {
            // 40 lies outside 2..36, so this throws and the catch prints the message.
            CompatHelper.checkRadix(40);
        }
        catch(IllegalArgumentException e) {
            System.out.println("checkRadix(40): " + e.getMessage());
        }

        Application app = RuntimeEnvironment.getApplication();
        TextView view = new TextView(app);
        // The line spacing extra becomes 40 minus the font's own line height.
        CompatHelper.setLineHeight(view, 40);
        System.out.println("setLineHeight(40): line spacing extra " + view.getLineSpacingExtra());

        ArrayList parsers = new ArrayList(Arrays.asList(new PngParser()));
        // The path is relative, so the run must start in the module directory.
        try(InputStream logo = new FileInputStream("src/main/res/drawable/ic_logo.png")) {
            System.out.println("ic_logo.png: " + CompatHelper.getImageType(parsers, logo, new BytePool()));
        }

        CompatHelper.startRendererService(app);
        Intent started = shadowOf(app).getNextStartedService();
        System.out.println("started " + started.getComponent().getClassName() + " with icon " + started.getIntExtra("icon", 0));
    }
}
