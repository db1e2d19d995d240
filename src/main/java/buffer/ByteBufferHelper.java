package buffer;

import java.util.concurrent.atomic.AtomicReference;

public final class ByteBufferHelper {
    public static final AtomicReference bufferRef = new AtomicReference();
}
