package com.lantenor.Data.Record;

/**
 * The one-time hints and events of one save slot, each 0 (not yet) or 1 (done). Record writes and
 * reads them to flag<slot>.dat in a fixed order (Record.recordFlagToArray / loadRecordFlag).
 */
public class RecordFlag
{
	public int mHasRevive;						// a hero has been revived (revive hint shown)
	public int mHasGotoBag;						// the "go to the bag" hint was shown
	public int mHasAddPoint;					// the stat point hint was shown
	public int mHasTrade;						// the sell hint was shown
	public int mHasGoToShop;					// the shop hint was shown
	public int mHasSort;						// the bag was sorted
	public int mHasGem;							// the gem hint was shown
	public int mHasBuy;							// something was bought
	public int mHasFallBox;						// a chest drop was introduced
	public int mHasFallMoney;					// a money drop was introduced
	public int mHasFallUesable;					// a medicine drop was introduced
	public int mHasFallEquip;					// an equipment drop was introduced
	public int mHasSelceted;					// the hero selection hint was shown
	public int mHasOpenPandoraBox1;				// pandora boxes 1..4 bought
	public int mHasOpenPandoraBox2;
	public int mHasOpenPandoraBox3;
	public int mHasOpenPandoraBox4;
	public int mHasShowChallengeCompletedSign;	// the challenge-completed sign was shown
}
