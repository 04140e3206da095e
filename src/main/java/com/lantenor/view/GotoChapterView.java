/*
 * Draws the chapter-transition loading screen on top of whatever LoadingView draws. The
 * constructor runs init once, which picks textures by the World's challenge flag: in challenge
 * mode it loads only the title texture, otherwise it loads the chapter picture, a divider line and
 * the chapter and sub-chapter numbers. draw reads the same flag to choose drawChallenge or
 * drawNormal, and each of these draws nothing unless init loaded its textures. So if the flag
 * changes after construction, the other branch finds null textures and stays blank.
 */
package com.lantenor.view;

import android.content.Context;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChallengeMgr;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;

import javax.microedition.khronos.opengles.GL10;

public class GotoChapterView extends LoadingView{
    
    
    
    /**
     * Digit strip that GLHelper.drawNumWith uses for every number on this screen; it is loaded in
     * both modes.
     */
    Texture2D mNumTexture;
    Texture2D mChapterImage;
    Texture2D mLineImage;
    Texture2D mChallengeTitle;
    /**
     * Chapter and sub-chapter numbers shown by drawNormal; init overwrites them with the x and y
     * of the CGPoint that GameLevelMgr returns.
     */
    int mChapterInfo;
    int mSubChapterInfo;
    
    public final static int IMG_LOADING_NUM_WIDTH = 22;
    public final static int IMG_LOADING_NUM_HEIGHT = 30;
    public static final int IMG_LOADING_NUM_WIDTH_IPAD = 45;
    public static final int IMG_LOADING_NUM_HEIGHT_IPAD = 59;
        
    int mProgress;
    
    public GotoChapterView(Context pcontext) {
        super(pcontext);
    	// Textures are resolved here once, so the draw methods only read them.
    	init();
    }
    
    public void draw(GL10 gl) {
        // The parent content is drawn first so the chapter text lands on top of it.
        super.draw(gl);
        
        if(World.getWORLD().mIsChallengeMode){
            drawChallenge(gl);
        }
        else{
            drawNormal(gl);
        }
    }
    
    public void init(){
    	String path;
        path = "UI/SD/loadingnum.png";
        mNumTexture = TextureMgr.getInstance().getTexture(path);
        
        mChapterImage = null;
        mLineImage = null;
        mChallengeTitle = null;
        if(!World.getWORLD().mIsChallengeMode){
            GameLevelMgr levelMgr = GameLevelMgr.getInstance();
            CGPoint point;
            // At this call both fields still hold their prior values (0 on a new view); the
            // point's x and y are cast to int and become the chapter and sub-chapter numbers.
            point = levelMgr.getChapterInGameLevelInfo(mChapterInfo, mSubChapterInfo);
            mChapterInfo = (int)point.x;
            mSubChapterInfo = (int)point.y;
            // The image name embeds the current game level, so level 3 gives loadingchapter3.png,
            // which then goes through the text-map and full-path helpers.
            String loadingPath = String.format("loadingchapter%d.png", levelMgr.mCurGameLevel);
            path = Common.getTextMapPath(loadingPath);
            path = Common.getPath(path, true);
            mChapterImage = TextureMgr.getInstance().getTexture(path);
            
            path = "UI/SD/line.png";
            mLineImage = TextureMgr.getInstance().getTexture(path);
        }
        else{
            // Challenge mode loads only the title, so mChapterImage and mLineImage stay null and
            // drawNormal would skip.
            path = Common.getPath(Common.getTextOtherPath("challenge_title1"), true);
            mChallengeTitle = TextureMgr.getInstance().getTexture(path);
        }
    }
    
    public void drawChallenge(GL10 gl){
        if(mChallengeTitle != null){
            float x = Common.getHalfWidth();
            // The title sits at 150 on y times the UI scale; the digit height is scaled, but the
            // digit width and spacing are not.
            float y = 150 * Device.mUIScale.y;
            float width = IMG_LOADING_NUM_WIDTH;
            float height = IMG_LOADING_NUM_HEIGHT * Device.mUIScale.y;
            CGPoint scale = CGPoint.POINT_ONE;
            mChallengeTitle.draw(gl, new CGPoint(x, y), scale);
            
            y += 50 * Device.mUIScale.y;
            float spaceX = IMG_LOADING_NUM_WIDTH;
            // The selected challenge index is shown one higher, so index 0 displays 1. The number
            // sits 50 scaled units further along y than the title, at 150 and 200 when the scale
            // is 1.
            int num = ChallengeMgr.getInstance().mSelectedChallengeChapter;
            GLHelper.drawNumWith(gl, mNumTexture, num + 1, new CGPoint(x, y), width, height, spaceX, scale);
        }
    }
    
    public void drawNormal(GL10 gl){
        // Both textures come only from the non-challenge branch of init.
        if(mChapterImage != null && mLineImage != null){
            
            int x;
            float centerX;
            int centerY, y;
            int xSpace = 20, ySpace = 20;
            CGPoint scale = new CGPoint(1, 1);
            
            
            x = Common.getHalfWidth();
            centerY = Common.getHalfHeight();
            y = centerY;
            // The chapter picture is drawn 20 less than the vertical center on y; the numbers go
            // on the other side of center.
            mChapterImage.draw(gl, x, y - ySpace, scale.x, scale.y);
            
                        
            ChapterMgr cMgr = ChapterMgr.getInstance();
            
            // The current chapter's sub-chapter count decides between a number pair with a divider
            // and a single number.
            int count = cMgr.getSubChapterCount(cMgr.mCurChapterIndex);
            
            float width, height;
            float spaceX;
            width = IMG_LOADING_NUM_WIDTH;
            height = IMG_LOADING_NUM_HEIGHT;
            spaceX = IMG_LOADING_NUM_WIDTH;
            // With a half height of 240, the picture is at y 220 and the numbers at 280 here, or
            // at 260 in the single-number case, where ySpace stays 20.
            if(count > 1){
                ySpace = 40;
                mLineImage.draw(gl, x, y + ySpace, scale.x, scale.y);
                
                // The chapter number goes 20 left of center and the sub-chapter number 20 right of
                // it, both on the divider's y.
                centerX = Common.getHalfWidth() - xSpace;
                GLHelper.drawNumWith(gl, mNumTexture, mChapterInfo, new CGPoint(centerX, y + ySpace), 
                        width, height, spaceX, scale);
                
                centerX = Common.getHalfWidth() + xSpace;
                GLHelper.drawNumWith(gl, mNumTexture, mSubChapterInfo, new CGPoint(centerX, y + ySpace), 
                        width, height, spaceX, scale);
            }
            else{
                centerX = Common.getHalfWidth();
                GLHelper.drawNumWith(gl, mNumTexture, mChapterInfo, new CGPoint(centerX, y + ySpace), 
                        width, height, spaceX, scale);
            }
        }
    }
}
