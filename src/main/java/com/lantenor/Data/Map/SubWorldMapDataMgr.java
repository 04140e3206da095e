/*
 * Loads world-map route data from a CSV asset into a singleton and serves point lists for each
 * level. In each row, column 1 holds a level's point count, followed by four floats per point: a
 * path x and y, then a shop x and y. Counts and values go into two flat lists. A lookup finds a
 * level's slice by adding four values per point for each earlier level. Returned points are scaled
 * by the device UI scale.
 */
package com.lantenor.Data.Map;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Utility.DataReader;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.Utility;

import java.util.ArrayList;

public class SubWorldMapDataMgr {
	
	/*每个点占4个值：0,1为路径点坐标，2,3为商店点坐标*/
	ArrayList<Float> mPointArray;
	ArrayList<Integer> mPointCount;
	
	private static  SubWorldMapDataMgr instance = null;
	
	private SubWorldMapDataMgr(){
		mPointArray = new ArrayList<Float>();
		mPointCount = new ArrayList<Integer>();
	}
	
	public static SubWorldMapDataMgr getInstance(){
		if(instance==null)
			instance = new SubWorldMapDataMgr();
		return instance;
	}
	
	public boolean loadFromFile(){
		boolean ret = false;
		String fileName = "WorldMap/worldmap.csv";
		ArrayList<String[]> array = new ArrayList<String[]>();
		DataReader.fileTo2DArray(fileName, array);
		ret = arrayToData(array);
		array.clear();
		array = null;
		return ret;
	}
	
	public boolean loadFromURL(){
		return true;
	}

	public boolean arrayToData(ArrayList<String[]> array){
		// With no rows, this returns false before clearData runs, so previously loaded data is
		// kept.
		if(array==null || array.size()==0){
			Utility.debug("Load WorldMap point Data, no datas");
			return false;
		}
		clearData();
		String[] textArray;
		int pointCount;			//点个数
		for(int i=0; i<array.size(); i++){
			textArray = array.get(i);
			// A row under six columns cannot hold even one point and adds no count entry.
			if(textArray.length < 6){	//textArray.length 应为 2+4n
				Utility.debug(String.format("Load Worldmap point Data, i=%d wrong count:%d", i,textArray.length));
				continue;
			}
			
			pointCount = Utility.parseInt(textArray[1]);
			mPointCount.add(pointCount);
			
			if((textArray.length-2) < pointCount*4){
				Utility.debug(String.format("Load Worldmap point Data, i=%d wrong count:%d/%d", i,pointCount,textArray.length));
				continue;
			}
			
			for(int j=2; j<(2+pointCount*4); j++){
				float value = Utility.parseFloat(textArray[j]);
				mPointArray.add(new Float(value));
			}
		}
		return true;
	}
	
	public void clearData(){
		mPointCount.clear();
		mPointArray.clear();
	}
	
	/**
	 * 获取某一个关卡的点个数
	 */
	public int getPointCount(int gameLevel){
		int pointCount = 0;
		// Levels are 1-based: level 1 reads entry 0, and out-of-range levels report 0 points.
		gameLevel = gameLevel-1;
		if(gameLevel<0 || gameLevel>=mPointCount.size())
			return pointCount;
		
		pointCount = mPointCount.get(gameLevel).intValue();
		return pointCount;
	}
	
	/**
	 * 获取某一个关卡关卡号对应的点列表
	 */
	public CGPoint[] getPointList(int gameLevel){
		int pointCount = getPointCount(gameLevel);
		if(pointCount<=0)
			return null;
		
		CGPoint[] array = new CGPoint[pointCount];
		int startIndex = 0;
		// Example: if levels 1 and 2 hold 2 and 3 points, level 3 starts at (2+3)*4 = 20.
		for(int i=0; i<(gameLevel-1); i++){
			startIndex += (getPointCount(i+1))*4;
		}
		float tmpx;
		float tmpy;
		for(int i=0; i<pointCount; i++){
			tmpx = mPointArray.get(i*4 + startIndex).floatValue();
			tmpy = mPointArray.get(i*4 + startIndex+1).floatValue();
			tmpx = tmpx * Device.mUIScale.x;
			tmpy = tmpy * Device.mUIScale.y;
			array[i] = new CGPoint(tmpx,tmpy);	
		}
		return array;
	}
	
	
	/**
	 * 获取某一个关卡关卡号对应的Items 购买点列表
	 */
	public CGPoint[] getShopPointList(int gameLevel){
		int pointCount = getPointCount(gameLevel);
		if(pointCount<=0)
			return null;
		
		CGPoint[] array = new CGPoint[pointCount];
		int startIndex = 0;
		for(int i=0; i<(gameLevel-1); i++){
			startIndex += (getPointCount(i+1))*4;
		}
		float tmpx;
		float tmpy;
		for(int i=0; i<pointCount; i++){
			// Offsets 2 and 3 of each four-value group hold the shop point, where offsets 0 and 1
			// hold the path point.
			tmpx = mPointArray.get(i*4 + startIndex+2).floatValue();
			tmpy = mPointArray.get(i*4 + startIndex+3).floatValue();
			tmpx = tmpx * Device.mUIScale.x;
			tmpy = tmpy * Device.mUIScale.y;
			array[i] = new CGPoint(tmpx,tmpy);	
		}
		return array;
	}
	
}
