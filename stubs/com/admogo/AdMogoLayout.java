/*
 * Stand-in for the AdMogo ad SDK's banner view: an empty layout that takes the banner's place
 * and shows and fetches nothing.
 */
package com.admogo;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdMogoLayout extends FrameLayout {

	public AdMogoLayout(Activity activity, String appKey) {
		super(activity);
	}
}
