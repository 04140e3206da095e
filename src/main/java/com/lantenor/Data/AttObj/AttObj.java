package com.lantenor.Data.AttObj;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.ModelSprite;
import com.lantenor.Graphics.sprite.Sprite;
import com.lantenor.Utility.Device;

import javax.microedition.khronos.opengles.GL10;

/**
 * An attack on its way: a shot (attack type 1, spr/att_1.spr) flies from its owner to the
 * target; a spell (attack type 2, spr/att_2.spr) grows on the target. When it arrives the owner's
 * hit lands (Model.hitTarget). Stopping its sprite (World.removeAttObjByModel, when the owner is
 * picked up or dies) cancels it.
 */
public class AttObj
{
	static final float SHOOT_SPEED = 600;		// px/s
	static final float SPELL_TIME  = 0.4f;		// a spell lands this long after it appears
	static final float MAX_TIME    = 3.0f;		// a shot that never arrives is dropped

	public Model mOwner;
	public Model mTarget;
	public Sprite mSprite;
	public boolean mActive;

	int mType;
	boolean mExtra;
	float mTime;
	CGPoint mPosition = new CGPoint();

	public void initWith(Model owner, Model target, int type, boolean extra)
	{
		mOwner = owner;
		mTarget = target;
		mType = type;
		mExtra = extra;
		mTime = 0;
		mActive = true;

		if (type == Model.ATT_SPELL)
		{
			mPosition.CGPointMake(target.mPosition.x, target.mPosition.y);
		}
		else
		{
			mPosition.CGPointMake(owner.mPosition.x, owner.mPosition.y - owner.mSize.y * 0.5f);
		}

		ModelSprite sprite = ModelSprite.initEffect(String.format("spr/att_%d.spr", type), true);
		sprite.mPosition.CGPointMake(mPosition.x, mPosition.y);
		sprite.mFlipX = target.mPosition.x < owner.mPosition.x;
		mSprite = sprite;
	}

	public void update(float dt)
	{
		if (!mActive)
		{
			return;
		}
		// stopped from outside: the attack is called off
		if (mSprite.mStatus == Sprite.ESS_STOP || mTarget == null || mTarget.isDie())
		{
			mActive = false;
			return;
		}

		mTime += dt;
		boolean arrived;
		if (mType == Model.ATT_SPELL)
		{
			mPosition.CGPointMake(mTarget.mPosition.x, mTarget.mPosition.y);
			arrived = mTime >= SPELL_TIME;
		}
		else
		{
			float tx = mTarget.mPosition.x;
			float ty = mTarget.mPosition.y - mTarget.mSize.y * 0.5f;
			float dx = tx - mPosition.x;
			float dy = ty - mPosition.y;
			float len = (float) Math.sqrt(dx * dx + dy * dy);
			float step = SHOOT_SPEED * Device.mUIScale.y * dt;
			if (len <= step)
			{
				mPosition.CGPointMake(tx, ty);
				arrived = true;
			}
			else
			{
				mPosition.CGPointMake(mPosition.x + dx / len * step, mPosition.y + dy / len * step);
				arrived = false;
			}
		}

		if (arrived)
		{
			mActive = false;
			if (mOwner != null)
			{
				mOwner.hitTarget(mTarget, mExtra);
			}
		}
		else if (mTime > MAX_TIME)
		{
			mActive = false;
		}

		mSprite.mPosition.CGPointMake(mPosition.x, mPosition.y);
		mSprite.update(dt);
	}

	public void draw(GL10 gl)
	{
		if (mActive)
		{
			mSprite.draw(gl);
		}
	}

	public void clean()
	{
		mActive = false;
		mTarget = null;
		if (mSprite != null)
		{
			mSprite.clean();
		}
	}
}
