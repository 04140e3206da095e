/*
 * Builds a test-selection screen: a Back text button at the top-left and, below it, a full-width
 * list of the entries in TestStage.gTestArray. The view never navigates on its own. The back
 * button, a list tap and the system back key each only write an action ID into the inherited
 * mAction field, and a tap also writes the row index.
 */
package com.lantenor.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lantenor.Stage.TestStage;
import com.lantenor.Utility.Device;
import com.lantenor.main.Action;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.UIView;

import javax.microedition.khronos.opengles.GL10;

public class TestView extends UIView implements GLViewListener {
    public TestView(Context context) {
        super(context);
        
        // back button
        View.OnClickListener btnListener = new View.OnClickListener( ){
            @Override
            public void onClick(View v){
                mAction.mID = Action.ActionID.ACTION_TO_TITLE;
            }};
        ViewHelper.addBackTextButtonTo(this, btnListener);
        
        // Runs before initListView, which hands TestStage.gTestArray to the adapter.
        TestStage.initTestArray();
        ListView listview = this.initListView(context);
        // 35 matches the height addBackTextButtonTo gives the Back button, so the list starts just
        // below it; on an 800 px tall screen the list gets height 765 at y 35.
        int pos = 35;
        this.addView(listview, new AbsoluteLayout.LayoutParams(Device.mScreenWidth, Device.mScreenHeight - pos, 0, pos));
    }
    
    ListView initListView(Context context) {
        ListView listview = new ListView(context);
        
        ArrayAdapter listAdapter =  new ArrayAdapter(context, android.R.layout.simple_list_item_1, TestStage.gTestArray);
        listview.setAdapter(listAdapter);
        
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAction.mID = Action.ActionID.ACTION_DO_TEST;
                // position is the zero-based row, so it is also the index into
                // TestStage.gTestArray.
                mAction.mInt0 = position;
            }});
        return listview;
    }

    @Override
    public void onBackPressed() {
        // The hardware back key records ACTION_BACK_TO_TITLE, a different ID from the on-screen
        // button's ACTION_TO_TITLE.
        mAction.mID = Action.ActionID.ACTION_BACK_TO_TITLE;
    }
    
    @Override
    public void draw(GL10 gl) {
        
    }

}
