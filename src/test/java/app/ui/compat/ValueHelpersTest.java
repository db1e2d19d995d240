/*
 * Checks CompatHelper's value helpers with fixed inputs. It covers the radix and non-negative
 * checks and their messages, character comparison, lenient message formatting, and reading a
 * nullable Parcelable behind an int flag. It also covers component keys, a masked bit swap, and
 * upsert built from insert and update calls. Store extends CompatHelper and records what upsert
 * inserts and updates, treating entities whose text starts with old as already stored.
 */
package app.ui.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import future.FutureListener;
import future.FutureWaiter;
import future.ResolvableFuture;
import ids.IdList;

@RunWith(RobolectricTestRunner.class)
public class ValueHelpersTest {
    @Test
    public void checkRadixAcceptsTwoToThirtySix() {
        CompatHelper.checkRadix(2);
        CompatHelper.checkRadix(36);
        // 1 and 37 sit just outside the accepted range, 2 and 36 just inside it.
        assertThrows(IllegalArgumentException.class, () -> CompatHelper.checkRadix(1));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> CompatHelper.checkRadix(37));
        // The message names the rejected radix and the range.
        assertEquals("radix 37 was not in valid range 2..36", e.getMessage());
    }

    @Test
    public void charsEqualIgnoresCaseOnlyWhenAsked() {
        // Only the third argument turns case folding on; different letters stay unequal either
        // way.
        assertTrue(CompatHelper.charsEqual('a', 'A', true));
        assertFalse(CompatHelper.charsEqual('a', 'A', false));
        assertFalse(CompatHelper.charsEqual('a', 'b', true));
    }

    @Test
    public void formatMessageFillsPlaceholdersAndTails() {
        // One placeholder takes 1; the unused 2 is appended as [2].
        assertEquals("a 1 b [2]", CompatHelper.formatMessage("a %s b", 1, 2));
        // A null argument prints as null, and a placeholder with no argument left stays as %s.
        assertEquals("null and %s", CompatHelper.formatMessage("%s and %s", (Object)null));
        Object bad = new Object() {
            @Override
            public String toString() {
                throw new IllegalStateException();
            }
        };
        // A toString that throws is reported as the class name, @, the identity hash in hex and
        // the exception's class, so formatting still returns a string.
        String hash = Integer.toHexString(System.identityHashCode(bad));
        assertEquals("<" + bad.getClass().getName() + "@" + hash + " threw java.lang.IllegalStateException>",
                CompatHelper.formatMessage("%s", bad));
    }

    @Test
    public void readNullableParcelableReadsTheFlag() {
        Parcel parcel = Parcel.obtain();
        // Layout: flag 0, then flag 1 followed by the string the creator reads.
        parcel.writeInt(0);
        parcel.writeInt(1);
        parcel.writeString("x");
        // Rewinds to the start so reads begin at the first flag.
        parcel.setDataPosition(0);
        Parcelable.Creator creator = new Parcelable.Creator() {
            public Object createFromParcel(Parcel source) {
                return source.readString();
            }

            public Object[] newArray(int size) {
                return new Object[size];
            }
        };
        // Flag 0 gives null and consumes nothing more, so the next call reads flag 1 and then x
        // through the creator.
        assertNull(CompatHelper.readNullableParcelable(parcel, creator));
        assertEquals("x", CompatHelper.readNullableParcelable(parcel, creator));
        // Returns the parcel to the platform's pool.
        parcel.recycle();
    }

    @Test
    public void checkNonNegativeNamesTheValue() {
        CompatHelper.checkNonNegative("n", 0);
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> CompatHelper.checkNonNegative("n", -1));
        // The message carries both the name and the value.
        assertEquals("n (-1) must be >= 0", e.getMessage());
    }

    @Test
    public void getComponentKeyShortensTheClassName() {
        // a.b.MainActivity maps to mitv, and x.RendererService maps to renderer.
        assertEquals("mitv", CompatHelper.getComponentKey(new ComponentName("a.b", "a.b.MainActivity")));
        assertEquals("renderer", CompatHelper.getComponentKey(new ComponentName("x", "x.RendererService")));
    }

    @Test
    public void deltaSwapSwapsMaskedBits() {
        // With 1 for both the int argument and the mask, bits 0 and 1 of 0b01 trade places, giving
        // 0b10.
        assertEquals(0b10L, CompatHelper.deltaSwap(1, 0b01L, 1L));
    }

    @Test
    public void upsertUpdatesOnlyWhatWasNotInserted() {
        Store store = new Store();
        // An empty list inserts and updates nothing.
        store.upsertAll(new ArrayList());
        assertTrue(store.inserted.isEmpty());
        // Insert ids come back as 1, -1 and 3, because the id is the running size of inserted
        // except for old entries.
        store.upsertAll(Arrays.asList("new", "old", "new2"));
        assertEquals(Arrays.asList("new", "old", "new2"), store.inserted);
        // Only old, whose id was -1, goes on to update.
        assertEquals(Arrays.asList("old"), store.updated);
        store.upsert("old2");
        // old2 gets -1 and is updated; new3 gets id 5 and is not.
        store.upsert("new3");
        assertEquals(Arrays.asList("old", "old2"), store.updated);
    }

    // Entities starting with "old" are already stored: their insert gives -1.
    static class Store extends CompatHelper {
        final List<Object> inserted = new ArrayList<>();
        final List<Object> updated = new ArrayList<>();

        /**
         * -1 marks an entity already stored; any other entity gets the count of entities inserted
         * so far.
         */
        public Long insertReturningId(Object entity) {
            inserted.add(entity);
            return entity.toString().startsWith("old") ? -1L : (long)inserted.size();
        }

        /**
         * One id per entity, in entity order, so upsert can match each -1 to its entity.
         */
        public IdList insertAllReturningIds(List entities) {
            IdList ids = new IdList();
            for(Object entity : entities) {
                ids.add(insertReturningId(entity));
            }
            return ids;
        }

        public void update(Object entity) {
            updated.add(entity);
        }

        public void updateAll(ArrayList entities) {
            updated.addAll(entities);
        }

        /**
         * Stubs with no effect; the upsert checks rely only on the insert and update members
         * above.
         */
        public void linkWaiters(FutureWaiter waiter, FutureWaiter next) {
        }

        public boolean swapWaiters(ResolvableFuture future, FutureWaiter expect, FutureWaiter update) {
            return false;
        }

        public boolean swapValue(ResolvableFuture future, Object expect, Object update) {
            return false;
        }

        public boolean swapListeners(ResolvableFuture future, FutureListener expect, FutureListener update) {
            return false;
        }

        public void setWaiterThread(FutureWaiter waiter, Thread thread) {
        }
    }
}
