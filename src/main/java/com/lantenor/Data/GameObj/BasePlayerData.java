package com.lantenor.Data.GameObj;

/**
 * One row of data/player.csv (ModelDataMgr): how a hero of a job starts. Its stats, walking speed,
 * gravity factor and starting equipment (item ids): armor, helmet and three weapons, one per look
 * the job can start with (Model.getBaseWeaponID).
 */
public class BasePlayerData
{
	public int mJob;
	public int mStr;
	public int mDex;
	public int mMag;
	public int mVelocityX;
	public int mArmor;
	public int mHelmet;
	public int mWeapon1;
	public int mWeapon2;
	public int mWeapon3;
	public float mGravity;
}
