/*
 * Declares an Activity subclass that adds no fields or methods.
 */
package com.torsazo.sanping.phone.widget;

import android.app.Activity;

public class BaseDialog extends Activity {
}
