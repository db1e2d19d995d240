package android.support.v4.media;

// A holder of one object, tagged with its kind
public class c_2 {
    public final int kind;
    public Object a_3;

    public c_2(int kind) {
        this.kind = kind;
    }
}
