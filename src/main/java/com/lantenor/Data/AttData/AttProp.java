package com.lantenor.Data.AttData;

/**
 * How a model attacks (AttDataMgr): the kind (0 melee, 1 shot, 2 spell; Model.ATT_*), its reach
 * in pixels at UI scale 1, the time between two attacks in seconds, and mMP, the number of attacks
 * before the extra attack (0: never). Each model holds its own copy, which it may change.
 */
public class AttProp
{
	public int mID;
	public int mAttType;
	public int mAttRange;
	public float mDuration;
	public int mMP;

	public AttProp(int id, int attType, int attRange, float duration, int mp)
	{
		mID = id;
		mAttType = attType;
		mAttRange = attRange;
		mDuration = duration;
		mMP = mp;
	}
}
