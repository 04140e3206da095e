package com.lantenor.view.test;

import android.content.Context;

import com.lantenor.Data.Item.Item;
import com.lantenor.Stage.CompleteChapterStage;
import com.lantenor.main.Stage.StageID;
import com.lantenor.view.CompleteChapterView;

import java.util.ArrayList;

/**
 * The chest screen filled with OpenChestTestStage's random items. It is the real
 * CompleteChapterView, which the inherited stage logic expects; leaving it goes back to the test
 * list instead of the world map.
 */
public class OpenChestTestView extends CompleteChapterView
{
	public OpenChestTestView(Context context, ArrayList<Item> items)
	{
		super(context, items);
		CompleteChapterStage.setReturnStage(StageID.STAGE_TEST);
	}
}
