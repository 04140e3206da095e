package com.lantenor.Data.GameObj.Model;

/**
 * Boss of monster.csv aniID 11001 (spr/npc_11001.spr). It has no strong attack; World sets
 * mAttackBack, so it turns on whichever hero hits it.
 */
public class Wolf extends Model
{
	public Wolf()
	{
		super();
	}
}
