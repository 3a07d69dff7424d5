/*
 * Declares a multi-key event callback that implementing classes must supply.
 */
package com.prinetec.courierapp.util;

import android.view.KeyEvent;

public interface NavigationInterface
{
	boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event);
}
