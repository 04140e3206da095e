package com.lantenor.Data.GameObj.Model;

/**
 * Boss of monster.csv aniID 11008 (spr/npc_11008.spr). World.addMonster makes it and sets its attack
 * power: every power-th attack is a strong one, hitting every hero in reach as an extra attack.
 */
public class Samurai extends Model
{
	public Samurai()
	{
		super();
	}

	/**
	 * @param power     every power-th attack is strong (World gives 3, or 4 for the dragon)
	 * @param monsterID the monster.csv id of this boss
	 */
	public void setAttackPower(int power, int monsterID)
	{
		mAttackPower = power;
		mMonsterID = monsterID;
	}
}
