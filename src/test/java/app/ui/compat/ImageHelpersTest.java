/*
 * Checks how CompatHelper runs a list of caller-supplied header parsers over one stream or buffer.
 * Each parser must start reading at the first byte, and a null source or an empty list gives the
 * no-answer value. A parser's IOException must leave the stream rewound. FirstByteParser reads two
 * bytes and answers only when the first equals its own, so any missing rewind changes the result.
 */
package app.ui.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import imageparser.HeaderParser;
import pool.BytePool;

@RunWith(RobolectricTestRunner.class)
public class ImageHelpersTest {
    private final BytePool pool = new BytePool();

    // Reads two bytes and answers when the first one is its own
    static class FirstByteParser implements HeaderParser {
        final int first;

        FirstByteParser(int first) {
            this.first = first;
        }

        public ImageType getType(InputStream is) throws IOException {
            int read = is.read();
            is.read();
            // A negative first makes getType throw after it has already consumed two bytes.
            if(first < 0) {
                throw new IOException();
            }
            return read == first ? ImageType.PNG : ImageType.UNKNOWN;
        }

        public ImageType getBufferType(ByteBuffer buffer) {
            byte read = buffer.get();
            buffer.get();
            return read == first ? ImageType.GIF : ImageType.UNKNOWN;
        }

        public int getOrientation(InputStream is, BytePool byteArrayPool) throws IOException {
            int read = is.read();
            is.read();
            return read == first ? 6 : -1;
        }
    }

    /**
     * Raw list, matching the raw parameter type the helper calls take.
     */
    private static ArrayList parsers(int... firsts) {
        ArrayList list = new ArrayList();
        for(int first : firsts) {
            list.add(new FirstByteParser(first));
        }
        return list;
    }

    @Test
    public void eachParserReadsFromTheStart() throws IOException {
        byte[] data = {1, 2, 3};
        // Reports no mark support, so the helper can't rely on this stream's own mark and reset.
        InputStream unmarkable = new FilterInputStream(new ByteArrayInputStream(data)) {
            @Override
            public boolean markSupported() {
                return false;
            }
        };
        // Parser 9 reads 1 and 2 and misses; parser 1 sees byte 1 only if the helper rewound,
        // giving 6.
        assertEquals(6, CompatHelper.getImageOrientation(parsers(9, 1), unmarkable, pool));
        // A single parser that misses leaves -1.
        assertEquals(-1, CompatHelper.getImageOrientation(parsers(9), new ByteArrayInputStream(data), pool));
        assertEquals(ImageType.PNG, CompatHelper.getImageType(parsers(9, 1), new ByteArrayInputStream(data), pool));
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // Parser 9 reads bytes 1 and 2 from the buffer; parser 1 still sees 1 and answers GIF.
        assertEquals(ImageType.GIF, CompatHelper.getBufferImageType(parsers(9, 1), buffer));
        // The helper must also restore the buffer's position after the parsers moved it.
        assertEquals(0, buffer.position());
    }

    @Test
    public void nothingToReadGivesNoAnswer() throws IOException {
        // A null stream or buffer gives -1 or UNKNOWN instead of throwing.
        assertEquals(-1, CompatHelper.getImageOrientation(parsers(1), null, pool));
        assertEquals(ImageType.UNKNOWN, CompatHelper.getImageType(parsers(1), null, pool));
        assertEquals(ImageType.UNKNOWN, CompatHelper.getBufferImageType(parsers(1), null));
        // An empty parser list gives UNKNOWN even with bytes to read.
        assertEquals(ImageType.UNKNOWN, CompatHelper.getBufferImageType(new ArrayList(), ByteBuffer.wrap(new byte[2])));
    }

    @Test
    public void aThrowingParserLeavesTheStreamAtTheMark() {
        ByteArrayInputStream stream = new ByteArrayInputStream(new byte[]{1, 2, 3});
        assertThrows(IOException.class, () -> CompatHelper.getImageType(parsers(-1), stream, pool));
        // Reading 1 again means the stream went back to its start after the parser read two bytes
        // and threw.
        assertEquals(1, stream.read());
    }
}
