/*
 * Computes the display scale factor again from the default toolkit on each call.
 */
package com.evbetro.util;

import java.awt.Toolkit;

/**
 * 屏幕DPI相对于96的缩放比例
 */
public class ScaleRatio {
	public static double getRatio() {
		int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
		// Floating-point arithmetic keeps the fraction, so 120 dpi gives 1.25 rather than 1.
		return dpi * (1.0 / 96);
	}
}
