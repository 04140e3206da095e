/*
 * Lets the player grab game models with touch pointers and drag them across the tile map.
 * Touch-began events find the model under each pointer and record it in a map keyed by pointer id.
 * Move events update each held model's drag point, and ended or canceled events remove the entry
 * and return the model to a moving, falling or dead state. updateTouchedModel steps each held
 * model toward its drag point and stops it at the first tile collision. A model is held by at most
 * one pointer at a time, because an older entry for the same model is removed before the new one
 * is added.
 */
package com.lantenor.Utility;

import android.view.MotionEvent;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Camera;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Map.Map;
import com.lantenor.Data.Map.TileCollisionData;
import com.lantenor.Data.World;
import com.lantenor.view.GameView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class ModelTouchMgr {
	public static ModelTouchMgr instance = null;	
	/**
	 * Maps pointer id to held model; addObjectWith is the only writer and rejects null keys and
	 * values.
	 */
	HashMap<Integer, Model> mModelTouchMap = new HashMap<Integer, Model>();	
	Iterator<Model> iter;
	private ModelTouchMgr() {
		
	}
	
	public static ModelTouchMgr getInstatce() {
		if (instance == null) {
			instance = new ModelTouchMgr();
		}
		
		return instance;
	}
	
	public void updateTouchedModel() {
		iter = mModelTouchMap.values().iterator();
		
		while (iter.hasNext()) {
			Model touchedModel = iter.next();
			if (touchedModel != null) {
				updateOneTouchedModel(touchedModel);
			}	
		}
		
	}
	
	/**
	 * Takes the latest drag point as the target, then probes the straight line from the current
	 * position in 10-unit steps. Each probe moves the model and asks the tile map for a collision.
	 * On a collision it snaps the model to the collision point and makes that point the target;
	 * otherwise it moves the model back. Example: a 35-unit drag probes at 10, 20 and 30, and a
	 * drag of 10 or less probes nothing.
	 */
	public void updateOneTouchedModel(Model touchedModel) {
		if (touchedModel == null) {
			return;
		}
		touchedModel.mTargetPosition = new CGPoint(touchedModel.mTouchedMovePosition.x, touchedModel.mTouchedMovePosition.y);
		
		
		CGPoint curPos = new CGPoint(touchedModel.mPosition.x, touchedModel.mPosition.y);
		
		float dx =  (touchedModel.mTargetPosition.x - touchedModel.mPosition.x);
	    float dy =  (touchedModel.mTargetPosition.y - touchedModel.mPosition.y);
		   
	    // 0 faces right, 1 faces left
	    int dir;
		// A dx of exactly zero counts as facing left.
		if (dx > 0) {
			dir = 0;
		} else {
			dir = 1;
		}
		
		touchedModel.setDir(dir);
	    
	    int step = 10;
	    float len = (float) Math.sqrt(dx * dx + dy * dy);
	    
	    // probe the path in fixed steps and stop at the first collision
	    TileCollisionData data = new TileCollisionData();
	    
	    for (int i = 1; i < len/step; i++) {
	    	touchedModel.setPosition(curPos.x + (dx / len) * step * i ,curPos.y + (dy / len) * step * i);
	    	
	    	data.reset();
	    	if(World.getWORLD().getTileMap().checkCollision(touchedModel, data)) {
	    		touchedModel.setPosition(data.mPositionAfterCollision);
	    		touchedModel.mTargetPosition = data.mPositionAfterCollision;
	    		break;
	    	} else {
	    		// Without a collision the model returns to its starting point, so the probes leave
	    		// no net movement unless a collision is found.
	    		touchedModel.setPosition(curPos);
	        } 
	    	
    	
	    }
	} 
	
	public boolean hasTouched() {
		return mModelTouchMap.size() > 0;
	}
	
	

	/**
	 * Converts screen pixels to map coordinates for the given camera through Map.screenToMapPoint.
	 */
	public CGPoint touchPointToMapPoint(CGPoint point, Camera camera) {
    	CGPoint newPoint = Map.screenToMapPoint(point, camera);
    	return newPoint;
    }
	
	/**
	 * Handles every pointer in the event, not only the one that went down, so a pointer that
	 * already holds a model can pick again.
	 */
	public void handleModelTouchBegan(MotionEvent event, GameView gameView) {
		
		
		if (event.getPointerCount() == 0) {
			return;
		}
		
		
		
		CGPoint point = new CGPoint();		
		for (int i = 0; i < event.getPointerCount(); i++) {
			
			int ptrID = event.getPointerId(i);
			int x = (int)event.getX(i);
		   	int y = (int)event.getY(i);
		   	
		   	point.CGPointMake(x, y);
		   	
		   	CGPoint touchedPoint = touchPointToMapPoint(point, gameView.mCamera);
			
			Model touchedModel = gameView.getTouchedModel(touchedPoint);
			if (touchedModel != null) {
				 Integer oldTouchedID = isModelTouched(touchedModel);
				 if (oldTouchedID != null) { //already has touched model, delete the old one and add current one
					 removeObject(oldTouchedID);
				 }			
				 
				 addObjectWith(new Integer(ptrID), touchedModel); //touched model record
				 
				 // attack type 2
				 if (touchedModel.mAttProp.mAttType == Model.ATT_SPELL) {
					 // Spell attackers have their attack objects removed by World when they are
					 // picked up.
					 World.getWORLD().removeAttObjByModel(touchedModel);
				 }
				 
				World.getWORLD().setLastTouchedModel(touchedModel, false);
				 
				 // state 4: held by touch
				 touchedModel.changeState(Model.STATE_TOUCH);
				 touchedModel.changeAni(4);

				 // The first drag point is the touch point itself, so updateOneTouchedModel starts
				 // from where the finger is.
				 touchedModel.mTouchedMovePosition = touchedPoint;
				 
				
			}
			
		}
		
	}
	
	/**
	 * Only pointers already in the map move anything; other pointers are ignored.
	 */
	public void handleModelTouchMoved(MotionEvent event, GameView gameView) {
		
	   
	   	CGPoint point = new CGPoint();
	   	
		for (int i = 0; i < event.getPointerCount(); i++) {
			
			int ptrID = event.getPointerId(i);
			int x = (int)event.getX(i);
		   	int y = (int)event.getY(i);
		   	
		   	point.CGPointMake(x, y);
		   	
		   	Model touchedModel = getTouchedModelInMap(new Integer(ptrID));
			if (touchedModel != null) {
				
				CGPoint touchedPoint = touchPointToMapPoint(point, gameView.mCamera);
				
				touchedModel.mTouchedMovePosition.CGPointMake(touchedPoint.x, touchedPoint.y);
				
			}
		}
	
	}
	
	
	public void handleModelTouchEnded(MotionEvent event) {
				
		
		CGPoint point = new CGPoint();
		
		// Releases only the model of the pointer that lifted.
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != event.getActionIndex()) {
				continue;
			}
			
			int ptrID = event.getPointerId(i);
			int x = (int)event.getX(i);
		   	int y = (int)event.getY(i);
		   	
		   	point.CGPointMake(x, y);
		   	
		   	Model touchedModel = getTouchedModelInMap(new Integer(ptrID));
		   	
		    removeObject(new Integer(ptrID));
		   
			if (touchedModel != null) {
				
				resetModelStatus(touchedModel);
				
			}
		}
		
	}
	
	/**
	 * Unlike the ended handler, this releases every pointer in the event.
	 */
	public void handleModelTouchCanceled(MotionEvent event) {
		CGPoint point = new CGPoint();
		
		for (int i = 0; i < event.getPointerCount(); i++) {
			
			int ptrID = event.getPointerId(i);
			int x = (int)event.getX(i);
		   	int y = (int)event.getY(i);
		   	
		   	point.CGPointMake(x, y);
		   	
		   	Model touchedModel = getTouchedModelInMap(new Integer(ptrID));
		   	
		    removeObject(new Integer(ptrID));
		   
			if (touchedModel != null) {
				
				resetModelStatus(touchedModel);
				
			}
		}
	}
	
	// states: 1 idle, 3 dead, 5 falling
	public void resetModelStatus(Model touchedModel) {
		// Flying models always go back to the move state. Ground models go to dead or move only
		// while touching ground, and fall otherwise.
		if (touchedModel.canFly() == false) {
			if (touchedModel.mTouchGround) {
				
				if (touchedModel.isDie()) {
					touchedModel.changeState(Model.STATE_DIE);
					touchedModel.changeAni(3);
				} else {
					touchedModel.changeState(Model.STATE_MOVE);
					touchedModel.changeAni(1);
				}
			} else {
				touchedModel.changeState(Model.STATE_FALL);
				touchedModel.changeAni(5);
			}
		} else {
            touchedModel.changeState(Model.STATE_MOVE);
            touchedModel.changeAni(1);
		}
	}
	

	public void addObjectWith(Integer aKey, Model touchedModel) {
		if (aKey != null && touchedModel != null) {
			mModelTouchMap.put(aKey, touchedModel);
		}
	}
	
	public void removeObject(Integer aKey) {
		if (mModelTouchMap != null) {
			if (mModelTouchMap.containsKey(aKey)) {
				mModelTouchMap.remove(aKey);
			}
			
		} 
	}
	
	/**
	 * Resets every held model before emptying the map, so no model is left in the touch state.
	 */
	public void clearAllObject() {
		Iterator<Model> iter = mModelTouchMap.values().iterator();
		 
		while (iter.hasNext()) {
			Model touchedModel = iter.next();

			if (touchedModel != null) {
					
				resetModelStatus(touchedModel);
			}
		} 
			
		mModelTouchMap.clear();

	}
	
	/**
	 * Returns the pointer id holding this model, compared with equals, or null if no pointer holds
	 * it.
	 */
	public Integer isModelTouched(Model model) {
		  Iterator<Entry<Integer, Model>> ite= mModelTouchMap.entrySet().iterator();  
		  while(ite.hasNext()) {  
		   Entry<Integer, Model> entry = ite.next();  
		   Model testModel = entry.getValue();
		   if (testModel.equals(model)) {
			   return entry.getKey();
		   }   
		  }
		  return null;
	}
	
	/**
	 * Scans the entries linearly by key; the result is the same as a direct map lookup of ptrID.
	 */
	public Model getTouchedModelInMap(Integer ptrID) {
		
		Iterator<Entry<Integer, Model>> ite = mModelTouchMap.entrySet().iterator();
		while (ite.hasNext()) {
			Entry<Integer, Model> entry = ite.next();
			Integer testID = entry.getKey();
			if (testID.equals(new Integer(ptrID))) {
				return entry.getValue();
			}
		}
		
		return null;
	}
}
