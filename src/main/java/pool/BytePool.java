package pool;

import java.util.ArrayList;

// Byte arrays to reuse
public class BytePool {
    private final ArrayList<byte[]> free = new ArrayList<>();

    // A free array at least size long, else a new one
    public synchronized byte[] get(int size) {
        for(int i = 0; i < free.size(); ++i) {
            if(free.get(i).length >= size) {
                return free.remove(i);
            }
        }

        return new byte[size];
    }

    public synchronized void put(byte[] array) {
        free.add(array);
    }
}
