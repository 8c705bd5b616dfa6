// Stand-in for the push SDK's instrumented Activity base class (obfuscated as
// cn.jpush.android.b.d), which Loading extends; here a plain Activity.
package cn.jpush.android.b;

import android.app.Activity;

public class d extends Activity {
}
