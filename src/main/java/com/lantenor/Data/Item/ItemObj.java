/*
 * Represents a dropped item or money pile in the world, moving through states from falling, to
 * resting on the floor, to being picked up. initWithItemID or initWithMoney sets the start point
 * and builds the animations. It then calls checkNeedDrop, which probes the tile map below for a
 * landing target and picks the drop or floor state. update advances the animation that belongs to
 * the current state and clears mActive once the pickup animation ends; draw renders the same
 * state, with an optional flashing effect. Every shown assignment to mObjState happens in
 * changeState, which also starts and stops the animations, so states should be changed through it.
 */
package com.lantenor.Data.Item;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.GameObj;
import com.lantenor.Data.Map.TileCollisionData;
import com.lantenor.Data.World;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.OpenGL.Texture2D;
import com.lantenor.Graphics.OpenGL.TextureMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAniMgr;
import com.lantenor.Graphics.SimpleAni.SimpleAnimation;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.SoundMgr;

import javax.microedition.khronos.opengles.GL10;

public class ItemObj extends GameObj
{
    static public enum DROP_OBJ_STATE
    {
        E_OS_NONE,
        E_OS_DROP, //物品下落动画阶段
        E_OS_ON_FLOOR, //物品在地上	
        E_OS_PICKED,    //物品被拾取	
    };

    static public enum DROP_OBJ_TYPE
    {
        ET_ITEM,
        ET_MONEY,
    };

    public static final int ITEM_OBJ_WIDTH	= 50;
    public static final int ITEM_OBJ_HEIGHT	= 48;

    public static final int ITEM_OBJ_HALF_WIDTH = ITEM_OBJ_WIDTH/2;
    public static final int ITEM_OBJ_HALF_HEIGHT = ITEM_OBJ_HEIGHT/2;

    public static final int IMG_PICK_ITEM_NUM_WIDTH = 22;
    public static final int IMG_PICK_ITEM_NUM_HEIGHT = 25;
	
	public static final int IMG_PICK_ITEM_NUM_WIDTH_IPAD = 44;
    public static final int IMG_PICK_ITEM_NUM_HEIGHT_IPAD = 51;
	
    /**
     * An ID that ItemDataMgr does not know makes this return at once, leaving the object
     * uninitialized and mActive unset.
     */
    public void initWithItemID( int itemID, CGPoint point)
    {
        Item item = ItemDataMgr.getInstance().createItem(itemID);
        if(item == null)
            return;


        mDropType = DROP_OBJ_TYPE.ET_ITEM;
        mItem = item;

        mBoundingBox.setAABB2(point.x - ITEM_OBJ_HALF_WIDTH,point.y - ITEM_OBJ_HALF_WIDTH, ITEM_OBJ_WIDTH, ITEM_OBJ_HEIGHT);
        // The start position is half an item height above the given point, scaled by the vertical
        // UI scale.
        mPosition = new CGPoint(point.x,point.y - ITEM_OBJ_HEIGHT * 0.5f*Device.mUIScale.y);
        mActive = true;
        // checkNeedDrop later overwrites this point in place when a drop is needed, or replaces it
        // with mPosition otherwise.
        mTarget = new CGPoint(-1,-1);


        mItemDropAni = null;

        String filename = item.getBagIconFile();
        filename = Common.getPath(filename);

        mObjAni = SimpleAniMgr.getInstance().initItemIconAni(filename);

        mGetAni1 = SimpleAniMgr.getInstance().initGetItemAni1();
        mGetAni2 = SimpleAniMgr.getInstance().initGetItemAni2(filename);

        // The drop animation is built before checkNeedDrop runs, so it is handed the mTarget
        // object that checkNeedDrop fills in place on the drop path.
        mItemDropAni = SimpleAniMgr.getInstance().initItemDropAni(mPosition,mTarget,filename);

        boolean needDrop = checkNeedDrop();

        if(!needDrop)
        {
            changeState(DROP_OBJ_STATE.E_OS_ON_FLOOR);
        }
        else //有地形可踩
        {
            changeState(DROP_OBJ_STATE.E_OS_DROP);
        }

        // Items of type 1 load the same number textures as money drops, and show mPowerValue1,
        // truncated to an int, as their amount.
        if(mItem.mItemType == 1) //铜钱特殊处理
        {
            filename = "pickitem/addponit.png";
            mNumAdd = TextureMgr.getInstance().getTexture(filename);
            
            filename ="pickitem/numadd.png";
            mNumTexture = TextureMgr.getInstance().getTexture(filename);
            
            mMoney = (int)mItem.mPowerValue1;

        }
        mFlashEffect = false;
        mFlashCounter = 0;
    }

    /**
     * Builds a money drop showing the given amount. mItem is a blank Item, and mTarget keeps its
     * default point until checkNeedDrop sets it. Unlike initWithItemID, the start offset here is
     * not multiplied by the UI scale.
     */
    public void initWithMoney(  int money, CGPoint point)
    {
        mDropType = DROP_OBJ_TYPE.ET_MONEY;
        mMoney = money;

        mItem = new Item();

        mPosition = new CGPoint(point.x,point.y-ITEM_OBJ_HEIGHT*0.5f);
        mBoundingBox.setAABB2(point.x-ITEM_OBJ_HALF_WIDTH,point.y-ITEM_OBJ_HALF_WIDTH,ITEM_OBJ_WIDTH,ITEM_OBJ_HEIGHT);

        mActive = true;

        String filename = "pickitem/icon_coin1.png";

        mObjAni = SimpleAniMgr.getInstance().initMoneyAni();


        mGetAni1 = SimpleAniMgr.getInstance().initGetItemAni1();
        mGetAni2 = SimpleAniMgr.getInstance().initGetItemAni2(filename);

        mItemDropAni = SimpleAniMgr.getInstance().initItemDropAni(mPosition,mTarget,filename);

        boolean needDrop = checkNeedDrop();
        if(!needDrop)
        {
            changeState(DROP_OBJ_STATE.E_OS_ON_FLOOR);
        }
        else //有地形可踩
        {
            changeState(DROP_OBJ_STATE.E_OS_DROP);
        }

        filename = "pickitem/addponit.png";
        mNumAdd = TextureMgr.getInstance().getTexture(filename);
        
        filename ="pickitem/numadd.png";
        mNumTexture = TextureMgr.getInstance().getTexture(filename);

        mFlashEffect = false;
        mFlashCounter = 0;
    }

    /**
     * When the drop animation ends, the object switches to the floor state. During pickup all
     * three animations run at 1.5 times speed, and the object becomes inactive when mGetAni1
     * stops.
     */
    public void update(float timeDelta)
    {
        if (mObjState == DROP_OBJ_STATE.E_OS_DROP)
        {
            mItemDropAni.update(timeDelta);
            if(!mItemDropAni.isPlaying()) {
                changeState(DROP_OBJ_STATE.E_OS_ON_FLOOR);
      }
        }
        else if (mObjState == DROP_OBJ_STATE.E_OS_ON_FLOOR)
        {
            mObjAni.update(timeDelta);
        }
        else if (mObjState == DROP_OBJ_STATE.E_OS_PICKED)
        {
            mGetAni1.update(timeDelta*1.5f);
            mGetAni2.update(timeDelta*1.5f);

            mItemDropAni.update(timeDelta*1.5f);

            if (! mGetAni1.isPlaying())
            {
                mActive = false;
            }
        }
    }
    
    /**
     * Number of draw calls into the current flash cycle, from 0 to 10.
     */
    int mFlashCounter;
    
    
    /**
     * With mFlashEffect on, each draw call bumps the counter. Calls 1 to 5 draw opaque at 1.5
     * times scale, calls 6 to 10 draw at alpha 0.1, and the tenth call resets the counter, so the
     * cycle repeats every ten frames. The colour is set back to opaque white at the end so later
     * drawing is unaffected.
     */
    public void draw(GL10 gl)
    {
        CGPoint scale = new CGPoint(1,1);
        if(mFlashEffect) {
            mFlashCounter++;
            if(mFlashCounter <= 5) {
                GLHelper.setGLColor(gl, 1, 1, 1, 1);
                scale.x *= 1.5f;
                scale.y *= 1.5f;
            }
            else if(mFlashCounter >= 5) {
                GLHelper.setGLColor(gl, 1, 1, 1, 0.1f);
                if(mFlashCounter >= 10) {
                    mFlashCounter = 0;
                }
            }
      }
    	
        if (mObjState == DROP_OBJ_STATE.E_OS_DROP)
        {
            mItemDropAni.setScale(scale);
            mItemDropAni.draw(gl,new CGPoint(mPosition.x,mPosition.y-20));
            mItemDropAni.setScale(CGPoint.POINT_ONE);
        }
        else if (mObjState == DROP_OBJ_STATE.E_OS_ON_FLOOR)
        {
            mObjAni.setScale(scale);
            mObjAni.draw(gl,mPosition);
            mObjAni.setScale(CGPoint.POINT_ONE);
        }
        else if (mObjState == DROP_OBJ_STATE.E_OS_PICKED)
        {
            // Pickup effects are drawn 80 units above the object.
            CGPoint point = new CGPoint(mPosition.x,mPosition.y-80);
            
            mGetAni2.setScale(scale);
            mGetAni2.draw(gl,point);
            mGetAni2.setScale(new CGPoint(1,1));
            
            // Additive blending makes mGetAni1 brighten whatever lies beneath it; the second blend
            // call restores normal alpha blending for everything drawn afterwards.
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
              mGetAni1.setScale(scale);
                  mGetAni1.draw(gl,point);
                  mGetAni1.setScale(new CGPoint(1,1));
                  gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

      drawNumEffect(gl,point);
        }
        if(mFlashEffect) {
            GLHelper.setGLColor(gl, 1, 1, 1, 1);
        }
    }

    /**
     * Each digit selects a 22 by 25 cell from a horizontal strip at digit times width. For
     * example, 305 uses source x 66, 0 and 110, and the digits are placed 15 times the UI scale
     * apart. Negative numbers draw nothing.
     */
    public void drawNumTexture( GL10 gl, int num,CGPoint position,CGPoint scale)
    {
        if(num < 0)
            return;
        
        int imgPickItemNumWidth = IMG_PICK_ITEM_NUM_WIDTH; 
        int imgPickItemNumHeight = IMG_PICK_ITEM_NUM_HEIGHT;
        float widthGap = 15f*Device.mUIScale.x;

        String string = String.format("%d",num);
        CGPoint p = new CGPoint(0,0);
        CGRect r = new CGRect();

        for (int i = 0;  i  < string.length(); ++i)
        {
            int num1 = string.charAt(i) - '0';
            r.CGRectMake(num1*imgPickItemNumWidth,0,imgPickItemNumWidth,imgPickItemNumHeight);
            p.CGPointMake( position.x + i*widthGap, position.y);
            mNumTexture.draw(gl,(int)p.x,(int)p.y,0,scale.x,scale.y,r.origin.x,r.origin.y,r.size.width, r.size.height, 0.5f*r.size.width, 0.5f*r.size.height, false, false);
        }
    }
    
    /**
     * The number follows mGetAni2's current offset and alpha, so it moves and fades together with
     * that animation. Money is tinted yellow and items red. Nothing is drawn unless mNumAdd was
     * loaded, which happens only in the money setup and for type 1 items.
     */
    public void drawNumEffect(GL10 gl, CGPoint point)
    {
        if (mNumAdd == null ||  mGetAni2 == null)
            return;

        CGPoint position = new CGPoint(mGetAni2.getCurPosition().x,mGetAni2.getCurPosition().y);

        float alpha = mGetAni2.getCurAlpha();

        CGPoint scale = new CGPoint(1.0f,1.0f);

        position.x += point.x+25*Device.mUIScale.x;
        position.y += point.y;

        if(mDropType == DROP_OBJ_TYPE.ET_MONEY)
        {
            GLHelper.setGLColor(gl, 1,0.93f,0,alpha);
        }
        else
        {
            GLHelper.setGLColor(gl,1,0.24f,0.24f,alpha);
        }

        mNumAdd.draw(gl,position,scale);
        
        // The digits start 15 times the UI scale to the right of the mNumAdd image.
        position.x += 15*Device.mUIScale.x;

        drawNumTexture(gl,mMoney,position,scale);
        GLHelper.setGLColor(gl,1,1,1,1);
    }


    /**
     * Entering the floor state moves the pickup box and mPosition onto mTarget, making both refer
     * to the same point. Entering the picked state stops the ground animations and starts both
     * pickup animations.
     */
    public void changeState(DROP_OBJ_STATE newState)
    {
        mObjState = newState;

        if (mObjState == DROP_OBJ_STATE.E_OS_DROP)
        {
            mItemDropAni.play();
        }
        else if (mObjState == DROP_OBJ_STATE.E_OS_ON_FLOOR)
        {
            mObjState = DROP_OBJ_STATE.E_OS_ON_FLOOR;
            mBoundingBox.setAABB2(mTarget.x-ITEM_OBJ_HALF_WIDTH,mTarget.y-ITEM_OBJ_HALF_WIDTH,ITEM_OBJ_WIDTH,ITEM_OBJ_HEIGHT);
            mPosition  = mTarget;
            mObjAni.play();
        }
        else if (mObjState == DROP_OBJ_STATE.E_OS_PICKED)
        {
            mItemDropAni.stop();
            mObjAni.stop();
            mGetAni1.play();
            mGetAni2.play();
        }

    }

    /**
     * Starts the pickup animations through changeState and plays a sound effect.
     */
    public void picked()
    {
        changeState(DROP_OBJ_STATE.E_OS_PICKED);
        SoundMgr.getInstance().playSoundWith(18);
    }


    /**
     * Moves the object down half a tile per step, up to map height divided by half a tile steps,
     * until the tile map reports a collision, then restores the original y. A landing more than
     * one tile below the start becomes the drop target, and the method returns true. Otherwise
     * mTarget becomes mPosition itself and the method returns false.
     */
    public boolean checkNeedDrop()
    {
        int mapHeight = (int)World.getWORLD().mMap.mSize.height;

        int factor = TileCollisionData.TILE_HEIGHT/2;
        int count = mapHeight/factor;

        float px = mPosition.x,py = mPosition.y;
        float originalY = mPosition.y;
        TileCollisionData data =new TileCollisionData();

        // step downwards until the object hits a tile
        for (int i = 0; i < count; ++i)
        {
            boolean collided = World.getWORLD().getTileMap().checkCollision(this, data);

            if(collided)
            {
                break;
            }
            py = py + factor;
            setPosition(new  CGPoint(px,py));
        }

        py = data.mTilePosY;
        mPosition.CGPointMake( px,originalY);

        if(py - mPosition.y > TileCollisionData.TILE_HEIGHT)
        {
            // For tile types below 2, the target is raised by py's offset within its tile row, at
            // least half a tile. So a point a quarter tile into the row is lifted by half a tile.
            if(data.mType < 2)
            {
                float y = ((int)py)%TileCollisionData.TILE_HEIGHT;
                if( y < TileCollisionData.TILE_HEIGHT*0.5f)
                {
                    y = TileCollisionData.TILE_HEIGHT*0.5f;
                }
     py = py - y;
            }

            mTarget.CGPointMake(px,py);

            return true;
        }

        mTarget = mPosition;
        return false;
    }

    public boolean hasPicked()
    {
        return (mObjState == DROP_OBJ_STATE.E_OS_PICKED);
    }

    public boolean tileCheckCondition()
    {
        return  mObjState == DROP_OBJ_STATE.E_OS_DROP || mObjState == DROP_OBJ_STATE.E_OS_ON_FLOOR;
    }

    public Item mItem;
    /**
     * Amount shown by the pickup number; for item drops it is only set for type 1 items.
     */
    public int mMoney;

    public DROP_OBJ_TYPE mDropType;
    public DROP_OBJ_STATE mObjState;
    SimpleAnimation  mObjAni; //地上环境
    SimpleAnimation  mItemDropAni;// Drop动画

    SimpleAnimation mGetAni1;// Get动画
    SimpleAnimation mGetAni2;

    Texture2D mNumAdd;
    Texture2D mNumTexture;

    CGPoint mTarget = new CGPoint();// 目标落地位置

    /**
     * Public switch that draw reads to turn the flashing effect on or off.
     */
    public boolean mFlashEffect = false;
}
