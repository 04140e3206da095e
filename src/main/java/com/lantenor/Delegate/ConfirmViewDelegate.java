package com.lantenor.Delegate;

import com.lantenor.view.ConfirmView;

/**
 * Callback of ConfirmView: which button (0 or 1) was touched on which dialog.
 */
public interface ConfirmViewDelegate
{
	public void confirmTouched(int buttonIndex, ConfirmView confirmView);
}
