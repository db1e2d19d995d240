package android.support.v4.media;

// A holder of one object, tagged with its kind
public class TaggedHolder {
    public final int kind;
    public Object value;

    public TaggedHolder(int kind) {
        this.kind = kind;
    }
}
