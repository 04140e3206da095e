package com.lantenor.Data.Item;

import com.lantenor.Utility.InGameIntroMgr;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * The drops lying in the current level (ItemObj), added when a monster dies (Model.dropItem).
 * World updates and draws them every frame and tests them for pick-up; a picked drop leaves the
 * list once its pick animation has ended (mActive false).
 */
public class ItemObjMgr
{
	private static ItemObjMgr instance = null;

	ArrayList<ItemObj> mItemObjList = new ArrayList<ItemObj>();

	public static ItemObjMgr getInstance()
	{
		if (instance == null)
		{
			instance = new ItemObjMgr();
		}
		return instance;
	}

	private ItemObjMgr()
	{
	}

	/**
	 * The first drop of each kind in a record is also shown to the player (InGameIntroMgr).
	 */
	public void addItemObj(ItemObj obj)
	{
		if (obj == null)
		{
			return;
		}
		mItemObjList.add(obj);
		InGameIntroMgr.getInstance().checkItemObj(obj);
	}

	/**
	 * Empties the level's drops and any intro still waiting for one of them.
	 */
	public void clean()
	{
		mItemObjList.clear();
		InGameIntroMgr.getInstance().clean();
	}

	public void update(float dt)
	{
		// Backwards, so removing a finished drop skips nothing.
		for (int i = mItemObjList.size() - 1; i >= 0; i--)
		{
			ItemObj obj = mItemObjList.get(i);
			obj.update(dt);
			if (!obj.mActive)
			{
				mItemObjList.remove(i);
			}
		}
	}

	public void draw(GL10 gl)
	{
		for (int i = 0; i < mItemObjList.size(); i++)
		{
			mItemObjList.get(i).draw(gl);
		}
	}

	/**
	 * Null outside 0..count-1.
	 */
	public ItemObj getItemObj(int index)
	{
		if (index < 0 || index >= mItemObjList.size())
		{
			return null;
		}
		return mItemObjList.get(index);
	}

	public int getItemObjCount()
	{
		return mItemObjList.size();
	}

	/**
	 * Stops the flashing the item intro started (GameStage.closeIntroView).
	 */
	public void resetAllFlashEffect()
	{
		for (int i = 0; i < mItemObjList.size(); i++)
		{
			mItemObjList.get(i).mFlashEffect = false;
		}
	}
}
