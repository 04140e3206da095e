/*
 * Shows a full-screen challenge result overlay with the level number, a remaining-time label, the
 * three players' portraits and a crown that fills from left to right by star rank. initWith sets
 * up state, precomputes per-frame steps from the remaining time and the rank, and schedules a
 * timer that starts the animation three seconds later. After that, each synchronized draw call
 * lowers mRemainTime, widens the crown and moves a light effect across three points. refreshView
 * copies the time into the label. The go and reset buttons hand control back to the GameView
 * delegate.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.Camera;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Map.Map;
import com.lantenor.Data.World;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.SimpleAni.SimpleAniMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.OutlineLabel;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

public class ChallengeRankView extends UIView{
	int mLevel;
	float mRemainTime;
	float mPercent; //皇冠变化的百分比
	Texture2D mBg;
	Texture2D mImageLevel;
	Texture2D mCrownBackground;
	Texture2D mCrownFront;
	UIView mDelegate;
	
	SimpleAnimation mLightAni;   //特效动画
	CGPoint mLightAniPoint;
	int mCurAniIndex;   //当前动画的播放特效
	/**
	 * Both deltas assume one draw per frame at 30 frames per second; calculateWithRemainTime sets
	 * them once.
	 */
	float mCrownPercentDeltaPerFrame;
	float mRemainTimeDeltaPerFrame;
	/**
	 * Counts finished passes over the three light points; it starts at zero as a field default and
	 * initWith does not reset it.
	 */
	int mLightAniCount;
	OutlineLabel mRemainTimeLabel;
	boolean mStartAniFlag;   //是否已经开始播放动画了
	
	ImageButton mGoBut, mResetBut;
	
	Timer mTimeDelay;
	
	public ChallengeRankView(Context context) {
		super(context);
	}
	
	/**
	 * Rank is read in half-star steps from 0.5 to 3.0; any other value leaves the crown empty.
	 */
	public void initWith(CGRect frame, int level, float remainTime,float rank, UIView delegate) {
		this.setLayoutParams(new AbsoluteLayout.LayoutParams(Common.getWidth(), Common.getHeight(), 0, 0));
		Utility.debug(String.format("-------->>level =%d  remainTime:%f  rank=%f", level, remainTime, rank));
		mPercent = 0.0f;
		mCurAniIndex = 0;
		mStartAniFlag = false;
		mDelegate = delegate;
		mLevel = level;
		mRemainTime = remainTime;
		mLightAni = SimpleAniMgr.getInstance().initChallengeLightAni();
		
		calculateWithRemainTime(remainTime, rank);
		
		//启动定时器
		mTimeDelay = new Timer();  
		// The TimerTask runs on the timer's own thread, which is why startAnimation and draw are
		// synchronized; cancelling after the first run ends that thread.
		mTimeDelay.schedule(new TimerTask()
		{   
		    public void run()
		    { 
		    	startAnimation();   //开始播放动画
		    	mTimeDelay.cancel();
		    }   
		}, 3000);
		
		initUI();
		
		initButton();
	}
	
	//加载UI元素
	private void initButton()
	{
		float x = 340 * Device.mUIScale.x;
		float y = 205 * Device.mUIScale.y;
		
		try
		{
			mGoBut = ViewHelper.addImageButtonTo(this, onTouListener, x, y, Common.go1);
			// Ids 1 and 2 are the cases onTouListener switches on.
			mGoBut.setId(1);
			x = 100 * Device.mUIScale.x;
			mResetBut = ViewHelper.addImageButtonTo(this, onTouListener, x, y, Common.reset1);
			mResetBut.setId(2);
		}
		catch (Exception e)
		{

		}
	}
	
	private void initUI()
	{
		mBg = Texture2D.initWithPath("purchase/bg-charge.png");
		mImageLevel = Texture2D.initWithPath("UI/SD/num_level.png");
		//等级关卡的文本
		String file = "UI/SD/level.png";
		float x = 125 * Device.mUIScale.x;
		float y = 90 * Device.mUIScale.y;	
		ViewHelper.addImageTo(this, file, new CGPoint(x, y), true);	

		//剩余时间
		x = 290 * Device.mUIScale.x;
		y = 80 * Device.mUIScale.y;
		float width = 100 * Device.mUIScale.x;
		float height = 25 * Device.mUIScale.y;
		float fontSize = 18 * Device.mUIScale.x;
		float borderW  = 2 * Device.mUIScale.y;
		int borderColor = Color.argb(255, 64, 33, 11), textColor = Color.argb(255, 255, 236, 191);
		String timeText = Common.getTimeTextWithoutSuffix((int)mRemainTime);
		mRemainTimeLabel = ViewHelper.addOutLineLabelTo(this, timeText, Paint.Align.CENTER, new CGRect(x, y, width, height), 
				fontSize, borderW, borderColor, textColor,"font/MAFT____.TTF");
		
		//3个人物图像
		int job1 = World.getWORLD().mPlayer1.mJob;
		int job2 = World.getWORLD().mPlayer2.mJob;
		int job3 = World.getWORLD().mPlayer3.mJob;
		// Portraits sit 85 scaled units apart, at x 155, 240 and 325, and each is drawn over its
		// numbered background at the same point.
		float  xDelta = 85 * Device.mUIScale.x;
		x = 155 * Device.mUIScale.x;
		y = 147 * Device.mUIScale.y;
		file = "UI/SD/player_head_bg1.png";
		ViewHelper.addImageTo(this, file, new CGPoint(x, y), true);
		file = Model.getHeadImageFile(job1);
		ViewHelper.addImageTo(this, file, new CGPoint(x, y), true);
		x += xDelta;
		y = 147 * Device.mUIScale.y;
		file = "UI/SD/player_head_bg2.png";
		ViewHelper.addImageTo(this, file, new CGPoint(x, y), true);
		file = Model.getHeadImageFile(job2);
		ViewHelper.addImageTo(this, file, new CGPoint(x, y), true);
		x += xDelta;
		y = 147 * Device.mUIScale.y;
		file = "UI/SD/player_head_bg3.png";
		ViewHelper.addImageTo(this, file, new CGPoint(x, y), true);
		file = Model.getHeadImageFile(job3);
		ViewHelper.addImageTo(this, file, new CGPoint(x, y), true);
		
		//皇冠
		mCrownBackground = Texture2D.initWithPath("UI/SD/crown_level1.png");
		mCrownFront = Texture2D.initWithPath("UI/SD/crown_level0.png");
	}
	
	public synchronized void draw(GL10 gl)
	{
		Camera camera = GameView.mCameraBuffer;
		CGPoint startPoint = new CGPoint(Common.getHalfWidth(), Common.getHalfHeight()), tempPoint;
		// Every position is given in scaled screen units and converted to map coordinates with the
		// camera buffer; scale follows the camera's mZ.
		startPoint = Map.screenToMapPoint(startPoint, camera);   //屏幕中心
		CGPoint scale = new CGPoint( 1.0f * camera.mZ, 1.0f * camera.mZ);
		
		if(mBg != null)
			mBg.draw(gl, startPoint, scale);
		if(mImageLevel != null)
		{
			float x = 185 * Device.mUIScale.x;
			float y = 90 * Device.mUIScale.y;
			tempPoint = Map.screenToMapPoint(new CGPoint(x, y), camera);
			float numW = 19;
			float numH = 26;
			float numO = 22;
			GLHelper.drawNumWith(gl, mImageLevel, mLevel, tempPoint, numW, numH, numO, scale);
		}
		
		float x = 240 * Device.mUIScale.x;
		float y = 220 * Device.mUIScale.y;
		if(mCrownBackground != null)
		{
			tempPoint = Map.screenToMapPoint(new CGPoint(x, y), camera);
			mCrownBackground.draw(gl, tempPoint, scale);
		}
		
		if(mCrownFront != null)
		{
			// The source rectangle keeps only the left mPercent of the texture, so at 0.65 the
			// crown shows 65 percent of its width.
			CGRect rect = new CGRect(0, 0, mCrownFront.mWidth * mPercent, mCrownFront.mHeight);
			tempPoint = Map.screenToMapPoint(new CGPoint(x, y), camera);
			mCrownFront.draw(gl, (int)tempPoint.x, (int)tempPoint.y, 0.0f, scale.x, scale.y, rect.origin.x, rect.origin.y, rect.size.width, rect.size.height, mCrownFront.mWidth * 0.5f, mCrownFront.mHeight*0.5f, false, false);	
		}

		//画特效动画
		if(mStartAniFlag)
		{
			// State moves per draw call, not per elapsed time. For example, remainTime 250 with
			// rank 2.0 gives 120 frames, with steps of about 2.08 and 0.0054, so after about 120
			// frames the time reaches zero and the crown sits near 0.65.
			mRemainTime -= mRemainTimeDeltaPerFrame;
			mPercent += mCrownPercentDeltaPerFrame;
			if(mRemainTime <= 0)
				mStartAniFlag = false;
			if(mLightAni != null)
			{
				float dt = MainController.mTimeDelta;
				updateLightAni(dt);
				// Blending with destination colour and one brightens what lies under the light;
				// normal alpha blending is restored at once so later draws are unaffected.
				gl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ONE);
				mLightAni.draw(gl, mLightAniPoint );
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			}
		}
	}
	
	public void refreshView()
	{
		// Clamps the negative value that the last per-frame step can leave, so the label never
		// shows a negative time.
		if(mRemainTime <= 0.0f)
			mRemainTime = 0.0f;
		mRemainTimeLabel.mText = Common.getTimeTextWithoutSuffix((int)mRemainTime);
		mRemainTimeLabel.invalidate();
	}

	private void updateLightAni(float dt)
	{
		if(mLightAni != null)
		{
			mLightAni.update(dt);
			if(!mLightAni.isPlaying())
			{
				// Indices run 0, 1, 2 and then 3. The first overflow raises the count to 1 and
				// resets the index, so the three points play twice. On the second overflow the
				// index stays at 3 and keeps rising, and getLightAniPoint then places the effect
				// far off screen.
				mCurAniIndex++;
				if(mCurAniIndex > 2)   //来回播放一次
				{
					mLightAniCount++;
					if(mLightAniCount < 2)
						mCurAniIndex = 0;
				}
				mLightAniPoint = getLightAniPoint(mCurAniIndex);
				mLightAni.play();
			}
		}
	}
	
	/**
	 * Assumes the delegate is a GameView; clearing isToDrawRankView stops it drawing this overlay.
	 */
	public void actionBack()   //隐藏当前画面
	{
		((GameView)mDelegate).removeView(this);
		((GameView)mDelegate).isToDrawRankView = false;
	}
	
	public void actionReplay()   //重新开始
	{
		SoundMgr.getInstance().playSoundWith(1001);
		if(mDelegate != null)
			((GameView)mDelegate).actionReplay();
	}
	
	public void actionSkip()   //跳过继续
	{
		SoundMgr.getInstance().playSoundWith(1001);
		if(mDelegate != null)
			((GameView)mDelegate).actionBackToChallengeView();
	}
	
	
	//获取指定序列的特效的原点
	private CGPoint getLightAniPoint(int index)  
	{
		CGPoint p, tempPoint;
		Camera camera = GameView.mCameraBuffer;
		// Indices 0 to 2 map to x 194, 243 and 287 on the crown row; any other index gives a point
		// far off screen, so the effect is hidden while it keeps playing.
		if(index == 0)
		{
			p = new CGPoint(194 * Device.mUIScale.x, 221 * Device.mUIScale.y);	
			tempPoint = Map.screenToMapPoint(p, camera);
		}
		else if(index == 1)
		{
			p = new CGPoint(243 * Device.mUIScale.x, 221 * Device.mUIScale.y);	
			tempPoint = Map.screenToMapPoint(p, camera);
		}
		else if(index == 2)
		{
			p = new CGPoint(287 * Device.mUIScale.x, 221 * Device.mUIScale.y);	
			tempPoint = Map.screenToMapPoint(p, camera);
		}
		else
			tempPoint = new CGPoint(-99999, -99999);
		
		return tempPoint;
	}
	
	//根据剩余的时间计算动画播放需要的时间
	public float getTimeLimitOfAni(float remainTime)
	{
		float time = 3.0f;
		// At the boundaries, exactly 300 gives 5 s, exactly 240 falls to 3.5 s and exactly 180
		// falls to 3 s; the result sets how many frames the countdown lasts.
		if(remainTime >= 300)
			time = 5.0f;
		else if(remainTime > 240)
			time = 4.0f;
		else if(remainTime > 180)
			time = 3.5f;
		else
			time = 3.0f;
		return time;
	}
	
	//根据星级计算皇冠的百分比
	public float getPercentByRank(float rank)
	{
		float percent = 0.0f;
		// Exact float equality works because half-star values are exactly representable; a rank
		// such as 1.2 gives 0.
		if(rank == 0.5f)
			percent = 0.15f;
		else if(rank == 1.0f)
			percent = 0.29f;
		else if(rank == 1.5f)
			percent = 0.5f;
		else if(rank == 2.0f)
			percent = 0.65f;
		else if(rank == 2.5f)
			percent = 0.86f;
		else if(rank == 3.0f)
			percent = 1.0f;
		else
			percent = 0.0f;
		return percent;
	}
	
	//计算剩余时间与时间的比例
	public void calculateWithRemainTime(float remainTime, float rank)
	{
		float time = getTimeLimitOfAni(remainTime);
		float FPS = 30.0f;
		// The frame count is 30 times the time budget, so remainTime 200 gives 3.5 s, 105 frames
		// and a step of about 1.90. A remainTime of zero ends the animation after one frame, with
		// the crown moved by a single step.
		mRemainTimeDeltaPerFrame = remainTime / (FPS * time);
		mCrownPercentDeltaPerFrame = getPercentByRank(rank) / (FPS*time);
	}
	
	public synchronized void startAnimation()  //开始播放动画
	{
		// Sets the flag and the first light point under the same lock, so draw never sees the flag
		// without a point.
		mStartAniFlag = true;
		mLightAniPoint = getLightAniPoint(mCurAniIndex);
		mLightAni.play();
	}
	
	View.OnTouchListener onTouListener = new View.OnTouchListener()
	{
		public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
		{
			int id = paramView.getId();
			// Down swaps in the pressed image; up restores the normal image and runs the action.
			if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
			{
				switch (id)
				{
				case 1:
					mGoBut.setImageBitmap(Common.go2);
					break;
				case 2:
					mResetBut.setImageBitmap(Common.reset2);
					break;
				default:
					break;
				}

			}
			else if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP)
			{
				switch (id)
				{
				case 1:
					mGoBut.setImageBitmap(Common.go1);
					actionSkip();
					break;
				case 2:
					mResetBut.setImageBitmap(Common.reset1);
					actionReplay();
					break;
				default:
					break;
				}

			}
			// Returning true claims the gesture, so the later ACTION_UP reaches this listener.
			return true;
		}
	};
	
	public boolean onTouchEvent(MotionEvent event)
	{
		// Consumes every touch on the overlay, so the views underneath receive none.
		return true;
	}
}
