package com.lantenor.Delegate;

import com.lantenor.view.HintInfoView;

/**
 * Callback of HintInfoView: the hint was touched, or closed.
 */
public interface HintInfoViewDelegate
{
	public void hintTouched(HintInfoView view);

	public void hintClose(HintInfoView view);
}
