// Stand-in for the support library's app-compat activity base (shrunk name android.support.v7.a.d),
// which no registry reachable here serves: a plain Activity.
package android.support.v7.a;

import android.app.Activity;

public class d extends Activity {
}
