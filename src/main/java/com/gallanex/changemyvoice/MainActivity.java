/*
 * Declares an Activity subclass that adds no fields, methods or overrides.
 */
package com.gallanex.changemyvoice;

import android.app.Activity;

public class MainActivity extends Activity {
}
