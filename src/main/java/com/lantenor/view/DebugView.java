/*
 * Debug panel: a black full-screen view with a text field and a grid of buttons that change game
 * state directly. Each click reads the field, parses it to an int and dispatches on the button's
 * id to World, ChapterMgr, ItemDataMgr or Model. Most actions then show a short message. The click
 * listener is assigned in an instance initializer, which Java runs before the constructor body, so
 * it already exists when the constructor calls initButton.
 */
package com.lantenor.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemDataMgr;
import com.lantenor.Data.World;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Utility.Common;
import com.lantenor.Utility.Utility;
import com.lantenor.main.Action;
import com.lantenor.main.GLViewListener;
import com.lantenor.main.UIView;

import javax.microedition.khronos.opengles.GL10;

/**
 * Implements GLViewListener with an empty draw. refreshView adds the pending info view.
 */
public class DebugView extends UIView implements GLViewListener
{
	/**
	 * Shared numeric input read by the money, exp and item buttons.
	 */
	EditText mInputField;
	/**
	 * Button ids are set with setId and matched in the click listener's switch, so each must be
	 * distinct.
	 */
	private final static int		ID_ADD_MONEY = 0;
	private final static int		ID_ADD_EXP = 4;
	private final static int		ID_OPEN_ALL_CHAPTER = 5;
	private final static int		ID_ATTACK_BOX = 6;
	private final static int		ID_AURA_HP = 7;
	private final static int		ID_SUPERMAN = 8;
	private final static int		ID_ADD_ITEM = 1;
	private final static int		ID_RECOVER = 2;
	
	
	private final static int		ID_TO_MAIN = 9;
	
	private final static int		ID_SHOW_STAT = 3;
	
	public DebugView(Context context)
	{
		super(context);
		
		initButton();
		
		CGRect rect = new CGRect(100, 0, 300, 50);
		mInputField = ViewHelper.addTextFieldTo(this, rect, "Input (money / exp / itemID ...)", 10);
		mInputField.setBackgroundColor(Color.WHITE);
		mInputField.setSingleLine();
		
		setBackgroundColor(Color.BLACK);
		
		setLayoutParams(new AbsoluteLayout.LayoutParams(Common.getWidth(), Common.getHeight(), 0, 0));

	}

	/**
	 * The first column is at x 50 and the second at x 250 (50 + dx), with rows at y 55, 105, 155
	 * and 205. The super man button returns to x 50 on a fifth row at y 255. The back button uses
	 * the helper's own placement.
	 */
	public void initButton()
	{
		int x = 50;
		int y = 55;
		int w = 150;
		int h = 30;
		int dx = 200;
		int dy = 50;
		
		ViewHelper.addBackTextButtonTo(this, listener).setId(ID_TO_MAIN);
		ViewHelper.addTextButtonTo(this, listener, x, y, w, h, "Add Money").setId(ID_ADD_MONEY);
		y += dy;	ViewHelper.addTextButtonTo(this, listener, x, y, w, h, "Add Item").setId(ID_ADD_ITEM);
		y = dy+105;	ViewHelper.addTextButtonTo(this, listener, x, y, w, h, "Recover").setId(ID_RECOVER);
		y = dy+155;	ViewHelper.addTextButtonTo(this, listener, x, y, w, h, "Show stat").setId(ID_SHOW_STAT);
		
		x += dx;
		y = 55;
		ViewHelper.addTextButtonTo(this, listener, x, y, w, h, "Add Exp").setId(ID_ADD_EXP);
        y += dy; 	ViewHelper.addTextButtonTo(this, listener, x, y, w, h, "Open All Chapter").setId(ID_OPEN_ALL_CHAPTER);
        y = dy+105;	ViewHelper.addTextButtonTo(this, listener, x, y, w, h, "Attack box").setId(ID_ATTACK_BOX);
        y = dy+155;	ViewHelper.addTextButtonTo(this, listener, x, y, w, h, "Aura HP").setId(ID_AURA_HP);
        
		x = x - dx;
		y = dy+205;
		ViewHelper.addTextButtonTo(this, listener, x, y, w, h, "super man").setId(ID_SUPERMAN);
	}

	/**
	 * Instance initializer: it runs after the super constructor and before the constructor body,
	 * so listener is non-null when initButton passes it to each button.
	 */
	View.OnClickListener listener = null;
	{
		listener = new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				int id = v.getId();
				String text;
				
				// The input is read and parsed for every button, including those that ignore
				// value.
				String _value = mInputField.getText().toString();
				int value	 = Utility.parseInt(_value);
				
				switch(id)
				{
				// A value of zero still goes to addMoney but shows no message. The exp case
				// behaves the same way.
				case ID_ADD_MONEY: 
					World.getWORLD().addMoney(value);
					if(value != 0)
					{
						text = String.format("Add money: %d", value);
						showInfo(text);
					}
					break;
					
				case ID_ADD_EXP: 				
					World.getWORLD().addExp(value); 				
					if(value != 0)
					{
						text = String.format("Add exp: %d", value);
						showInfo(text);
					}
					break;	
					
				case ID_ADD_ITEM: 
				{
					// Negative ids are skipped silently. A full bag or an unknown id shows a
					// message and stops before anything is added.
					if(value >= 0)
					{
						int num = World.getWORLD().mBag.countFreeSlot();
						if(num <= 0)
						{
							showInfo("Bag is full");
							break;
						}
						
						Item item = ItemDataMgr.getInstance().createItem(value);
						if(item == null)
						{
							text = String.format("itemID=(%d) not exist", value);
							showInfo(text);
							break;
						}		
						World.getWORLD().mBag.addItem(item);
						
						text = String.format("Add Item: %s(ID=%d)", item.mName, value);
						showInfo(text);
					}
					break;
				}	
				
				// Requests a stage change by setting the inherited action's id.
				case ID_TO_MAIN:
					mAction.mID = Action.ActionID.ACTION_CHANGE_STAGE;
					break;
					
				case ID_SHOW_STAT:
					break;
					
				case ID_RECOVER: 
					if(World.getWORLD().mPlayer1 != null)
						World.getWORLD().mPlayer1.recover();
					if(World.getWORLD().mPlayer2 != null)
						World.getWORLD().mPlayer2.recover();
					if(World.getWORLD().mPlayer3 != null)
						World.getWORLD().mPlayer3.recover();
					showInfo("recover all!");
					break;					
					
				case  ID_OPEN_ALL_CHAPTER:
					{
						ChapterMgr cm = ChapterMgr.getInstance();
						// Sets the completed index to the last chapter index, for example 9 when
						// mChapterCount is 10.
						cm.mCompletedChapter = cm.mChapterCount - 1; 
					}
					break;

				case ID_ATTACK_BOX: 
					{
						// Flips Model's global attack-box drawing flag on each press.
						boolean bool = Model.getDrawAttBox();
						Model.setDrawAttBox(!bool);
					}
					break;

				case ID_AURA_HP: 
					break;
					
				case ID_SUPERMAN: 
					addDebugPointTo(World.getWORLD().mPlayer1);
					addDebugPointTo(World.getWORLD().mPlayer2);
					addDebugPointTo(World.getWORLD().mPlayer3);
					break;					
					
				}
			}
		};	
	}
		
	/**
	 * Sets mStr, mDex and mMag to 200 on a present model whose mModelType is not 1. Null slots and
	 * type-1 models are left unchanged.
	 */
	public void addDebugPointTo(Model model) 
	{
		if(model != null && model.mModelType != 1)
		{
			model.mStr = 200;
			model.mDex = 200;
			model.mMag = 200;			
		}
	}	
	
	@Override
	public void draw(GL10 gl) 
	{

	}

	@Override
	public void refreshView()
	{
		// Adds mInfoView once and clears the flag, so later refreshes do not add it again.
		if(isAddInfoView)
		{
			addView(mInfoView);
			isAddInfoView = false;
		}
	}
	
}
