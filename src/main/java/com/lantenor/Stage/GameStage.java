/*
 * Runs the in-battle stage. Each frame, update() calls doUpdateLogic, which either hands over to
 * pause handling or moves the camera, plays one-shot animations, updates the World singleton, runs
 * the tutorial and stores the player's action in nextStage for the following frame. Leaving the
 * stage takes a two-step handshake on the static mStageEndStep, so the view can capture the status
 * screen before the next stage is returned. While the game is paused, a seconds counter drives the
 * item and level-up intro popups. A separate timed state machine pans the camera across the map
 * for the boss hint.
 */
package com.lantenor.Stage;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Camera;
import com.lantenor.Data.Item.ItemObj;
import com.lantenor.Data.Item.ItemObjMgr;
import com.lantenor.Data.Map.Map;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Delegate.HintInfoViewDelegate;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.GuideMgr;
import com.lantenor.Utility.HintDataMgr;
import com.lantenor.Utility.InGameIntroMgr;
import com.lantenor.Utility.ModelTouchMgr;
import com.lantenor.Utility.MusicMgr;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.heroes.R;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.Stage;
import com.lantenor.view.GameView;
import com.lantenor.view.HintInfoView;

public class GameStage extends Stage implements HintInfoViewDelegate
{
	public static final byte GAME_STAGE_END_STEP_NONE = 0;
	public static final byte GAME_STAGE_END_STEP_WAIT_DRAW = 1;
	public static final byte GAME_STAGE_END_STEP_DRAWED = 2;
	
	
	public static final float INTRO_VIEW_SHOW_TIME = 5.0f;
	/**
	 * Shared through a public static field: update() moves it from NONE to WAIT_DRAW, but nothing
	 * in this class sets DRAWED, so it has to be advanced from outside before the deferred stage
	 * is returned.
	 */
	public static byte mStageEndStep = GAME_STAGE_END_STEP_NONE;
	
	public static final float MONSTER_HINT_MOVE_CAMERA_TIME = 1.0f;
	public static final float MONSTER_HINT_MOVE_WAIT_TIME = 2.0f;
	
	/**
	 * Seconds since the current intro popup was shown, accumulated in handleItemIntroView and
	 * reset to zero whenever a popup opens or closes.
	 */
	float mGuideCounter;
	/**
	 * Countdown for the current monster-hint phase, loaded by changeMonsterHintState and
	 * decremented by updateMonsterHintState.
	 */
	float mMonsterHintWaitTime;
	
	public HintInfoView mItemIntroView;
	boolean mNeedCheckHintData;
	/**
	 * The stage that doUpdateLogic asked for, held while the handshake waits for the status view
	 * to be drawn.
	 */
	StageID mEndStepNextStage = StageID.STAGE_NONE;
	
	public GameStage()
	{
		mStageID = StageID.STAGE_GAME;
	}
	
	/**
	 * Resets the end-step handshake and the world's battle flags, builds a fresh GameView and,
	 * when World asks for a camera reset, pushes the new camera into the map; the guide gets a
	 * fixed X offset. A boss sub-chapter plays a fixed track, and any other map plays the track
	 * chosen by its scene type.
	 */
	public void init()
	{
		mStageEndStep = GAME_STAGE_END_STEP_NONE;
		World.getWORLD().mIsInBattle = true;
		World.getWORLD().mIsTimeToRank = false;
		World.getWORLD().mSubChapterCompleted = false;
		
		mView = new GameView(MainController.mContext);
		mView.mStage = this;
		GuideMgr guideMgr = GuideMgr.getInstance();
		if(guideMgr.isInGuide())
		{
			guideMgr.mView  = (GameView)mView;
		}
		if(World.getWORLD().mResetCamrea)
		{
			((GameView)mView).resetCamera();
			if(guideMgr.isInGuide())
			{
				((GameView)mView).setCameraBufferX(204f);
			}
			((GameView)mView).updateCamera();
			Camera camera = ((GameView)mView).getCameraBuffer();
			World.getWORLD().mMap.setCamera(camera);
			World.getWORLD().mResetCamrea = false;
		}
		if(ChapterMgr.getInstance().isBossSubChapter())
		{
			MusicMgr.getInstance().playMusic(2);
		}
		else
		{
			int type = World.getWORLD().mMap.mSceneType;
			int musicId = MusicMgr.getInstance().getMusicIDByMapType(type);
			MusicMgr.getInstance().playMusic(musicId);
		}

	}
	
	/**
	 * Undoes init: resets the view camera, lets the guide release its state, and clears the battle
	 * flag.
	 */
	public void clean()
	{
		((GameView)mView).mCamera.resetCamera();
		if(GuideMgr.getInstance().isInGuide())
		{
			GuideMgr.getInstance().clean();
		}
		World.getWORLD().mIsInBattle = false;
	}
	/**
	 * Handles a frame while the world is paused. NORMAL refreshes the menu and the guide.
	 * GUIDE_INTRO steps the intro popups and keeps the map camera in sync with the camera panning
	 * to the item. CHALLENGE_RANK reacts to the two ranking buttons. Replay revives and heals all
	 * three players and then reloads the chapter; returning STAGE_CHALLENGE exits straight away.
	 */
	public StageID doGamePauseLogic(Action action)
	{
		GameView gameSceneView = (GameView)mView;
		StageID ret = StageID.STAGE_NONE;
		if(World.getWORLD().mPauseState == World.PAUSE_STATE.PAUSE_STATE_NORMAL)
		{
			gameSceneView.refreshWorldMenuView();
			if(GuideMgr.getInstance().isInGuide())
			{
				GuideMgr.getInstance().update();
			}
			ret = handleWorldMenuAction(action);
		}
		else if (World.getWORLD().mPauseState == World.PAUSE_STATE.PAUSE_STATE_GUIDE_INTRO)
		{
			handleItemIntroView();
			gameSceneView.updateCamera();
			Camera camera = gameSceneView.getCameraBuffer();
			World.getWORLD().mMap.setCamera(camera);
		}
		else if (World.getWORLD().mPauseState == World.PAUSE_STATE.PAUSE_STATE_CHALLENGE_RANK)
		{
			if (action.mID == Action.ActionID.ACTION_CHALLENGE_BARRIER)
			{
				World.getWORLD().mIsPause = false;
				return StageID.STAGE_CHALLENGE;
			}
			else if(action.mID == Action.ActionID.ACTION_CHALLENGE_REPLAY)
			{
				World.getWORLD().mIsPause = false;
				World.getWORLD().mIsChallengeMode = true;
				World.getWORLD().autoReviveAllPlayer();
				World.getWORLD().mPlayer1.recover();
				World.getWORLD().mPlayer2.recover();
				World.getWORLD().mPlayer3.recover();
				ret = StageID.STAGE_GOTO_CHAPTER;
			}
		}
		return ret;
	}
	
	/**
	 * Chooses where to go after a sub-chapter ends. During the tutorial it always goes to player
	 * selection. If another sub-chapter exists, the game is saved and the chapter reloads.
	 * Otherwise the chapter is marked complete, the first-completion flags are recorded, and the
	 * chapter-complete screen is shown only when chests dropped. Every branch returns a stage
	 * other than STAGE_GAME, so doUpdateLogic always leaves the frame here.
	 */
	public StageID doCompletedLogic()
	{
		StageID ret = StageID.STAGE_NONE;
		if(GuideMgr.getInstance().isInGuide())
		{
			ret = StageID.STAGE_SELECTPLAYER;
		}
		else
		{
			ChapterMgr chapterMgr = ChapterMgr.getInstance();
			boolean next = chapterMgr.nextSubChapter();
			if (next)
			{
				GameRecordMgr.getInstance().saveGame();
				ret = StageID.STAGE_GOTO_CHAPTER;
			}
			else
			{
				boolean ifFirst = chapterMgr.completedChapter(chapterMgr.mCurChapterIndex);
				if (ChapterMgr.getInstance().isBossChapter()&&ifFirst)
				{
					World.getWORLD().mChapterCompletedFirstTime = true;
				}
				if(ChapterMgr.getInstance().isBossChapter())
				{
				}
				if(ifFirst)
				{
					World.getWORLD().mChapterFirstComplete = chapterMgr.mCurChapterIndex;
				}
				
				if(World.getWORLD().mChestItemList.size() > 0)
				{
					CompleteChapterStage.setReturnStage(StageID.STAGE_SUB_WORLD_MAP);
					ret = StageID.STAGE_COMPLETE_CHAPTER;
				}
				else
				{
					ret = StageID.STAGE_SUB_WORLD_MAP;
				}
				
			}

		}
		return ret;
	}
	
	/**
	 * After a failed challenge, waits for the defeat animation to finish and then pauses into the
	 * normal menu.
	 */
	public void doChallengeLogic()
	{
		if(World.getWORLD().mIsChallengeFail)
		{
			if(!((GameView)mView).mDefeatAni0.isPlaying())
			{
				World.getWORLD().pauseGame(World.PAUSE_STATE.PAUSE_STATE_NORMAL);
			}
		}
	}
	
	/**
	 * When every player is dead, the defeat animation has ended and the money can't pay for one
	 * revive, pauses and shows the menu without a resume button. Pausing makes later frames take
	 * the pause path, so this fires once.
	 */
	public void doWorldMenuViewLogic()
	{
		GameView gameSceneView = (GameView)mView;
		if(World.getWORLD().mIsAllPlayerDie && !gameSceneView.mDefeatAni0.isPlaying())
		{
			if(World.getWORLD().mMoney < World.getWORLD().getReviveOneMoney())
			{
				World.getWORLD().pauseGame(World.PAUSE_STATE.PAUSE_STATE_NORMAL);
				gameSceneView.toInitMenuViewWithResumeButton(false, null);
			}
		}
	}
	
	/**
	 * Returns STAGE_GAME to keep playing, or player selection once the guide reports a skip.
	 */
	public StageID doGuideLogic()
	{
		GuideMgr guideMgr = GuideMgr.getInstance();
		GameView gameSceneView = (GameView)mView;
		guideMgr.update();
		return guideMgr.mSkip ? StageID.STAGE_SELECTPLAYER: StageID.STAGE_GAME;
	}
	
	/**
	 * Order matters: the hint is detected first, then its camera phase advances, then the views
	 * redraw the new state.
	 */
	public void doHintLogic()
	{
		
		GameView gameSceneView = (GameView)mView;
		checkMonsterHint();
		updateMonsterHintState();
		gameSceneView.updateMonsterHintView();
		gameSceneView.updateReviveHintAni();
	}
	
	/**
	 * Example of the handshake: doUpdateLogic returns STAGE_TITLE, so the view is flagged to
	 * capture, STAGE_TITLE is parked and STAGE_NONE is returned; frames in WAIT_DRAW return
	 * STAGE_NONE; the first frame in DRAWED returns STAGE_TITLE and resets the step.
	 */
	public StageID update(Action action, float dt)
	{
		StageID ret = StageID.STAGE_NONE;
		if (mStageEndStep == GAME_STAGE_END_STEP_WAIT_DRAW)
		{
			ret = StageID.STAGE_NONE;
		}
		else if (mStageEndStep == GAME_STAGE_END_STEP_DRAWED)
		{
			mStageEndStep = GAME_STAGE_END_STEP_NONE;
			ret = mEndStepNextStage;
		}
		else
		{
			ret = doUpdateLogic(action, dt);
			// STAGE_GAME and STAGE_NONE both mean "stay", so only a real transition starts the
			// handshake.
			if (ret != StageID.STAGE_GAME && ret != StageID.STAGE_NONE && mStageEndStep == GAME_STAGE_END_STEP_NONE)
			{
				((GameView)mView).isToCaptureStatusView = true;
				mEndStepNextStage = ret;
				mStageEndStep = GAME_STAGE_END_STEP_WAIT_DRAW;
				ret = StageID.STAGE_NONE;
			}
		}
		return ret;
	}
	
	/**
	 * nextStage outlives the call. An action handled at the end of one frame is returned on the
	 * next frame by the check below it. While paused, the method returns the pause result unless
	 * that result is STAGE_GAME, so the world is not updated.
	 */
	public StageID doUpdateLogic(Action action, float dt)
	{
		StageID ret = StageID.STAGE_NONE;
		GameView gameSceneView = (GameView)mView;
		
		//pause game 
		if(World.getWORLD().isGamePause())
		{
			nextStage = doGamePauseLogic(action);
			if(nextStage != StageID.STAGE_GAME) 
			{
				return nextStage;
			}
		}
		if(nextStage != StageID.STAGE_NONE)
		{
			ret = nextStage;
		}
		else
		{
			if(World.getWORLD().mSubChapterCompleted)
			{
				nextStage = doCompletedLogic();
				if(nextStage != StageID.STAGE_GAME)
				{
					return nextStage;
				}
			}
			// The ranking view opens only after the victory animation ends, and the flag is
			// cleared so it opens once.
			if(World.getWORLD().mIsChallengeMode && World.getWORLD().mIsTimeToRank)
			{
				if(!gameSceneView.mVictoryAni0.isPlaying())
				{
					World.getWORLD().mIsTimeToRank = false;
					gameSceneView.rank();
				}
			}
			// The camera is updated before the world so the map draws with this frame's camera.
			gameSceneView.updateCamera();
			Camera camera = gameSceneView.getCameraBuffer();
			World.getWORLD().mMap.setCamera(camera);
			//update touch models
			ModelTouchMgr modelTouchMgr = ModelTouchMgr.getInstatce();
			modelTouchMgr.updateTouchedModel();
			//handle simple animation
			handleSimpleAnimation();
			//GameWorldMenuView status logic
			doWorldMenuViewLogic();
			//update logic
			World.getWORLD().update();

			// tutorial logic
			if(GuideMgr.getInstance().isInGuide())
			{
				nextStage = doGuideLogic();
				if(nextStage != StageID.STAGE_GAME)
				{
					return nextStage;
				}
			}
			//action logic
			nextStage = haneleAction(action);
			ret = StageID.STAGE_NONE;
		}
		return ret;
	}
	
	/**
	 * Ignores a null action and ACTION_DONE. Debug and bag set their return stage to this stage
	 * first, so those screens come back into the battle. Opening the menu pauses the game without
	 * changing stage.
	 */
	private StageID haneleAction(Action action)
	{
		StageID ret = StageID.STAGE_NONE;
		if(action != null && action.mID != Action.ActionID.ACTION_DONE)
		{
			switch (action.mID) {
			case ACTION_DEBUG:
	        	
	        	DebugStage.setReturnStage(StageID.STAGE_GAME);
	        	ret = StageID.STAGE_DEBUG;
	        	break;
	        case ACTION_BAG:
	        	
	        	EquipStage.setReturnStage(StageID.STAGE_GAME);
	        	ret = StageID.STAGE_EQUIP;
	        	break;
			case ACTION_OPEN_MENU_VIEW:
				World.getWORLD().pauseGame(World.PAUSE_STATE.PAUSE_STATE_NORMAL);
				((GameView)mView).toInitMenuViewWithResumeButton(true, null);break;
			case ACTION_BACK_TO_TITLE:
				ret = StageID.STAGE_TITLE;break;
			default:
				break;
			}
		}
		return ret;
	}

	/**
	 * Runs at most once per time the flag is set. It waits until all three players have landed,
	 * then looks up a hint only when the current chapter equals mCompletedChapter. The sub-chapter
	 * is passed 1-based, so index 0 is looked up as 1.
	 */
	private void checkMonsterHint()
	{

		if(mNeedCheckHintData)
		{
			if(World.getWORLD().mPlayer1.mTouchGround && World.getWORLD().mPlayer2.mTouchGround 
					&& World.getWORLD().mPlayer3.mTouchGround )
			{
				mNeedCheckHintData = false;
				
				int gameLevel = GameLevelMgr.getInstance().mCurGameLevel;
				int chapter = GameLevelMgr.getInstance().getCurChapterInGameLevel();
				int subChapter = ChapterMgr.getInstance().mSubChapterIndex + 1;
				int chapterIndex = ChapterMgr.getInstance().mCurChapterIndex;
				if (chapterIndex == ChapterMgr.getInstance().mCompletedChapter)
				{
					HintDataMgr hintDataMgr = HintDataMgr.getInstance();
					int index = hintDataMgr.checkNeedShow(gameLevel, chapter, subChapter);
					if (index >= 0)
					{
						HintDataMgr.HintData hintData = hintDataMgr.getHintData(index);
						int monsterID = hintData.mMonsterID;
						// -2 marks the boss-coming hint, which pans the camera across the map
						if(monsterID == -2)
						{
							changeMonsterHintState(World.MONSTER_HINT_STATE.MONSTER_HINT_START);
						}
						String text = hintData.mText;
						((GameView)mView).initMonsterHintView(text, monsterID);
					}
				}

			}
		}
	}
	
	/**
	 * The world's win and lose flags are cleared before their animations play, so each request
	 * plays once even though this runs every frame.
	 */
	private void handleSimpleAnimation()
	{
		GameView gameview = (GameView)mView;
		playLevelUpAni();
		if(World.getWORLD().mIsWinAni)
		{
			World.getWORLD().mIsWinAni = false;
			gameview.playWinAni();
		}
		if(World.getWORLD().mIsLoseAni)
		{
			World.getWORLD().mIsLoseAni = false;
			gameview.playLoseAni();
			SoundMgr.getInstance().playSoundWith(27);
		}
		
		float dt = MainController.mTimeDelta;
		((GameView)mView).updateAni(dt);
	}
	
	/**
	 * Shows one popup at a time and closes it after INTRO_VIEW_SHOW_TIME seconds. A pending
	 * level-up comes before queued items. When the queue is empty, the counter resets and the game
	 * resumes.
	 */
	private void handleItemIntroView()
	{
		float dt = MainController.mTimeDelta;
		mGuideCounter += dt;
		if(mItemIntroView != null)
		{
			if(mGuideCounter > INTRO_VIEW_SHOW_TIME)
			{
				closeIntroView();
			}
		}
		else
		{
			if(World.getWORLD().mIsLevelUpAni)
			{
				CGPoint modelPoint = new CGPoint(World.getWORLD().mPlayer2.mPosition.x,World.getWORLD().mPlayer2.mPosition.y);
				((GameView)mView).moveCameraTo(modelPoint);
				GameView gameSceneView = (GameView)mView;
				// The screen point is worked out against the target camera, not the current one,
				// so the popup sits where the model will be once the pan ends.
				Camera targetCamera = new Camera(gameSceneView.mTargetCameraPosition.x,gameSceneView.mTargetCameraPosition.y,GameView.mCameraBuffer.mZ);
				CGPoint screenPoint = Map.mapToScreenPoint(modelPoint, targetCamera);
				// Lifts the popup 40 pixels above the player's position.
				screenPoint.y -= 40;
				
				String msg = Common.getText(R.string.LEVEL_UP_INTRO);
				initIntroView(msg, screenPoint);
				mGuideCounter = 0f;
			}
			else
			{
				if(InGameIntroMgr.getInstance().getItemObjCount() <= 0)
				{
					mGuideCounter = 0f;
					World.getWORLD().resumeGame();
				}
				else
				{
					
					
					ItemObj itemObj = InGameIntroMgr.getInstance().getFirstItemObj();
					if (itemObj == null)
					{
						Utility.error("handleItemIntroView obj == nil");
					}
					else
					{
						CGPoint modelPoint = new CGPoint(itemObj.mPosition.x,itemObj.mPosition.y);
						((GameView)mView).moveCameraTo(modelPoint);
						GameView gameSceneView = (GameView)mView;
						Camera targetCamera = new Camera(gameSceneView.mTargetCameraPosition.x,gameSceneView.mTargetCameraPosition.y,GameView.mCameraBuffer.mZ);
						CGPoint screenPoint = Map.mapToScreenPoint(modelPoint, targetCamera);
						screenPoint.y -= 20;
						// Picks the text offset: money gives 0, item type 1 gives 1, type 2 gives
						// 2, and type 4 or above gives 3; type 3 keeps 0. For example, a type 5
						// item shows IN_GAME_INTRO0 + 3, which relies on the intro strings having
						// consecutive resource ids.
						int index = 0;
	    				if(itemObj.mDropType == ItemObj.DROP_OBJ_TYPE.ET_MONEY)
	    				{
	    					index = 0;
	    				}
	    				else if(itemObj.mItem.mItemType == 1)
	    				{
	    					index = 1;
	    				}
	    				else if(itemObj.mItem.mItemType == 2)
	    				{
	    					index = 2; 	
	    				}
	    				else if(itemObj.mItem.mItemType >= 4)
	    				{
	    					index = 3;
	    				}
	    				itemObj.mFlashEffect = true;
	    				String msg = Common.getText(R.string.IN_GAME_INTRO0 + index);
	    				initIntroView(msg, screenPoint);
	    				mGuideCounter = 0f;
					}
				}
			}
		}
	}
	
	/**
	 * Only ACTION_BACK_TO_TITLE has an effect, passed to the view. This method always returns
	 * STAGE_NONE.
	 */
	private StageID handleWorldMenuAction(Action action)
	{
		if(action.mID == Action.ActionID.ACTION_BACK_TO_TITLE)
		{
			((GameView)mView).toBackToWorldMap();
		}
		else if (action.mID == Action.ActionID.ACTION_IAP_BUY)
		{
			int costID = action.mInt0;
		}
		return StageID.STAGE_NONE;
	}
	
	public void actionBackToWorldMap()
	{
	}
	/**
	 * Clears the flag before playing, so the sound, the view animation and the three player
	 * sprites fire once for each level-up.
	 */
	public void playLevelUpAni()
	{
		if(World.getWORLD().mIsLevelUpAni)
		{
			World.getWORLD().mIsLevelUpAni = false;
			SoundMgr.getInstance().playSoundWith(17);
			((GameView)mView).playLevelupAni();
			World.getWORLD().mPlayer1.playLevelUpSpr();
			World.getWORLD().mPlayer2.playLevelUpSpr();
			World.getWORLD().mPlayer3.playLevelUpSpr();
		}
	}
	
	/**
	 * Creates a new popup and hands showing it to the view through isToShowItemInfo. Setting the
	 * delegate to this stage sends both close and touch back to closeIntroView.
	 */
	public void initIntroView(String text,CGPoint point)
	{
		// arrow direction: 2 points left, 3 points right
		int arrow = 2;
		// Example: with a screen width of 800, a point at x = 500 is past 400, so the arrow uses
		// 3.
		if(point.x > Common.getWidth() * 0.5f)
		{
			arrow = 3;
		}
		mItemIntroView = new HintInfoView(MainController.mContext);
		mItemIntroView.initWithText2(text, point, arrow, true);
		mItemIntroView.delegate = this;
		((GameView)mView).isToShowItemInfo = true;
	}

	/**
	 * Resetting the counter gives the next popup its full display time. If a level-up is still
	 * pending, its animation plays now; otherwise the item flash effects set for the intro are
	 * cleared.
	 */
	public void closeIntroView()
	{
		((GameView)mView).isToHideItemInfo = true;
		mGuideCounter = 0f;
		if(World.getWORLD().mIsLevelUpAni)
		{
			playLevelUpAni();
		}
		else
		{
			ItemObjMgr.getInstance().resetAllFlashEffect();
		}
	}
	
	/**
	 * Advances the boss-hint pan: START lasts one call, MOVE lasts MONSTER_HINT_MOVE_CAMERA_TIME,
	 * WAIT lasts MONSTER_HINT_MOVE_WAIT_TIME, and MOVE_BACK lasts MONSTER_HINT_MOVE_CAMERA_TIME,
	 * then the state returns to NONE. That is about 4 seconds in total with the current constants.
	 */
	public void updateMonsterHintState()
	{
		if(World.getWORLD().mMonsterHintState != World.MONSTER_HINT_STATE.MONSTER_HINT_NONE)
		{
			float dt = MainController.mTimeDelta;

			switch (World.getWORLD().mMonsterHintState) 
			{
				case MONSTER_HINT_START:
					changeMonsterHintState(World.MONSTER_HINT_STATE.MONSTER_HINT_MOVE);break;
				case MONSTER_HINT_MOVE:
					mMonsterHintWaitTime -= dt;
					if(mMonsterHintWaitTime <= 0)
					{
						changeMonsterHintState(World.MONSTER_HINT_STATE.MONSTER_HINT_WAIT);
					}
					break;
				case MONSTER_HINT_WAIT:
					mMonsterHintWaitTime -= dt;
					if(mMonsterHintWaitTime <= 0)
					{
						changeMonsterHintState(World.MONSTER_HINT_STATE.MONSTER_HINT_MOVE_BACK);
					}
					break;
				case MONSTER_HINT_MOVE_BACK:
					mMonsterHintWaitTime -= dt;
					if(mMonsterHintWaitTime <= 0)
					{
						changeMonsterHintState(World.MONSTER_HINT_STATE.MONSTER_HINT_NONE);
					}
					break;
				default : Utility.error("monster hint state is error!");break;
			}
		}
	}
	
	/**
	 * Writes the state to World first, then loads the countdown for that phase. MOVE pans to the
	 * far corner of the map and MOVE_BACK pans to x = 0 at the same height, each over
	 * MONSTER_HINT_MOVE_CAMERA_TIME.
	 */
	public void changeMonsterHintState(World.MONSTER_HINT_STATE newState)
	{
		
		World.getWORLD().mMonsterHintState = newState;
		CGPoint pos;
		switch (newState) 
		{
			case MONSTER_HINT_START:
				mMonsterHintWaitTime = 0.0f;break;
			case MONSTER_HINT_MOVE:
				Map map = World.getWORLD().mMap;
				pos = new CGPoint(map.mSize.width, map.mSize.height);
				((GameView)mView).moveCameraTo(pos, MONSTER_HINT_MOVE_CAMERA_TIME);
				mMonsterHintWaitTime = MONSTER_HINT_MOVE_CAMERA_TIME;
				break;
			case MONSTER_HINT_WAIT:
				mMonsterHintWaitTime = MONSTER_HINT_MOVE_WAIT_TIME;
				break;
			case MONSTER_HINT_MOVE_BACK:
				// map is the local declared under MONSTER_HINT_MOVE; all cases of a Java switch
				// share one scope, so it must be assigned here before use.
				map = World.getWORLD().mMap;
				pos = new CGPoint(0.0f, map.mSize.height);
				((GameView)mView).moveCameraTo(pos, MONSTER_HINT_MOVE_CAMERA_TIME);
				mMonsterHintWaitTime = MONSTER_HINT_MOVE_CAMERA_TIME;
				break;
			case MONSTER_HINT_NONE:
				mMonsterHintWaitTime = 0.0f;break;
			default:
				break;
		}
	}

	/**
	 * Closing and touching the popup both end it in the same way.
	 */
	@Override
	public void hintClose(HintInfoView hintInfoView) 
	{
		closeIntroView();
	}

	@Override
	public void hintTouched(HintInfoView hintInfoView) 
	{
		closeIntroView();
	}

}
