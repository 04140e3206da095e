/*
 * Plays frame animations for one sprite loaded from sprite data. Each animation is a list of
 * gestures, and each gesture names a frame made of texture fragments, mount points and collision
 * boxes. Callers initialise through initWithSprFile, then call update each tick. update counts
 * down mFrameDuration and, when it expires, advances one gesture through nextFrameIndex and
 * recomputes mSize and the world bounding box. The draw methods render the current mFrame's
 * fragments under the sprite's position, rotation, scale and flip, with optional debug overlays.
 * The batch node and the scratch colour are static and shared by every instance.
 */
package com.lantenor.Graphics.sprite;

import com.lantenor.Data.AABBox2;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Graphics.OpenGL.GLBatchNode;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.GameColor;
import com.lantenor.Utility.Utility;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Sprite {
	/**
	 * Integer division happens before the float conversion: 1000/60 is 16, so this holds 16.0f,
	 * not 16.67. nextFrameIndex divides gesture durations by it.
	 */
	public static final float FPS_SPRITE = 1000/60;
	/**
	 * INT_MAX and INT_MIN seed the bounding box inverted, with a huge minimum corner and a tiny
	 * maximum corner, so the first fragment found replaces both corners.
	 */
	public static final int INT_MAX  = 2147483647;	
	public static final int INT_MIN  = -2147483648;
	public static final int NEXT_ANI_NONE = -1;	//mark there is no next animation
	
	/*
	 *  sprite state 
	 */
	public static final int ESS_NONE = 0;
	public static final int ESS_PLAYING = 1;
	public static final int ESS_PAUSE = 2;
	public static final int ESS_FINISH = 3;
	public static final int ESS_STOP = 4;

	/**
	 * Shared by every Sprite. It is created on the first batched draw and flushed at the end of
	 * each draw(gl, clipw, cliph) call. kUseBatchNode chooses between it and direct texture draws.
	 */
	static GLBatchNode mBatchNode = null;
	public static boolean kUseBatchNode = false;
	
	/**
	 * Static scratch colour reused by every sprite in draw. It is refilled from
	 * GLHelper.getGlColor for each fragment before its alpha is changed, so no value carries over
	 * between fragments.
	 */
	static GameColor mColor = new GameColor(1,1,1,1);
	
	public String mSprFileName = null;
	public SpriteData mSpriteData;	//corresponding spr file data
	public Animation mAnimation;    	//current animation
	/**
	 * Frame currently shown, set by nextFrameIndex through gotoFrame. It becomes null when the
	 * gesture's frame index is out of range; draw then logs and returns, and the box updates skip.
	 */
	public Frame mFrame;
	/**
	 * Only smoothAction writes this. It holds the frame of the gesture after the one
	 * mCurrentFrameIndex points to.
	 */
	public Frame mNextFrame;

	public CGPoint mPosition=new CGPoint();		//position
	public CGPoint mVelocity=new CGPoint();		//velocity
	public CGPoint mScale=new CGPoint();			//dimension of scale
	public CGPoint mSize=new CGPoint();			//size
	public float mAngle;								//rotation angle
	public float mAngleVelocity;						//rotation angle velocity
	/**
	 * Gesture index within the current animation, not a frame id. nextFrameIndex increments it
	 * after reading, so after a step it points one past the gesture whose frame is in mFrame.
	 */
	public int mCurrentFrameIndex;				//current frame index
	public int mNextFrameIndex;					//next frame index
	public Gesture mCurrentFrameGesture;		//current frame's gesture info
	public int mCurrentAnimation;				//current animation index
	public int mStatus;						//current sprite status
	/**
	 * Time left for the current gesture, counted down by update(dt). nextFrameIndex sets it to the
	 * stored duration divided by FPS_SPRITE.
	 */
	public float mFrameDuration;			//current frame duration
	/**
	 * Animation switched to when a non-looping animation ends. NEXT_ANI_NONE makes the sprite stop
	 * instead.
	 */
	public int mNextAnimation;				//next animation index
	public boolean mLoop;							//loop animation or not
	public boolean mFlipX;
	public boolean mFlipY;
	public AABBox2 mBoundingBox = new AABBox2(); 			// axis-aligned bounding box

	//debug drawing switches
	boolean kDrawBoundingBox = false;
	boolean kDrawCollisionBox = false;
	boolean kDrawHotspot = false;

	/*
	 * init method, used to init information
	 */
	public Sprite init()
	{
		mPosition.CGPointZero();
		mVelocity.CGPointZero();
		mScale.CGPointMake(1, 1);
		mAngle=0;
		mAngleVelocity=0;
		mCurrentFrameIndex=0;
		mNextFrameIndex=0;
		mCurrentAnimation=0;
		mFrameDuration=0;
		mNextAnimation=NEXT_ANI_NONE;
		mLoop=true;
		mStatus=ESS_STOP;
		mSpriteData=null;
		mAnimation=null;
		mFlipX=false;
		mFlipY=false;

		// Overrides the ESS_STOP set above, so a freshly initialised sprite updates and draws
		// without calling play.
		mStatus = ESS_PLAYING;			//default status is playing

		return this;
	}
	
	/*
	 * init a sprite from a spr file, if cache is true, 
	 * then cache this spr file.
	 */
	public Sprite initWithSprFile(String filename, boolean cache)
	{
		init();

		mSprFileName = filename;

		mSpriteData=SpriteDataManager.getSpriteData(filename, cache);
        // The whole init returns null when no data is obtained, leaving only the fields reset by
        // init(). Callers must check the result before using the sprite.
        if (mSpriteData == null) {
            System.out.println("mSpriteData is null ");
            return null;
        }
        
		mCurrentAnimation = 0;
		// Loads gesture 0 of animation 0, so mFrame, mFrameDuration and mCurrentFrameGesture are
		// valid before the first update, and mCurrentFrameIndex becomes 1.
		nextFrameIndex();				//auto find movement animation from mCurrentAnimation, and get next mFrameIndex, frameDuration
		
		return this;
	}

	/*
	 * init a sprite from a spr file, and cache this spr file. 
	 */
	public Sprite initWithSprFile(String filename)
	{
		return initWithSprFile(filename, true);		//if not setted, auto cache this spr file
	}
	
	/**
	 * 初始化粒子系统
	 */
	public void initParticle() {
		// Requires mSpriteData to be loaded. Null frames and empty mount point lists are skipped.
		int count = mSpriteData.mFramePart.getFrameCount();
		
		for (int i = 0; i < count; i++) {
			Frame frame = mSpriteData.mFramePart.getFrame(i);

			if (frame == null)
				continue;
			
			ArrayList<MountPoint> list = frame.mMountPointList;
			if (list == null || list.size() == 0)
				continue;
			
			for (int j = 0; j < list.size(); j++) {
				MountPoint mp = list.get(j);
				if (mp.mType == 1) {
				}
			}
		}
	}
	
	/**
	 * 析构精灵系统
	 */
	public void clean() {
		if (mSpriteData != null) {
			// Only drops the reference. Afterwards nextFrameIndex and gotoFrame log and return,
			// while setCurrentAnimation, setCurrentFrame, smoothAction and getAnimationCount
			// dereference mSpriteData and throw NullPointerException.
			mSpriteData = null;
		}
	}
	
	/*
	 * start to play sprite
	 */
	public void play()
	{
		mStatus = ESS_PLAYING;
	}

	/*
	 * pause sprite
	 */
	public void pause()
	{
		mStatus = ESS_PAUSE;
	}
	
	/*
	 * stop sprite and reset to the first animation and frame
	 */
	public void stop()
	{
		// Resets to animation 0 with looping on and no next animation, then sets the gesture index
		// to 0 again. mFrame is not reloaded, so the last frame stays until nextFrameIndex runs
		// after play().
		setCurrentAnimation(0);
		setCurrentFrame(0);
		
		mStatus = ESS_STOP;
	}
	
	/*
	 * is playing
	 */
	public boolean isPlaying()
	{
		if (mStatus == ESS_PLAYING)
			return true;
		else
			return false;
	}
	
	/**
	 * set current animation, and set default frame to first frame
	 * @param newAnimation animation ID
	 */
	public void setCurrentAnimation(int newAnimation)
	{	
		// Turns looping back on and clears any queued next animation.
		setCurrentAnimation(newAnimation, true, Sprite.NEXT_ANI_NONE);		
	}
	
	public void setCurrentAnimation(int newAnimation, boolean loop, int nextAnimation)
	{		
		// Out-of-range ids are logged and ignored, leaving the animation, loop flag, next
		// animation and gesture index unchanged.
		if(newAnimation >= 0 && newAnimation < mSpriteData.mAnimationPart.getAnimationCount())
		{
			mCurrentAnimation = newAnimation;
		}		
		else
		{
			Utility.error(String.format("setCurrentAnimation, animation out of bound= %d", newAnimation));

			return ;	//invalid input, ignore it
		}
		
		mLoop = loop;
		mNextAnimation = nextAnimation;
		// Only the index is reset. mFrame and mFrameDuration keep the old animation's values until
		// the current duration runs out and nextFrameIndex reads gesture 0. Calling nextFrameIndex
		// directly switches at once.
		mCurrentFrameIndex = 0;		//begin from first frame index, nextFrameIndex will plus 1 for mCurrentFrameIndex
	}

	/*
	 * set newFrame as currentframe
	 */
	public void setCurrentFrame(int newFrame)
	{
		//if newFrame is out of bound, ignore it
		if(newFrame >= 0 && newFrame < mSpriteData.mFramePart.getFrameCount())
		{
			// The bound is the sprite data's total frame count, so an index valid here can still
			// exceed the current animation's gesture count. nextFrameIndex then treats it as the
			// end of the animation.
			mCurrentFrameIndex = newFrame;
		}
	}

	/*
	 * return goto frame
	 */
	public Frame gotoFrame(int index)
	{
		// Each failure path logs and returns null, and callers store that null into mFrame or
		// mNextFrame as is.
		if(mSpriteData == null)
		{
			Utility.error("gotoFrame: mSpriteData is null");
			return null;
		}
		
		if(mSpriteData.mFramePart == null)
		{
			Utility.error("gotoFrame: mFramePart is null");
			return null;
		}
		
		int frameCount = mSpriteData.mFramePart.getFrameCount();
		if(index >= 0 && index < frameCount)
		{
			return mSpriteData.mFramePart.getFrame(index);
		}
		else
		{
			Utility.error("gotoFrame: index out of bound [" + index + "/" + frameCount + "]");
			return null;
		}
	}

	/*
	 * read next frame information
	 */
	public void nextFrameIndex()
	{
		// Advances one gesture. It refreshes mAnimation, handles the end of the animation, then
		// loads the gesture at mCurrentFrameIndex into mCurrentFrameGesture, mFrameDuration and
		// mFrame and moves the index on.
		if(mSpriteData == null)
		{
			Utility.error("nextFrameIndex: mSpriteData is null");
			return;
		}
		
		if(mSpriteData.mAnimationPart == null)
		{
			Utility.error("nextFrameIndex: mAnimationPart is null");
			return;
		}
		
		mAnimation = mSpriteData.mAnimationPart.getAnimation(mCurrentAnimation);
		if(mAnimation == null)
		{
			Utility.debug("nextFrameIndex, animation is null");
			return;
		}
        
		// Reached once the index passes the last gesture; for example, with 3 gestures the call
		// after reading gesture 2 sees index 3. Looping wraps to 0. Non-looping switches to
		// mNextAnimation through the one-argument setter, so the new animation loops. With none
		// queued it calls stop() and returns, leaving mFrame unchanged.
		if(mCurrentFrameIndex >= mAnimation.getGestureCount())		//reach end of a animation
		{
			if(mLoop == false)
			{
				if(mNextAnimation != NEXT_ANI_NONE)
				{
					setCurrentAnimation(mNextAnimation);		//set currentMovement and frameindex			
					mAnimation = mSpriteData.mAnimationPart.getAnimation(mCurrentAnimation);
					if(mAnimation == null)
					{
						Utility.debug("nextFrameIndex, next animation is null");
						return;
					}
				}
				else
				{
					stop();
					return;
				}
			}

			mCurrentFrameIndex = 0;		//currentAnimation is reset to the first one 
		}
		
		Gesture gesture = mAnimation.getGesture(mCurrentFrameIndex);
		if(gesture != null)
		{
			mCurrentFrameGesture=gesture;
			// byteValue() narrows to a signed byte, so only stored values from -128 to 127 keep
			// their value; the frame index below is narrowed the same way.
			mFrameDuration = gesture.mFrameDuration.byteValue();
			// Equals duration/16: a stored 32 gives 1/(16/32) = 2.0, and a stored 8 gives 0.5. A
			// stored 0 gives 16/0 = Infinity and 1/Infinity = 0, so that gesture lasts until the
			// next update.
			mFrameDuration = 1 / (FPS_SPRITE/mFrameDuration);
			mFrame = gotoFrame(gesture.mFrameIndex.byteValue());			//set parent frame 
				
			// Only reached for an existing gesture. A null gesture leaves the index, mFrame and
			// the expired duration as they were, so the same index is tried again on the next
			// update.
			mCurrentFrameIndex++;
		}
	}

	public void smoothAction()
	{
		// Looks ahead without advancing. It reads the gesture after mCurrentFrameIndex, wrapping
		// to 0 past the end, sets mNextFrame and mCurrentFrameGesture, then restores the index. If
		// that gesture is null, the restore is skipped and the index stays incremented.
		mAnimation = mSpriteData.mAnimationPart.getAnimation(mCurrentAnimation);
		if(mAnimation != null)
		{
			int savedIndex = mCurrentFrameIndex;
			mCurrentFrameIndex++;
			if (mCurrentFrameIndex >= mAnimation.getGestureCount()) {
				mCurrentFrameIndex = 0;
			}
			
			Gesture gesture = mAnimation.getGesture(mCurrentFrameIndex);
			if(gesture != null)
			{
				mCurrentFrameGesture = gesture;
				mNextFrame = gotoFrame(gesture.mFrameIndex.byteValue());			//to set parent frame 
				
				mCurrentFrameIndex = savedIndex;
			}
		}	
	}
	
	/**
	 * update sprite data
	 */
	public void update(float dt)
	{
		// Paused, stopped and finished sprites keep their frame and box. At most one gesture is
		// stepped per call: if dt exceeds several gesture durations, the leftover is dropped
		// because nextFrameIndex overwrites mFrameDuration.
		if(mStatus == ESS_PLAYING)	//only when playing status;
		{
			mFrameDuration -= dt;
			if(mFrameDuration <= 0) 
			{
				nextFrameIndex();				//nextFrameIndex will update mFrameDuration
				// updateSize writes mBoundingBox too, but updateBoundingBox runs after it on every
				// playing tick. So the box left by update is the centre-based one, and only mSize
				// keeps updateSize's result.
				updateSize();
			}
			
			//update bounding box 
            updateBoundingBox();
		}
	}
	
	/**
	 * to update bounding box
	 * @remark:
	 * 		1、use for collision detection
	 */
	public void updateBoundingBox()
	{
		// Treats each fragment's mCenterX/mCenterY as its centre: centre 10, width 20 and scale 2
		// give left 0 and right 40. With flipX the centre is mirrored first, giving -40 and 0. The
		// union of all fragments is then offset by mPosition, with no rotation. If no fragment
		// resolves, the box keeps its inverted seed plus position, so isCollideWith(point) returns
		// false.
		if(mFrame != null)
		{
			ArrayList<FragmentInFrame> fifList = mFrame.mFragmentList;
							
			int numberOfFragmentInFrame = fifList.size();
			
			mBoundingBox.setAABB(INT_MAX, INT_MAX, INT_MIN, INT_MIN);
			for(int i=0; i < numberOfFragmentInFrame; i++)
			{
				FragmentInFrame fif = fifList.get(i);
				if (fif != null) { 
					// -1 means the fragment's file index has no file. Such fragments do not count
					// toward the box.
					int fileid = mSpriteData.mFragmentPart.getFragmentPartFile(fif.mFragmentFileIndex);
					if(fileid != -1) {
						Fragment f = mSpriteData.mFragmentPart.getFragment(fif.mFragmentID.byteValue(), fileid);
						if(f == null) {
							continue;		//fragment does't exist
						}
						
						CGPoint scale = mScale;
						boolean flipx = mFlipX;
						boolean flipy = mFlipY;
						
						float left, right, up, bottom;
						
						if (!flipx) {		//normal situation
							left = (fif.mCenterX-f.mWidth/2) * scale.x;
							right = (fif.mCenterX+f.mWidth/2) * scale.x;
						} else {
							left = (-fif.mCenterX-f.mWidth/2) * scale.x;
							right = (-fif.mCenterX+f.mWidth/2) * scale.x;
						}
						
						if (!flipy) {		//normal situation
							up = (fif.mCenterY-f.mHeight/2) * scale.y;
							bottom = (fif.mCenterY+f.mHeight/2) * scale.y;
						} else {
							up = (-fif.mCenterY-f.mHeight/2) * scale.y;
							bottom = (-fif.mCenterY+f.mHeight/2) * scale.y;
						}

						if (mBoundingBox.mX1 > left)
							mBoundingBox.mX1 = left;
						
						if (mBoundingBox.mY1 > up)
							mBoundingBox.mY1 = up;
						
						if (mBoundingBox.mX2 < right)
							mBoundingBox.mX2 = right;
						
						if (mBoundingBox.mY2 < bottom)
							mBoundingBox.mY2 = bottom;
					}
				}
			}
			
			//update world bounding box
			mBoundingBox.mX1 += mPosition.x;
			mBoundingBox.mY1 += mPosition.y;
			mBoundingBox.mX2 += mPosition.x;
			mBoundingBox.mY2 += mPosition.y;
		}
	}
	
	/**
	 * draw bounding box 
	 */
	public void drawBoundingBox(GL10 gl)
	{
		// The corners are already in world space, so glLoadIdentity drops any sprite transform,
		// and the four points go round the rectangle for GL_LINE_LOOP. Draws in yellow, then
		// resets the colour to white.
		float[] vertexBuffer = {		
				mBoundingBox.mX1, mBoundingBox.mY2,
				mBoundingBox.mX1, mBoundingBox.mY1,
				mBoundingBox.mX2, mBoundingBox.mY1,
				mBoundingBox.mX2, mBoundingBox.mY2
		};	
		
		GLHelper.setGLColor(gl, 1.0f, 1.0f, 0.0f, 1.0f);
		
		FloatBuffer fvb = GLHelper.makeFloatBuffer(vertexBuffer);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, fvb);
		
		gl.glLoadIdentity();
		gl.glLineWidth(1.0f);
		
		gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
		GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	public void drawHotpot(GL10 gl)
	{
		float[] vb = {		
				mPosition.x, mPosition.y 
				};
		
		GLHelper.setGLColor(gl, 1.0f, 0.0f, 0.0f, 1.0f);
		FloatBuffer fvb = FloatBuffer.allocate(vb.length);
		fvb.put(vb);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, fvb);
		
		gl.glLoadIdentity();
		gl.glPointSize(5);
		
		gl.glDrawArrays(GL10.GL_POINTS, 0, 4);
		GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	/**
	 * draw sprite in current frame index, without clipping
	 */
	public void draw(GL10 gl)
	{
		// -1 for both clips selects each fragment's own width and height.
		draw(gl, -1, -1);
	}
	
	public void drawByMinScale(GL10 gl)	{
		// A simpler draw that uses only the sprite scale, without Device.mUIScale, per-texture
		// offsets or the batch node. Each fragment goes through Texture2D.draw3 at its full size.
		// A stopped sprite or a null mFrame draws nothing.
		if (mStatus == ESS_STOP)
			return ;
		
		if(mFrame == null)
		{
			Utility.error("Sprite draw, frame is null");
			return;
		}
		
		ArrayList<FragmentInFrame> fifList = mFrame.mFragmentList;
								
		int numberOfFragmentInFrame = fifList.size(); 
		
		gl.glPushMatrix();
		
		float tranX = mPosition.x;
		float tranY = mPosition.y;
		gl.glTranslatef(tranX, tranY, 0);
		gl.glRotatef(mAngle, 0 ,0 ,1);		//rotate Z
		
		//to draw fragment in sequence not in order 
		for (int i = 0; i < numberOfFragmentInFrame; i++) {
			FragmentInFrame fif = fifList.get(i);
			if(fif == null)
			{
				continue;		//does't exist
			}
			
			if(mSpriteData != null)
			{
				SprFragmentPartData sfpd = mSpriteData.mFragmentPart;
				if(sfpd != null)
				{
					int fileid=sfpd.getFragmentPartFile(fif.mFragmentFileIndex);
					if(fileid >= 0)					
					{ 
						FragmentFile ff = sfpd.getFragmentFile(fileid);
						if(ff != null)
						{
							Fragment f = ff.getFragment(fif.mFragmentID.byteValue());
							if(f == null)
							{
								continue;
							}
				
							Texture2D t = sfpd.getTexture(fileid);
							if(t != null)
							{	
								float rotate = fif.mRotate;
								float scaleX = fif.mScaleX * mScale.x;
								float scaleY = fif.mScaleY * mScale.y;
								float posx = fif.mCenterX * mScale.x;
								float posy = fif.mCenterY * mScale.y;
								
								boolean flipx=mFlipX;		//base on system
								boolean flipy = mFlipY;
								
								// The sprite flip mirrors the fragment's offset and rotation. A
								// fragment that is itself flipped cancels the sprite flip for its
								// texture and keeps its original rotation. For example, flipX
								// together with fif.mFlipX gives a mirrored posx, flipx false and
								// the rotation unchanged.
								if(flipx)
								{
									posx = -posx;			//left hand system to right system
									rotate = -rotate;
									if(fif.mFlipX)
									{
										flipx = !flipx;
										rotate = -rotate;			//right to left
									}
								}
								else if(fif.mFlipX)
								{
									flipx=!flipx;
									rotate = -rotate;
								}
					
								if(flipy)
								{
									posy = -posy;			//base on y up
								}
								
								float dw = -1;		//default width
								if(dw < 0)
								{
									dw = f.mWidth;
								}
								float dh = -1;		//default height
								if(dh < 0)
								{
									dh = f.mHeight;
								}
								
								// Blend mode 1 draws additively with destination factor GL_ONE.
								// With fragment alpha below 1, the colour alpha becomes 1 - alpha,
								// so 0.25 gives 0.75, and the source factor is
								// GL_ONE_MINUS_SRC_ALPHA.
								boolean enableBlend = (ff.mBlendMode == 1);
								boolean multicolor = (fif.mAlpha != 1.0f);									
								
								if(enableBlend)
								{
									if(multicolor)
									{														
										gl.glBlendFunc(GL10.GL_ONE_MINUS_SRC_ALPHA, GL10.GL_ONE);
										GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, (1.0f - fif.mAlpha));
									}
									else
									{						
										gl.glBlendFunc(GL10.GL_ONE_MINUS_DST_COLOR, GL10.GL_ONE);						
									}
								}								
								else
								{						
									gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);							
								}
								
								t.draw3(gl, (int)(posx), (int)(posy),
										rotate, scaleX,scaleY, 
										f.mX, f.mY, dw, dh, 0.5f*f.mWidth, 0.5f*f.mHeight,	//center and clip
										flipx, flipy);
								
								// Restored after every fragment, so the next fragment and any
								// other drawing start from standard alpha blending.
								gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);	//restore
								if(multicolor)
								{
									GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, 1.0f);	//reset to default color								
								}		
							}
						}
					}
				}
			}
		}//for (int i = 0; i < numberOfFragmentInFrame; i++)
		
		// Popped before the debug overlays, because they set their own matrices.
		gl.glPopMatrix();
		
		//draw mount point
		ArrayList<MountPoint> mplist = mFrame.mMountPointList;
		for (MountPoint mp : mplist) {
			if (mp.mType != 1) {
				
			}
		}
		
		//draw adjoin rect
		if(kDrawBoundingBox)
		{
			drawBoundingBox(gl);
		}

		if(kDrawCollisionBox){
			ArrayList<CollisionBox> displist = mFrame.mCollisionList;
			for(CollisionBox cb : displist)
			{
				drawCollBox(gl,cb);
			}
		}
		
		if (kDrawHotspot) {
			drawHotspot(gl);
			drawMountPoint(gl);
		}
	}

	/**
	 * draw sprite in current frame index, clipped to clipw x cliph
	 * (a negative value means the fragment's own size)
	 */
	public void draw(GL10 gl, float clipw, float cliph)
    {
        // Only ESS_STOP hides the sprite; paused or finished sprites still draw their last frame.
        if (mStatus == ESS_STOP)
            return ;
        
        if(mFrame == null)
        {
            Utility.error("Sprite draw, frame is null");
            return;
        }
        
        ArrayList<FragmentInFrame> fifList = mFrame.mFragmentList;
                                
        int numberOfFragmentInFrame = fifList.size(); 
        
        gl.glPushMatrix();
        
        float tranX = mPosition.x;
		float tranY = mPosition.y;
        gl.glTranslatef(tranX, tranY, 0);
        gl.glRotatef(mAngle, 0 ,0 ,1);		//rotate Z
        // Counts fragments whose texture name contains 3001.png or png/4.png during this call.
        // Both names share this one counter, which starts at 0 on each draw call.
        int adjustCounter = 0;
        
        //to draw fragment in sequence not in order 
        for (int i = 0; i < numberOfFragmentInFrame; i++) {
            FragmentInFrame fif = fifList.get(i);
            if(fif == null)
            {
                continue;        //does't exist
            }
            
            if(mSpriteData != null)
            {
                SprFragmentPartData sfpd = mSpriteData.mFragmentPart;
                if(sfpd != null)
                {
                    int fileid=sfpd.getFragmentPartFile(fif.mFragmentFileIndex);
                    if(fileid >= 0)                    
                    { 
                        FragmentFile ff = sfpd.getFragmentFile(fileid);
                        if(ff != null)
                        {
                            Fragment f = ff.getFragment(fif.mFragmentID.byteValue());
                            if(f == null)
                            {
                                continue;
                            }
                        
                            Texture2D t = sfpd.getTexture(fileid);
                            if(t != null)
                            {    
                            	String fileName = t.mName;
                            	
                                float rotate = fif.mRotate;
                                // Both axes use Device.mUIScale.y, so the UI scale is uniform here
                                // and mUIScale.x is not read. Offsets are scaled by the same
                                // factors, so fragment spacing grows with fragment size.
                                float scaleX = fif.mScaleX * mScale.x * Device.mUIScale.y;
                                float scaleY = fif.mScaleY * mScale.y * Device.mUIScale.y;
                                float posx = fif.mCenterX * mScale.x * Device.mUIScale.y;
                                float posy = fif.mCenterY * mScale.y * Device.mUIScale.y;
                                boolean flipx=mFlipX;		//base on system
                            	boolean flipy = mFlipY;
                            	//per-texture position and scale adjustments
                            	int offsetx = 0;
                            	int offsety = 0;
                            	float rateScale =0.0f;
                            	// Textures whose name contains png/3.png shift right by 2. In the
                            	// direct path only, their scaleX also grows by 0.2.
                            	if(fileName.contains("png/3.png"))
                            	{
                            		offsetx = 2;
                            		rateScale = 0.2f;
                            	}
                            	if(fileName.contains("3001.png")){
                            	    adjustCounter++;
                            	    // The 9th and 10th counted fragments move by (-5, 2) when they
                            	    // use 3001.png.
                            	    if(adjustCounter == 9 || adjustCounter== 10){
                            	        offsetx = -5;
                            	        offsety = 2;
                            	    }
                            	}
                            	int temp = 0;
                            	if(fileName.contains("png/4.png")){
                            	    adjustCounter++;
                            	    // When the shared counter reaches 2 on a png/4.png fragment,
                            	    // that fragment gets 5 extra x and the counter returns to 0,
                            	    // which also restarts the 3001.png count.
                            	    if(adjustCounter == 2){
                            	        adjustCounter = 0;
                            	        temp = 5;
                            	    }
                            	}
                            	
								// Offsets are added before mirroring, so under flipX a +2 shift
								// becomes -2 on screen, along with the mirrored fragment. A
								// fragment flipped in the data cancels the sprite flip for its
								// texture and keeps its rotation.
								if(!flipx)
            					{
                            		posx = offsetx + posx + temp;
                            		if(fif.mFlipX)		//x has been flip, then no need to flip again
    								{
    									flipx = !flipx;
    									rotate = -rotate;			//right to left
    								}
            					}
								else
								{
									rotate = -rotate;
									posx = -(offsetx + posx + temp);	//left hand system to right system
									if(fif.mFlipX)		//x has been flip, then no need to flip again
									{
										flipx = !flipx;
										rotate = -rotate;			//right to left
									}
            					}
                                
                                if(flipy)
                                {
                                    posy = -(offsety + posy);            //base on y up
                                }
                                else{
                                	posy += offsety;
                                }
                                
                                float dw = clipw;        //default width
                                if(dw < 0)
                                {
                                    dw = f.mWidth;
                                }
                                float dh = cliph;        //default height
                                if(dh < 0)
                                {
                                    dh = f.mHeight;
                                }
                                
                                boolean enableBlend = (ff.mBlendMode == 1);
                                boolean multicolor = (fif.mAlpha != 1.0f);									
                                
                                // These are raw OpenGL enum values: 1 is GL_ONE, 771 is
                                // GL_ONE_MINUS_SRC_ALPHA and 775 is GL_ONE_MINUS_DST_COLOR, the
                                // same factors drawByMinScale names.
                                int sfactor = 1;
                                int dfactor = 771;
                                
                                // The current GL colour is copied, so fragment alpha tints
                                // whatever colour the caller set. Normal blending multiplies the
                                // alpha (1.0 × 0.25 = 0.25). Additive blending with alpha uses 1 -
                                // a × alpha (1 - 0.25 = 0.75).
                                GameColor c = GLHelper.getGlColor();
                                mColor.r=c.r;
                                mColor.g=c.g;
                                mColor.b=c.b;
                                mColor.a=c.a;
                                if(enableBlend)
                                {
                                    dfactor = 1;
                                    if(multicolor)
                                    {                                                        
                                        sfactor = 771;
                                        mColor.a = 1.0f-mColor.a*fif.mAlpha;
                                    }
                                    else
                                    {                        
                                        sfactor = 775;
                                    }
                                }                                
                                else
                                {                        
                                    sfactor = 1;
                                    dfactor = 771;
                                    if(multicolor){
                                        mColor.a *=fif.mAlpha;
                                    }
                                }
                                
                            	if(kUseBatchNode)
                            	{
                                    if(mBatchNode == null)
                                    {
                                    mBatchNode = new GLBatchNode(20);
                                    }
                                    // Positions are truncated to int, so 3.7 becomes 3 and -3.7
                                    // becomes -3. rateScale is not passed on this path.
                                    mBatchNode.addNode(gl, t, sfactor, dfactor, 
                                    			(int)(posx), (int)(posy),
                                                rotate, scaleX, scaleY, mColor, 
                                                f.mX, f.mY, dw, dh, 0.5f*f.mWidth, 0.5f*f.mHeight,    //center and clip
                                                flipx, flipy);
                            	}
                            	else
                            	{
                            	   // The direct path sets the colour and blend per fragment and
                            	   // resets the colour to white afterwards, so neither carries
                            	   // into the next fragment.
                            	   GLHelper.setGLColor(gl, mColor.r, mColor.g, mColor.b, mColor.a);
                                   gl.glBlendFunc(sfactor, dfactor);
                                   t.draw(gl, (int)(posx), (int)(posy),
                                                rotate, scaleX+rateScale, scaleY, 
                                                f.mX, f.mY, dw, dh, 0.5f*f.mWidth, 0.5f*f.mHeight,    //center and clip
                                                flipx, flipy);
                                   GLHelper.setGLColor(gl, 1, 1, 1, 1);
                            	}
                            }
                        }
                    }
                }
            }
        }//for (int i = 0; i < numberOfFragmentInFrame; i++)
        
        
        if(kUseBatchNode && mBatchNode != null)
        {
            // Flushed while this sprite's translation and rotation are still pushed, before the
            // blend reset and glPopMatrix.
            mBatchNode.flush(gl);
        }
        
        // Leaves standard alpha blending on for whatever draws next.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        gl.glPopMatrix();
        
        //draw mount point
        ArrayList<MountPoint> mplist = mFrame.mMountPointList;
        for (MountPoint mp : mplist) {
            if (mp.mType != 1) {
                
            }
        }
        
        //draw adjoin rect
        if(kDrawBoundingBox)
        {
            drawBoundingBox(gl);
        }

        if(kDrawCollisionBox){
            // Collision boxes are in frame-local coordinates; drawCollBox applies position,
            // rotation and scale itself.
            ArrayList<CollisionBox> displist = mFrame.mCollisionList;
            for(CollisionBox cb : displist)
            {
                drawCollBox(gl,cb);
            }
        }
        
        if (kDrawHotspot) {
            drawHotspot(gl);
            
            //display mount point
            drawMountPoint(gl);
        }
        
    }
	
	public void drawHotspot(GL10 gl)//画热力点
	{
		// Draws a 5-pixel red point at mPosition with an identity matrix and texturing off, then
		// restores a white colour and texturing.
		gl.glEnable(GL10.GL_POINT_SMOOTH);
		
		float[] vb = { 		
				mPosition.x, mPosition.y 
		};
		FloatBuffer floatbfr = GLHelper.makeFloatBuffer(vb);
		GLHelper.setGLColor(gl, 1.0f, 0.0f, 0.0f, 1.0f);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, floatbfr);
		gl.glLoadIdentity();
		gl.glPointSize(5);
		gl.glDrawArrays(GL10.GL_POINTS, 0, 1);
		GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, 1.0f);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}
	
	public void drawMountPoint(GL10 gl)//画mount point
	{
		// Mount offsets are added to mPosition as they are, without the sprite's scale, flip or
		// rotation. Requires a non-null mFrame.
		ArrayList<MountPoint> mplist = mFrame.mMountPointList;
    	for (MountPoint mp : mplist) {
	    	float x = mPosition.x + mp.mX;
	    	float y = mPosition.y + mp.mY;
	    	
	       	//Hotspot
	    	gl.glEnable(GL10.GL_POINT_SMOOTH);
	       	
	    	float[] vb = { 		
	    			x, y
	    			};
	    	FloatBuffer fpb = GLHelper.makeFloatBuffer(vb);
	    	GLHelper.setGLColor(gl, 0.0f, 1.0f, 0.0f, 1.0f);
	    	gl.glDisable(GL10.GL_TEXTURE_2D);
	    	
	    	gl.glVertexPointer(2, GL10.GL_FLOAT, 0, fpb);
	    	
	    	gl.glLoadIdentity();
	    	
	    	gl.glPointSize(5);
	    	
	    	gl.glDrawArrays(GL10.GL_POINTS, 0, 1);
	    	GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, 1.0f);
	    	gl.glEnable(GL10.GL_TEXTURE_2D);
    	}
	}
	
	public void drawCollBox(GL10 gl, CollisionBox box){
	    
	    float x1=box.mX1;
	    float x2=box.mX2;
	    float y1=box.mY1;
	    float y2=box.mY2;
	    // Mirrors x for flipX; y is not mirrored under flipY.
	    if(mFlipX){
	        x1 = -x1;
	        x2 = -x2;
	    }
	    float[] vertexBuffer = {        
	            x1,y2, 1,
	            x1,y1, 1,
	            x2,y1, 1,
	            x2,y2, 1
	    };
	    GLHelper.setGLColor(gl, 0.0f, 1.0f, 0.0f, 1.0f);
	    gl.glDisable(GL10.GL_TEXTURE_2D);    
	    FloatBuffer fvb = GLHelper.makeFloatBuffer(vertexBuffer);
	    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, fvb);
    	gl.glPushMatrix();
    	gl.glLoadIdentity();
    	gl.glLineWidth(1.0f);
        // glLoadIdentity clears the caller's matrix inside the push, then position, rotation about
        // z and mScale rebuild the sprite transform. The z scale of 0 flattens the third
        // coordinate.
        gl.glTranslatef(mPosition.x, mPosition.y, 0);
        gl.glRotatef(mAngle, 0 ,0 ,1);        //rotate Z
        gl.glScalef(mScale.x, mScale.y, 0);
        gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
        GLHelper.setGLColor(gl, 1.0f, 1.0f, 1.0f, 1.0f);
        gl.glPopMatrix();
	    
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}
	//accessor methods
	
	/*
	 * reverse image in x
	 */
	public void setFlipX(boolean x)
	{
		mFlipX = x;
	}
	
	/*
	 * set Y axis flip
	 */
	public void setFlipY(boolean y)
	{
		mFlipY = y;
	}
	
	public void setScale(float sx, float sy)
	{
		mScale.CGPointMake(sx, sy);
	}					
	
	/*
	 * get current Animation index
	 */
	public int getCurrentAnimation()
	{
		return mCurrentAnimation;	//base on 0
	}
	
	/*
	 * get count of total animations
	 */
	public int getAnimationCount()
	{
		// Requires mSpriteData to be loaded.
		return mSpriteData.mAnimationPart.getAnimationCount();	//count of animation
	}
	
	/*
	 * get current Frame index, it is automatically added 1 while playing in every time
	 */
	public int getCurrentFrame()
	{
		// After nextFrameIndex this is one past the gesture on screen.
		return mCurrentFrameIndex;	//base on 0
	}
	
	/*
	 * get count of total frames of current animation
	 */
	public int getFrameCount()
	{
		// Throws if no animation has been loaded yet. mAnimation is set by nextFrameIndex or
		// smoothAction.
		return mAnimation.getGestureCount();
	}
	
	/**
	 * 获取mount point
	 * @return:
	 * 	mountpoint
	 */
	public MountPoint getFirstMountPoint() {
		ArrayList<MountPoint> list = getCurMountPointList();
		
		if (list == null || list.size() == 0)
			return null;
		
		return list.get(0);
	}
	
	/**
	 * 获取当前的mount point list
	 * @return:
	 * 	获取当前的mount point list
	 * @Remark:
	 * 	返回的是mount point链表指针，不需要外部删除
	 */
	public ArrayList<MountPoint> getCurMountPointList() {
		if (mFrame == null)
			return null;
		
		// Returns the frame's own list object, so changes made through it alter the frame.
		return mFrame.mMountPointList;
	}
	
	public ArrayList<CollisionBox> getCurCollisionList() {
	    if (mFrame == null)
	        return null;
	    
	    return mFrame.mCollisionList;
	}
	
	public CGRect getCollision() {
		// Takes the union of the collision boxes over every gesture of the current animation, in
		// frame-local units with no scale or flip applied. With no boxes the seeds remain and the
		// result is (9999, 9999, -19998, -19998).
		float minX = 9999;
		float maxX = -9999;
		float minY = 9999;
		float maxY = -9999;
		
		int count = getFrameCount();
		for (int i = 0; i < count; i++) {
			Gesture gesture = mAnimation.getGesture(i);
			if(gesture == null) {
				Utility.error("getCollision Gesture, gesture is null");
				continue;
			}
			int frameIndex = gesture.mFrameIndex.byteValue();
			Frame frame = mSpriteData.mFramePart.getFrame(frameIndex);
			if (frame.mCollisionList.size() == 0)
				continue;
			
			for (int j = 0; j < frame.mCollisionList.size(); j++) {
				CollisionBox cb = frame.mCollisionList.get(j);
				
				if (cb.mX1 < minX)
					minX = cb.mX1;
				if (cb.mX2 > maxX)
					maxX = cb.mX2;
				if (cb.mY1 < minY)
					minY = cb.mY1;
				if (cb.mY2 > maxY)
					maxY = cb.mY2;
			}
		}
		
		CGRect rt = new CGRect(minX, minY, maxX - minX, maxY - minY);
		return rt;
	}
	
	/**
	 * 获取debug bounding box的状态
	 */
	public boolean getDrawBoundingBox() {
		return kDrawBoundingBox;
	}
	
	/**
	 * 设置debug bounding box的状态
	 */
	public void setDrawBoundingBox(boolean draw) {
		kDrawBoundingBox = draw;
	}
	
	/**
	 * 获取debug hotspot的状态
	 */
	public boolean getDrawHotspot() {
		return kDrawHotspot;
	}
	
	/**
	 * 设置debug hotspot的状态
	 */
	public void setDrawHotspot(boolean draw) {
		kDrawHotspot = draw;
	}
	
	/**
	 * 获取debug collision box的状态
	 */
	public boolean getDrawCollision() {
		return kDrawCollisionBox;
	}
	
	/**
	 * 设置debug collision box的状态
	 */
	public void setDrawCollision(boolean draw) {
		kDrawCollisionBox = draw;
	}
		
	/**
	 * check if collide with (point.x, point.y)
	 * @return:
	 * 		collision or not
	 * @Remark:
	 * 		using axis align bounding box
	 */
	public boolean isCollideWith(CGPoint point)
	{
		// Edges count as inside, so a point exactly on mX1 collides. Uses the box from the last
		// update.
		if(point.x < mBoundingBox.mX1)
			return false;
		if(point.y < mBoundingBox.mY1)
			return false;
		if(point.x > mBoundingBox.mX2)
			return false;
		if(point.y > mBoundingBox.mY2)
			return false;
		
		return true;		
	}
	
	
	public boolean isCollideWith(AABBox2 box) {
		// Delegates to AABBox2. Both boxes must be in the same world space, which
		// updateBoundingBox gives for sprites.
		return mBoundingBox.isCollideWith(box);
	}
	
	public boolean isCollideWith(Sprite s) {
		return mBoundingBox.isCollideWith(s.mBoundingBox);
	}
	
	public String getCollisionBoxInfo()	{
		return null;
	}
	
    public void updateSize()//更新sprite的尺寸
    {
        // Unlike updateBoundingBox, treats mCenterX/mCenterY as the fragment's top-left corner:
        // centre 10, width 20 and scale 2 give 20 to 60. With flipY each vertical edge also has
        // half of mPosition.y subtracted before mPosition.y is added back. mSize is the width and
        // height of that world box, so 20 to 60 gives 40.
        if (mFrame == null || mFrame.mFragmentList == null) 
            return;
        
        ArrayList<FragmentInFrame> fifList = mFrame.mFragmentList;
        
        int numberOfFragmentInFrame = fifList.size();

        mBoundingBox.setAABB(INT_MAX, INT_MAX, INT_MIN, INT_MIN);
        
        for(int i=0; i < numberOfFragmentInFrame; i++)
        {
            FragmentInFrame fif = fifList.get(i);
            if (fif == null) {
                continue;
            }

            int fileid = mSpriteData.mFragmentPart.getFragmentPartFile(fif.mFragmentFileIndex);
            if(fileid != -1) 
            {
                Fragment f = mSpriteData.mFragmentPart.getFragment(fif.mFragmentID.byteValue(), fileid);
                if(f == null) 
                {
                    continue;        //fragment does't exist
                }
                
                CGPoint scale = mScale;
                boolean flipx = mFlipX;
                boolean flipy = mFlipY;
                
                float left, right, up, bottom;
                
                if (!flipx) {        //normal situation
                    left = (fif.mCenterX) * scale.x;
                    right = (fif.mCenterX+f.mWidth) * scale.x;
                } else {
                    left = (-fif.mCenterX-f.mWidth) * scale.x;
                    right = (-fif.mCenterX) * scale.x;
                }
                
                if (!flipy) {        //normal situation
                    up = (fif.mCenterY) * scale.y;
                    bottom = (fif.mCenterY+f.mHeight) * scale.y;
                } else {
                    bottom = (-fif.mCenterY)* scale.y - mPosition.y*0.5f;
                    up = -(fif.mCenterY+f.mHeight) * scale.y - mPosition.y*0.5f;
                }
                
                if (mBoundingBox.mX1 > left)
                    mBoundingBox.mX1 = left;
                
                if (mBoundingBox.mY1 > up)
                    mBoundingBox.mY1 = up;
                
                if (mBoundingBox.mX2 < right)
                    mBoundingBox.mX2 = right;
                
                if (mBoundingBox.mY2 < bottom)
                    mBoundingBox.mY2 = bottom;
                
            }
        }
        
        //update world bounding box
        mBoundingBox.mX1 += mPosition.x;
        mBoundingBox.mY1 += mPosition.y;
        mBoundingBox.mX2 += mPosition.x;
        mBoundingBox.mY2 += mPosition.y;
        
        mSize.x = mBoundingBox.mX2 - mBoundingBox.mX1;
        mSize.y = mBoundingBox.mY2 - mBoundingBox.mY1;
    }

	public CGPoint getMPosition() {
		return mPosition;
	}

	public void setMPosition(CGPoint position) {
		// Stores the caller's object, not a copy, so later changes to it move the sprite. The same
		// holds for the velocity, scale and size setters below.
		this.mPosition = position;
	}

	public CGPoint getMVelocity() {
		return mVelocity;
	}

	public void setMVelocity(CGPoint velocity) {
		this.mVelocity = velocity;
	}

	public CGPoint getMScale() {
		return mScale;
	}

	public void setMScale(CGPoint scale) {
		this.mScale = scale;
	}

	public CGPoint getMSize() {
		return mSize;
	}

	public void setMSize(CGPoint size) {
		this.mSize = size;
	}

	public float getMAngle() {
		return mAngle;
	}

	public void setMAngle(float angle) {
		this.mAngle = angle;
	}

	public boolean isMLoop() {
		return mLoop;
	}

	public void setMLoop(boolean loop) {
		this.mLoop = loop;
	}

	public int getMStatus() {
		return mStatus;
	}

	public void setMStatus(int status) {
		this.mStatus = status;
	}

	public boolean isMFlipX() {
		return mFlipX;
	}

	public boolean isMFlipY() {
		return mFlipY;
	}
	
	
	public int getMCurrentFrameIndex() {
		return mCurrentFrameIndex;
	}	
}
