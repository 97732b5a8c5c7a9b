// Stand-in for the Android support library's AppCompatActivity, which no allowed registry serves:
// a plain framework Activity, since the app uses none of the compatibility features.
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the library, which throws without one, this needs no AppCompat theme.
 */
public class AppCompatActivity extends Activity {
}
