package imageparser;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import pool.BytePool;

// An image header parser; the caller hands in its own.
public interface HeaderParser {
    ImageHeaderParser.ImageType getType(InputStream is) throws IOException;

    ImageHeaderParser.ImageType getBufferType(ByteBuffer buffer) throws IOException;

    int getOrientation(InputStream is, BytePool byteArrayPool) throws IOException;
}
