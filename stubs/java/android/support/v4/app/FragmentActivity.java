// Stand-in for the Android support library's FragmentActivity: empty, Glide 3's with() overloads
// name it.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
