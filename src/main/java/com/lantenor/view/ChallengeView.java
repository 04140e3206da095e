/*
 * Builds the challenge selection screen: a scaled background and title, back and bag buttons, and
 * a grid of challenge buttons placed by getPosition. Each unlocked slot shows either a crown
 * rating or a new marker. All buttons share one touch listener. On press it swaps in pressed
 * bitmaps, and on release it routes by view id: 100 is back, 200 is bag, and anything else is a
 * challenge index. The handlers do not navigate themselves; they set mAction.mID for the inherited
 * UIView code to act on. When the completed count equals 14, a completed sign is shown, and on its
 * first display per record a sound and a scale animation play.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.Record.GameRecordMgr;
import com.lantenor.Data.Record.Record;
import com.lantenor.Data.chapter.ChallengeMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.Utility;
import com.lantenor.heroes.R;
import com.lantenor.main.Action;
import com.lantenor.main.MainController;
import com.lantenor.main.UIView;

public class ChallengeView extends UIView {
	
	ImageButton mBackBut;	
	ImageButton mBag;
	ImageView mCompletedSign;
	
	public ChallengeView(Context context){
		super(context);
		
		String fileName = "UI/SD/bg_map.png";
		Bitmap bitmap = Utility.zoomBitmap(fileName, Device.mUIScale.x, Device.mUIScale.y);		
		ViewHelper.addImageTo(this, bitmap, new CGPoint(0, 0),false);	
		
		float x = Common.getHalfWidth();
		float y = 26*Device.mUIScale.y;
		fileName = Common.getPath("challenge_title1.png",true);
		fileName = Common.getTextOtherPath(fileName);
        ViewHelper.addImageTo(this, fileName,new CGPoint(x,y),true);  
        
        //back button
        mBackBut = ViewHelper.addBackButtonTo(this, onTouchListener);
        // Ids 100 and 200 are the values the touch listener switches on, while challenge buttons
        // take ids 0 upward, so the two sets only stay apart while there are fewer than 100
        // challenges.
        mBackBut.setId(100);
        
        float phy = 54*Device.mUIScale.y;
        fileName = "UI/SD/bg_endless.png";
		bitmap = Utility.zoomBitmap(fileName, Device.mUIScale.x, Device.mUIScale.y);		
		ViewHelper.addImageTo(this, bitmap, new CGPoint(0, phy),false);	
        
        
        ChallengeMgr m = ChallengeMgr.getInstance();
        int totalChapter = m.mChallenageCount;
        int completeChapter = m.mCompletedChallengeCount;
        
        Utility.debug(String.format("totalChapte =%d, completeChapter =%d", 
        		totalChapter,completeChapter));
        for(int i = 0;i< totalChapter;i++){
        	CGPoint p = getPosition(i);
        	// unlocked chapters show their rank (or a "new" marker); the rest get a lock button
        	if(i < completeChapter+1){
        		fileName = null;
        		float offsetX =  9*Device.mUIScale.x;
        		float offsetY = 33*Device.mUIScale.y;
        		float starX = p.x - offsetX;
        		float starY = p.y + offsetY;
        		// A rank of exactly zero is treated as not yet ranked and gets the new marker
        		// instead of crowns.
        		float score = m.getRank(i);
        		if(score == 0){
        			starX = p.x + 20*Device.mUIScale.x;
        			starY = p.y + 18*Device.mUIScale.y;
        			fileName = "UI/SD/icon_new.png";
        			bitmap = Utility.zoomBitmap(fileName, Device.mUIScale.x, Device.mUIScale.y);		
        			ViewHelper.addImageTo(this, bitmap, new CGPoint(starX, starY),false);	
        			fileName = null;
        		}else{
        			fileName = "UI/SD/bg_star.png";
        			bitmap = Utility.zoomBitmap(fileName, Device.mUIScale.x, Device.mUIScale.y);		
        			ViewHelper.addImageTo(this, bitmap, new CGPoint(starX, starY),false);	
        			
        			float distance = 22 * Device.mUIScale.x;
        			// Crowns are drawn left to right, 22 scaled units apart: full while seq is at
        			// most the rank's integer part, half when the rank rounded to nearest equals
        			// seq, and empty otherwise. With 1.5 that gives full, half, empty; with 2.3,
        			// (int)2.8 is 2, so it gives full, full, empty.
        			for(int seq = 1;seq <= 3;seq ++){
        				if(seq <= (int)score)
        					fileName = "UI/SD/icon_crown.png";
        				else if ((int)(score + 0.5) == seq)
        					fileName = "UI/SD/icon_crownhalf.png";
        				else
        					fileName = "UI/SD/icon_crown0.png";
        					                        	            
        				bitmap = Utility.zoomBitmap(fileName, Device.mUIScale.x, Device.mUIScale.y);		
                		ViewHelper.addImageTo(this, bitmap, new CGPoint(starX, starY),false);	
                		
                		starX += distance;
        			}
        			fileName = null;
        		}
        	}else{
        		fileName = "UI/SD/but_barriers_lock.png";
        	}
        	
        	// A null fileName marks an unlocked slot, which gets a bare 40×36 scaled button laid
        	// over the drawn images. A locked slot gets a button showing the lock bitmap.
        	ImageButton ib = null;
        	if(fileName == null){
        		ib = new ImageButton(MainController.mContext);        		
            	ib.setOnTouchListener(onTouchListener);       	
                AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams
                    ((int)(40*Device.mUIScale.x),
                    (int)(36*Device.mUIScale.y), (int)p.x, (int)p.y);
                addView(ib,params);
        	}else{
        		bitmap = Utility.zoomBitmap(fileName, Device.mUIScale.x, Device.mUIScale.y);		
        		ib = ViewHelper.addImageButtonTo(this,onTouchListener, p.x, p.y, bitmap);
        	}
        	        	
        	// The id is the challenge index, which action() reads back to pick the chapter.
        	ib.setId(i);
        	// A zero background alpha hides the default button frame, so only the images beneath
        	// or the lock bitmap are visible.
        	ib.getBackground().setAlpha(0); 
        }
        
        
        //bag button
        float bagX = 420*Device.mUIScale.x;
        float bagY = 0;
    	mBag = ViewHelper.addImageButtonTo(this,onTouchListener,bagX,bagY,Common.upBagBitmap);    	
    	mBag.setId(200);
    	if(ChallengeMgr.getInstance().mCompletedChallengeCount == 14){
    		Record r = GameRecordMgr.getInstance().getCurRecord();
    		fileName = Common.getTextOtherPath(Common.getPath("completed.png",true));
    		x = Common.getWidth() - 170*Device.mUIScale.x;
    		y = Common.getHeight() - 120*Device.mUIScale.y;
            
            mCompletedSign = ViewHelper.addImageTo(this, fileName, new CGPoint(x,y), false);  
            // The flag is stored on the current record, so the sound and animation play once per
            // record; later visits show only the static sign.
            if(r.mRecordFlag.mHasShowChallengeCompletedSign == 0){
            	r.mRecordFlag.mHasShowChallengeCompletedSign = 1;
            	SoundMgr.getInstance().playSoundWith(1004);
            	startCompletedAni1();
            }
    	}
	}
	
	private void startCompletedAni1(){
		// Scales the sign from 1× to 2× about its own centre over 1000 ms, then calls
		// startCompletedAni2 when it ends.
		ScaleAnimation anitmation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f,   
        		     Animation.RELATIVE_TO_SELF, 0.5f,
        		     Animation.RELATIVE_TO_SELF, 0.5f);
		anitmation.setDuration(1000);
		anitmation.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				startCompletedAni2();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		mCompletedSign.startAnimation(anitmation);
	}
	private void startCompletedAni2(){
	}
	/**
	 * Five columns per row: index%5 picks the column and index/5 the row. For index 7 (column 2,
	 * row 1), x = (56 + 2·82.4)·scaleX = 220.8·scaleX and y = (103 + 67)·scaleY = 170·scaleY.
	 */
	private CGPoint getPosition(int index){
		float x = 56*Device.mUIScale.x;
		float y = 103*Device.mUIScale.y;
		float xDistance = 82.4f * Device.mUIScale.x;
		float yDistance = 67.0f * Device.mUIScale.y;
		
		x = x + index%5 * xDistance;
		y = y + index/5 * yDistance;
		
		return new CGPoint(x,y);
	}
	
	View.OnTouchListener onTouchListener = new View.OnTouchListener(){
    	@Override
    	public boolean onTouch(View v, MotionEvent event) {
    		int id = v.getId();
    		
    		// Only the back and bag buttons have pressed bitmaps; challenge buttons react only on
    		// release. Returning true consumes every event, so the button keeps receiving the rest
    		// of the gesture.
    		if (event.getAction() == MotionEvent.ACTION_DOWN) {
    			switch(id){
    			case 100:
    				mBackBut.setImageBitmap(Common.onBackBitmap);   				
    				break;
    			case 200:
    				mBag.setImageBitmap(Common.onBagBitmap);
    				break;
    			}
    		}else  if (event.getAction() == MotionEvent.ACTION_UP) {    			
    			switch(id){
    			case 100:       				
    				mBackBut.setImageBitmap(Common.upBackBitmap); 
    				actionBack();
    				break;
    			case 200:
    				mBag.setImageBitmap(Common.upBagBitmap);
    				toBag();
        			break;
    			default:
    				action(id);
        			break;
    			}       		
    		}
    		
    		return true;
    	}
    };
    
    public void actionBack(){
    	SoundMgr.getInstance().playSoundWith(1001);
    	mAction.mID = Action.ActionID.ACTION_TO_WORLD_MAP;
    }
    public void toBag(){
    	SoundMgr.getInstance().playSoundWith(1001);
    	mAction.mID = Action.ActionID.ACTION_BAG;
    }
    
    public void action(int selectedChallengeId){
    	SoundMgr.getInstance().playSoundWith(1001);
    	ChallengeMgr m = ChallengeMgr.getInstance();
    	// Uses the same rule as the constructor: an id above the completed count is locked and
    	// shows a not-opened message instead of setting an action.
    	if(selectedChallengeId > m.mCompletedChallengeCount){
			String title = Common.getText(R.string.MAP_NOT_OPENED);
			showInfo(title, true);
    	}else{
    		ChallengeMgr.getInstance().mSelectedChallengeChapter = selectedChallengeId;
    		mAction.mID = Action.ActionID.ACTION_GOTO_CHAPTER;
    	}
    }

    @Override
    public void refreshView(){
	   	// When isAddInfoView is set, the info view is attached, raised above the buttons, and the
	   	// flag is cleared so it is added only once.
	   	if(isAddInfoView){
			addView(mInfoView);
			mInfoView.bringToFront();
			isAddInfoView = false;
		}    	
    }

}
