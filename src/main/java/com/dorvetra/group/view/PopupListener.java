/*
 * Receives the photo source the user picked in the popup.
 */
package com.dorvetra.group.view;

public interface PopupListener
{
	// 2 camera, 3 gallery
	void onPhotoSourceChosen(int source);
}
