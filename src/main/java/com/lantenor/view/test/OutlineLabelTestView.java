/*
 * Test screen with only a back button; tapping it (id 0) sets the pending action to return to the
 * title screen and removes all child views.
 */
package com.lantenor.view.test;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lantenor.main.Action;
import com.lantenor.main.UIView;
import com.lantenor.view.ViewHelper;

public class OutlineLabelTestView extends UIView
{
	public OutlineLabelTestView(Context context)
	{
		super(context);
		
		OnClickListener onClickListener = new OnClickListener()
			{
				public void onClick(View v)
				{
					int actionID = v.getId();
					switch(actionID)
					{
						case 0:
							mAction.mID = Action.ActionID.ACTION_TO_TITLE;
							removeAllViews();
							break;
					}
				}
			};
			
			Button button = ViewHelper.addBackTextButtonTo(this, onClickListener);
			button.setId(0);
	}
	
}
