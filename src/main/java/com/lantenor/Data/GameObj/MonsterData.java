package com.lantenor.Data.GameObj;

/**
 * One row of data/monster.csv (ModelDataMgr): a monster kind. mAniID names its sprite
 * spr/npc_<aniID>.spr; mAttID its attack (AttDataMgr); mMoveType 0 static, 1 chase, 2 path,
 * 3 fly (Model.MOVE_*); mMP is its magic (Model.mMag).
 */
public class MonsterData
{
	public int mID;
	public String mName;
	public int mAniID;
	public int mMoveType;
	public int mSearchRange;
	public int mAttID;
	public int mHP;
	public int mMP;
	public int mAttMin;
	public int mAttMax;
	public int mDef;
	public int mSh;
	public int mVelocityX;
	public int mJumpHeight;
	public float mGravity;
}
