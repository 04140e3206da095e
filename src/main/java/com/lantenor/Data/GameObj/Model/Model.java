package com.lantenor.Data.GameObj.Model;

import com.lantenor.Data.AttData.AttDataMgr;
import com.lantenor.Data.AttData.AttProp;
import com.lantenor.Data.AttObj.AttObj;
import com.lantenor.Data.AttObj.AttObjMgr;
import com.lantenor.Data.CollObj.CollObjMgr;
import com.lantenor.Data.DropDataMgr;
import com.lantenor.Data.GameObj.BasePlayerData;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.GameObj;
import com.lantenor.Data.GameObj.ModelDataMgr;
import com.lantenor.Data.Item.Bag;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.Item.ItemGroupMgr;
import com.lantenor.Data.Item.ItemObj;
import com.lantenor.Data.Item.ItemObjMgr;
import com.lantenor.Data.ModelSprite;
import com.lantenor.Data.MonsterDrop;
import com.lantenor.Data.NumObj.NumObj;
import com.lantenor.Data.NumObj.NumObjMgr;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Graphics.Helper;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.GameColor;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

/**
 * A hero (mModelType 0, mID 1..3, kept by World as mPlayer1..3) or a monster (mModelType 1, mID
 * from 1001). World drives it every frame: modelAI() picks what to do, update(dt) moves and
 * animates it, then World.handleTileCollision puts it on the tiles.
 *
 * States (mState, and the animation of the same number): 0 stand, 1 move (walk or idle), 2 attack,
 * 3 dead, 4 held by a finger, 5 falling; -1 is "none yet".
 *
 * Values (getValue / getValuePlayer): 0 STR, 1 DEX, 2 MAG, 3 minimum attack, 4 maximum attack,
 * 5 defence, 6 shield (chance in % to halve a hit), 7 move speed, 8 MP of the attack, 9 max HP.
 */
public class Model extends GameObj
{
	// states
	public static final int STATE_STAND  = 0;
	public static final int STATE_MOVE   = 1;
	public static final int STATE_ATTACK = 2;
	public static final int STATE_DIE    = 3;
	public static final int STATE_TOUCH  = 4;
	public static final int STATE_FALL   = 5;

	// move types (monster.csv column 3)
	public static final int MOVE_STATIC  = 0;
	public static final int MOVE_CHASE   = 1;
	public static final int MOVE_PATH    = 2;
	public static final int MOVE_FLY     = 3;

	// value types
	public static final int VALUE_STR     = 0;
	public static final int VALUE_DEX     = 1;
	public static final int VALUE_MAG     = 2;
	public static final int VALUE_ATT_MIN = 3;
	public static final int VALUE_ATT_MAX = 4;
	public static final int VALUE_DEF     = 5;
	public static final int VALUE_SHIELD  = 6;
	public static final int VALUE_SPEED   = 7;
	public static final int VALUE_MP      = 8;
	public static final int VALUE_HP      = 9;

	// power types of equipment and gems (item.csv powerType1/2); 1 and 2 are also the medicine
	// types World reads (flat HP, % of max HP)
	public static final int POWER_HP         = 1;
	public static final int POWER_HP_PERCENT = 2;
	public static final int POWER_STR        = 3;
	public static final int POWER_DEX        = 4;
	public static final int POWER_MAG        = 5;
	public static final int POWER_ATT        = 6;
	public static final int POWER_DEF        = 7;
	public static final int POWER_AURA_HP    = 25;

	// attack types (AttProp.mAttType)
	public static final int ATT_MELEE  = 0;
	public static final int ATT_SHOOT  = 1;
	public static final int ATT_SPELL  = 2;

	// hit effect animations (spr/eff_<id>.spr), also the keys of SoundMgr.getSoundIDByAniID
	public static final int COLL_ANI_HIT   = 20001;
	public static final int COLL_ANI_EXTRA = 20002;

	public static final float PRIEST_SPRITE_HEIGHT = 80;
	public static final float PRIEST_ARUA_RANGE_X  = 300;

	static final float ATTACK_HIT_TIME   = 0.25f;	// hit lands this long into the attack
	static final float ATTACK_TIME       = 0.5f;	// the attack animation lasts this long
	static final float GRAVITY           = 1500;	// px/s², times mGravity
	static final float MAX_FALL_SPEED    = 1000;
	static final float TOUCH_MOVE_SPEED  = 900;	// px/s while a finger holds the model
	static final float NO_HURT_TIME      = 2.0f;	// after a paid revive
	static final float AURA_HP_INTERVAL  = 3.0f;	// priest's healing aura ticks
	static final float HERO_SIGHT        = 800;	// heroes see monsters this far
	static final float PLAYER_WIDTH      = 40;
	static final float PLAYER_HEIGHT     = 70;

	static final GameColor HP_BAR_BG_COLOR     = new GameColor(0, 0, 0, 0.6f);
	static final GameColor HP_BAR_PLAYER_COLOR = new GameColor(0.2f, 0.9f, 0.2f, 1);
	static final GameColor HP_BAR_MONSTER_COLOR = new GameColor(0.9f, 0.15f, 0.15f, 1);
	static final GameColor ATT_BOX_COLOR       = new GameColor(1, 0, 0, 0.25f);

	static boolean mDrawAttBox = false;
	static Texture2D[] mPlayerSign = null;

	// ---------------------------------------------------------------- identity
	public int mModelType;				// 0 hero, 1 monster
	public int mMonsterID;
	public String mName;
	public int mJob;					// 0 warrior, 1 thief, 2 mage, 3 priest, 4 warrior2, 5 thief2, 6 none yet
	public Icon mIcon;
	public ModelSprite mSprite;
	public Equip mEquip = new Equip();
	public AttProp mAttProp;

	// ---------------------------------------------------------------- stats
	public int mHP;
	public int mHPMax;					// monsters; a hero's max HP is getValuePlayer(9)
	public int mMP;						// attacks left before the extra attack
	public int mSP;						// stat points to spend
	public int mStr;
	public int mDex;
	public int mMag;
	public int mMinAttPower;
	public int mMaxAttPower;
	public int mDefPower;
	public int mShieldPower;
	public int mSearchRange;
	public float mGravity = 1;

	// ---------------------------------------------------------------- movement
	public int mState = -1;
	public int mCurAni = -1;
	public int mMoveType = MOVE_CHASE;
	public CGPoint mDefaultVelocity = new CGPoint();
	public CGPoint mVelocity = new CGPoint();
	public CGPoint mTargetPosition = new CGPoint(-1, -1);
	public CGPoint mTouchedMovePosition = new CGPoint();
	public boolean mIsAutoMove;

	// ---------------------------------------------------------------- flags
	public boolean mIsBoss;
	public boolean mIsSmart;			// a flier that also follows its target up and down
	public boolean mAttackBack;			// turns on whoever hits it
	public boolean mRoot;				// cannot be picked up by a finger
	public boolean mMonsterDisappear;	// dead and its death animation is over
	public boolean mIsExtraAttack;		// the running attack is the extra attack
	public boolean mIsExtraAttackDisplay;	// StatusView shows the full MP bar once

	// ---------------------------------------------------------------- fight
	Model mTarget;
	Model mAttackTarget;
	float mAttackTime;
	float mAttackCooldown;
	boolean mAttackHit;
	boolean mAttackExtra;
	boolean mAttackStrong;
	int mAttackCount;
	int mAttackPower;					// bosses: every mAttackPower-th attack is a strong one
	float mNoHurtTime;
	float mDieTime;
	float mAuraTime;

	// ---------------------------------------------------------------- effects
	ArrayList<ModelSprite> mEffectList = new ArrayList<ModelSprite>();
	ModelSprite mAruaSprite;

	public Model()
	{
		mSize.CGPointMake(PLAYER_WIDTH, PLAYER_HEIGHT);
	}

	// ================================================================ statics

	/**
	 * Portrait of a job: UI/SD/player_head<job+1>.png (job 0 is player_head1.png).
	 */
	public static String getHeadImageFile(int job)
	{
		return String.format("UI/SD/player_head%d.png", job + 1);
	}

	public static String getJobText(int job)
	{
		switch (job)
		{
			case 0:
				return "Warrior";
			case 1:
				return "Thief";
			case 2:
				return "Mage";
			case 3:
				return "Priest";
			case 4:
				return "Mercenary";
			case 5:
				return "Demon Hunter";
			default:
				return "Coming soon";
		}
	}

	public static boolean getDrawAttBox()
	{
		return mDrawAttBox;
	}

	public static void setDrawAttBox(boolean draw)
	{
		mDrawAttBox = draw;
	}

	/**
	 * Loads the "1", "2", "3" marks drawn over the heroes (other/player_sign<n>.png).
	 */
	public static void initPlayerSign()
	{
		cleanPlayerSign();
		mPlayerSign = new Texture2D[3];
		for (int i = 0; i < 3; i++)
		{
			mPlayerSign[i] = Texture2D.initWithPath(String.format("other/player_sign%d.png", i + 1));
		}
	}

	public static void cleanPlayerSign()
	{
		if (mPlayerSign != null)
		{
			for (int i = 0; i < mPlayerSign.length; i++)
			{
				if (mPlayerSign[i] != null)
				{
					mPlayerSign[i].clean();
				}
			}
			mPlayerSign = null;
		}
	}

	// ================================================================ life cycle

	/**
	 * Back to a blank model: full of nothing, no state, no equipment.
	 */
	public void init()
	{
		mModelType = 1;
		mMonsterID = 0;
		mName = null;
		mHP = 0;
		mHPMax = 0;
		mMP = 0;
		mSP = 0;
		mState = -1;
		mCurAni = -1;
		mMoveType = MOVE_CHASE;
		mGravity = 1;
		mDir = 0;
		mActive = true;
		mIsAutoMove = false;
		mIsBoss = false;
		mIsSmart = false;
		mAttackBack = false;
		mRoot = false;
		mEquip = new Equip();
		mVelocity.CGPointZero();
		mTargetPosition.CGPointMake(-1, -1);
		mSize.CGPointMake(PLAYER_WIDTH * Device.mUIScale.y, PLAYER_HEIGHT * Device.mUIScale.y);
		clearAllStatus();
	}

	public void clean()
	{
		mEffectList.clear();
		mAruaSprite = null;
		if (mSprite != null)
		{
			mSprite.clean();
			mSprite = null;
		}
		mTarget = null;
		mAttackTarget = null;
	}

	/**
	 * Forgets everything a fight left: targets, timers, the extra attack, the effects.
	 */
	public void clearAllStatus()
	{
		mTarget = null;
		mAttackTarget = null;
		mAttackTime = 0;
		mAttackCooldown = 0;
		mAttackHit = false;
		mAttackExtra = false;
		mAttackStrong = false;
		mAttackCount = 0;
		mNoHurtTime = 0;
		mDieTime = 0;
		mAuraTime = 0;
		mIsExtraAttack = false;
		mIsExtraAttackDisplay = false;
		mMonsterDisappear = false;
		mVelocity.CGPointZero();
		mEffectList.clear();
	}

	/**
	 * Makes this model hero number modelID (1..3) of the given job, with the job's base stats and
	 * starting equipment (data/player.csv).
	 */
	public void initNewPlayer(int modelID, int job)
	{
		mID = modelID;
		mModelType = 0;
		mMoveType = MOVE_CHASE;
		mIsAutoMove = true;
		mSP = 0;
		setJob(job);
	}

	/**
	 * Sets the job; a job with base data (0..5) also gets its base stats, starting equipment and
	 * default look. Job 6 only changes the number.
	 */
	public void setJob(int job)
	{
		mJob = job;
		BasePlayerData base = ModelDataMgr.getInstance().getBasePlayer(job);
		if (base == null)
		{
			return;
		}
		mStr = base.mStr;
		mDex = base.mDex;
		mMag = base.mMag;
		mGravity = base.mGravity;
		mDefaultVelocity.CGPointMake(base.mVelocityX, 400);
		mIcon = ModelSprite.getDefaultIconByJob(job);

		mEquip = new Equip();
		mEquip.mWeapon = createEquipItem(base.mWeapon1, Equip.SLOT_WEAPON);
		mEquip.mArmor = createEquipItem(base.mArmor, Equip.SLOT_ARMOR);
		mEquip.mHelmet = createEquipItem(base.mHelmet, Equip.SLOT_HELMET);
	}

	/**
	 * Finishes a hero after its job and look are chosen: the starting weapon follows the look
	 * (warrior sword/axe/spear = weapon 1/2/3, thief bow/cross bow = weapon 1/2), then sprite,
	 * attack, full HP and MP.
	 */
	public void updateNewPlayer()
	{
		BasePlayerData base = ModelDataMgr.getInstance().getBasePlayer(mJob);
		if (base != null)
		{
			int weaponID = getBaseWeaponID(base);
			Item weapon = mEquip.mWeapon;
			boolean isBaseWeapon = weapon == null || weapon.mID == base.mWeapon1
					|| weapon.mID == base.mWeapon2 || weapon.mID == base.mWeapon3;
			if (isBaseWeapon && (weapon == null || weapon.mID != weaponID))
			{
				mEquip.mWeapon = createEquipItem(weaponID, Equip.SLOT_WEAPON);
			}
		}
		updateModelSprite();
		updateAttackProp();
		mHP = getValuePlayer(VALUE_HP);
		resetMP();
	}

	int getBaseWeaponID(BasePlayerData base)
	{
		if (mIcon == ModelSprite.ICON_WARRIOR_AXE || mIcon == ModelSprite.ICON_THIER_CROSS_BOW)
		{
			return base.mWeapon2;
		}
		if (mIcon == ModelSprite.ICON_WARRIOR_SPEAR)
		{
			return base.mWeapon3;
		}
		return base.mWeapon1;
	}

	static Item createEquipItem(int itemID, int slot)
	{
		if (itemID <= 0)
		{
			return null;
		}
		Item item = ItemDataMgr.getInstance().createItem(itemID);
		if (item != null)
		{
			item.mSlot = slot;
		}
		return item;
	}

	void updateModelSprite()
	{
		if (mJob < 0 || mJob > 5)
		{
			return;
		}
		ModelSprite sprite = new ModelSprite();
		sprite.initWith(mJob, mIcon);
		mSprite = sprite;
		mCurAni = -1;
	}

	/**
	 * A hero attacks the way its weapon does (item.csv attProp); without one, with attack 1.
	 */
	void updateAttackProp()
	{
		AttProp attProp = null;
		if (mEquip.mWeapon != null)
		{
			attProp = AttDataMgr.getInstance().getAttProp(mEquip.mWeapon.mAttackPropID);
		}
		if (attProp == null)
		{
			attProp = AttDataMgr.getInstance().getAttProp(1);
		}
		setAttackProp(attProp);
	}

	public void initPlayerEffect()
	{
		mEffectList.clear();
		mAruaSprite = null;
	}

	// ================================================================ simple members

	public void setAttackProp(AttProp attProp)
	{
		mAttProp = attProp;
	}

	public void setMoveType(int moveType)
	{
		mMoveType = moveType;
	}

	public void setDir(int dir)
	{
		mDir = dir;
		if (mSprite != null)
		{
			mSprite.mFlipX = (dir == 1);
		}
	}

	public void setPosition(float x, float y)
	{
		mPosition.CGPointMake(x, y);
	}

	public boolean canFly()
	{
		return mMoveType == MOVE_FLY;
	}

	public boolean isMyPlayer()
	{
		return mModelType == 0;
	}

	public boolean isDie()
	{
		return mHP <= 0;
	}

	public boolean isFullHP()
	{
		return mHP >= getValue(VALUE_HP);
	}

	public boolean isMoving()
	{
		return mState == STATE_MOVE && mVelocity.x != 0;
	}

	public boolean isStanding()
	{
		return (mState == STATE_STAND || mState == STATE_MOVE) && mVelocity.x == 0;
	}

	public void changeState(int state)
	{
		if (state == mState)
		{
			return;
		}
		mState = state;
		switch (state)
		{
			case STATE_FALL:
				mVelocity.CGPointMake(0, 0);
				break;
			case STATE_TOUCH:
			case STATE_STAND:
				mVelocity.CGPointZero();
				break;
			default:
				break;
		}
	}

	public void changeAni(int ani)
	{
		if (ani == mCurAni)
		{
			return;
		}
		mCurAni = ani;
		if (mSprite != null)
		{
			// the death animation plays once; after it the sprite stops and is no longer drawn
			mSprite.changeAnimation(ani, ani != STATE_DIE);
		}
	}

	public void changeHP(int hp)
	{
		mHP += hp;
		int max = getValue(VALUE_HP);
		if (mHP > max)
		{
			mHP = max;
		}
		if (mHP < 0)
		{
			mHP = 0;
		}
	}

	/**
	 * MP counts the attacks left until the extra attack; full again is the attack's mMP.
	 */
	public void resetMP()
	{
		mMP = (mAttProp != null) ? mAttProp.mMP : 0;
	}

	/**
	 * Back from the dead with full HP and MP, falling into place.
	 */
	public void revive()
	{
		mHP = getValue(VALUE_HP);
		resetMP();
		clearAllStatus();
		mState = -1;
		changeState(STATE_FALL);
		changeAni(STATE_FALL);
		if (mSprite != null)
		{
			mSprite.play();
		}
	}

	/**
	 * Full HP and MP, dead or alive (between chapters, level-up, the recover price).
	 */
	public void recover()
	{
		boolean wasDead = isDie();
		mHP = getValue(VALUE_HP);
		resetMP();
		if (wasDead)
		{
			clearAllStatus();
			mState = -1;
			changeState(STATE_FALL);
			changeAni(STATE_FALL);
			if (mSprite != null)
			{
				mSprite.play();
			}
		}
	}

	/**
	 * No damage for a while (after a paid revive).
	 */
	public void noHurt()
	{
		mNoHurtTime = NO_HURT_TIME;
	}

	// ================================================================ values

	public int getValue(int type)
	{
		if (mModelType == 0)
		{
			return getValuePlayer(type);
		}
		switch (type)
		{
			case VALUE_STR:
				return mStr;
			case VALUE_DEX:
				return mDex;
			case VALUE_MAG:
				return mMag;
			case VALUE_ATT_MIN:
				return mMinAttPower;
			case VALUE_ATT_MAX:
				return mMaxAttPower;
			case VALUE_DEF:
				return mDefPower;
			case VALUE_SHIELD:
				return mShieldPower;
			case VALUE_SPEED:
				return (int) mDefaultVelocity.x;
			case VALUE_MP:
				return (mAttProp != null) ? mAttProp.mMP : 0;
			case VALUE_HP:
				return mHPMax;
			default:
				return 0;
		}
	}

	/**
	 * A hero's value with its equipment: STR/DEX/MAG plus the items' powers; attack from the
	 * items plus half the job's main stat (STR for warriors, DEX for thieves, MAG for mage and
	 * priest); defence from the items plus STR/5; max HP 100 + 10 a level above 1 + 5 a STR point
	 * plus the HP powers, then the HP% powers.
	 */
	public int getValuePlayer(int type)
	{
		switch (type)
		{
			case VALUE_STR:
				return mStr + mEquip.getEquipPowerValue(POWER_STR);
			case VALUE_DEX:
				return mDex + mEquip.getEquipPowerValue(POWER_DEX);
			case VALUE_MAG:
				return mMag + mEquip.getEquipPowerValue(POWER_MAG);
			case VALUE_ATT_MIN:
				return mEquip.getEquipBaseValue(0) + mEquip.getEquipPowerValue(POWER_ATT)
						+ getMainStat() / 2;
			case VALUE_ATT_MAX:
			{
				int max = mEquip.getEquipBaseValue(1) + mEquip.getEquipPowerValue(POWER_ATT)
						+ getMainStat() / 2;
				int min = getValuePlayer(VALUE_ATT_MIN);
				return max < min ? min : max;
			}
			case VALUE_DEF:
				return mEquip.getEquipBaseValue(2) + mEquip.getEquipPowerValue(POWER_DEF)
						+ getValuePlayer(VALUE_STR) / 5;
			case VALUE_SHIELD:
				return 0;
			case VALUE_SPEED:
				return (int) mDefaultVelocity.x;
			case VALUE_MP:
				return (mAttProp != null) ? mAttProp.mMP : 0;
			case VALUE_HP:
			{
				int level = World.getWORLD().mLevel;
				if (level < 1)
				{
					level = 1;
				}
				int hp = 100 + (level - 1) * 10 + getValuePlayer(VALUE_STR) * 5
						+ mEquip.getEquipPowerValue(POWER_HP);
				hp = hp * (100 + mEquip.getEquipPowerValue(POWER_HP_PERCENT)) / 100;
				return hp < 1 ? 1 : hp;
			}
			default:
				return 0;
		}
	}

	int getMainStat()
	{
		switch (mJob)
		{
			case 0:
			case 4:
				return getValuePlayer(VALUE_STR);
			case 1:
			case 5:
				return getValuePlayer(VALUE_DEX);
			default:
				return getValuePlayer(VALUE_MAG);
		}
	}

	// ================================================================ equipment

	/**
	 * 1 when this hero can wear the item (equipment of its job), 0 otherwise.
	 */
	public int canEquip(Item item)
	{
		if (item == null || mJob < 0 || mJob > 5)
		{
			return 0;
		}
		if (!item.isEquipItem())
		{
			return 0;
		}
		return item.canEquipByJob(mJob) ? 1 : 0;
	}

	/**
	 * Wears the item: it leaves the bag for its slot (101..103), and the item it replaces takes
	 * its bag slot. A new weapon brings its own attack.
	 */
	public void equipItem(Item item)
	{
		if (item == null)
		{
			return;
		}
		Bag bag = World.getWORLD().mBag;
		int bagSlot = item.mSlot;
		boolean inBag = bag != null && bag.getItemBySlot(bagSlot) == item;
		if (inBag)
		{
			bag.removeItem(item);
		}

		Item old = mEquip.setItem(item);
		if (old != null)
		{
			old.mSlot = bagSlot;
			if (inBag)
			{
				bag.addItemToSlot(bagSlot, old);
			}
		}

		if (item.isWeapon())
		{
			updateAttackProp();
			resetMP();
		}
		if (mHP > getValuePlayer(VALUE_HP))
		{
			mHP = getValuePlayer(VALUE_HP);
		}
	}

	/**
	 * Compared with what is worn in the same slot: 1 better, 2 worse, 0 the same.
	 */
	public int getUpDownSign(Item item)
	{
		if (item == null)
		{
			return 0;
		}
		Item cur;
		if (item.isWeapon())
		{
			cur = mEquip.mWeapon;
		}
		else if (item.isArmor())
		{
			cur = mEquip.mArmor;
		}
		else
		{
			cur = mEquip.mHelmet;
		}
		if (cur == null)
		{
			return 1;
		}
		float newValue = getItemScore(item);
		float curValue = getItemScore(cur);
		if (newValue > curValue)
		{
			return 1;
		}
		else if (newValue < curValue)
		{
			return 2;
		}
		return 0;
	}

	static float getItemScore(Item item)
	{
		return item.mAttackMin + item.mAttackMax + item.mDefence * 2
				+ item.mPowerValue1 + item.mPowerValue2;
	}

	// ================================================================ save record

	public static final int RECORD_FIELD_COUNT = 16;

	/**
	 * The hero's save record, 16 fields: job, weapon look, STR, DEX, MAG, SP, HP, then id, gem 1,
	 * gem 2 of the weapon, the armor and the helmet (0 for none).
	 */
	public boolean modelToArray(ArrayList<String> array)
	{
		if (array == null)
		{
			return false;
		}
		array.add(String.format("%d", mJob));
		array.add(String.format("%d", mIcon != null ? mIcon.mWeapon : 0));
		array.add(String.format("%d", mStr));
		array.add(String.format("%d", mDex));
		array.add(String.format("%d", mMag));
		array.add(String.format("%d", mSP));
		array.add(String.format("%d", mHP));
		itemToArray(mEquip.mWeapon, array);
		itemToArray(mEquip.mArmor, array);
		itemToArray(mEquip.mHelmet, array);
		return true;
	}

	static void itemToArray(Item item, ArrayList<String> array)
	{
		array.add(String.format("%d", item != null ? item.mID : 0));
		array.add(String.format("%d", item != null ? item.mAttachItemID1 : 0));
		array.add(String.format("%d", item != null ? item.mAttachItemID2 : 0));
	}

	/**
	 * Reads the record modelToArray wrote, from array[index]; returns the number of fields used,
	 * or -1 when the record is short.
	 */
	public int updateByArray(String[] array, int index)
	{
		if (array == null || index < 0 || index + RECORD_FIELD_COUNT > array.length)
		{
			return -1;
		}
		int i = index;
		mJob = Utility.parseInt(array[i++]);
		int weapon = Utility.parseInt(array[i++]);
		mStr = Utility.parseInt(array[i++]);
		mDex = Utility.parseInt(array[i++]);
		mMag = Utility.parseInt(array[i++]);
		mSP = Utility.parseInt(array[i++]);
		int hp = Utility.parseInt(array[i++]);

		mEquip = new Equip();
		mEquip.mWeapon = itemByArray(array, i, Equip.SLOT_WEAPON);
		i += 3;
		mEquip.mArmor = itemByArray(array, i, Equip.SLOT_ARMOR);
		i += 3;
		mEquip.mHelmet = itemByArray(array, i, Equip.SLOT_HELMET);
		i += 3;

		mModelType = 0;
		mIcon = getIconByWeapon(mJob, weapon);
		BasePlayerData base = ModelDataMgr.getInstance().getBasePlayer(mJob);
		if (base != null)
		{
			mGravity = base.mGravity;
			mDefaultVelocity.CGPointMake(base.mVelocityX, 400);
		}
		updateModelSprite();
		updateAttackProp();
		resetMP();

		int max = getValuePlayer(VALUE_HP);
		mHP = hp > max ? max : hp;

		return i - index;
	}

	static Item itemByArray(String[] array, int index, int slot)
	{
		Item item = createEquipItem(Utility.parseInt(array[index]), slot);
		if (item != null)
		{
			item.mAttachItemID1 = Utility.parseInt(array[index + 1]);
			item.mAttachItemID2 = Utility.parseInt(array[index + 2]);
		}
		return item;
	}

	static Icon getIconByWeapon(int job, int weapon)
	{
		Icon[] icons = { ModelSprite.ICON_WARRIOR_SWROD, ModelSprite.ICON_WARRIOR_AXE,
				ModelSprite.ICON_WARRIOR_SPEAR };
		if (job == 1)
		{
			icons = new Icon[] { ModelSprite.ICON_THIER_BOW, ModelSprite.ICON_THIER_CROSS_BOW };
		}
		if (job == 0 || job == 1)
		{
			for (Icon icon : icons)
			{
				if (icon.mWeapon == weapon)
				{
					return icon;
				}
			}
		}
		return ModelSprite.getDefaultIconByJob(job);
	}

	// ================================================================ AI

	/**
	 * Chooses what to do this frame: attack an enemy in range when the attack is ready,
	 * otherwise walk. Monsters chase heroes inside mSearchRange, fliers at any height (static
	 * ones never walk); heroes on auto-move walk to the nearest monster, or on to the right when
	 * none is left. A model that is dead, held, falling or attacking is left alone.
	 */
	public void modelAI()
	{
		if (isDie() || mState == STATE_DIE || mState == STATE_TOUCH || mState == STATE_FALL
				|| mState == STATE_ATTACK || mState < 0)
		{
			return;
		}

		Model target = findTarget();
		if (mAttackBack && mTarget != null && !mTarget.isDie())
		{
			target = mTarget;
		}

		if (target != null && mAttProp != null && isInAttackRange(target))
		{
			faceTo(target);
			if (mAttackCooldown <= 0)
			{
				startAttack(target);
				return;
			}
			stopWalking();
			return;
		}

		float speed = mDefaultVelocity.x * Device.mUIScale.y;
		float vx = 0;
		float vy = 0;
		if (mModelType == 1)
		{
			if (mIsAutoMove && mMoveType != MOVE_STATIC && target != null && isInSearchRange(target))
			{
				vx = (target.mPosition.x > mPosition.x) ? speed : -speed;
				// a smart flier follows its target up and down; any other comes down once over it
				float dx = Math.abs(target.mPosition.x - mPosition.x) - target.mSize.x * 0.5f;
				if (canFly() && (mIsSmart || dx <= getAttackRange()))
				{
					float dy = (target.mPosition.y - target.mSize.y * 0.5f) - mPosition.y;
					if (Math.abs(dy) > 5)
					{
						vy = dy > 0 ? speed : -speed;
					}
				}
			}
		}
		else if (mIsAutoMove)
		{
			if (target != null)
			{
				vx = (target.mPosition.x > mPosition.x) ? speed : -speed;
			}
			else
			{
				vx = speed;
			}
		}

		if (vx == 0 && vy == 0)
		{
			stopWalking();
		}
		else
		{
			if (vx != 0)
			{
				setDir(vx > 0 ? 0 : 1);
			}
			mVelocity.CGPointMake(vx, vy);
			if (mState != STATE_MOVE)
			{
				changeState(STATE_MOVE);
			}
			changeAni(STATE_MOVE);
		}
	}

	void stopWalking()
	{
		mVelocity.CGPointZero();
		changeAni(STATE_STAND);
	}

	void faceTo(Model target)
	{
		if (target.mPosition.x != mPosition.x)
		{
			setDir(target.mPosition.x > mPosition.x ? 0 : 1);
		}
	}

	/**
	 * The nearest living enemy: heroes for a monster, monsters (within sight) for a hero.
	 */
	Model findTarget()
	{
		HashMap<Integer, Model> models = World.getWORLD().getAllModel();
		if (models == null)
		{
			return null;
		}
		Model nearest = null;
		float nearestDistance = 0;
		Iterator<Model> iter = models.values().iterator();
		while (iter.hasNext())
		{
			Model model = iter.next();
			if (model == null || model == this || model.mModelType == mModelType || model.isDie())
			{
				continue;
			}
			float dx = model.mPosition.x - mPosition.x;
			float dy = model.mPosition.y - mPosition.y;
			float distance = dx * dx + dy * dy;
			if (mModelType == 0 && Math.abs(dx) > HERO_SIGHT * Device.mUIScale.y)
			{
				continue;
			}
			if (nearest == null || distance < nearestDistance)
			{
				nearest = model;
				nearestDistance = distance;
			}
		}
		return nearest;
	}

	boolean isInSearchRange(Model target)
	{
		float range = mSearchRange * Device.mUIScale.y;
		return Math.abs(target.mPosition.x - mPosition.x) <= range
				&& (canFly() || Math.abs(target.mPosition.y - mPosition.y) <= range);
	}

	/**
	 * The attack reaches mAttRange (scaled) beyond this model, to the near edge of the target,
	 * and as far up or down as the range or the model's height, whichever is larger; a shot or a
	 * spell reaches a flier at any height it hovers.
	 */
	public boolean isInAttackRange(Model target)
	{
		if (mAttProp == null || target == null)
		{
			return false;
		}
		float range = getAttackRange();
		float dx = Math.abs(target.mPosition.x - mPosition.x) - target.mSize.x * 0.5f;
		float dy = Math.abs((target.mPosition.y - target.mSize.y * 0.5f) - (mPosition.y - mSize.y * 0.5f));
		float rangeY = Math.max(range, mSize.y);
		return dx <= range && (dy <= rangeY || (target.canFly() && mAttProp.mAttType != ATT_MELEE));
	}

	float getAttackRange()
	{
		return mAttProp.mAttRange * Device.mUIScale.y;
	}

	// ================================================================ attack

	void startAttack(Model target)
	{
		mAttackTarget = target;
		mAttackTime = 0;
		mAttackHit = false;
		mAttackCooldown = mAttProp.mDuration;

		// the extra attack comes when the MP (attacks left) has run out
		mAttackExtra = false;
		if (mAttProp.mMP > 0)
		{
			if (mMP <= 0)
			{
				mAttackExtra = true;
				resetMP();
			}
			else
			{
				mMP--;
			}
		}
		mIsExtraAttack = mAttackExtra;
		if (mAttackExtra && mModelType == 0)
		{
			mIsExtraAttackDisplay = true;
		}

		mAttackCount++;
		mAttackStrong = mAttackPower > 0 && (mAttackCount % mAttackPower) == 0;

		mVelocity.CGPointZero();
		changeState(STATE_ATTACK);
		changeAni(STATE_ATTACK);
	}

	void updateAttack(float dt)
	{
		mAttackTime += dt;
		if (!mAttackHit && mAttackTime >= ATTACK_HIT_TIME)
		{
			mAttackHit = true;
			doAttack();
		}
		if (mAttackTime >= ATTACK_TIME)
		{
			mAttackTarget = null;
			changeState(STATE_MOVE);
			changeAni(STATE_STAND);
		}
	}

	/**
	 * The moment the attack lands: a melee hit now, a shot or a spell as an attack object that
	 * hits when it arrives. A boss's strong attack hits every hero in reach.
	 */
	void doAttack()
	{
		Model target = mAttackTarget;
		if (target == null || target.isDie() || mAttProp == null)
		{
			return;
		}
		if (mAttackStrong)
		{
			HashMap<Integer, Model> models = World.getWORLD().getAllModel();
			if (models != null)
			{
				ArrayList<Model> list = new ArrayList<Model>(models.values());
				for (Model model : list)
				{
					if (model != null && model.mModelType != mModelType && !model.isDie()
							&& isInAttackRange(model))
					{
						hitTarget(model, true);
					}
				}
			}
			return;
		}

		switch (mAttProp.mAttType)
		{
			case ATT_SHOOT:
			case ATT_SPELL:
			{
				AttObj obj = new AttObj();
				obj.initWith(this, target, mAttProp.mAttType, mAttackExtra);
				AttObjMgr.getInstance().addObj(obj);
				break;
			}
			default:
				// melee reaches a target that stepped a little away
				if (isInAttackRange(target) || Math.abs(target.mPosition.x - mPosition.x)
						<= getAttackRange() * 1.5f + target.mSize.x)
				{
					hitTarget(target, mAttackExtra);
				}
				break;
		}
	}

	/**
	 * This model's attack lands on the target: damage, the hit effect and its sound.
	 */
	public void hitTarget(Model target, boolean extra)
	{
		if (target == null || target.isDie())
		{
			return;
		}
		int damage = calcDamage(this, target, extra);
		target.hurt(damage, this);

		CGPoint origin = new CGPoint(target.mPosition.x, target.mPosition.y - target.mSize.y * 0.5f);
		CollObjMgr.getInstance().addObj(this, target, extra ? 1 : 0, origin,
				extra ? COLL_ANI_EXTRA : COLL_ANI_HIT);
	}

	/**
	 * The damage rule: a roll between the attacker's minimum and maximum attack (getValue 3..4),
	 * raised by the priests' aura percentage for a hero, doubled by the extra attack; minus the
	 * defender's defence (getValue 5, raised by the aura percentage for a hero); at least 1. A shield
	 * (getValue 6, in %) may halve it.
	 */
	public static int calcDamage(Model attacker, Model defender, boolean extra)
	{
		World world = World.getWORLD();
		int min = attacker.getValue(VALUE_ATT_MIN);
		int max = attacker.getValue(VALUE_ATT_MAX);
		int power = (max > min) ? Helper.randomInt(min, max + 1) : min;
		if (attacker.isMyPlayer())
		{
			power += power * world.getTotalAuraAtkPercent(attacker) / 100;
		}
		if (extra)
		{
			power *= 2;
		}

		int defence = defender.getValue(VALUE_DEF);
		if (defender.isMyPlayer())
		{
			defence += defence * world.getTotalAuraDefPercent(defender) / 100;
		}

		int damage = power - defence;
		int shield = defender.getValue(VALUE_SHIELD);
		if (shield > 0 && Helper.randomInt(0, 100) < shield)
		{
			damage /= 2;
		}
		if (damage < 1)
		{
			damage = 1;
		}
		return damage;
	}

	/**
	 * Takes damage from an attacker (none while protected after a revive).
	 */
	public void hurt(int damage, Model attacker)
	{
		if (isDie() || mNoHurtTime > 0)
		{
			return;
		}
		mHP -= damage;
		if (mHP < 0)
		{
			mHP = 0;
		}

		NumObj.NUM_DIR dir = NumObj.NUM_DIR.NUM_RANDOM;
		if (attacker != null)
		{
			dir = (attacker.mPosition.x <= mPosition.x) ? NumObj.NUM_DIR.NUM_LEFT
					: NumObj.NUM_DIR.NUM_RIGHT;
			if (mAttackBack)
			{
				mTarget = attacker;
			}
		}
		NumObjMgr.getInstance().addObj(damage, this, dir);

		if (isDie())
		{
			die();
		}
	}

	/**
	 * Death: the death animation, its attack objects stop; a monster gives experience and its
	 * drop and may end the fight, a hero may lose it.
	 */
	void die()
	{
		World world = World.getWORLD();
		mHP = 0;
		mDieTime = 0;
		mVelocity.CGPointZero();
		mAttackTarget = null;
		mIsExtraAttack = false;
		changeState(STATE_DIE);
		changeAni(STATE_DIE);
		world.removeAttObjByModel(this);

		if (mModelType == 1)
		{
			dropItem();
			if (world.isAllEnemyDie())
			{
				if (world.mIsChallengeMode || ChapterMgr.getInstance().isBossSubChapter())
				{
					world.mIsWinAni = true;
				}
			}
		}
		else
		{
			world.isAllPlayerDie();
		}
	}

	/**
	 * The monster's experience (data/drop.csv) for the party and its drop: money (less when the
	 * chapter is replayed) or an item (an item group gives the item of a random hero's job).
	 */
	void dropItem()
	{
		World world = World.getWORLD();
		MonsterDrop drop = DropDataMgr.getInstance().getMonsterDropData(mMonsterID);
		if (drop == null)
		{
			return;
		}
		if (drop.mExp > 0)
		{
			world.addExp(drop.mExp);
			NumObjMgr.getInstance().addExpEffObj(drop.mExp, this);
		}

		CGPoint result = DropDataMgr.getInstance().getMonsterDrop(drop, 0);
		int type = (int) result.x;
		int value = (int) result.y;
		CGPoint point = new CGPoint(mPosition.x, mPosition.y);
		if (type == 1 && value > 0)
		{
			ItemObj obj = new ItemObj();
			obj.initWithMoney(world.getGetDropMoney(value), point);
			ItemObjMgr.getInstance().addItemObj(obj);
		}
		else if (type == 2 && value > 0)
		{
			int itemID = ItemGroupMgr.getInstance().getItemIDByJob(world.getJobByRandomPlayer(), value);
			if (ItemDataMgr.getInstance().createItem(itemID) != null)
			{
				ItemObj obj = new ItemObj();
				obj.initWithItemID(itemID, point);
				ItemObjMgr.getInstance().addItemObj(obj);
			}
		}
	}

	// ================================================================ update

	@Override
	public void update(float dt)
	{
		if (mNoHurtTime > 0)
		{
			mNoHurtTime -= dt;
		}
		if (mAttackCooldown > 0)
		{
			mAttackCooldown -= dt;
		}

		switch (mState)
		{
			case STATE_TOUCH:
				moveToTarget(dt);
				break;
			case STATE_FALL:
				fall(dt);
				break;
			case STATE_DIE:
				mDieTime += dt;
				if (!mTouchGround)
				{
					fall(dt);
				}
				if (mModelType == 1 && !mMonsterDisappear
						&& (mSprite == null || mSprite.isFinished() || mDieTime > 3))
				{
					mMonsterDisappear = true;
				}
				break;
			case STATE_ATTACK:
				updateAttack(dt);
				break;
			case STATE_STAND:
			case STATE_MOVE:
				mPosition.x += mVelocity.x * dt;
				if (canFly())
				{
					mPosition.y += mVelocity.y * dt;
					if (mPosition.y < mSize.y)
					{
						mPosition.y = mSize.y;
					}
				}
				break;
			default:
				break;
		}

		updateAura(dt);
		updateSprite(dt);
	}

	/**
	 * Follows the finger: straight to mTargetPosition, at most TOUCH_MOVE_SPEED a second.
	 */
	void moveToTarget(float dt)
	{
		if (mTargetPosition.x < 0 && mTargetPosition.y < 0)
		{
			return;
		}
		float dx = mTargetPosition.x - mPosition.x;
		float dy = mTargetPosition.y - mPosition.y;
		float len = (float) Math.sqrt(dx * dx + dy * dy);
		float step = TOUCH_MOVE_SPEED * Device.mUIScale.y * dt;
		if (len <= step || len == 0)
		{
			mPosition.CGPointMake(mTargetPosition.x, mTargetPosition.y);
		}
		else
		{
			mPosition.CGPointMake(mPosition.x + dx / len * step, mPosition.y + dy / len * step);
		}
	}

	void fall(float dt)
	{
		float gravity = (mGravity > 0 ? mGravity : 1) * GRAVITY * Device.mUIScale.y;
		float vy = mVelocity.y + gravity * dt;
		if (vy > MAX_FALL_SPEED * Device.mUIScale.y)
		{
			vy = MAX_FALL_SPEED * Device.mUIScale.y;
		}
		mVelocity.y = vy;
		mPosition.y += vy * dt;
	}

	/**
	 * A priest whose equipment has the HP aura power heals the heroes in its aura every few
	 * seconds, by that power's percent of its max HP.
	 */
	void updateAura(float dt)
	{
		if (!hasHPAura() || isDie())
		{
			mAuraTime = 0;
			return;
		}
		World world = World.getWORLD();
		if (!world.mIsInBattle || world.isGamePause())
		{
			return;
		}
		mAuraTime += dt;
		if (mAuraTime >= AURA_HP_INTERVAL)
		{
			mAuraTime = 0;
			int hp = getValuePlayer(VALUE_HP) * mEquip.getEquipPowerValue(POWER_AURA_HP) / 100;
			if (hp < 1)
			{
				hp = 1;
			}
			world.addAllPlayerAuraHP(hp);
		}
	}

	void updateSprite(float dt)
	{
		if (mSprite != null)
		{
			mSprite.mPosition.CGPointMake(mPosition.x, mPosition.y);
			mSprite.mFlipX = (mDir == 1);
			mSprite.update(dt);
			// the model is as big as its sprite, when the sprite knows its size
			if (mModelType == 1 && mSprite.mSize.x > 0 && mSprite.mSize.x < 2000
					&& mSprite.mSize.y > 0 && mSprite.mSize.y < 2000)
			{
				mSize.CGPointMake(mSprite.mSize.x, mSprite.mSize.y);
			}
		}

		for (int i = mEffectList.size() - 1; i >= 0; i--)
		{
			ModelSprite effect = mEffectList.get(i);
			effect.mPosition.CGPointMake(mPosition.x, mPosition.y);
			effect.update(dt);
			if (effect.isFinished())
			{
				mEffectList.remove(i);
			}
		}
		if (mAruaSprite != null)
		{
			mAruaSprite.mPosition.CGPointMake(mPosition.x, mPosition.y);
			mAruaSprite.update(dt);
		}

		mBoundingBox.setAABB(mPosition.x - mSize.x * 0.5f, mPosition.y - mSize.y,
				mPosition.x + mSize.x * 0.5f, mPosition.y);
	}

	// ================================================================ auras and effects

	public boolean hasHPAura()
	{
		return mJob == 3 && mModelType == 0 && mEquip.getEquipPowerValue(POWER_AURA_HP) > 0;
	}

	public float getPriestAruaRangeX()
	{
		return PRIEST_ARUA_RANGE_X;
	}

	/**
	 * A priest gets the ring that shows its aura.
	 */
	public void initAruaEffectSprite()
	{
		if (mJob == 3)
		{
			mAruaSprite = ModelSprite.initEffect(ModelSprite.SPR_AURA, true);
		}
		else
		{
			mAruaSprite = null;
		}
	}

	public void playLevelUpSpr()
	{
		playEffect(ModelSprite.SPR_LEVEL_UP);
	}

	public void playReviveSpr()
	{
		playEffect(ModelSprite.SPR_REVIVE);
	}

	public void playRecoverSpr()
	{
		playEffect(ModelSprite.SPR_RECOVER);
	}

	public void playAruaAddHPSpr()
	{
		playEffect(ModelSprite.SPR_AURA_HP);
	}

	void playEffect(String filename)
	{
		ModelSprite effect = ModelSprite.initEffect(filename, false);
		effect.mPosition.CGPointMake(mPosition.x, mPosition.y);
		mEffectList.add(effect);
	}

	// ================================================================ draw

	@Override
	public void draw(GL10 gl)
	{
		if (mSprite == null)
		{
			return;
		}
		mSprite.mPosition.CGPointMake(mPosition.x, mPosition.y);
		mSprite.mFlipX = (mDir == 1);
		// blinks while protected after a revive
		if (mNoHurtTime > 0 && ((int) (mNoHurtTime * 10) & 1) == 1)
		{
			return;
		}
		mSprite.draw(gl);

		if (mDrawAttBox && mAttProp != null && !isDie())
		{
			float range = getAttackRange();
			float x = (mDir == 0) ? mPosition.x : mPosition.x - range;
			GLHelper.fillGLRect(gl, x, mPosition.y - mSize.y, range, mSize.y, ATT_BOX_COLOR);
			GLHelper.setGLColor(gl, 1, 1, 1, 1);
		}
	}

	/**
	 * The effects playing on a hero (level-up, revive, recover, aura heal).
	 */
	public void drawPlayerEffect(GL10 gl, CGPoint scale)
	{
		for (int i = 0; i < mEffectList.size(); i++)
		{
			ModelSprite effect = mEffectList.get(i);
			effect.mScale.CGPointMake(scale.x, scale.y);
			effect.mPosition.CGPointMake(mPosition.x, mPosition.y);
			effect.draw(gl);
		}
	}

	/**
	 * The priest's aura ring, drawn under the map tiles during a fight.
	 */
	public void drawPriestAruaRange(GL10 gl)
	{
		if (mAruaSprite != null && mJob == 3 && !isDie() && World.getWORLD().mIsInBattle)
		{
			mAruaSprite.mPosition.CGPointMake(mPosition.x, mPosition.y);
			mAruaSprite.draw(gl);
		}
	}

	/**
	 * The hero's number over its head.
	 */
	public void drawPlayerSign(GL10 gl, CGPoint scale)
	{
		if (mPlayerSign == null || isDie() || mID < 1 || mID > 3)
		{
			return;
		}
		Texture2D tex = mPlayerSign[mID - 1];
		if (tex != null)
		{
			tex.draw(gl, new CGPoint(mPosition.x, mPosition.y - mSize.y - 16 * Device.mUIScale.y), scale);
		}
	}

	/**
	 * A small HP bar over a living model.
	 */
	public void drawHPBar(GL10 gl)
	{
		if (isDie())
		{
			return;
		}
		int max = getValue(VALUE_HP);
		if (max <= 0)
		{
			return;
		}
		float width = 40 * Device.mUIScale.y;
		float height = 4 * Device.mUIScale.y;
		float x = mPosition.x - width * 0.5f;
		float y = mPosition.y - mSize.y - height - 4 * Device.mUIScale.y;
		float rate = (float) mHP / max;
		if (rate > 1)
		{
			rate = 1;
		}
		GLHelper.fillGLRect(gl, x, y, width, height, HP_BAR_BG_COLOR);
		GLHelper.fillGLRect(gl, x, y, width * rate, height,
				mModelType == 0 ? HP_BAR_PLAYER_COLOR : HP_BAR_MONSTER_COLOR);
		GLHelper.setGLColor(gl, 1, 1, 1, 1);
	}
}
