/*
 * Keeps one shared list holding NumObj and its subclasses. Callers add entries through addObj,
 * addExpEffObj or addAuraHPEffObj. On each frame, update advances every entry and drops those
 * reporting true, and draw renders the remaining ones in insertion order. clean calls clean on
 * each entry and empties the list.
 */
package com.lantenor.Data.NumObj;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.Model.Model;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class NumObjMgr {
	private static NumObjMgr instance = null;
	
	ArrayList<NumObj> mNumObjList;
	ArrayList<NumObj> removeArray;
	
	/**
	 * Created on first call; later calls return the same instance.
	 */
	public static NumObjMgr getInstance() {
		if (instance == null) {
			instance = new NumObjMgr();
		}
		
		return instance;
	}
	
	private NumObjMgr() {
		mNumObjList = new ArrayList<NumObj>();
	}
	
	/**
	 * Uses the default position, so the number starts from the owner's position.
	 */
	public void addObj(int num, Model owner, NumObj.NUM_DIR dir) {
		addObj(num, owner, NumObj.NUM_OBJ_DEFAULT_POS, dir);
	}	
	
	public void addObj(int num, Model owner, CGPoint pos, NumObj.NUM_DIR dir) {
		NumObj obj = new NumObj();
		obj.initWithNumber(num, owner, pos, dir);
		mNumObjList.add(obj);
	}
	
	public void addExpEffObj(int num, Model owner) {
		ExpNumObj obj = new ExpNumObj();
		obj.initWithNumber(num, owner);
		mNumObjList.add(obj);
	}
	
	public void addAuraHPEffObj(int num, Model owner) {
		AuraHPNumObj obj = new AuraHPNumObj();
		obj.initWithNumber(num, owner);
		mNumObjList.add(obj);
	}	
	
	public void clean() {
		if (mNumObjList!=null) {
			for (int i=0;i<mNumObjList.size();i++) {
				NumObj obj = mNumObjList.get(i);
				if (obj != null) {
					obj.clean();
				}
			}
			
			mNumObjList.clear();
		}
	}
	
	public void update(float dt) {
		// Reused removal list, created on first update and emptied before and after each pass.
		if (removeArray == null) {
			removeArray = new ArrayList<NumObj>();
		}
		
		removeArray.clear();		
		
		// Finished objects are collected first and removed after the loop, so removals do not
		// shift indices while iterating.
		for (int i=0;i<mNumObjList.size();i++) {
			NumObj obj = mNumObjList.get(i);
			if (obj != null) {
				boolean remove = obj.update(dt);
				if (remove) {
					removeArray.add(obj);
				}
			}
		}
		
		for (int i=0;i<removeArray.size();i++) {
			NumObj obj = removeArray.get(i);
			// remove(obj) takes out the first matching entry; finished objects are not passed to
			// clean here.
			mNumObjList.remove(obj);
		}
		
		removeArray.clear();
	}
	
	public void draw(GL10 gl) {
		if (mNumObjList!=null) {
			for (int i=0;i<mNumObjList.size();i++) {
				NumObj obj = mNumObjList.get(i);
				obj.draw(gl);
			}
		}		
	}
}
