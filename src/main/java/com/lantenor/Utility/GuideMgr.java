/*
 * Runs a scripted tutorial as a linear state machine over the shared World and the GameView. The
 * singleton holds the current step in mStep and a shared isDone flag. update() runs the check for
 * the current step and stores its result in isDone. nextStep() increments mStep, runs that step's
 * init method, and then fades in the HTML guide panel tied to the new step, if it has one. The
 * can* methods gate player input so that, while a guide runs, only the action the current step
 * waits for gets through. clean() clears the step state and drops every view, model and texture
 * reference.
 */
package com.lantenor.Utility;

import android.graphics.Bitmap;
import android.view.View;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.World;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.heroes.R;
import com.lantenor.main.MainController;
import com.lantenor.view.GameView;
import com.lantenor.view.GuideInfoView;

import javax.microedition.khronos.opengles.GL10;

/**
 * nextStep() advances with mStep++, so the numeric order of the E_GS_* constants below is the
 * order the guide plays. The values must stay consecutive.
 */
public class GuideMgr
{
	/**
	 * Created by the first getInstance() call, with no locking.
	 */
	private static GuideMgr instance = null;

	private GuideMgr(){
		init();
	}
	
	public static GuideMgr getInstance(){
		if(instance == null){
			instance = new GuideMgr();
		}
		return instance;
	}
	
	/**
	 * The only value for which isInGuide() is false, so every can* gate allows its action.
	 */
	public static final int E_GS_NONE = 0;
	public static final int E_GS_START = 1;
	public static final int E_GS_TOUCH_PLAYER1_BUTTON_WAIT = 2;
	public static final int E_GS_MOVE_CAMERA_TO_PLAYER = 3;
	public static final int E_GS_TOUCH_AUTO_WAIT = 4;
	public static final int E_GS_WAIT_WARRIOR_DIE = 5;
	public static final int E_GS_REVIVE_TIP = 6;
	public static final int E_GS_MP_INTRO = 7;
	public static final int E_GS_EXTRA_ATTACK = 8;
	public static final int E_GS_EXTRA_ATTACK_INTRO = 9;
	
	/**
	 * The waiting step (10) comes before the no-condition step (11), which lasts only a few
	 * update() calls.
	 */
	public static final int E_GS_WAIT_MONSTER1_DIE = 10;
	public static final int E_GS_MONSTER1_DIE = 11;
	
	public static final int E_GS_PLAYER_MOVE_TO_MONSTER2 = 12;
	public static final int E_GS_MOVE_CAMERA_TO_PLAYER_2 = 13;
	public static final int E_GS_DRAG_WAIT = 14;
	public static final int E_GS_DRAG_DONE = 15;

	public static final int E_GS_WAIT_MAGE_TOUCH_GROUND = 16;
	public static final int E_GS_FEMALE_MAGE_INTRO = 17;
	public static final int E_GS_MONSTER2_DIE = 18;
	public static final int E_GS_DRAG_SCREEN = 19;
	
	public static final int E_GS_PLAYER_CONTACT_END_POINT = 20;
	public static final int E_GS_SHOW_DONE_INFO = 21;
	
	/**
	 * No case in update(), nextStep() or updateGuideInfoViewPointer() handles this value, so
	 * reaching it freezes isDone at its last value.
	 */
	public static final int E_GS_DONE = 22;
	
	/**
	 * Holds one of the E_GS_* values.
	 */
	public int mStep;
	/**
	 * Time accumulated from MainController.mTimeDelta during E_GS_DRAG_SCREEN. It is reset by
	 * clean() and when that step completes.
	 */
	public float dragScreenTime = 0.f;
	boolean mIsFristGuide;
	public boolean mSkip;
	public GameView mView;
	/**
	 * Shared by all the timed steps. Each one zeroes it when it finishes, and several init methods
	 * also zero it on entry.
	 */
	public float mTimeCounter;
	public Model mMonster1;
	public GuideInfoView mGuideInWebView1;
	public GuideInfoView mGuideInWebView2;
	public GuideInfoView mGuideInWebView3;

	public GuideInfoView mGuidePureTextView;
	
	/**
	 * Acts as a pulse. Every guarded check returns false while isDone is already true, so one
	 * update() call after a success sets it back to false. If nextStep() runs while it is still
	 * true, the new step's first update() only clears it.
	 */
	public boolean isDone = false;
	/**
	 * Set on each update() of E_GS_DRAG_WAIT until the player reaches the target. It is cleared on
	 * success and by clean().
	 */
	public boolean isToShowDragWait = false;
	public Model mMonster2;
	public boolean isToDragScreen = false;
	Texture2D mHightLightCircle;
	Texture2D mHightLightCircleBorder;
	/**
	 * initDragWait() records both values. updateDragWait() accepts x strictly between target-60
	 * and target+90.
	 */
	public float mDragOriginalPositionX = 0.f;
	public float mDragTargetPositionX = 0.f;
	/**
	 * Raised by updateTouchAutoWait() and updateReviveTip(). Nothing in this class clears them.
	 */
	public boolean isToRemoveWebView2 = false;
	public boolean isToRemoveWebView3 = false;
	
	/**
	 * Called from the private constructor. It resets only the step and the two flags, not the
	 * views, models or timers.
	 */
	public void init()
	{
		mStep = E_GS_NONE;
		mIsFristGuide = false;
		mSkip = false;
	}
	
	public void save()
	{

	}
	
	public void load()
	{

	}
	
	public boolean isFristGuide()
	{
		return mIsFristGuide;
	}
	
	/**
	 * Returns to E_GS_NONE and also clears the world's sub-chapter. mView becomes null, so any
	 * init, show or update method that touches the view must not run until mView is assigned
	 * again. isDone, mTimeCounter, the drag positions and the remove flags keep their values.
	 */
	public void clean()
	{
		Utility.debug("GuideMgr clean() is called=======================");
		mStep = E_GS_NONE;
		mSkip = false;
		dragScreenTime = 0.f;
		World.getWORLD().cleanSubChapter();
		if(mMonster1 != null){
			mMonster1 = null;
		}
		if(mMonster2 != null){
			mMonster2 = null;
		}
		if(mHightLightCircle != null){
			mHightLightCircle = null;
		}
		if(mHightLightCircleBorder != null){
			mHightLightCircleBorder = null;
		}
		mGuidePureTextView = null;
		mGuideInWebView1 = null;
		mGuideInWebView2 = null;
		mGuideInWebView3 = null;
		isToDragScreen = false;
		isToShowDragWait = false;
		mView = null;
	}
	
	public void skip()
	{

	}
	
	
	/**
	 * The world's sub-chapter is cleaned before the guide sub-chapter is built. Setting E_GS_START
	 * last means the next update() immediately reports the step as done.
	 */
	public void startGuide()
	{
		load();
		World.getWORLD().cleanSubChapter();
		World.getWORLD().initGuideSubChapter();
		mStep = E_GS_START;
	}

	/**
	 * True for every step except E_GS_NONE, including E_GS_DONE.
	 */
	public boolean isInGuide()
	{
		return (mStep == E_GS_NONE)? false : true;
	}
	
	public boolean isGuideDone()
	{
		return (mStep == E_GS_DONE)? true : false;
	}

	/**
	 * Outside a guide this always allows dragging. Inside one, only E_GS_DRAG_WAIT does: with
	 * mStep at E_GS_TOUCH_AUTO_WAIT the result is false.
	 */
	public boolean canDragModel()
	{
		if(isInGuide() && (mStep != E_GS_DRAG_WAIT))
		{
			return false;
		}
		return true;
	}

	/**
	 * Inside a guide, camera movement is allowed only during E_GS_DRAG_SCREEN.
	 */
	public boolean canMoveCamera()
	{
		if(isInGuide() && (mStep != E_GS_DRAG_SCREEN))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * This is the inverse of the other gates: pinching is blocked only during E_GS_DRAG_SCREEN and
	 * allowed in every other step.
	 */
	public boolean canPinch()
	{
		if(isInGuide() && (mStep == E_GS_DRAG_SCREEN))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Inside a guide, the auto button responds only during E_GS_TOUCH_AUTO_WAIT.
	 */
	public boolean canTouchAutoButton()
	{
		if(isInGuide() && (mStep != E_GS_TOUCH_AUTO_WAIT))
		{
			return false;
		}
		return true;
	}

	/**
	 * Inside a guide, the player button responds only during E_GS_TOUCH_PLAYER1_BUTTON_WAIT.
	 */
	public boolean canTouchPlayerButton()
	{
		if(isInGuide() && (mStep != E_GS_TOUCH_PLAYER1_BUTTON_WAIT))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Steps with no case here, which are E_GS_NONE and E_GS_DONE, leave isDone unchanged.
	 */
	public void update()
	{
			switch(mStep)
			{
				case E_GS_START:
				{
					// This has no !isDone guard, so it stays true on every call while the step
					// lasts.
					isDone = true;
					break;
				}
				case E_GS_TOUCH_PLAYER1_BUTTON_WAIT:
				{
					isDone = updateTouchPlayerButtonWait();
					break;
				}
				case E_GS_MOVE_CAMERA_TO_PLAYER:
				{
					isDone = updateMoveCameraToPlayer();
					break;
				}
				case E_GS_TOUCH_AUTO_WAIT:
				{
					isDone = updateTouchAutoWait();
					break;
				}
				case E_GS_WAIT_WARRIOR_DIE:
				{
					isDone = updateWarriorDie();
					break;
				}
				case E_GS_REVIVE_TIP:
				{
					isDone = updateReviveTip();
					break;
				}
				case E_GS_MP_INTRO:
				{
					isDone = updateMPIntro();
					break;
				}
				case E_GS_EXTRA_ATTACK:
				{
					isDone = updateExtraAttack();
					break;
				}
				case E_GS_EXTRA_ATTACK_INTRO:
				{
					isDone = updateExtraAttackIntro();
					break;
				}
				case E_GS_MONSTER1_DIE:
				{
					// This step has no condition, so isDone alternates. If it arrives true from
					// the previous step, the first call makes it false and the second makes it
					// true again.
					if(isDone)
					{
						isDone = false;
					}
					else
					{
						isDone = true;
					}
					break;
				}
				case E_GS_WAIT_MONSTER1_DIE:
				{
					isDone = updateMonster1Die();
					break;
				}
				case E_GS_PLAYER_MOVE_TO_MONSTER2:
				{
					isDone = updatePlayerMoveToMoneter2();
					break;
				}
				case E_GS_MOVE_CAMERA_TO_PLAYER_2:
				{
					isDone = updateMoveCameraToPlayer2();
					break;
				}
				case E_GS_DRAG_WAIT:
				{
					isDone = updateDragWait();
					break;
				}
				case E_GS_DRAG_DONE:
				{
					isDone = updateDragDone();
					break;
				}
				case E_GS_WAIT_MAGE_TOUCH_GROUND:
				{
					isDone = updateWaitMageTouchGround();
					break;
				}
				case E_GS_FEMALE_MAGE_INTRO:
				{
					isDone = updateFemaleMageIntro();
					break;
				}
				case E_GS_MONSTER2_DIE:
				{
					isDone = updateMonster2Die();
					break;
				}
				case E_GS_DRAG_SCREEN:
				{
					isDone = updateDragScreen();
					break;
				}
				case E_GS_PLAYER_CONTACT_END_POINT:
				{
					isDone = updatePlayerContactEndPoint();
					break;
				}
				case E_GS_SHOW_DONE_INFO:
				{
					isDone = updateShowDoneInfo();
					// Runs on every update() while this step lasts, not only on the call that
					// completes it.
					GuideMgr.getInstance().save();
					break;
				}
			}

	}
	
	/**
	 * There is no upper bound. Advancing past E_GS_DONE produces values that no case handles, and
	 * isInGuide() stays true. Several init methods dereference mView, so the view must be set
	 * before calling this.
	 */
	public void nextStep()
	{
		mStep++;
		//init next step
		switch(mStep)
		{
			case E_GS_TOUCH_PLAYER1_BUTTON_WAIT:
			{
				initTouchPlayerButtonWait();
				break;
			}
			case E_GS_MOVE_CAMERA_TO_PLAYER:
			{
				initMoveCameraToPlayer();
				break;
			}
			case E_GS_TOUCH_AUTO_WAIT:
			{
				initTouchAutoWait();
				break;
			}
			case E_GS_WAIT_WARRIOR_DIE:
			{
				initWaitWarriorDie();
				break;
			}
			case E_GS_REVIVE_TIP:
			{
				initReviveTip();
				break;
			}
			case E_GS_MP_INTRO:
			{
				initMPIntro();
				break;
			}
			case E_GS_EXTRA_ATTACK:
			{
				initExtraAttack();
				break;
			}
			case E_GS_EXTRA_ATTACK_INTRO:
			{
				initExtraAttackIntro();
				break;
			}
			case E_GS_MONSTER1_DIE:
			{
				initMonster1Die();
				break;
			}
			case E_GS_PLAYER_MOVE_TO_MONSTER2:
			{
				initPlayerMoveToMoneter2();
				break;
			}
			case E_GS_MOVE_CAMERA_TO_PLAYER_2:
			{
				initMoveCameraToPlayer2();
				break;
			}
			case E_GS_DRAG_WAIT:
			{
				initDragWait();
				break;
			}
			case E_GS_DRAG_DONE:
			{
				initDragDone();
				break;
			}
			case E_GS_WAIT_MAGE_TOUCH_GROUND:
			{
				initWaitMageTouchGround();
				break;
			}
			case E_GS_FEMALE_MAGE_INTRO:
			{
				initFemaleMageIntro();
				break;
			}
			case E_GS_MONSTER2_DIE:
			{
				initMonster2Die();
				break;
			}
			case E_GS_DRAG_SCREEN:
			{
				initDragScreen();
				break;
			}
			case E_GS_PLAYER_CONTACT_END_POINT:
			{
				initPlayerContactEndPoint();
				break;
			}
				
			case E_GS_SHOW_DONE_INFO:
			{
				initShowDoneInfo();
				break;
			}
		}
		
		//update UI infoViews
		updateGuideInfoViewPointer();
	}
	
	/**
	 * Has to run after the step's init, because that init is what creates and assigns the panel
	 * animated here. For example, initTouchPlayerButtonWait() calls showGuideWebView1(), which
	 * sets mGuideInWebView1.
	 */
	public void updateGuideInfoViewPointer()
	{
		switch(mStep)
		{
			case E_GS_TOUCH_PLAYER1_BUTTON_WAIT:
			{
				mView.startAlphaAnimationForGuide(mGuideInWebView1);

				break;
			}
			case E_GS_TOUCH_AUTO_WAIT:
			{
				mView.startAlphaAnimationForGuide(mGuideInWebView2);

				break;
			}
			case E_GS_REVIVE_TIP:
			{
				mView.startAlphaAnimationForGuide(mGuideInWebView3);
				break;
			}
		}
	}
	
	public void resetDragWait()
	{
		// Puts player1 back on the drag row at x 760, with y equal to 544 times the UI y-scale
		// (816 at a scale of 1.5), and revives it.
		World.getWORLD().mPlayer1.mPosition.CGPointMake(760.f, 544.f * Device.mUIScale.y);
		World.getWORLD().mPlayer1.revive();
	}
	
	public boolean updateTouchPlayerButtonWait()
	{
		boolean result = false;
		if(!isDone)
		{
			// Completes once the view reports that the camera has started moving to a position.
			if(GuideMgr.getInstance().mView.mCameraMovingToPosition)
			{
				result = true;
			}
		}
		
		return result;
	}
	
	public boolean updateMoveCameraToPlayer()
	{
		boolean result = false;
		if(!isDone)
		{
			// Completes only when the camera x equals 0.f exactly.
			if(GuideMgr.getInstance().mView.mCamera.mX == 0.f)
			{
				result = true;
			}
		}
		
		return result;
	}
	
	public boolean updateTouchAutoWait()
	{
		boolean result = false;
		if(!isDone)
		{
			if(World.getWORLD().mPlayer1.mIsAutoMove)
			{
				isToRemoveWebView2 = true;
				result = true;
			}
		}
		
		return result;
	}
	
	public boolean updateWarriorDie()
	{
		boolean result = false;
		if(!isDone)
		{
			// resetMP() is called on every update of this step, before the death check.
			World.getWORLD().mPlayer1.resetMP();
			if(World.getWORLD().mPlayer1.isDie())
			{
				result = true;
			}
		}
		return result;
	}
	
	public boolean updateReviveTip()
	{
		boolean result = false;
		if(!isDone)
		{
			if(!World.getWORLD().mPlayer1.isDie())
			{
				// Once player1 is alive again, the view switches to the pure-text panel.
				// loadGuidePureTextView() must have run first, or null is assigned here.
				mView.mCurrentGuideInfoView = mGuidePureTextView;
				if(!isToRemoveWebView3)
				{
					isToRemoveWebView3 = true;
				}
				result = true;
			}
		}

		return result;
	}
	
	public boolean updateExtraAttack()
	{
		boolean result = false;
		if(!isDone)
		{
			// Completes on a living player's extra attack, or, if that branch fails, on monster1's
			// death. This means mMonster1 must already be assigned.
			if(!World.getWORLD().mPlayer1.isDie() && World.getWORLD().mPlayer1.mIsExtraAttack)
			{
				result = true;
			}
			else if(mMonster1.isDie())
			{
				result = true;
			}
		}

		return result;
	}
	
	public boolean updateExtraAttackIntro()
	{
		boolean result = false;
		if(!isDone)
		{
			float timeDelta = MainController.mTimeDelta;
			mTimeCounter += timeDelta;
			// The world is paused again on every call until the time passes 4. With mTimeDelta at
			// 0.5, eight calls reach exactly 4.0, which is not enough, and the ninth reaches 4.5,
			// which resumes the game and completes the step.
			World.getWORLD().pauseGame(World.PAUSE_STATE.PAUSE_STATE_NORMAL);
			if(mTimeCounter > 4.f)
			{
				mTimeCounter = 0.f;
				World.getWORLD().resumeGame();
				result = true;
			}
		}
		
		return result;
	}
	
	public boolean updateMPIntro()
	{
		boolean result = false;
		if(!isDone)
		{
			float timeDelta = MainController.mTimeDelta;
			mTimeCounter += timeDelta;
			// Uses a 2 threshold and, unlike the extra-attack intro, does not pause the world.
			if(mTimeCounter > 2.f)
			{
				mTimeCounter = 0.f;
				result = true;
			}
		
		}
		
		return result;
	}
	
	public boolean updateMonster1Die()
	{
		boolean result = false;
		if(!isDone)
		{
			if(mMonster1.isDie())
			{
				result = true;
			}
		}

		return result;
	}
	
	public boolean updatePlayerMoveToMoneter2()
	{
		boolean result = false;
		if(!isDone)
		{
			// togglePlayer is applied on every update. The step ends once player1's x passes 760,
			// the same x that resetDragWait() uses.
			GuideMgr.getInstance().mView.togglePlayer(World.getWORLD().mPlayer1);
			CGPoint playerPosition = World.getWORLD().mPlayer1.mPosition;
			if(playerPosition.x > 760.f)
			{
				result = true;
			}
		}
		return result;
	}
	
	public boolean updateMoveCameraToPlayer2()
	{
		boolean result = false;
		if(!isDone)
		{
			// Waits for the camera move started by initMoveCameraToPlayer2() to finish.
			if(!GuideMgr.getInstance().mView.mCameraMovingToPosition)
			{
				result = true;
			}
		}
		
		return result;
	}
	
	public boolean updateDragWait()
	{
		boolean result = false;
		if(!isDone)
		{
			// Keeps monster2's HP from dropping below 25 while this step lasts.
			if(mMonster2.mHP < 25)
			{
				mMonster2.mHP = 25;
			}
			if(mMonster2.isDie())
			{
				World.getWORLD().mPlayer2.mIsAutoMove = false;
			}
			CGPoint playerPosition = new CGPoint(World.getWORLD().mPlayer1.mPosition.x, World.getWORLD().mPlayer1.mPosition.y);
			// Example: a target of 1000 accepts x values strictly between 940 and 1090.
			float minX = mDragTargetPositionX - 60.f;
			float maxX = mDragTargetPositionX + 90.f;
			
			if(World.getWORLD().mPlayer1.isMoving() || World.getWORLD().mPlayer1.isStanding())
			{
				// Success needs a moving or standing player whose y is within 10 of the scaled
				// drag row and whose x is inside the window. This branch returns early, so the
				// reset, death and flag handling below are skipped on that call.
				if(((playerPosition.y >= 544.f * Device.mUIScale.y - 10.f) 
						&& (playerPosition.y <= 544.f * Device.mUIScale.y + 10.f))
						&& (playerPosition.x > minX)
						&& (playerPosition.x < maxX)
						)
				{
					result = true;
					mTimeCounter = 0.f;
					isToShowDragWait = false;
					return result;
				}
				else if(playerPosition.y == 544 * Device.mUIScale.y && (playerPosition.x > 720 && playerPosition.x < 780)){
					
				}else
				{
					// Reached when the player is neither in the target window nor exactly on the
					// start row with x between 720 and 780, around the 760 start. The player is
					// sent back to the start and auto-move is cleared.
					resetDragWait();
					World.getWORLD().mPlayer1.mIsAutoMove = false;
				}
			}
			
			// A dead player is also returned to the start and revived.
			if(World.getWORLD().mPlayer1.isDie())
			{
				resetDragWait();
			}
			
			if(!isToShowDragWait)
			{
				isToShowDragWait = true;
			}
		}
		
		return result;
	}
	
	public boolean updateDragDone()
	{
		// This step has no condition, so the result alternates with isDone, the same as
		// E_GS_MONSTER1_DIE.
		return !isDone; 
	}
	
	public boolean updateWaitMageTouchGround()
	{
		boolean result = false;
		if(!isDone)
		{
			// Completes once player3 reports touching the ground.
			if(World.getWORLD().mPlayer3.mTouchGround)
			{
				result = true;
			}	
		}
			
		return result;
	}
	
	public boolean updateFemaleMageIntro()
	{
		// No condition here either, so this step behaves like updateDragDone().
		return !isDone;
	}
	
	public boolean updateMonster2Die()
	{
		boolean result = false;
		if(!isDone)
		{
			// When every enemy is dead, auto-move is switched off for all three players before the
			// step completes.
			if(World.getWORLD().mIsAllEnemyDie)
			{
				World.getWORLD().mPlayer1.mIsAutoMove = false;
				World.getWORLD().mPlayer2.mIsAutoMove = false;
				World.getWORLD().mPlayer3.mIsAutoMove = false;
				result = true;
			}	
		}
		return result;
	}
	
	public boolean updateDragScreen()
	{
		boolean result = false;
		if(!isDone)
		{
			if(!isToDragScreen)
			{
				isToDragScreen = true;
			}
			dragScreenTime += MainController.mTimeDelta;
			// The first 2 units of time only accumulate. With mTimeDelta at 0.5, the camera check
			// starts on the fourth call, when the total reaches 2.0.
			if(dragScreenTime < 2.f)
			{
				return result;
			}
			float cameraX = mView.mCamera.mX;
			float maxCameraX = mView.getMapBoundWidth();
			Utility.debug("cameraX = " + cameraX + "maxCameraX =" + maxCameraX);
			// The step completes when the camera reaches the map bound width. All three players
			// then get auto-move back, and the drag-screen flag is cleared.
			if(cameraX >= maxCameraX)
			{
				mTimeCounter = 0.f;
				dragScreenTime = 0.f;
				Utility.debug("dragScreenTime = " + dragScreenTime);
				World.getWORLD().mPlayer1.mIsAutoMove = true;
				World.getWORLD().mPlayer2.mIsAutoMove = true;
				World.getWORLD().mPlayer3.mIsAutoMove = true;
				isToDragScreen = false;
				result = true;
			}
			
		}
		return result;
	}
	
	public boolean updatePlayerContactEndPoint()
	{
		boolean result = false;
		if(!isDone)
		{
			if(World.getWORLD().mSubChapterCompleted)
			{
				// The world stays paused from here until updateShowDoneInfo() resumes it.
				World.getWORLD().pauseGame(World.PAUSE_STATE.PAUSE_STATE_NORMAL);
				result = true;
			}
		}
		
		return result;
	}
	
	public boolean updateEndPointTips()
	{
		boolean result = false;
		if(!isDone)
		{
			float timeDelta = MainController.mTimeDelta;
			mTimeCounter += timeDelta;
			if(mTimeCounter > 4.f)
			{
				mTimeCounter = 0.f;
				result = true;
			}
			else
			{
				World.getWORLD().pauseGame(World.PAUSE_STATE.PAUSE_STATE_NORMAL);
			}
		
		}
		
		return result;
	}
	
	public boolean updateShowDoneInfo()
	{
		boolean result = false;
		if(!isDone)
		{
			mTimeCounter += MainController.mTimeDelta;
			// The game paused at the end point resumes only after the timer passes 4.
			if(mTimeCounter > 4.f)
			{
				mTimeCounter = 0.f;
				World.getWORLD().resumeGame();
				result = true;
			}
		}
		
		return result;
	}
	
	
	//init
	public void initTouchPlayerButtonWait()
	{
		//手指放住警戰頭像
		//1.show select selection ani
		mView.toShowSelectAni = true;
		mView.isShowSelectAni	= true;
		// Creates panel 1 and assigns mGuideInWebView1, which nextStep() then animates.
		showGuideWebView1();
	}
	
	public void initMoveCameraToPlayer()
	{
	}
	
	public void initTouchAutoWait()
	{
		// show auto select selection ani.
		mView.showSelectAni2(true);
		// Depends on showGuideWebView1() having run in the previous step. Otherwise
		// mGuideInWebView1 is null here.
		hiddenGuideWebView1();
		showGuideWebView2();
	}
	
	public void initWaitWarriorDie()
	{
		// remove auto ani out
		mView.showSelectAni2(false);
	}
	
	public void initReviveTip()
	{
		Utility.debug("GuideMgr initReviveTip: show guide View 3");
		showGuideWebView3();
	}
	
	
	
	public void initExtraAttack()
	{

	}
	
	public void initExtraAttackIntro()
	{
		// Hides the MP tip animation that initMPIntro() started.
		mView.hiddenMpTipAni();
		Utility.debug("GuideMgr initMPIntro: show guide info 6");
		mView.showGuideInfo(true, Common.getText(R.string.GUIDE_INFO_6));
		mView.startAlphaAnimationForGuide();
	}
	
	public void initMPIntro()
	{
		mView.showGuideInfo(true, Common.getText(R.string.GUIDE_INFO_5));
		Utility.debug("GuideMgr initMPIntro: show guide info 5");
		mView.startAlphaAnimationForGuide();
		//1.show select selection ani
		mView.toShowSelectAni = true;
		mView.isShowSelectAni	= false;
		mView.showMpTipAni();
		
		//2.auto move user
		World.getWORLD().mPlayer1.mIsAutoMove = true;
	}
	
	
	
	public void initMonster1Die()
	{
		mView.showGuideInfo(true, Common.getText(R.string.GUIDE_INFO_2));
		mView.startAlphaAnimationForGuide();
		mView.toShowSelectAni = true;
		mView.isShowSelectAni = false;
		// Player2's x scales with the UI x-scale, so a scale of 2 places it at 500. It is
		// positioned before being added to the world.
		World.getWORLD().mPlayer2.mPosition = new CGPoint(250 * Device.mUIScale.x, 0);
		World.getWORLD().addModel(World.getWORLD().mPlayer2);
		mView.showPlayer2UI(true);
		
	}
	
	public void initPlayerMoveToMoneter2()
	{
		
	}
	
	public void initMoveCameraToPlayer2()
	{
		// Unlike the drag row, this camera target is not scaled by the UI scale.
		mView.moveCameraTo(new CGPoint(830, 544));

		// Switched off here. initDragDone() switches it back on.
		World.getWORLD().mPlayer1.mIsAutoMove = false;

	}
	
	public void initDragWait()
	{
		mDragOriginalPositionX = World.getWORLD().mPlayer1.mPosition.x;
		// The horizontal distance is scaled by the y UI scale. For example, a start of 760, a
		// distance of 200 and a scale of 1.5 give a target of 1060, which accepts x between 1000
		// and 1150.
		mDragTargetPositionX = mDragOriginalPositionX + GameView.GUIDE_TARGET_DISTANCE * Device.mUIScale.y;
		
		mView.showGuideInfo(true, Common.getText(R.string.GUIDE_INFO_3));
		mView.startAlphaAnimationForGuide();
		mView.startDragAni();
		mTimeCounter = 0.f;
	}

	public void initDragDone()
	{
		mView.stopDragAni();
		World.getWORLD().mPlayer1.mIsAutoMove = true;
		mView.togglePlayer(World.getWORLD().mPlayer1);
	}
	
	public void initWaitMageTouchGround()
	{
		// With an x UI scale of 1, player3 enters at x 1400.
		World.getWORLD().mPlayer3.mPosition = new CGPoint(380 + 1020 * Device.mUIScale.x, 0);
		World.getWORLD().addModel(World.getWORLD().mPlayer3);
		mView.showPlayer3UI(true);
	}
	
	public void initFemaleMageIntro()
	{
		mTimeCounter = 0.f;
		mView.showGuideInfo(true, Common.getText(R.string.GUIDE_INFO_9));
		mView.startAlphaAnimationForGuide();
	}
	
	public void initMonster2Die()
	{
	}
	
	public void initDragScreen()
	{
		// The camera moves to player1's position with 100 added to y. The point is a copy, so the
		// player itself does not move.
		CGPoint aPosition = new CGPoint(World.getWORLD().mPlayer1.mPosition.x, World.getWORLD().mPlayer1.mPosition.y + 100.f);
		mView.moveCameraTo(aPosition);

		mView.showGuideInfo(true, Common.getText(R.string.GUIDE_INFO_7));
		mView.startAlphaAnimationForGuide();
		mTimeCounter = 0.f;
	}
	
	public void initPlayerContactEndPoint()
	{
		// Hides the drag-screen animation before showing the end-point text.
		mView.hiddenDragScreenAni();
		mView.showGuideInfo(true, Common.getText(R.string.GUIDE_INFO_8));
		mView.startAlphaAnimationForGuide();
	}
	
	public void initEndPointTips()
	{
		
	}
	
	public void initShowDoneInfo()
	{
		mView.showGuideInfo(true, Common.getText(R.string.GUIDE_INFO_4));
		mView.startAlphaAnimationForGuide();
		mTimeCounter = 0.f;
	}
	
	/**
	 * Changes the caller's point by lowering y by 60. The pop restores the parent matrix for the
	 * draw, and the final push leaves a copy of that parent matrix on the stack, not the caller's
	 * earlier transform. The blend function is reset to standard alpha blending afterwards.
	 * mHightLightCircle must have been loaded by initGuideUIInSpecialStep().
	 */
	public void drawHighlightCircleAtPosition(GL10 gl, CGPoint position)
	{
		position.y -= 60.f;
		gl.glPopMatrix();
		gl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ONE);
		mHightLightCircle.draw(gl,(int)position.x, (int)position.y,1,1);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glPushMatrix();
	}
	
	public void drawGuideUIInDragWait(GL10 gl)
	{
		// Works on a copy so that the 30-unit offset does not move player1.
		CGPoint playerPosition = new CGPoint(World.getWORLD().mPlayer1.mPosition.x, World.getWORLD().mPlayer1.mPosition.y);
		playerPosition.y -= 30.f;
		CGPoint targetPosition = new CGPoint(mDragTargetPositionX, GameView.GUIDE_TARGET_POSITION_AT_DRAG_WAIT_Y);
		targetPosition.y -= 30.f;
		float scale = 1.f;
		//1.draw high light circle at the player position
		gl.glBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ONE);
		// The DST_COLOR and ONE blend scales each covered pixel by one plus the texture colour,
		// which brightens what lies beneath. The fills are drawn first and the borders after, all
		// under that blend.
		mHightLightCircle.draw(gl,(int)playerPosition.x, (int)playerPosition.y,scale,scale);
		//2.draw high light circle at the target position
		mHightLightCircle.draw(gl,(int)targetPosition.x, (int)targetPosition.y,scale,scale);
		//3.draw high light circle border at the player position
		mHightLightCircleBorder.draw(gl,(int)playerPosition.x, (int)playerPosition.y,scale,scale);
		//4.draw high light circle border at the target position
		mHightLightCircleBorder.draw(gl,(int)targetPosition.x, (int)targetPosition.y,scale,scale);
	
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	/**
	 * Must run before either draw method, because both dereference these textures.
	 */
	public void initGuideUIInSpecialStep()
	{
		mHightLightCircle = Texture2D.initWithPath("other/range1.png");
		mHightLightCircleBorder = Texture2D.initWithPath("other/range2.png");
	}

	public void showGuideWebView1()
	{
		if(LanguageMgr.getInstance().getGameLanguage() == LanguageMgr.E_LAN_JP)
		{
			
		}
		String bgPath = "other/helpbg.png";
		String iconPath = "UI/SD/player_head1.png";
		Bitmap bg = Utility.initBitmapWithPath(bgPath);
		// The background bitmap is loaded only to size the frame and center it on the screen. With
		// a half-width of 400 and a 300-wide image, x is 250.
		CGRect bgFrame = new CGRect(Common.getHalfWidth() - bg.getWidth() * 0.5f, Common.getHalfHeight() - bg.getHeight() * 0.5f, bg.getWidth(), bg.getHeight());
		
		String txtContent = Common.getText(R.string.GUIDE_INFO_0);
		
		String imgUrl = "<IMG src=file:///android_asset/" + iconPath + ">";
		
		// The localized string must contain a %s slot for the <IMG> tag, which points into the
		// app's assets. The <HTML> prefix is added around the result afterwards.
		txtContent = String.format(txtContent, imgUrl);
		txtContent = String.format("<HTML>%s", txtContent);
		Utility.debug("GuideMgr showGuideWebView3: add guide View 1");
		
		mGuideInWebView1 = new GuideInfoView(MainController.mContext);
		mGuideInWebView1.initWithFrame(bgFrame, txtContent);
		mView.addView(mGuideInWebView1);
		
		//update guide remain time
		mView.resetGuideRemainTime();
	}
	
	public void hiddenGuideWebView1()
	{
		// The fade animation is cleared before the view is removed.
		mGuideInWebView1.clearAnimation();
		mView.removeView(mGuideInWebView1);
	}
	
	public void showGuideWebView2()
	{
		if(LanguageMgr.getInstance().getGameLanguage() == LanguageMgr.E_LAN_JP)
		{
			
		}
		if(LanguageMgr.getInstance().getGameLanguage() == LanguageMgr.E_LAN_KR)
		{
			
		}
		String bgPath = "other/helpbg.png";
		Bitmap bg = Utility.initBitmapWithPath(bgPath);
		CGRect bgFrame = new CGRect(Common.getHalfWidth() - bg.getWidth() * 0.5f, Common.getHalfHeight() - bg.getHeight() * 0.5f, bg.getWidth(), bg.getHeight());
		// Uses the stop-button image resolved through the Common path helpers, formatted into the
		// same HTML panel layout as panel 1.
		String imgUrl = Common.getTextButtonPath(Common.getPath("but_stop.png", true));
		String txtContent = Common.getText(R.string.GUIDE_INFO_1);
		
		String htmlImgUrl = "<IMG src=file:///android_asset/" + imgUrl + ">";
		
		txtContent = String.format(txtContent, htmlImgUrl);

		txtContent = String.format("<HTML>%s", txtContent);
		Utility.debug("GuideMgr showGuideWebView3: add guide View 2");
		GuideInfoView giView = new GuideInfoView(MainController.mContext);
		giView.initWithFrame(bgFrame, txtContent);
		mGuideInWebView2 = giView;
		mView.addView(mGuideInWebView2);
		
		//update guide remain time
		mView.resetGuideRemainTime();
	}
	
	public void hiddenGuideWebView2()
	{
		mView.removeView(mGuideInWebView2);
	}
	
	public void showGuideWebView3()
	{
		if(LanguageMgr.getInstance().getGameLanguage() == LanguageMgr.E_LAN_JP)
		{
			
		}
		if(LanguageMgr.getInstance().getGameLanguage() == LanguageMgr.E_LAN_KR)
		{
			
		}
		String bgPath = "other/helpbg.png";
		Bitmap bg = Utility.initBitmapWithPath(bgPath);
		CGRect bgFrame = new CGRect(Common.getHalfWidth() - bg.getWidth() * 0.5f, Common.getHalfHeight() - bg.getHeight() * 0.5f, bg.getWidth(), bg.getHeight());
		// Uses the revive-button image. mGuideInWebView3 is assigned before the view is added and
		// before nextStep() animates it.
		String imgUrl = Common.getTextButtonPath(Common.getPath("but_revive_0.png", true));
		String txtContent = Common.getText(R.string.GUIDE_INFO_10);
		
		String htmlImgUrl = "<IMG src=file:///android_asset/" + imgUrl + ">";
		
		txtContent = String.format(txtContent, htmlImgUrl);
		txtContent = String.format("<HTML>%s", txtContent);
		mGuideInWebView3 = new GuideInfoView(MainController.mContext);
		mGuideInWebView3.initWithFrame(bgFrame, txtContent);
		
		Utility.debug("GuideMgr showGuideWebView3: add guide View 3");
		mView.addView(mGuideInWebView3);
		
		//update guide remain time
		mView.resetGuideRemainTime();
	}
	
	public void hiddenGuideWebView3()
	{
		mGuideInWebView3.clearAnimation();
		mView.removeView(mGuideInWebView3);
	}
	
	public void loadGuidePureTextView()
	{
		// Created invisible. updateReviveTip() later makes it the view's current guide panel.
		mGuidePureTextView = new GuideInfoView(MainController.mContext);
		mGuidePureTextView.init();
		mGuidePureTextView.setVisibility(View.INVISIBLE); 
	}
}
