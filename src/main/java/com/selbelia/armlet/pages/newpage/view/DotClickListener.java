/*
 * Callback that CurveChart calls with the selected point's index when its bubble is tapped.
 */
package com.selbelia.armlet.pages.newpage.view;

public interface DotClickListener {

	void onDotClick(int x);

}
