// Stand-in for the DuoKu platform SDK (sign-in and payment service, not rebuilt): its login screen.
package com.duoku.platform.ui;

import android.app.Activity;

public class DKContainerActivity extends Activity {
}
