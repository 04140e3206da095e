package com.lantenor.Data.AttObj;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Singleton holding the attacks on their way (shots and spells) of the current sub-chapter.
 */
public class AttObjMgr
{
	private static AttObjMgr instance = null;

	public ArrayList<AttObj> mAttObjList = new ArrayList<AttObj>();

	private AttObjMgr()
	{
	}

	public static AttObjMgr getInstance()
	{
		if (instance == null)
		{
			instance = new AttObjMgr();
		}
		return instance;
	}

	public void addObj(AttObj obj)
	{
		if (obj != null)
		{
			mAttObjList.add(obj);
		}
	}

	public void clean()
	{
		for (int i = 0; i < mAttObjList.size(); i++)
		{
			mAttObjList.get(i).clean();
		}
		mAttObjList.clear();
	}

	/**
	 * Moves every attack; the ones that landed or were called off leave the list. A hit may add
	 * new attacks (a dying model's are stopped), so the pass runs over a copy.
	 */
	public void update(float dt)
	{
		ArrayList<AttObj> list = new ArrayList<AttObj>(mAttObjList);
		for (int i = 0; i < list.size(); i++)
		{
			list.get(i).update(dt);
		}
		for (int i = mAttObjList.size() - 1; i >= 0; i--)
		{
			AttObj obj = mAttObjList.get(i);
			if (!obj.mActive)
			{
				obj.clean();
				mAttObjList.remove(i);
			}
		}
	}

	public void draw(GL10 gl)
	{
		for (int i = 0; i < mAttObjList.size(); i++)
		{
			mAttObjList.get(i).draw(gl);
		}
	}
}
