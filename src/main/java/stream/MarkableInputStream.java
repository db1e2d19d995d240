package stream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import pool.BytePool;

// A buffered stream with mark and reset, its buffer from the pool and back to it on close
public class MarkableInputStream extends BufferedInputStream {
    private final BytePool pool;

    public MarkableInputStream(InputStream in, BytePool pool) {
        super(in, 1);
        this.pool = pool;
        buf = pool.get(0x10000);
    }

    @Override
    public void close() throws IOException {
        byte[] buffer = buf;
        super.close();
        if(buffer != null) {
            pool.put(buffer);
        }
    }
}
