package com.lantenor.Utility;

import android.view.MotionEvent;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.view.GameView;

/**
 * Map camera gesture of GameView, from touch-down (initWith) to touch-up. One finger pans:
 * translation since the down point and velocity of the last move, in view pixels and pixels per
 * second. Two fingers pinch: current finger distance over the distance at touch-down.
 */
public class GestureRecognizer
{
	public enum GESTURE_TYPE
	{
		GESTURE_TYPE_PAN,
		GESTURE_TYPE_PINCH,
	}

	/** Type found by the last calcGestureType, null before the first move. */
	public GESTURE_TYPE type = null;

	CGPoint mBeginPoint = new CGPoint();
	CGPoint mLastPoint = new CGPoint();
	long mLastTime;
	float mBeginDistance;

	CGPoint mTranslation = new CGPoint();
	CGPoint mVelocity = new CGPoint();
	float mScale = 1.0f;

	public GestureRecognizer()
	{
	}

	/**
	 * Records the touch-down: the first finger's point, and the finger distance if two are down.
	 */
	public void initWith(MotionEvent event, GameView view)
	{
		mBeginPoint.CGPointMake(event.getX(0), event.getY(0));
		mLastPoint.CGPointMake(event.getX(0), event.getY(0));
		mLastTime = event.getEventTime();
		mBeginDistance = (event.getPointerCount() >= 2) ? getDistance(event) : 0.0f;
	}

	/**
	 * Updates the gesture from a move event and returns its type.
	 */
	public GESTURE_TYPE calcGestureType(MotionEvent event, GameView view)
	{
		if (event.getPointerCount() >= 2)
		{
			float distance = getDistance(event);
			// A second finger that came down after initWith starts the pinch here.
			if (mBeginDistance <= 0.0f)
			{
				mBeginDistance = distance;
			}
			mScale = distance / mBeginDistance;
			type = GESTURE_TYPE.GESTURE_TYPE_PINCH;
		}
		else
		{
			float x = event.getX(0);
			float y = event.getY(0);
			mTranslation.CGPointMake(x - mBeginPoint.x, y - mBeginPoint.y);
			long time = event.getEventTime();
			if (time > mLastTime)
			{
				float dt = (time - mLastTime) / 1000.0f;
				mVelocity.CGPointMake((x - mLastPoint.x) / dt, (y - mLastPoint.y) / dt);
			}
			mLastPoint.CGPointMake(x, y);
			mLastTime = time;
			type = GESTURE_TYPE.GESTURE_TYPE_PAN;
		}
		return type;
	}

	public CGPoint getPanTransation()
	{
		return new CGPoint(mTranslation.x, mTranslation.y);
	}

	public CGPoint getPanVelocity()
	{
		return new CGPoint(mVelocity.x, mVelocity.y);
	}

	public float getPinchScale()
	{
		return mScale;
	}

	static float getDistance(MotionEvent event)
	{
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(dx * dx + dy * dy);
	}
}
