// Stand-in for the mobile ads SDK's AdSize.
package com.google.android.gms.ads;

public class AdSize {
	public static final int FULL_WIDTH = -1;

	public AdSize(int width, int height) {
	}
}
