package com.lantenor.Graphics.SimpleAni;

import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Utility.Common;

import java.util.ArrayList;

/**
 * Builds the game's canned SimpleAnimations. The shared ones (level up, victory, defeat and the
 * map click animations) are made once, when the singleton is first asked for (LoadingStage does
 * that); every init*Ani call returns a new animation. Times are in seconds, positions are offsets
 * from the point the caller draws at, rotations are radians.
 */
public class SimpleAniMgr {
	static SimpleAniMgr instance = null;

	public SimpleAnimation mLevelAni;
	public SimpleAnimation mVictoryAni0;
	public SimpleAnimation mVictoryAni1;
	public SimpleAnimation mDefeatAni0;
	public SimpleAnimation mDefeatAni1;
	public SimpleAnimation mWorldMapAni;
	public SimpleAnimation mSubWorldMapAni;

	static final float TWO_PI = 6.2831853f;

	public static SimpleAniMgr getInstance() {
		if (instance == null) {
			instance = new SimpleAniMgr();
		}
		return instance;
	}

	SimpleAniMgr() {
		mLevelAni = initStampAni(Common.getPath(Common.getTextOtherPath("levelup.png"), true), 1.5f);
		mVictoryAni0 = initStampAni(Common.getPath(Common.getTextOtherPath("victory.png"), true), 2.0f);
		mDefeatAni0 = initStampAni(Common.getPath(Common.getTextOtherPath("defeat.png"), true), 2.0f);

		// light burst behind the victory and level-up texts: grows, turns and fades
		mVictoryAni1 = create("other/light_burst.png", false);
		frame(mVictoryAni1, 0, 0, 0.3f, 0.5f, 0, 0.0f);
		frame(mVictoryAni1, 0, 0, 1.4f, 1.2f, 0.5f, 1.0f);
		frame(mVictoryAni1, 0, 0, 0.3f, 1.5f, 1.0f, 0.0f);

		// dark band behind the defeat text
		mDefeatAni1 = create("other/defeat_bg.png", false);
		frame(mDefeatAni1, 0, 0, 0.3f, 1.0f, 0, 0.0f);
		frame(mDefeatAni1, 0, 0, 1.4f, 1.0f, 0, 0.8f);
		frame(mDefeatAni1, 0, 0, 0.3f, 1.0f, 0, 0.0f);

		// click pulse of a world map point; the view sets the point's texture before drawing
		mWorldMapAni = new SimpleAnimation().initWithTextureFile(new ArrayList<String>());
		mWorldMapAni.setInterpolation(true);
		frame(mWorldMapAni, 0, 0, 0.15f, 1.0f, 0, 1.0f);
		frame(mWorldMapAni, 0, 0, 0.15f, 1.2f, 0, 1.0f);
		frame(mWorldMapAni, 0, 0, 0.1f, 1.0f, 0, 1.0f);

		// click flash of a chapter point or shop: texture 0 normal, texture 1 pressed (the view
		// replaces both before drawing)
		ArrayList<String> files = new ArrayList<String>();
		files.add("WorldMap/map-merchant.png");
		files.add("WorldMap/map-merchant2.png");
		mSubWorldMapAni = new SimpleAnimation().initWithTextureFile(files);
		for (int i = 0; i < 4; i++) {
			mSubWorldMapAni.addFrame(i % 2 == 0 ? 1 : 0, new CGPoint(0, 0), 0.1f, new CGPoint(1, 1), 0, 1.0f);
		}
	}

	/**
	 * One-texture animation, interpolated, looping or not.
	 */
	SimpleAnimation create(String file, boolean loop) {
		SimpleAnimation ani = new SimpleAnimation().initWithTextureFile(file);
		ani.setInterpolation(true);
		ani.setLoop(loop);
		return ani;
	}

	/**
	 * Adds a keyframe at offset (x, y), held for time, with a uniform scale.
	 */
	void frame(SimpleAnimation ani, float x, float y, float time, float scale, float rotate, float alpha) {
		ani.addFrame(new CGPoint(x, y), time, new CGPoint(scale, scale), rotate, alpha);
	}

	/**
	 * A text that drops in large, settles, stays for hold seconds and fades; plays once.
	 */
	SimpleAnimation initStampAni(String file, float hold) {
		SimpleAnimation ani = create(file, false);
		frame(ani, 0, 0, 0.2f, 2.0f, 0, 0.0f);
		frame(ani, 0, 0, hold, 1.0f, 0, 1.0f);
		frame(ani, 0, 0, 0.3f, 1.0f, 0, 1.0f);
		frame(ani, 0, 0, 0.01f, 1.0f, 0, 0.0f);
		return ani;
	}

	/**
	 * Slow turning circle on the title screen (looping).
	 */
	public SimpleAnimation initMagicCircleAni() {
		SimpleAnimation ani = create("title/magic_circle.png", true);
		for (int i = 0; i < 4; i++) {
			frame(ani, 0, 0, 2.0f, 1.0f, TWO_PI * i / 4, 0.8f);
		}
		// the last frame blends back to the first, so it must not turn backwards: the first frame
		// is repeated at a full turn and the loop jumps from there to 0, which looks the same
		frame(ani, 0, 0, 0.0001f, 1.0f, TWO_PI, 0.8f);
		return ani;
	}

	/**
	 * Tapping finger pointing at the next world map level (looping).
	 */
	public SimpleAnimation initFingerAni() {
		SimpleAnimation ani = create("other/finger.png", true);
		frame(ani, 0, 0, 0.4f, 1.0f, 0, 1.0f);
		frame(ani, 10, 10, 0.4f, 0.9f, 0, 1.0f);
		return ani;
	}

	/**
	 * Bobbing arrow above the current chapter on the sub-world map (looping).
	 */
	public SimpleAnimation initSubWorldMapAni1() {
		SimpleAnimation ani = create("other/help_arrow.png", true);
		frame(ani, 0, 0, 0.4f, 1.0f, 0, 1.0f);
		frame(ani, 0, -10, 0.4f, 1.0f, 0, 1.0f);
		return ani;
	}

	/**
	 * Glowing shop of the current chapter; its alpha cross-fades with the plain shop image
	 * (looping).
	 */
	public SimpleAnimation initIsCurShopAni() {
		SimpleAnimation ani = create("WorldMap/map-merchant2.png", true);
		frame(ani, 0, 0, 0.6f, 1.0f, 0, 0.0f);
		frame(ani, 0, 0, 0.6f, 1.0f, 0, 1.0f);
		return ani;
	}

	/**
	 * "Completed" stamp shown once every chapter of the level is done (plays once).
	 */
	public SimpleAnimation initAllSubChapterCompletedAni() {
		SimpleAnimation ani = create(Common.getPath(Common.getTextOtherPath("completed.png"), true), false);
		frame(ani, 0, 0, 0.3f, 3.0f, 0, 0.0f);
		frame(ani, 0, 0, 0.5f, 1.0f, 0, 1.0f);
		return ani;
	}

	/**
	 * Pulsing lock over a locked job on the player select screen (looping).
	 */
	public SimpleAnimation initUnlockAni() {
		SimpleAnimation ani = create("selectPlayer/lock.png", true);
		frame(ani, 0, 0, 0.5f, 1.0f, 0, 1.0f);
		frame(ani, 0, 0, 0.5f, 1.1f, 0, 0.7f);
		return ani;
	}

	/**
	 * Rating rectangle zooming in; starts playing at once and plays once, after which the view
	 * draws the still rectangle.
	 */
	public SimpleAnimation initRectangleAni() {
		SimpleAnimation ani = create("selectPlayer/rectangle.png", false);
		frame(ani, 0, 0, 0.3f, 2.0f, 0, 0.0f);
		frame(ani, 0, 0, 0.1f, 1.0f, 0, 1.0f);
		ani.play();
		return ani;
	}

	/**
	 * Light burst over a chest being opened (plays once).
	 */
	public SimpleAnimation initOpenChestAni() {
		SimpleAnimation ani = create("other/chest_light.png", false);
		frame(ani, 0, 0, 0.3f, 0.5f, 0, 0.0f);
		frame(ani, 0, 0, 0.5f, 1.5f, 0.5f, 1.0f);
		frame(ani, 0, 0, 0.01f, 2.0f, 1.0f, 0.0f);
		return ani;
	}

	/**
	 * Flash moving along the challenge crowns; replayed by the view at each crown (plays once).
	 */
	public SimpleAnimation initChallengeLightAni() {
		SimpleAnimation ani = create("other/teleporterlight2.png", false);
		frame(ani, 0, 0, 0.2f, 0.5f, 0, 0.0f);
		frame(ani, 0, 0, 0.2f, 1.2f, 0, 1.0f);
		frame(ani, 0, 0, 0.01f, 1.5f, 0, 0.0f);
		return ani;
	}

	/**
	 * Guide drag target: the ring (looping).
	 */
	public SimpleAnimation initDragTargetAni1() {
		SimpleAnimation ani = create("other/range1.png", true);
		frame(ani, 0, 0, 0.5f, 1.0f, 0, 1.0f);
		frame(ani, 0, 0, 0.5f, 1.1f, 0, 1.0f);
		return ani;
	}

	/**
	 * Guide drag target: the additive glow inside the ring (looping).
	 */
	public SimpleAnimation initDragTargetAni2() {
		SimpleAnimation ani = create("other/range2.png", true);
		frame(ani, 0, 0, 0.5f, 0.8f, 0, 0.2f);
		frame(ani, 0, 0, 0.5f, 1.0f, 0, 1.0f);
		return ani;
	}

	/**
	 * End point: sparkle at the top of the teleporter (looping).
	 */
	public SimpleAnimation initEndPointAni0() {
		SimpleAnimation ani = create("other/tele_star.png", true);
		frame(ani, 0, 10, 0.6f, 0.8f, 0, 0.0f);
		frame(ani, 0, -10, 0.6f, 1.0f, 0, 1.0f);
		return ani;
	}

	/**
	 * End point: one of three rings rising through the light. index 0..2 starts the ring at a
	 * different keyframe, so the three are a third of a cycle apart (looping).
	 */
	public SimpleAnimation initEndPointAni1(int index) {
		SimpleAnimation ani = create("other/tele_ring.png", true);
		float[] y = { 30, -10, -50 };
		float[] scale = { 0.6f, 0.8f, 1.0f };
		float[] alpha = { 0.0f, 1.0f, 0.0f };
		for (int i = 0; i < 3; i++) {
			int k = (i + index) % 3;
			frame(ani, 0, y[k], 0.5f, scale[k], 0, alpha[k]);
		}
		return ani;
	}

	/**
	 * End point: glow at the foot of the teleporter (looping).
	 */
	public SimpleAnimation initEndPointAni2() {
		SimpleAnimation ani = create("other/tele_glow.png", true);
		frame(ani, 0, 0, 0.8f, 1.0f, 0, 0.5f);
		frame(ani, 0, 0, 0.8f, 1.1f, 0, 1.0f);
		return ani;
	}

	/**
	 * End point: additive light pulse in the lower part of the teleporter (looping).
	 */
	public SimpleAnimation initEndPointAni3() {
		SimpleAnimation ani = create("other/teleporterlight2.png", true);
		frame(ani, 0, 0, 0.7f, 0.9f, 0, 0.3f);
		frame(ani, 0, 0, 0.7f, 1.0f, 0, 1.0f);
		return ani;
	}

	/**
	 * Flash where an item is picked up, drawn additively; the object is gone once it ends (plays
	 * once).
	 */
	public SimpleAnimation initGetItemAni1() {
		SimpleAnimation ani = create("pickitem/getitem_light.png", false);
		frame(ani, 0, 0, 0.2f, 0.5f, 0, 1.0f);
		frame(ani, 0, 0, 0.4f, 1.5f, 0, 0.0f);
		frame(ani, 0, 0, 0.2f, 1.5f, 0, 0.0f);
		return ani;
	}

	/**
	 * The picked item's icon (or exp/HP sign) rising and fading; numbers drawn beside it follow
	 * its current offset and alpha (plays once).
	 */
	public SimpleAnimation initGetItemAni2(String filename) {
		SimpleAnimation ani = create(filename, false);
		frame(ani, 0, 0, 0.6f, 1.0f, 0, 1.0f);
		frame(ani, 0, -40, 0.2f, 1.0f, 0, 0.0f);
		return ani;
	}

	/**
	 * Item icon lying on the floor, bobbing (looping).
	 */
	public SimpleAnimation initItemIconAni(String filename) {
		SimpleAnimation ani = create(filename, true);
		frame(ani, 0, 0, 0.5f, 1.0f, 0, 1.0f);
		frame(ani, 0, -5, 0.5f, 1.0f, 0, 1.0f);
		return ani;
	}

	/**
	 * Coin lying on the floor, turning (looping).
	 */
	public SimpleAnimation initMoneyAni() {
		SimpleAnimation ani = new SimpleAnimation().initWithTextureFile("pickitem/icon_coin1.png");
		ani.setInterpolation(true);
		ani.setLoop(true);
		float[] sx = { 1.0f, 0.2f, 1.0f, 0.2f };
		for (int i = 0; i < sx.length; i++) {
			ani.addFrame(new CGPoint(0, 0), 0.25f, new CGPoint(sx[i], 1.0f), 0, 1.0f);
		}
		return ani;
	}

	/**
	 * Item falling from position to target (plays once). target is only known when play() is
	 * called (ItemObj fills it in after this), so the fall distance is taken then.
	 */
	public SimpleAnimation initItemDropAni(CGPoint position, CGPoint target, String filename) {
		DropAnimation ani = new DropAnimation();
		ani.initWithTextureFile(filename);
		ani.setInterpolation(true);
		ani.setLoop(false);
		ani.mFrom = position;
		ani.mTo = target;
		frame(ani, 0, 0, 0.4f, 1.0f, 0, 1.0f);
		frame(ani, 0, 0, 0.05f, 1.0f, 0, 1.0f);
		return ani;
	}

	/**
	 * Drop animation whose last keyframe is the offset from mFrom to mTo at play time.
	 */
	static class DropAnimation extends SimpleAnimation {
		CGPoint mFrom;
		CGPoint mTo;

		@Override
		public void play() {
			SimpleFrame last = getFrameAt(getFrameCount() - 1);
			if (last != null && mFrom != null && mTo != null) {
				last.mPosition = new CGPoint(mTo.x - mFrom.x, mTo.y - mFrom.y);
			}
			super.play();
		}
	}
}
