/*
 * Pairs an ActionMode.Callback with a TextView, and each of the four callback methods passes the
 * same arguments on and returns exactly what the wrapped callback returns. The public wrapped
 * field lets code recover the original. In the view tests, unwrapCallback gives back the callback
 * that went in, and wrapping an already wrapped callback returns it as is.
 */
package textcompat;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

// Hands every call on to the wrapped callback of its text view
public class WrappedActionModeCallback implements ActionMode.Callback {
    public final ActionMode.Callback wrapped;
    public final TextView view;

    public WrappedActionModeCallback(ActionMode.Callback wrapped, TextView view) {
        this.wrapped = wrapped;
        this.view = view;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return wrapped.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return wrapped.onPrepareActionMode(mode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return wrapped.onActionItemClicked(mode, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        wrapped.onDestroyActionMode(mode);
    }
}
