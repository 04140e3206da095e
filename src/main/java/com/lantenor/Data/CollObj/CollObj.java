package com.lantenor.Data.CollObj;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.ModelSprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * The flash where a hit landed: spr/eff_<aniCollID>.spr played once at the hit point (20001 a
 * normal hit, 20002 an extra or strong one). It goes inactive when the animation ends.
 */
public class CollObj
{
	static final float MAX_TIME = 1.5f;

	public boolean mActive;

	Model mAttacker;
	Model mDefender;
	int mType;
	float mTime;
	ModelSprite mSprite;

	public CollObj()
	{
	}

	public void initWithAttacker(Model attacker, Model defender, int type, CGPoint origin, int aniCollID)
	{
		mAttacker = attacker;
		mDefender = defender;
		mType = type;
		mTime = 0;
		mActive = true;

		mSprite = ModelSprite.initEffect(String.format("spr/eff_%d.spr", aniCollID), false);
		mSprite.mPosition.CGPointMake(origin.x, origin.y);
		if (attacker != null && defender != null)
		{
			mSprite.mFlipX = attacker.mPosition.x > defender.mPosition.x;
		}
	}

	public void update(float timeDelta)
	{
		if (!mActive)
		{
			return;
		}
		mTime += timeDelta;
		mSprite.update(timeDelta);
		if (mSprite.isFinished() || mTime > MAX_TIME)
		{
			mActive = false;
		}
	}

	public void draw(GL10 gl)
	{
		if (mActive && mSprite != null)
		{
			mSprite.draw(gl);
		}
	}

	public void clean()
	{
		mActive = false;
		mAttacker = null;
		mDefender = null;
		if (mSprite != null)
		{
			mSprite.clean();
			mSprite = null;
		}
	}
}
