// Stand-in for the DuoKu platform SDK (sign-in and payment service, not rebuilt): its pay screen.
package com.duoku.platform.ui;

import android.app.Activity;

public class DKPaycenterActivity extends Activity {
}
