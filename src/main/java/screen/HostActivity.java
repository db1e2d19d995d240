package screen;

import android.app.Activity;

// The app's activity
public class HostActivity extends Activity {
}
