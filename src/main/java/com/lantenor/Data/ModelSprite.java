package com.lantenor.Data;

import com.lantenor.Data.GameObj.Model.Icon;
import com.lantenor.Graphics.sprite.Sprite;

/**
 * Sprite of a hero (one .spr file per job and weapon) or of a monster or effect (any .spr file).
 * Every model sprite has the six animations Model uses: 0 stand, 1 walk, 2 attack, 3 die, 4 held
 * by a finger, 5 fall. Effect sprites have one animation.
 */
public class ModelSprite extends Sprite
{
	// weapon ids held by Icon.mWeapon; getWeaponType(id) = id - 1
	public static final int WEAPON_NONE       = 0;
	public static final int WEAPON_SWORD      = 1;
	public static final int WEAPON_AXE        = 2;
	public static final int WEAPON_SPEAR      = 3;
	public static final int WEAPON_BOW        = 4;
	public static final int WEAPON_CROSS_BOW  = 5;
	public static final int WEAPON_STAFF      = 6;
	public static final int WEAPON_MACE       = 7;

	public static Icon ICON_WARRIOR_SWROD     = new Icon(WEAPON_SWORD);
	public static Icon ICON_WARRIOR_AXE       = new Icon(WEAPON_AXE);
	public static Icon ICON_WARRIOR_SPEAR     = new Icon(WEAPON_SPEAR);
	public static Icon ICON_THIER_BOW         = new Icon(WEAPON_BOW);
	public static Icon ICON_THIER_CROSS_BOW   = new Icon(WEAPON_CROSS_BOW);
	public static Icon ICON_MASTER_STAFF      = new Icon(WEAPON_STAFF);
	public static Icon ICON_PRIEST_MACE       = new Icon(WEAPON_MACE);
	public static Icon ICON_WARRIOR2_AXE      = new Icon(WEAPON_AXE);
	public static Icon ICON_THIER2_CROSS_BOW  = new Icon(WEAPON_CROSS_BOW);

	// effect sprites played on a model
	public static final String SPR_LEVEL_UP   = "spr/eff_levelup.spr";
	public static final String SPR_REVIVE     = "spr/eff_revive.spr";
	public static final String SPR_RECOVER    = "spr/eff_recover.spr";
	public static final String SPR_AURA       = "spr/eff_aura.spr";
	public static final String SPR_AURA_HP    = "spr/eff_aurahp.spr";

	public int mJob;
	public Icon mIcon;

	/**
	 * Weapon type shown by SelectPlayerView (image but_weapon<type+1>): 0 sword, 1 axe, 2 spear,
	 * 3 bow, 4 cross bow, 5 staff, 6 mace; -1 for no or an unknown weapon.
	 */
	public static int getWeaponType(int weapon)
	{
		if (weapon >= WEAPON_SWORD && weapon <= WEAPON_MACE)
		{
			return weapon - 1;
		}
		return -1;
	}

	/**
	 * The look a hero of the job starts with. Job 6 (the "coming soon" slot) has none.
	 */
	public static Icon getDefaultIconByJob(int job)
	{
		switch (job)
		{
			case 0:
				return ICON_WARRIOR_SWROD;
			case 1:
				return ICON_THIER_BOW;
			case 2:
				return ICON_MASTER_STAFF;
			case 3:
				return ICON_PRIEST_MACE;
			case 4:
				return ICON_WARRIOR2_AXE;
			case 5:
				return ICON_THIER2_CROSS_BOW;
			default:
				return null;
		}
	}

	/**
	 * The hero sprite file of a job holding a weapon: spr/hero<job>_<weaponType>.spr.
	 */
	public static String getSprFile(int job, Icon icon)
	{
		if (icon == null)
		{
			icon = getDefaultIconByJob(job);
		}
		int weaponType = (icon == null) ? 0 : getWeaponType(icon.mWeapon);
		return String.format("spr/hero%d_%d.spr", job, weaponType);
	}

	public void initWith(int job, Icon icon)
	{
		mJob = job;
		mIcon = icon;
		initWithSprFile(getSprFile(job, icon));
	}

	/**
	 * Swaps the weapon look, keeping place, scale and facing.
	 */
	public void updateSprite(Icon icon)
	{
		float x = mPosition.x;
		float y = mPosition.y;
		float sx = mScale.x;
		float sy = mScale.y;
		boolean flipX = mFlipX;

		initWith(mJob, icon);

		mPosition.CGPointMake(x, y);
		mScale.CGPointMake(sx, sy);
		mFlipX = flipX;
	}

	/**
	 * A one-animation effect sprite (SPR_*), played once unless it loops.
	 */
	public static ModelSprite initEffect(String filename, boolean loop)
	{
		ModelSprite sprite = new ModelSprite();
		sprite.initWithSprFile(filename);
		sprite.changeAnimation(0, loop);
		return sprite;
	}

	/**
	 * Starts an animation from its first gesture; an animation the file lacks is ignored.
	 */
	public void changeAnimation(int animation, boolean loop)
	{
		if (mSpriteData == null || animation < 0
				|| animation >= mSpriteData.mAnimationPart.getAnimationCount())
		{
			return;
		}
		setCurrentAnimation(animation, loop, NEXT_ANI_NONE);
		// load the first gesture on the next update
		mFrameDuration = 0;
		play();
	}

	/**
	 * True once a non-looping animation has played to its end (or the sprite was stopped).
	 */
	public boolean isFinished()
	{
		return mStatus == ESS_STOP;
	}

	@Override
	public void stop()
	{
		// a sprite whose file failed to load has no animations to rewind
		if (mSpriteData == null)
		{
			mStatus = ESS_STOP;
			return;
		}
		super.stop();
	}
}
