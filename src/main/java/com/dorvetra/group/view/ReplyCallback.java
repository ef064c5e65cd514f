/*
 * Lets the reply bar ask its host to show the photo popup.
 */
package com.dorvetra.group.view;

public interface ReplyCallback
{
	void showPhotoPopup();
}
