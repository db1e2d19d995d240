package ids;

import java.util.ArrayList;

// Row ids in the order of the entities they were made for
public class IdList extends ArrayList<Long> {
    public int count() {
        return size();
    }
}
