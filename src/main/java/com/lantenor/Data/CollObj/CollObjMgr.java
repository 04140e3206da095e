/*
 * Keeps one shared list of collision objects, each built from two models, a type, an origin and an
 * animation ID, and drives them through their life each frame. addObj creates and starts an entry
 * and plays the sound mapped to its animation ID. update ticks every entry and drops those no
 * longer active. draw renders what remains, and clean releases every entry and empties the list.
 */
package com.lantenor.Data.CollObj;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Utility.SoundMgr;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class CollObjMgr {

	
	private static CollObjMgr instance = null;
	ArrayList<CollObj> mCollObjList;
	
	private CollObjMgr() {
		mCollObjList = new ArrayList<CollObj>();
	}
	
	public static CollObjMgr getInstance() {
		if (instance == null) {
			instance = new CollObjMgr();
		}
		return instance;
	}
	
	public void addObj(Model attacker, Model defender, int type, CGPoint origin, int aniCollID) {
		
		CollObj attObj = new CollObj();
		attObj.initWithAttacker(attacker, defender, type, origin, aniCollID);
		mCollObjList.add(attObj);
		
		// play sound
		int soundID = SoundMgr.getInstance().getSoundIDByAniID(aniCollID);
		// A negative sound ID means this animation has no sound, so nothing is played.
		if (soundID >= 0) {
			SoundMgr.getInstance().playSoundWith(soundID);
		}
	}
	
	public void clean() {
		if (mCollObjList != null) {
			for (int i=0;i<mCollObjList.size();i++) {
				CollObj collObj = mCollObjList.get(i);
				if (collObj != null) {
					collObj.clean();
				}
			}
			mCollObjList.clear();
		}
	}
	
	public void update(float timeDelta) {
		// Inactive entries are gathered first and removed after the loop, so removing them cannot
		// shift indices while the list is being walked.
		ArrayList<CollObj> removeArray = new ArrayList<CollObj>();
		for (int i=0;i<mCollObjList.size();i++) {
			CollObj obj = mCollObjList.get(i);
			if (obj != null) {
				obj.update(timeDelta);
				if (!obj.mActive) {
					removeArray.add(obj);
				}
			}
		}
		for (int i=0;i<removeArray.size();i++) {
			CollObj obj = removeArray.get(i);
			mCollObjList.remove(obj);
		}
		removeArray.clear();
	}
	
	public void draw(GL10 gl) {
		if (mCollObjList != null) {
			for (int i=0;i<mCollObjList.size();i++) {
				CollObj collObj = mCollObjList.get(i);
				collObj.draw(gl);
			}
		}
	}
	
}
