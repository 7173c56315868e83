package com.selbelia.armlet.pages.main;

import android.os.Bundle;

/**
 * This interface must be implemented by activities that contain this fragment
 * to allow an interaction in this fragment to be communicated to the activity
 * and potentially other fragments contained in that activity.
 */
public interface OnFragmentInteractionListener {
	/**
	 * Receives a bundle from a contained fragment; MainActivity23 ignores it.
	 */
	void onFragmentInteraction(Bundle data);
}
