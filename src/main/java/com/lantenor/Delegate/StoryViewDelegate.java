package com.lantenor.Delegate;

import com.lantenor.view.StoryView;

/**
 * Callback of StoryView: the story page was touched.
 */
public interface StoryViewDelegate
{
	public void storyViewTouch(StoryView target);
}
