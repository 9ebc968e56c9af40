package unnamed;

import android.app.Activity;

/** Common base of the app's ad-showing screens. */
public class BaseActivity extends Activity {
}
