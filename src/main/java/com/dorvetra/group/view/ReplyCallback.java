package com.dorvetra.group.view;

public interface ReplyCallback
{
	// called by the reply bar's photo button
	void hidePopup();
}
