package com.lantenor.Data;

/**
 * One row of data/drop.csv (DropDataMgr): what a monster gives when it dies. The experience goes
 * to the party; then at most one drop is rolled: money (mMoney, chance mMoneyRate %) or one of up
 * to four items (item id or item group id, chance in %).
 */
public class MonsterDrop
{
	public int mMonsterID;
	public int mExp;
	public int mMoney;
	public byte mMoneyRate;
	public int mItemID1;
	public byte mRate1;
	public int mItemID2;
	public byte mRate2;
	public int mItemID3;
	public byte mRate3;
	public int mItemID4;
	public byte mRate4;
}
