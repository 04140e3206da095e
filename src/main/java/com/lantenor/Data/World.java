/*
 * Holds the whole game session in one lazily created shared instance: three player models, level,
 * experience, money, bag, chest drops, and every model of the current sub-chapter keyed by ID in
 * allModel. initWorld sets up a new session. Then initSubChapter (or its four steps one by one, or
 * initGuideSubChapter for the tutorial) builds the map, players and monsters, and cleanSubChapter
 * tears a sub-chapter down while the players survive. Each frame, update runs AI, movement, tile,
 * item and end point collisions and the effect managers, and draw renders map, models, players and
 * effects back to front. The aura, experience, revive and chest helpers work out bonuses and costs
 * from the three players' jobs, equipment and the party level.
 */
package com.lantenor.Data;

import com.lantenor.Data.AttData.AttDataMgr;
import com.lantenor.Data.AttData.AttProp;
import com.lantenor.Data.AttObj.AttObj;
import com.lantenor.Data.AttObj.AttObjMgr;
import com.lantenor.Data.CollObj.CollObjMgr;
import com.lantenor.Data.GameObj.CGPoint;
import com.lantenor.Data.GameObj.CGRect;
import com.lantenor.Data.GameObj.CGSize;
import com.lantenor.Data.GameObj.EndPointObj;
import com.lantenor.Data.GameObj.Model.Dragon;
import com.lantenor.Data.GameObj.Model.Equip;
import com.lantenor.Data.GameObj.Model.Icon;
import com.lantenor.Data.GameObj.Model.Model;
import com.lantenor.Data.GameObj.Model.Mummy;
import com.lantenor.Data.GameObj.Model.Samurai;
import com.lantenor.Data.GameObj.Model.Vampire;
import com.lantenor.Data.GameObj.Model.Wolf;
import com.lantenor.Data.GameObj.Model.Zombie;
import com.lantenor.Data.GameObj.ModelDataMgr;
import com.lantenor.Data.GameObj.MonsterData;
import com.lantenor.Data.Item.Bag;
import com.lantenor.Data.Item.Item;
import com.lantenor.Data.Item.ItemObj;
import com.lantenor.Data.Item.ItemObjMgr;
import com.lantenor.Data.Map.Map;
import com.lantenor.Data.Map.TileCollisionData;
import com.lantenor.Data.Map.TileMap;
import com.lantenor.Data.Map.TileSet;
import com.lantenor.Data.NumObj.NumObjMgr;
import com.lantenor.Data.chapter.ChallengeMgr;
import com.lantenor.Data.chapter.ChapterMgr;
import com.lantenor.Data.chapter.GameLevelMgr;
import com.lantenor.Data.chapter.SubChapter;
import com.lantenor.Graphics.Helper;
import com.lantenor.Graphics.OpenGL.GLHelper;
import com.lantenor.Graphics.sprite.FragmentFileManager;
import com.lantenor.Graphics.sprite.FragmentTextureManager;
import com.lantenor.Graphics.sprite.SpriteDataManager;
import com.lantenor.Utility.Device;
import com.lantenor.Utility.GameColor;
import com.lantenor.Utility.GuideMgr;
import com.lantenor.Utility.Setup;
import com.lantenor.Utility.SoundMgr;
import com.lantenor.Utility.StatMgr;
import com.lantenor.Utility.TimeCounter;
import com.lantenor.Utility.Utility;
import com.lantenor.main.MainController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Reached only through getWORLD; the private constructor leaves the model map and session values
 * unset until initWorld runs.
 */
public class World
{
    /**
     * The sole instance, created by getWORLD on the first call. update and several helpers write
     * through this field rather than through this, which is the same object once it has been
     * created.
     */
    private static World         WORLD                             = null;

    /**
     * One generator shared by monster spawning, for spawn x positions and flying heights.
     */
    static Random                random                            = new Random();

    public int                   mLevel;                                          // 等级
    public int                   mExp;                                            // 经验 

    public int                   mMoney;                                          // 钱  

    public Bag                   mBag;

    /**
     * The three party members. initSubChapterPlayer gives each a fixed slot position (mPlayer3
     * leftmost, mPlayer1 rightmost), and drawMyPlayer matches them with IDs 1, 2 and 3 through
     * mLastTouchedPlayerID.
     */
    public Model                 mPlayer1;
    public Model                 mPlayer2;
    public Model                 mPlayer3;

    public Model                 mBossMonster;                                    // 场景内最后一个加入的boss

    public Map                   mMap;
    /**
     * Exit marker for the sub-chapter. It stays null until addEndPoint runs: at map setup for
     * non-boss sub-chapters, or from update four seconds after all enemies die outside challenge
     * mode.
     */
    EndPointObj                  mEndPoint;

    public boolean               mChapterCompletedFirstTime;                      // 章节第一次全部完成

    public int                   mChapterFirstComplete;

    public boolean               mIsAllPlayerDie;                                 // 全部主角是否死亡

    public boolean               mIsAllEnemyDie;                                  // 是否所有怪物都死亡

    /**
     * Set by isTimeToAddEndPoint when the end point wait expires; this class never clears it.
     */
    public boolean               mIsTimeToRank;                                   // 通关时是否要显示排名

    public boolean               mIsLevelUpAni;                                   // 是否处于升级动画
    public boolean               mIsWinAni;                                       // 是否处于胜利动画
    public boolean               mIsLoseAni;                                      // 是否处于失败动画
    /**
     * isInPriestAruaRange reports no coverage unless this is true, so every aura bonus depends on
     * it.
     */
    public boolean               mIsInBattle;                                     // 是否处于战斗进行状态

    public boolean               mAuraHPFlag;                                     // 是否加过光环HP

    public boolean               mShowStoryIntro;                                 // 显示剧情介绍

    /**
     * After spawning, it holds one past the last ID handed out. For example, three monsters get
     * 1001 to 1003 and this ends as 1004.
     */
    public int                   mMaxMonsterID;                                   // 当前添加过的最大monster id，从1001开始递增
    public boolean               mIsPause;
    public PAUSE_STATE           mPauseState;

    /**
     * drawMyPlayer compares it with 1, 2 and 3 to choose which player is drawn last, on top of the
     * others.
     */
    public int                   mLastTouchedPlayerID;                            // 记录最后一次触摸的玩家ID
    /**
     * Counted in seconds. update subtracts the frame delta, and drawMyPlayer blinks the sign while
     * the value is above zero.
     */
    public float                 mSignFlashTime;                                  // 标记剩余的闪烁时间

    /**
     * While this is anything other than MONSTER_HINT_NONE, update skips model AI and holds living,
     * non-falling models in the standing state.
     */
    public MONSTER_HINT_STATE    mMonsterHintState;

    /**
     * Scratch result reused by every handleTileCollision call. It is reset before each check, so
     * its content is only meaningful right after checkCollision.
     */
    TileCollisionData            data                              = new TileCollisionData();

    /**
     * Translucent black overlay laid over the whole map in some tutorial steps.
     */
    static final GameColor       GUIDE_EFF_COLOR                   = new GameColor(0, 0, 0, 0.35f);

    // -------------------------------------------------- Chest
    public static ArrayList<Item> mChestItemList;

    public boolean                mSubChapterCompleted;                                        // 关卡是否完成
    /**
     * isTimeToAddEndPoint adds to it and sets it back to zero once it passes four seconds.
     */
    public float                  mAddEndPointWaitingTime;                                     // 所有怪物死亡后到出结束点的等待时间

    public boolean                mIsChallengeMode;                                            // 是否进入挑战
    public boolean                mIsChallengeFail;                                            // 挑战是否失败
    /**
     * Set to true by each map initializer; this class never sets it back to false.
     */
    public boolean                mResetCamrea;
    /**
     * startGameTime starts it, and getGameTime reports the elapsed time since then.
     */
    TimeCounter                   mGameTimeCounter                  = new TimeCounter();       // 游戏时间计时器

    /**
     * Every model in the current sub-chapter, players included, keyed by mID, so a second model
     * with the same mID replaces the first. Only initWorld creates it, so addModel and update need
     * initWorld to have run.
     */
    public HashMap<Integer, Model> allModel;

    // -------------------------------------------------------------------

    private World()
    {
        // Placeholders that keep the player fields and bag non-null before initWorld, which
        // replaces all of them.
        mPlayer1 = new Model();
        mPlayer2 = new Model();
        mPlayer3 = new Model();
        mBag = new Bag();
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; cleanWorld
     * empties it but does not drop it.
     */
    public static World getWORLD()
    {
        if (WORLD == null)
        {
            WORLD = new World();
        }
        return WORLD;
    }

    /**
     * Starts a new session: level 1, no experience, 2000 money, three freshly built players, and
     * an empty bag, chest list and model map. It does not build a map, so initSubChapter or
     * initGuideSubChapter must follow before update or draw.
     */
    public void initWorld()
    {
        mExp = 0;
        mLevel = 1;
        mMoney = 2000;

        mIsLevelUpAni = false;
        mIsWinAni = false;
        mIsLoseAni = false;

        // Each slot runs init, effect setup, initNewPlayer and updateNewPlayer in this order; only
        // the arguments of initNewPlayer differ between slots.
        mPlayer1 = new Model();
        mPlayer1.init();
        mPlayer1.initPlayerEffect();
        mPlayer1.initNewPlayer(1, 0);
        mPlayer1.updateNewPlayer();

        mPlayer2 = new Model();
        mPlayer2.init();
        mPlayer2.initPlayerEffect();
        mPlayer2.initNewPlayer(2, 1);
        mPlayer2.updateNewPlayer();

        mPlayer3 = new Model();
        mPlayer3.init();
        mPlayer3.initPlayerEffect();
        mPlayer3.initNewPlayer(3, 2);
        mPlayer3.updateNewPlayer();

        mBossMonster = null;

        mMap = null;
        mBag = new Bag();

        mEndPoint = null;

        mSubChapterCompleted = false;

        mChapterCompletedFirstTime = false;
        mChapterFirstComplete = -1;

        mIsAllPlayerDie = false;

        mIsPause = false;
        mPauseState = PAUSE_STATE.PAUSE_STATE_NONE;

        // Init chest
        mChestItemList = new ArrayList<Item>();

        Model.initPlayerSign();
        mLastTouchedPlayerID = 1; // 从1开始
        mSignFlashTime = 0;

        mShowStoryIntro = false;

        mMonsterHintState = MONSTER_HINT_STATE.MONSTER_HINT_NONE;
        mAuraHPFlag = false;
        // Replacing the map drops any earlier entries without cleaning them; cleaning is done by
        // cleanSubChapter or cleanWorld.
        allModel = new HashMap<Integer, Model>();
        mIsChallengeMode = false;
    }

    public void initTestModel()
    {
    }

    public Model addTestPlayer(int modelID, int job, Icon icon, CGPoint point, String name, int attProp)
    {
        return null;
    }

    public Model addTestMonster(int modelID, CGPoint point, String name)
    {
        return null;
    }

    public void initTestBag()
    {
    }

    /**
     * Ends the session. It tears down the sub-chapter first, then drops the bag, players, boss and
     * chest list, and releases all sprite, fragment file and fragment texture data. The shared
     * instance keeps null players afterwards, so initWorld must run before any player-based method
     * is used again.
     */
    public void cleanWorld()
    {
        cleanSubChapter();

        // 背包
        if (mBag != null)
        {
            mBag = null;
        }

        // 玩家
        if (mPlayer1 != null)
        {
            mPlayer1.clean();
            mPlayer1 = null;
        }
        if (mPlayer2 != null)
        {
            mPlayer2.clean();
            mPlayer2 = null;
        }
        if (mPlayer3 != null)
        {
            mPlayer3.clean();
            mPlayer3 = null;
        }

        // Boss
        if (mBossMonster != null)
        {
            mBossMonster.clean();
            mBossMonster = null;
        }

        if (mChestItemList != null)
        {
            mChestItemList.clear();
            mChestItemList = null;
        }

        // Sprite data
        SpriteDataManager.releaseAll();
        FragmentFileManager.releaseAll();
        FragmentTextureManager.releaseAll();

        ChapterMgr.getInstance().reset();

        Model.cleanPlayerSign();
    }

    /**
     * Equivalent to calling initSubChapterByStep with 0, 1, 2 and 3 in turn.
     */
    public void initSubChapter()
    {
        for (int i = 0; i < 4; i++)
        {
            initSubChapterByStep(i);
        }

    }

    /**
     * The steps must run in order. Step 2 places monsters using mMap.mSize, so step 0 must already
     * have built the map, and makeFlyingMonsterSmart scans allModel, which steps 1 and 2 fill.
     * Step 3 clears the win, lose, level-up and all-dead flags. Any other step value does nothing.
     */
    public void initSubChapterByStep(int step)
    {
        switch (step)
        {
            case 0:
                if (mIsChallengeMode)
                {
                    initChallengeChapterMap();
                }
                else
                {
                    initSubChapterMap();
                }
                break;
            case 1:
                initSubChapterPlayer();
                break;
            case 2:
                if (mIsChallengeMode)
                {
                    initChallengeChapterMonster();
                }
                else
                {
                    initSubChapterMonster();
                }
                // Runs for both normal and challenge monsters, after all of them are in allModel.
                makeFlyingMonsterSmart();
                break;
            case 3:// others
                mIsAllEnemyDie = false;
                mIsAllPlayerDie = false;
                mIsLevelUpAni = false;
                mIsWinAni = false;
                mIsLoseAni = false;
                break;
            default:

                break;
        }
    }

    /**
     * Builds the map for a normal sub-chapter. Width comes from getSpecialMapIdx: 1152 for index
     * 0, 1440 for index 1, otherwise 1920, narrowed to 1056 for game level 1 in chapter index 0.
     * The tile-set pair is random within a range that depends on game level (0-9 up to level 2,
     * 10-19 up to level 4, from 20 after that). The first sub-chapter of chapter 1 in game level 3
     * uses a fixed pair 13/12, and scene type 13 overrides both slots with 100.
     */
    public void initSubChapterMap()
    {
        // 这两个决定地形块的使用机率
        int tileSetID1, tileSetID2;
        int mapSceneType;
        float width;
        float height;
        int tileSetCount = 2;

        mapSceneType = this.getMapSceneType();

        // 获取地图信息块
        mMap = new Map();
        // The tile data is loaded into the shared TileMap before any tile set is picked, because
        // randomTileSetID reads its tile-set count.
        Map.getTileMap().loadTile("data/tile.csv", mapSceneType);
        Map.getTileMap().loadTileSet("data/tileset.csv");
        int specialIndex = getSpecialMapIdx();
        // Both special indices use tile set 0 in both slots and skip the random choice.
        if (specialIndex == 0)
        {
            tileSetID1 = 0;
            tileSetID2 = 0;
            width = 1152;
        }
        else if (specialIndex == 1)
        {
            tileSetID1 = 0;
            tileSetID2 = 0;
            width = 1440;
        }
        else
        {
            width = 1920;
            int gameLevel = GameLevelMgr.getInstance().mCurGameLevel;

            if (gameLevel <= 2)
            {
                tileSetID1 = randomTileSetID(1, 0, 9);
                tileSetID2 = randomTileSetID(2, 0, 9);
                if (gameLevel == 1
                        && ChapterMgr.getInstance().mCurChapterIndex == 0)
                {
                    width = 1056;
                }
            }
            else if (gameLevel <= 4)
            {
                tileSetID1 = randomTileSetID(1, 10, 19);
                tileSetID2 = randomTileSetID(2, 10, 19);
                int chapterInGameLevel = GameLevelMgr.getInstance()
                        .getCurChapterInGameLevel();
                int subChapter = ChapterMgr.getInstance().mSubChapterIndex + 1; // mSubChapterIndex 从0开始
                if (gameLevel == 3 && chapterInGameLevel == 1 && subChapter == 1)
                {
                    tileSetID1 = 13;
                    tileSetID2 = 12;
                }
            }
            else
            {
                tileSetID1 = randomTileSetID(1, 20, 39);
                tileSetID2 = randomTileSetID(2, 20, 30);

            }
        }

        // 分布图
        int[] tileSetDistribution = new int[2];
        if (mapSceneType == 13)
        {
            tileSetID1 = 100;
            tileSetID2 = 100;
        }
        tileSetDistribution[0] = tileSetID1;
        tileSetDistribution[1] = tileSetID2;

        // Sizes are given in 640-high design units and scaled per axis by the UI scale; for
        // example, 1920 × 640 at a scale of (1.5, 1.5) becomes 2880 × 960.
        height = 640;

        // Real 
        width = width * Device.mUIScale.x;
        height = height * Device.mUIScale.y;

        mMap.initWith(new CGSize(width, height),
                mapSceneType,
                tileSetDistribution, tileSetCount);

        // Boss sub-chapters start without an exit; update adds one after all enemies have died and
        // the four-second wait in isTimeToAddEndPoint has passed.
        if (!ChapterMgr.getInstance().isBossSubChapter())
        {
            addEndPoint();
        }
        if (mapSceneType == 13)
        {
            mMap.initSnowParticle();
        }
        mResetCamrea = true;
    }

    /**
     * Same selection rules and error codes as randomTileSetID, but the draw uses Helper.randomInt;
     * initChallengeChapterMap is the caller of this variant.
     */
    public int randomTilesetID(int type, int start, int end)
    {
        int ret = -1;
        int tileSetID;
        int total = Map.getTileMap().getTileSetCount();

        // Error codes: -1 when no tile set is loaded, -2 when the range falls outside 0 to
        // total-1, and -3 when no tile set in the range matches the type.
        if (total == 0)
        {
            ret = -1;
        }
        else if (start < 0 || end >= total)
        {
            ret = -2;
        }
        else
        {
            ArrayList<Integer> array = new ArrayList<Integer>();
            int count = end - start + 1;
            // 挑选存在的tilesetID
            for (tileSetID = start; tileSetID < start + count; tileSetID++)
            {
                TileSet tileSet = Map.getTileMap().getTileSet(tileSetID);
                if (tileSet != null)
                {
                    if (type == 1
                            && (tileSet.mTileSetType == 0 || tileSet.mTileSetType == 1))
                    {
                        array.add(tileSetID);
                    }
                    else if (type == 2
                            && (tileSet.mTileSetType == 0 || tileSet.mTileSetType == 2))
                    {
                        array.add(tileSetID);
                    }
                    else if (type == 3
                            && tileSet.mTileSetType == 0)
                    {
                        array.add(tileSetID);
                    }
                }
            }

            count = array.size();
            if (count == 0)
            {
                ret = -3;
            }
            else
            {
                int index = Helper.randomInt(0, count);

                tileSetID = array.get(index);

                ret = tileSetID;
                array.clear();
            }
        }
        return ret;
    }

    // 根据挑战关卡信息初始化地图
    public void initChallengeChapterMap()
    {
        ChallengeMgr mgr = ChallengeMgr.getInstance();
        int chapter = mgr.mSelectedChallengeChapter;
        ChallengeMgr.ChallengeData challengeData = mgr.getChallengeData(chapter);
        if (challengeData == null)
        {
            Utility.error(String.format("Challenge data%d is nil", chapter));
        }
        else
        {
            // Challenge maps use the challenge's mMapID both as the tile-data key and as the scene
            // type, have a fixed 1440 design width, and never get an end point.
            int mapID = challengeData.mMapID;
            final int tileSetCount = 2;
            int tileSetID1, tileSetID2;

            Map.getTileMap().loadTile("data/tile.csv", mapID);
            Map.getTileMap().loadTileSet("data/tileset.csv");

            tileSetID1 = 0;
            tileSetID2 = 0;
            // Only platform value 1 gets random tile sets from 1 to 39; any other value keeps tile
            // set 0 in both slots.
            if (challengeData.mPlatform == 1)
            {
                tileSetID1 = randomTilesetID(1, 1, 39);
                tileSetID2 = randomTilesetID(2, 1, 39);
            }

            int[] tileSetDistribution = { tileSetID1, tileSetID2 };
            float width = 1440 * Device.mUIScale.x;
            float height = 640 * Device.mUIScale.y;
            mMap = new Map();
            mMap.initWith(new CGSize(width, height), mapID,
                    tileSetDistribution,
                    tileSetCount);

            mResetCamrea = true;
        }
    }

    /**
     * Picks a scene type from the current game level and the chapter's number within it. Three
     * specific level/chapter pairs have fixed types outside boss sub-chapters. The boss
     * sub-chapter of the level's last chapter uses MAP_SCENE_BOSS. All other chapters use the
     * begin, middle or end table, each indexed by gameLevel - 1, depending on where the chapter
     * falls among the level's chapters.
     */
    public int getMapSceneType()
    {
        int gameLevel, chapter, chapterSum;

        GameLevelMgr mgr = GameLevelMgr.getInstance();
        gameLevel = mgr.mCurGameLevel;
        chapter = mgr.getCurChapterInGameLevel();

        int mapSceneType;

        if (gameLevel == 4 && chapter == 4 && !ChapterMgr.getInstance().isBossSubChapter())
        {
            mapSceneType = 15;
        }
        else if (gameLevel == 3 && chapter == 5 && !ChapterMgr.getInstance().isBossSubChapter())
        {
            mapSceneType = 25;
        }
        else if (gameLevel == 6 && chapter == 2 && !ChapterMgr.getInstance().isBossSubChapter())
        {
            mapSceneType = 26;
        }
        else
        {
            final int mapNameForEndDay[] = Setup.MAP_SCENE_BOSS;
            if (chapter == GameLevelMgr.getInstance().getChapterCount(gameLevel)
                    && ChapterMgr.getInstance().isBossSubChapter())
            {
                mapSceneType = mapNameForEndDay[gameLevel - 1];
            }
            else
            {
                final int mapNameForBeginDay[] = Setup.MAP_SCENE_BEGIN;
                final int mapNameForMidDay[] = Setup.MAP_SCENE_MID;
                final int mapNameForEndDay2[] = Setup.MAP_SCENE_END;
                // A third of the chapter count, rounded. With 9 chapters it is 3, so chapters 1-3
                // take the begin table, 4-6 the middle table and 7-9 the end table. With 4
                // chapters it is 1, giving begin, middle, end, end.
                int indexNumMin3 = (GameLevelMgr.getInstance().getChapterCount(gameLevel) + 1) / 3;
                chapterSum = GameLevelMgr.getInstance().getChapterCount(gameLevel);

                // One- and two-chapter levels have no middle scene. Five-chapter levels use begin
                // for chapter 1, middle for 2-3 and end for 4-5.
                if (chapterSum == 1)
                {
                    mapSceneType = mapNameForEndDay2[gameLevel - 1];
                }
                else if (chapterSum == 2)
                {
                    if (chapter == 1)
                    {
                        mapSceneType = mapNameForBeginDay[gameLevel - 1];
                    }
                    else
                    {
                        mapSceneType = mapNameForEndDay2[gameLevel - 1];
                    }
                }
                else if (chapterSum == 5)
                {
                    if (chapter == 1)
                    {
                        mapSceneType = mapNameForBeginDay[gameLevel - 1];
                    }
                    else if (chapter >= 2 && chapter <= 3)
                    {
                        mapSceneType = mapNameForMidDay[gameLevel - 1];
                    }
                    else
                    {
                        mapSceneType = mapNameForEndDay2[gameLevel - 1];
                    }
                }
                else
                {
                    if (chapter <= indexNumMin3)
                    {
                        mapSceneType = mapNameForBeginDay[gameLevel - 1];
                    }
                    else if (chapter > indexNumMin3 * 2)
                    {
                        mapSceneType = mapNameForEndDay2[gameLevel - 1];
                    }
                    else
                    {
                        mapSceneType = mapNameForMidDay[gameLevel - 1];
                    }
                }

            }
        }
        return mapSceneType;
    }

    // 当前子关卡的怪物中有特定boss时返回特殊地图编号，否则返回-1
    public int getSpecialMapIdx()
    {

        int specialIndex = -1;
        ChapterMgr mgr = ChapterMgr.getInstance();
        SubChapter subChapter = mgr.getSubChapterData(mgr.mCurChapterIndex, mgr.mSubChapterIndex);
        if (subChapter != null)
        {
            // The first listed monster whose animation ID matches decides the result. IDs 11001,
            // 11005, 11003 and 11006 give 0 (the 1152-wide map in initSubChapterMap), and 11002
            // and 11008 give 1 (1440 wide). These are the same IDs that addMonster turns into boss
            // subclasses.
            for (int monsterIndex = 0; monsterIndex < subChapter.mMonsterArrayCount; monsterIndex++)
            {
                int monsterID = subChapter.mMonsterID[monsterIndex];
                MonsterData mdata = ModelDataMgr.getInstance().getMonster(monsterID);
                if (mdata != null)
                {
                    if (mdata.mAniID == 11001
                            || mdata.mAniID == 11005
                            || mdata.mAniID == 11003
                            || mdata.mAniID == 11006)
                    {
                        specialIndex = 0;
                        break;
                    }
                    else if (mdata.mAniID == 11002
                            || mdata.mAniID == 11008)
                    {
                        specialIndex = 1;
                        break;
                    }
                }
            }
        }

        return specialIndex;
    }

    /**
     * Picks a random existing tile set ID in start..end whose mTileSetType suits the slot. Type 1
     * accepts tile-set types 0 and 1, type 2 accepts 0 and 2, and type 3 accepts only 0. For
     * example, with sets 10-12 of types 1, 2 and 0, a type 1 request chooses between 10 and 12.
     * Negative results are error codes: -1 when no tile sets are loaded, -2 when the range is
     * outside 0..total-1, -3 when nothing matches.
     */
    public int randomTileSetID(int type, int start, int end)
    {
        int ret = -1;
        int tileSetID;
        int total = Map.getTileMap().getTileSetCount();

        if (total == 0)
        {
            ret = -1;
        }
        else if (start < 0 || end >= total)
        {
            ret = -2;
        }
        else
        {
            ArrayList<Integer> array = new ArrayList<Integer>();
            int count = end - start + 1;
            // 挑选存在的tilesetID
            for (tileSetID = start; tileSetID < start + count; tileSetID++)
            {
                TileSet tileSet = Map.getTileMap().getTileSet(tileSetID);
                if (tileSet != null)
                {
                    if (type == 1
                            && (tileSet.mTileSetType == 0 || tileSet.mTileSetType == 1))
                    {
                        array.add(new Integer(tileSetID));
                    }
                    else if (type == 2
                            && (tileSet.mTileSetType == 0 || tileSet.mTileSetType == 2))
                    {
                        array.add(new Integer(tileSetID));
                    }
                    else if (type == 3
                            && tileSet.mTileSetType == 0)
                    {
                        array.add(new Integer(tileSetID));
                    }
                }
            }

            count = array.size();
            if (count == 0)
            {
                ret = -3;
            }
            else
            {
                // A fresh Random is made on each call; the shared static generator is not used
                // here.
                Random random = new Random();
                int index = random.nextInt(count);
                tileSetID = array.get(index);

                ret = tileSetID;
                array.clear();
            }
        }

        return ret;
    }

    /**
     * Creates and initialises a new end point and makes it current; update calls this only while
     * mEndPoint is null.
     */
    public void addEndPoint()
    {
        EndPointObj end = new EndPointObj();
        end.init();
        mEndPoint = end;
    }

    /**
     * 初始化关卡玩家
     * */
    public void initSubChapterPlayer()
    {
        // 玩家
        int playerStartX = 70;
        int playerStartY = 100;

        float playerXOffset = 70;

        boolean isFirstSubChapterIndex = (ChapterMgr.getInstance().mSubChapterIndex == 0) ? true
                : false;

        // Aura sprites are set up only on the first sub-chapter of a chapter, and only when some
        // player has job 3.
        boolean hasPriest = hasPriest();
        boolean isFirstPriest = isFirstSubChapterIndex && hasPriest;

        // 0xFFFFFFFF is the int literal -1, so each target becomes (-1, -1), the same unset target
        // initGuidePlayer uses. The slots are 70 apart at height 100: mPlayer3 at 70, mPlayer2 at
        // 140, mPlayer1 at 210. All three face direction 0 and start falling with animation 5.
        mPlayer1.mTargetPosition.CGPointMake(0xFFFFFFFF, 0xFFFFFFFF);
        mPlayer1.setPosition(playerStartX + playerXOffset * 2, playerStartY);
        mPlayer1.setDir(0);
        mPlayer1.mState = -1; // 状态无效
        mPlayer1.changeState(Model.STATE_FALL);
        mPlayer1.changeAni(5);
        mPlayer1.resetMP();
        mPlayer1.clearAllStatus();
        if (isFirstPriest)
        {
            mPlayer1.initAruaEffectSprite();
        }

        mPlayer2.mTargetPosition.CGPointMake(0xFFFFFFFF, 0xFFFFFFFF);
        mPlayer2.setPosition(playerStartX + playerXOffset * 1, playerStartY);
        mPlayer2.setDir(0);
        mPlayer2.mState = -1; // 状态无效
        mPlayer2.changeState(Model.STATE_FALL);
        mPlayer2.changeAni(5);
        mPlayer2.resetMP();
        mPlayer2.clearAllStatus();
        if (isFirstPriest)
        {
            mPlayer2.initAruaEffectSprite();
        }

        mPlayer3.mTargetPosition.CGPointMake(0xFFFFFFFF, 0xFFFFFFFF);
        mPlayer3.setPosition(playerStartX, playerStartY);
        mPlayer3.setDir(0);
        mPlayer3.mState = -1; // 状态无效
        mPlayer3.changeState(Model.STATE_FALL);
        mPlayer3.changeAni(5);
        mPlayer3.resetMP();
        mPlayer3.clearAllStatus();
        if (isFirstPriest)
        {
            mPlayer3.initAruaEffectSprite();
        }

        // Players are registered again for every sub-chapter because cleanSubChapter empties
        // allModel without cleaning them.
        addModel(mPlayer1);
        addModel(mPlayer2);
        addModel(mPlayer3);
    }

    /**
     * Spawns every monster listed for the current sub-chapter and assigns model IDs from 1001
     * upward in list order. Each x is uniform between 60% of the map width and 50 units short of
     * its right edge, e.g. 1152 to 1870 on a 1920-wide map. y starts at 0, and addMonster replaces
     * it for flyers.
     */
    public void initSubChapterMonster()
    {
        int monsterID, monsterCount;
        float start_x, end_x, x;
        float y = 0;

        ChapterMgr mgr = ChapterMgr.getInstance();
        SubChapter subChapter = mgr.getSubChapterData(mgr.mCurChapterIndex, mgr.mSubChapterIndex);
        if (subChapter == null)
        {
            // Without sub-chapter data this only logs, leaving no monsters and mMaxMonsterID
            // unchanged.
            Utility.error(String.format("initSubChapterMonster, nill subChapter %s", GameLevelMgr.getInstance()
                    .getChapterText()));
        }
        else
        {
            int modelID = 1001;
            mMaxMonsterID = modelID;

            end_x = mMap.mSize.width - 50;
            start_x = mMap.mSize.width * 0.6f;

            for (int i = 0; i < subChapter.mMonsterArrayCount; i++)
            {
                monsterID = subChapter.mMonsterID[i];
                monsterCount = subChapter.mMonsterCount[i];

                for (int aMonsterCount = 0; aMonsterCount < monsterCount; aMonsterCount++)
                {
                    float rand = random.nextFloat();

                    x = rand * (end_x - start_x) + start_x;

                    CGPoint position = new CGPoint(x, y);
                    addMonster(modelID, monsterID, position);
                    modelID++;
                }
            }
            mMaxMonsterID = modelID;
        }
    }

    /**
     * Same spawning as initSubChapterMonster, but taken from the selected challenge's lists, with
     * integer x positions from Helper.randomInt over the same 60%-to-width-minus-50 band.
     */
    public void initChallengeChapterMonster()
    {
        ChallengeMgr mgr = ChallengeMgr.getInstance();
        int chapter = mgr.mSelectedChallengeChapter;
        ChallengeMgr.ChallengeData challengeData = mgr.getChallengeData(chapter);
        if (challengeData == null)
        {
            Utility.error(String.format("Challenge data%d is nil", chapter));
        }
        else
        {
            int modelID = 1001;
            mMaxMonsterID = modelID;

            final int end_x = (int) (mMap.mSize.width - 50);
            final int start_x = (int) (mMap.mSize.width * 0.6f);
            final int y = 0;
            for (int i = 0; i < challengeData.mMonsterArrayCount; i++)
            {
                int monsterID = challengeData.mMonsterID[i];
                int monsterCount = challengeData.mMonsterCount[i];

                for (int aMonsterCount = 0; aMonsterCount < monsterCount; aMonsterCount++)
                {
                    int x = Helper.randomInt(start_x, end_x);

                    CGPoint position = new CGPoint(x, y);
                    addMonster(modelID, monsterID, position);
                    modelID++;
                }
            }
            mMaxMonsterID = modelID;
        }
    }

    // 使部分飞行怪物智能化
    public void makeFlyingMonsterSmart()
    {
        // Marks about one in five flying models as smart, rounded to the nearest whole number and
        // at least one. 2 flyers give 0.9, truncated to 0 and raised to 1; 3 give 1; 8 give 2.1,
        // so 2. Each pick removes the model from the candidate list, so none is picked twice, and
        // the random bound shrinks with the list.
        ArrayList<Model> flyMonsterArray = new ArrayList<Model>();

        // 保存所有的飞行怪物
        {
            HashMap<Integer, Model> modelMap = getAllModel();
            Iterator<java.util.Map.Entry<Integer, Model>> iter = modelMap.entrySet().iterator();
            while (iter.hasNext())
            {
                java.util.Map.Entry<Integer, Model> entry = iter.next();
                Model model = entry.getValue();
                // All models are scanned, players included, so any player for which canFly is true
                // would also be a candidate.
                if (model.canFly())
                {
                    flyMonsterArray.add(model);
                }
            }
        }

        // 随机从数组中选择飞行怪变为智能
        {
            int flyCount = flyMonsterArray.size();
            if (flyCount == 0)
            {
                // 没有飞行怪物
                flyMonsterArray.clear();
            }
            else
            {
                int count = (int) (flyCount / 5.0f + 0.5f);
                if (count <= 0)
                {
                    count = 1; // 至少有一个智能飞行怪物
                }

                for (int index = 0; index < count; index++)
                {
                    int ran = Helper.randomInt(0, flyCount - index);

                    Model flyModel = flyMonsterArray.get(ran);
                    flyModel.mIsSmart = true;
                    flyMonsterArray.remove(ran);
                }

                flyMonsterArray.clear();
            }
        }
    }

    /**
     * Builds a monster from its data entry and registers it. Animation IDs 11001, 11002, 11006,
     * 11005, 11003 and 11008 create Wolf, Mummy, Dragon, Zombie, Vampire and Samurai models that
     * are flagged as bosses and stored in mBossMonster. Any other ID gives a plain Model. When the
     * monster ID has no data, it returns null and adds nothing.
     */
    public Model addMonster(int modelID, int monsterID,
            CGPoint pPosition)
    {
        MonsterData monsterData;
        Model monster;
        AttProp attProp;
        float x, y;
        String sprID;

        // Any spawn attempt, even one that fails, clears the all-enemies-dead flag.
        mIsAllEnemyDie = false;

        monsterData = ModelDataMgr.getInstance().getMonster(monsterID);
        if (monsterData == null)
        {
            Utility.error(String.format("Add monste data is nil, monsterID=%d",
                    monsterID));
            monster = null;
        }
        else
        {
            if (monsterData.mAniID == 11001)
            {
                monster = new Wolf();
                monster.init();
                monster.mAttackBack = true;
                monster.mIsBoss = true;

                mBossMonster = monster;
            }
            else if (monsterData.mAniID == 11002)
            {
                monster = new Mummy();
                monster.init();
                monster.mIsBoss = true;
                ((Mummy) monster).setAttackPower(3, monsterID);
                mBossMonster = monster;
            }
            else if (monsterData.mAniID == 11006)
            {
                monster = new Dragon();
                monster.init();
                monster.mIsBoss = true;
                // The dragon always spawns at x 850, and the caller's point object is changed as
                // well.
                pPosition.x = 850;
                ((Dragon) monster).setAttackPower(4, monsterID);
                mBossMonster = monster;
            }
            else if (monsterData.mAniID == 11005)	
            {
                monster = new Zombie();
                monster.init();
                monster.mIsBoss = true;
                ((Zombie) monster).setAttackPower(3, monsterID);
                mBossMonster = monster;
            }
            else if (monsterData.mAniID == 11003)
            {
                Utility.debug("World addMonster: add boss vampire=============data.mAniID ="+monsterData.mAniID);
                monster = new Vampire();
                monster.init();
                monster.mIsBoss = true;
                ((Vampire) monster).setAttackPower(3, monsterID);
                mBossMonster = monster;
            }
            else if (monsterData.mAniID == 11008)
            {
                monster = new Samurai();
                monster.init();
                monster.mIsBoss = true;
                ((Samurai) monster).setAttackPower(3, monsterID);
                mBossMonster = monster;
            }
            else
            {
                monster = new Model();
                monster.init();
            }

            monster.mID = modelID;
            monster.mMonsterID = monsterID;
            monster.mName = monsterData.mName;
            // Type 1 is what isAllEnemyDie and isAllEnemyDisappear count as an enemy, and update
            // gives item and end point collisions only to type 0.
            monster.mModelType = 1;
            monster.setMoveType(monsterData.mMoveType);
            monster.mIsAutoMove = true;

            // 静止目标，不动
            if (monster.mMoveType == Model.MOVE_STATIC)
            {
                monster.mIsAutoMove = false;
            }
            // 路径类型移动目标也按AI向前移动
            else if (monster.mMoveType == Model.MOVE_PATH)
            {
                monster.mIsAutoMove = true;
            }
            else
            {
                // 自动追踪目标按AI向前移动
                monster.mIsAutoMove = true;
            }

            // The sprite file name is built from the animation ID, so animation 11001 loads
            // spr/npc_11001.spr.
            sprID = String.format("spr/npc_%d.spr", monsterData.mAniID);
            monster.mSprite = new ModelSprite();
            monster.mSprite.initWithSprFile(sprID);

            attProp = AttDataMgr.getInstance().getAttProp(monsterData.mAttID);
            monster.setAttackProp(attProp);

            monster.mMinAttPower = monsterData.mAttMin;
            monster.mMaxAttPower = monsterData.mAttMax;
            monster.mShieldPower = monsterData.mSh;
            monster.mDefPower = monsterData.mDef;

            monster.mHP = monsterData.mHP;
            monster.mHPMax = monster.mHP;
            monster.mMag = monsterData.mMP;
            monster.resetMP();
            // Horizontal speed comes from the data; the vertical component is always 400.
            monster.mDefaultVelocity.CGPointMake(monsterData.mVelocityX, 400);
            monster.mGravity = monsterData.mGravity;

            x = pPosition.x;
            y = pPosition.y;
            // 飞行怪物随机高度
            if (monster.canFly())
            {
                // Flyers get a random height between 100 and 60% of the map height, e.g. 100 to
                // 384 on a 640-high map, and the y passed in is ignored.
                float min = 100;
                float max = mMap.mSize.height * 0.6f;
                y = random.nextFloat() * (max - min) + min;
            }
            monster.setPosition(x, y);
            monster.mSearchRange = monsterData.mSearchRange;
            // Monsters face direction 1, while players are set to direction 0.
            monster.setDir(1);

            // Walkers start falling with animation 5 and land through handleTileCollision. Flyers
            // start moving with animation 1, because tile collision never puts a flyer into the
            // fall state.
            if (!monster.canFly())
            {
                monster.changeState(Model.STATE_FALL);
                monster.changeAni(5);
            }
            else
            {
                monster.changeState(Model.STATE_MOVE);
                monster.changeAni(1);
            }

            addModel(monster);
        }

        return monster;
    }

    /**
     * 初始化新手教程的关卡
     * */
    public void initGuideSubChapter()
    {
        // Tutorial counterpart of initSubChapter, with the same map, players, monsters order and
        // the same flag reset, but without flying-monster selection or an end point.
        initGuideMap();
        initGuidePlayer();
        initGuideMonster();

        mIsAllEnemyDie = false;
        mIsAllPlayerDie = false;
        mIsLevelUpAni = false;
        mIsWinAni = false;
        mIsLoseAni = false;
    }

    /**
     * Always loads scene type 1 with tile set 0 in both slots at a 1920 × 640 design size, and
     * forces the current game level to 1. Map.initWith receives the negated scene type -1 rather
     * than 1.
     */
    public void initGuideMap()
    {
        final int mapSceneType = 1;

        // 这两个决定地形块的使用机率
        final int tileSetID1 = 0;
        final int tileSetID2 = 0;
        final float width = 1920;
        final float height = 640;
        final int tileSetCount = 2;

        GameLevelMgr.getInstance().mCurGameLevel = 1;

        // 获取地图信息块
        Map.getTileMap().loadTile("data/tile.csv", mapSceneType);
        Map.getTileMap().loadTileSet("data/tileset.csv");

        int[] tileSetDistribution = { tileSetID1, tileSetID2 };
        mMap = new Map();
        mMap.initWith(new CGSize(width * Device.mUIScale.x, height
                * Device.mUIScale.y), -mapSceneType,
                tileSetDistribution,
                tileSetCount);

        mResetCamrea = true;
    }

    /**
     * 初始化教程模式下的玩家
     * */
    public void initGuidePlayer()
    {
        // Only mPlayer1 is put into allModel. The other two are configured but parked at (-100,
        // -100), so update never runs them, while drawMyPlayer still draws all three directly.
        mPlayer1.initNewPlayer(1, 0);
        mPlayer1.updateNewPlayer();

        mPlayer2.initNewPlayer(2, 1);
        mPlayer2.mJob = 1;
        mPlayer2.mIcon = ModelSprite.ICON_THIER_BOW;

        mPlayer2.updateNewPlayer();
        // mPlayer2 becomes a bow user with attack range 450 and duration 1.0. Its attribute object
        // is edited in place and then set back, and its HP is taken from getValuePlayer(9).
        AttProp attProp = mPlayer2.mAttProp;
        attProp.mAttRange = 450;
        attProp.mDuration = 1.0f;
        mPlayer2.setAttackProp(attProp);
        mPlayer2.mDex = -20;
        mPlayer2.mMag = 100;
        mPlayer2.mHP = mPlayer2.getValuePlayer(9);
        mPlayer2.mMP = 0;

        mPlayer3.initNewPlayer(3, 2);
        mPlayer3.updateNewPlayer();
        mPlayer3.mMP = 0;

        float y = 0;
        float x = 240;

        mPlayer1.mTargetPosition = new CGPoint(-1, -1);
        mPlayer1.setPosition(x, y);
        mPlayer1.setDir(0);
        mPlayer1.changeState(Model.STATE_FALL);
        mPlayer1.changeAni(5);

        mPlayer1.resetMP();
        // The tutorial player starts at 1 HP and does not walk by itself.
        mPlayer1.mHP = 1;
        mPlayer1.mIsAutoMove = false;

        mPlayer2.mTargetPosition = new CGPoint(-1, -1);
        mPlayer2.setPosition(-100, -100);
        mPlayer2.setDir(0);
        mPlayer2.changeState(Model.STATE_FALL);
        mPlayer2.changeAni(5);
        mPlayer2.resetMP();

        mPlayer3.mTargetPosition = new CGPoint(-1, -1);
        mPlayer3.setPosition(-100, -100);
        mPlayer3.setDir(0);
        mPlayer3.changeState(Model.STATE_FALL);
        mPlayer3.changeAni(5);
        mPlayer3.resetMP();

        addModel(mPlayer1);
    }

    /**
     * Places two fixed tutorial monsters and stores them in GuideMgr. ID 1001 is monster type 102
     * at x 550 with 60 HP; ID 1002 is type 103 at (1020, 304) with 35 HP, standing. Neither moves
     * by itself.
     */
    public void initGuideMonster()
    {
        float x, y;
        int modelID;

        GuideMgr guideMgr = GuideMgr.getInstance();

        // 第一个怪物，供教程用
        modelID = 1001;
        x = 550;
        y = 0;
        guideMgr.mMonster1 = addMonster(modelID, 102, new CGPoint(x, y));
        guideMgr.mMonster1.mIsAutoMove = false; // 安排为静止
        guideMgr.mMonster1.mHPMax = 60;
        guideMgr.mMonster1.mHP = guideMgr.mMonster1.mHPMax;

        // 第二个静止怪物
        modelID = 1002;
        x = 1020;
        y = 304;
        // Both coordinates of the second monster use the vertical UI scale; a scale of 1.5 puts it
        // at (1530, 456).
        x *= Device.mUIScale.y;
        y *= Device.mUIScale.y;

        guideMgr.mMonster2 = addMonster(modelID, 103, new CGPoint(x, y));
        guideMgr.mMonster2.mIsAutoMove = false; // 安排为静止
        guideMgr.mMonster2.mHPMax = 35;
        guideMgr.mMonster2.mHP = guideMgr.mMonster2.mHPMax;
        guideMgr.mMonster2.changeState(Model.STATE_STAND);
        guideMgr.mMonster2.changeAni(0);

        // 缩小攻击范围
        AttProp attProp = guideMgr.mMonster2.mAttProp;

        // The second monster's attack range shrinks by 150 from its data value; the attribute
        // object is modified in place before being set back.
        attProp.mAttRange -= 150;
        guideMgr.mMonster2.setAttackProp(attProp);
        Utility.debug(String.format("initGuideMonster monster2 mAttRange= %d",
                guideMgr.mMonster2.mAttProp.mAttRange));
    }

    /**
     * Releases the map, the end point, every non-player model, and all attack, collision, item and
     * number objects. Players stay alive but leave allModel, so the next player setup must add
     * them again.
     */
    public void cleanSubChapter()
    {
        // 地图
        if (mMap != null)
        {
            mMap.clean();
            mMap = null;
        }

        // 结束点
        if (mEndPoint != null)
        {
            mEndPoint.clean();
            mEndPoint = null;
        }

        // 敌人、朋友
        removeAllModel();

        AttObjMgr.getInstance().clean();
        CollObjMgr.getInstance().clean();
        ItemObjMgr.getInstance().clean();
        NumObjMgr.getInstance().clean();
    }

    /**
     * Per-frame step driven by MainController.mTimeDelta. Models go first, then the four object
     * managers, then end point timing, the challenge-mode stop and the sign flash countdown.
     */
    public void update()
    {
        float dt = MainController.mTimeDelta;
        // 复制一份不含空值的表再遍历
        HashMap<Integer, Model> newmap = clearMap(allModel);
        // 更新模型
        {
            // Iterating a copy lets model updates add or remove entries in allModel without
            // breaking this loop's iterator; a model added during the frame waits for the next
            // one.
            Iterator<java.util.Map.Entry<Integer, Model>> iter = newmap.entrySet().iterator();
            while (iter.hasNext())
            {
                java.util.Map.Entry<Integer, Model> entry = iter.next();
                Model model = entry.getValue();
                if (model != null)
                {
                    // During a monster hint the AI is skipped and living models that are not
                    // falling are forced to stand every frame. update and tile collision still
                    // run, so falling models still land.
                    if (mMonsterHintState == MONSTER_HINT_STATE.MONSTER_HINT_NONE)
                    {
                        model.modelAI();
                    }
                    else
                    {
                        if (!model.isDie() && model.mState != Model.STATE_FALL)
                        {
                            model.changeState(Model.STATE_STAND);
                        }
                    }

                    // Movement is applied before tile collision, so the collision check corrects
                    // this frame's new position.
                    model.update(dt);
                    handleTileCollision(model);

                    // Only type 0 models pick up items and trigger the end point.
                    if (model.mModelType == 0)
                    {
                        handleItemObjCollision(model);
                        handleEndPointCollision(model);
                    }
                }
            }
        }

        AttObjMgr.getInstance().update(dt);
        CollObjMgr.getInstance().update(dt);

        ItemObjMgr.getInstance().update(dt);
        NumObjMgr.getInstance().update(dt);

        // isTimeToAddEndPoint is evaluated only while there is no end point. Because it runs
        // before the mode test, its timer also advances and sets mIsTimeToRank in challenge mode,
        // even though no end point is added there.
        if (mEndPoint != null)
        {
            mEndPoint.update(dt);
        }
        else if (isTimeToAddEndPoint() && !mIsChallengeMode)
        {
            addEndPoint();
        }

        // 挑战模式清怪后，阻止玩家自动移动
        if (mIsAllEnemyDie && mIsChallengeMode)
        {
            WORLD.mPlayer1.mIsAutoMove = false;
            WORLD.mPlayer2.mIsAutoMove = false;
            WORLD.mPlayer3.mIsAutoMove = false;
        }

        // The countdown can end slightly below zero; drawMyPlayer treats any value not above zero
        // as no flash.
        if (mSignFlashTime > 0)
        {
            mSignFlashTime -= dt;
        }
    }

    /**
     * Returns a new map holding only the non-null entries; allModel itself is not changed.
     */
    private HashMap<Integer, Model> clearMap(HashMap<Integer, Model> map)
    {
        HashMap<Integer, Model> retmap = new HashMap<Integer, Model>();

        Iterator<java.util.Map.Entry<Integer, Model>> iter = map.entrySet().iterator();

        while (iter.hasNext())
        {

            java.util.Map.Entry<Integer, Model> entry = iter.next();
            Model model = entry.getValue();
            if (model != null)
            {
                retmap.put(entry.getKey(), model);

            }
        }
        return retmap;
    }

    /**
     * Draws back to front: background, priest aura circles, tiles, tutorial overlay, other models,
     * the player party, effects, and last the end point, which therefore sits on top of
     * everything.
     */
    public void draw(GL10 gl10)
    {
        AABBox2 showAABB = null;
        // 地图
        if (mMap != null)
        {
            // The camera box limits both map passes and the model culling below.
            showAABB = mMap.getCameraAABB();

            // 背景
            mMap.drawBg(gl10, showAABB);

            // 绘制光环范围
            mPlayer1.drawPriestAruaRange(gl10);
            mPlayer2.drawPriestAruaRange(gl10);
            mPlayer3.drawPriestAruaRange(gl10);

            // 地形
            mMap.drawTile(gl10, showAABB);
        }

        if (GuideMgr.getInstance().isInGuide())
        {
            drawSpecialEffectInGuide(gl10);
        }

        {
            // 敌人、朋友
            Model model;

            HashMap<Integer, Model> newmap = clearMap(allModel);

            Iterator<java.util.Map.Entry<Integer, Model>> iter = newmap.entrySet().iterator();
            while (iter.hasNext())
            {
                java.util.Map.Entry<Integer, Model> entry = iter.next();
                model = entry.getValue();

                // Non-player models outside the camera box are skipped, except dead ones, which
                // are always drawn; players are left for drawMyPlayer.
                if (model != null && !model.isMyPlayer()
                        && (model.mSprite.mBoundingBox.isCollideWith(showAABB) || model.isDie()))
                {
                    model.draw(gl10);
                    model.drawHPBar(gl10);
                }
            }
        }

        // 自己玩家
        drawMyPlayer(gl10);

        // 特效
        AttObjMgr.getInstance().draw(gl10);
        CollObjMgr.getInstance().draw(gl10);
        ItemObjMgr.getInstance().draw(gl10);
        NumObjMgr.getInstance().draw(gl10);

        // 结束点
        if (mEndPoint != null)
        {
            mEndPoint.draw(gl10);
        }
    }

    /**
     * Draws the unselected players first and the last touched one after them, so it ends up on
     * top. If mLastTouchedPlayerID matches none of 1 to 3, all three are drawn in slot order and
     * none is drawn twice.
     */
    public void drawMyPlayer(GL10 gl10)
    {
        // 最后触摸的玩家最后绘制
        Model selModel = null;

        if (mLastTouchedPlayerID != 1)
        {
            mPlayer1.drawPlayerEffect(gl10, CGPoint.POINT_ONE);

            mPlayer1.draw(gl10);
            mPlayer1.drawHPBar(gl10);
            mPlayer1.drawPlayerSign(gl10, CGPoint.POINT_ONE);
        }
        else
        {
            selModel = mPlayer1;
        }
        if (mLastTouchedPlayerID != 2)
        {
            mPlayer2.drawPlayerEffect(gl10, CGPoint.POINT_ONE);

            mPlayer2.draw(gl10);
            mPlayer2.drawHPBar(gl10);
            mPlayer2.drawPlayerSign(gl10, CGPoint.POINT_ONE);
        }
        else
        {
            selModel = mPlayer2;
        }
        if (mLastTouchedPlayerID != 3)
        {
            mPlayer3.drawPlayerEffect(gl10, CGPoint.POINT_ONE);

            mPlayer3.draw(gl10);
            mPlayer3.drawHPBar(gl10);
            mPlayer3.drawPlayerSign(gl10, CGPoint.POINT_ONE);
        }
        else
        {
            selModel = mPlayer3;
        }

        if (selModel != null)
        {
            selModel.drawPlayerEffect(gl10, CGPoint.POINT_ONE);
            selModel.draw(gl10);
            selModel.drawHPBar(gl10);

            if (mSignFlashTime > 0)
            {
                // 每0.1秒切换一次显示
                int time = (int) mSignFlashTime;
                // time % 1 is zero for an int, so this counts whole tenths of a second left. At
                // 0.75 s it gives 7, which is odd, so the sign is drawn at 1.5 scale; at 0.62 s it
                // gives 6, even, so the sign is hidden that frame.
                time = (int) ((mSignFlashTime - time % 1) / 0.1f);

                if ((time & 0x1) != 0)
                {
                    CGPoint point = new CGPoint(1.5f, 1.5f);
                    selModel.drawPlayerSign(gl10, point);
                }
            }
            else
            {
                selModel.drawPlayerSign(gl10, CGPoint.POINT_ONE);
            }
        }
    }

    // 在新手指引内画图
    public void drawSpecialEffectInGuide(GL10 gl10)
    {
        // Dims the whole map rectangle with GUIDE_EFF_COLOR in the drag-wait, end-point-contact
        // and revive-tip steps. Drag-wait also draws its guide UI, and end-point-contact circles
        // the end point when one exists. Because draw calls this after the tiles and before the
        // models, the dimming covers the map but not the models.
        GuideMgr guideMgr = GuideMgr.getInstance();
        CGRect mapRect = mMap.getMapRect();

        if (guideMgr.mStep == GuideMgr.E_GS_DRAG_WAIT)
        {
            GLHelper.fillGLRect(
                    gl10,
                    mapRect.origin.x,
                    mapRect.origin.y,
                    mapRect.size.width,
                    mapRect.size.height,
                    GUIDE_EFF_COLOR);

            guideMgr.drawGuideUIInDragWait(gl10);
        }
        else if (guideMgr.mStep == GuideMgr.E_GS_PLAYER_CONTACT_END_POINT)
        {
            // 画灰色背景
            GLHelper.fillGLRect(
                    gl10,
                    mapRect.origin.x,
                    mapRect.origin.y,
                    mapRect.size.width,
                    mapRect.size.height,
                    GUIDE_EFF_COLOR);

            if (mEndPoint != null)
            {
                // 画结束点的圆圈
                CGPoint point = new CGPoint(mEndPoint.mPosition.x, mEndPoint.mPosition.y);
                guideMgr.drawHighlightCircleAtPosition(gl10, point);
            }
        }
        else if (guideMgr.mStep == GuideMgr.E_GS_REVIVE_TIP)
        {
            GLHelper.fillGLRect(
                    gl10,
                    mapRect.origin.x,
                    mapRect.origin.y,
                    mapRect.size.width,
                    mapRect.size.height,
                    GUIDE_EFF_COLOR);
        }
    }

    public HashMap<Integer, Model> getAllModel()
    {
        return allModel;
    }

    /**
     * 通过ID寻找模型
     * @param id 模型ID
     * @return  无为Null
     */
    public Model getModel(int id)
    {
        Model model;

        if(allModel==null)
        {
            model= null;
        }
        else
        {
            model=allModel.get(id);
        }

        return model;
    }

    /**
     * Keys by mID. null is ignored, and an existing model with the same ID is replaced without
     * being cleaned.
     */
    public void addModel(Model model)
    {
        if (model != null)
        {
            int modelID;

            modelID = model.mID;
            Integer key = new Integer(modelID);
            allModel.put(key, model);
        }
    }

    /**
     * Removes a registered model and cleans it unless it is a player; a model whose ID is not in
     * the map is left untouched and not cleaned.
     */
    public void removeModel(Model model)
    {
        if (model != null)
        {
            int modelID;

            modelID = model.mID;
            Integer key = new Integer(modelID);
            if (allModel.containsKey(key))
            {

                if (!model.isMyPlayer())
                // 玩家不能清掉
                {
                    model.clean();
                }
                allModel.remove(key);

            }
        }
    }

    /**
     * Cleans every non-player model, then empties the map; players are only dropped from it.
     */
    public void removeAllModel()
    {
        if (allModel != null)
        {
            Iterator<Model> iterator = allModel.values().iterator();
            Model m;
            if (iterator != null)
            {
                while (iterator.hasNext())
                {
                    m = iterator.next();
                    if (m != null && !m.isMyPlayer())
                    // 玩家不能清掉
                    {
                        m.clean();
                    }
                }
                allModel.clear();
            }
        }
    }

    /**
     * True only when all three players are dead; in that case it also sets mIsAllPlayerDie and the
     * lose animation flag. It never clears either flag.
     */
    public boolean isAllPlayerDie()
    {
        boolean res = false;

        if (mPlayer1.isDie() && mPlayer2.isDie() && mPlayer3.isDie())
        {
            mIsAllPlayerDie = true;
            WORLD.mIsLoseAni = true;

            res = true;
        }

        return res;
    }

    /**
     * Looks for a living type 1 model in allModel. An empty map, or one holding only players,
     * counts as all dead. Each call that returns true sets mIsAllEnemyDie and plays sound 26.
     */
    public boolean isAllEnemyDie()
    {
        boolean res = true;

        Iterator<java.util.Map.Entry<Integer, Model>> iter = allModel.entrySet().iterator();
        while (iter.hasNext())
        {
            java.util.Map.Entry<Integer, Model> entry = iter.next();
            Model model = entry.getValue();

            if (model != null && (model.mModelType == 1)
                    && !model.isDie())
            {
                res = false;

                break; // 只要有怪物活着就返回false
            }
        }

        if (res)
        {
            mIsAllEnemyDie = true;

            SoundMgr.getInstance().playSoundWith(26);
        }

        return res;
    }

    /**
     * Returns false until mIsAllEnemyDie has been set, then waits until every type 1 model reports
     * mMonsterDisappear.
     */
    public boolean isAllEnemyDisappear()
    {
        boolean res = false;
        if (mIsAllEnemyDie)
        {
            res = true;

            Iterator<java.util.Map.Entry<Integer, Model>> iter = allModel.entrySet().iterator();
            while (iter.hasNext())
            {
                java.util.Map.Entry<Integer, Model> entry = iter.next();
                Model model = entry.getValue();

                if (model != null && (model.mModelType == 1)
                        && !model.mMonsterDisappear)
                {
                    // 只要有没有消失的就表示没有全部消失
                    res = false;
                    break;
                }
            }
        }

        return res;
    }

    /**
     * Returns the survivor only when exactly two of the three players are dead. With zero, one or
     * three dead, or with any player null, it returns null.
     */
    public Model onlyAlivePlayer()
    {
        Model aliveModel;
        int dieCount;

        aliveModel = null;
        dieCount = 0;

        if (mPlayer1 != null
                && mPlayer2 != null
                && mPlayer3 != null)
        {
            if (mPlayer1.isDie())
            {
                dieCount++;
            }
            if (mPlayer2.isDie())
            {
                dieCount++;
            }
            if (mPlayer3.isDie())
            {
                dieCount++;
            }

            if (dieCount == 2)
            {
                if (!mPlayer1.isDie())
                {
                    aliveModel = mPlayer1;
                }
                else if (!mPlayer2.isDie())
                {
                    aliveModel = mPlayer2;
                }
                else if (!mPlayer3.isDie())
                {
                    aliveModel = mPlayer3;
                }
                else
                {
                    Utility.debug("BUG, onlyAlivePlayer, die count = 2, but no alive player");
                }
            }
        }

        return aliveModel;
    }

    public int countAliveMonster()
    {

        return 0;
    }

    /**
     * Sums getEquipPowerValue(type) over the three players' equipment, skipping players without
     * equipment; returns 0 if any player slot is null.
     */
    public float getTotalEquipPowerValue(int type)
    {
        float hpRate = 0;

        Equip equip;

        if (mPlayer1 != null
                && mPlayer2 != null
                && mPlayer3 != null)
        {
            equip = mPlayer1.mEquip;
            if (equip != null)
            {
                hpRate += equip.getEquipPowerValue(type);
            }

            equip = mPlayer2.mEquip;
            if (equip != null)
            {
                hpRate += equip.getEquipPowerValue(type);
            }

            equip = mPlayer3.mEquip;
            if (equip != null)
            {
                hpRate += equip.getEquipPowerValue(type);
            }
        }

        return hpRate;
    }

    /**
     * 0表示不在任何牧师光环内，1表示在光环内，2表示在带HP光环的牧师范围内
     * */
    public int isInPriestAruaRange(Model testModel)
    {
        // Checks the players in slot order and returns 2 as soon as a covering priest has an HP
        // aura. Otherwise it returns 1 if any priest covers the model, else 0.
        int flag = 0;

        if (isInPriestAruaRange(mPlayer1, testModel))
        {
            flag = 1;
            if (mPlayer1.hasHPAura())
            {
                flag = 2;
                return flag;
            }
        }
        if (isInPriestAruaRange(mPlayer2, testModel))
        {
            flag = 1;
            if (mPlayer2.hasHPAura())
            {
                flag = 2;
                return flag;
            }
        }
        if (isInPriestAruaRange(mPlayer3, testModel))
        {
            flag = 1;
            if (mPlayer3.hasHPAura())
            {
                flag = 2;
                return flag;
            }
        }

        return flag;

    }

    // 测试模型是否在牧师的光环范围内
    public boolean isInPriestAruaRange(Model priest, Model testModel)
    {
        boolean ret;
        float radius;
        float yOffset;
        float distancePow2;

        float a;
        float b;

        ret = false;
        // Always false outside battle, while paused, when either model is dead, or when the first
        // model lacks job 3; a priest always covers itself. Otherwise it compares the vertical
        // centres (position minus half height) and the x positions against a radius of rangeX ×
        // 0.5 × UI scale y × 1.5. Example: rangeX 200 at scale 1 gives radius 150. With dx 90 and
        // dy 120 the squared distance is 22500, which is not below 150² = 22500, so the edge
        // counts as outside.
        if (mIsInBattle)
        {
            if (!isGamePause())
            {
                if (priest != null
                        && testModel != null
                        && priest.mJob == 3
                        && !priest.isDie()
                        && !testModel.isDie())
                {
                    if (priest.mID == testModel.mID)
                    {
                        ret = true;
                    }
                    else
                    {
                        radius = (float) (priest.getPriestAruaRangeX() * 0.5f * Device.mUIScale.y * 1.5);

                        a = testModel.mPosition.y - testModel.mSprite.mSize.y * 0.5f;
                        b = priest.mPosition.y - Model.PRIEST_SPRITE_HEIGHT * 0.5f;

                        yOffset = a - b;
                        a = yOffset * yOffset;
                        b = testModel.mPosition.x - priest.mPosition.x;
                        distancePow2 = a + b * b;

                        if (distancePow2 < radius * radius)
                        {
                            ret = true;
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * 光环内的攻击力加成
     * */
    public int getTotalAuraAtkPercent(Model testModel)
    {
        // Adds one getAttachAttPercent bonus per job-3 player covering the model, based on that
        // priest's getValuePlayer(0), so two covering priests add both bonuses. Returns 0 when no
        // priest is alive, and also whenever isInPriestAruaRange is false because of pause or
        // being out of battle.
        int add = 0;
        int atkPoint = 0;

        if (!hasAlivePriest())
        {
            add = 0;
        }
        else
        {
            if (mPlayer1.mJob == 3)
            {
                if (isInPriestAruaRange(mPlayer1, testModel))
                {
                    atkPoint = mPlayer1.getValuePlayer(0);
                    add += getAttachAttPercent(atkPoint);
                }
            }

            if (mPlayer2.mJob == 3)
            {
                if (isInPriestAruaRange(mPlayer2, testModel))
                {
                    atkPoint = mPlayer2.getValuePlayer(0);
                    add += getAttachAttPercent(atkPoint);
                }
            }

            if (mPlayer3.mJob == 3)
            {
                if (isInPriestAruaRange(mPlayer3, testModel))
                {
                    atkPoint = mPlayer3.getValuePlayer(0);
                    add += getAttachAttPercent(atkPoint);
                }
            }
        }
        return add;
    }

    // 不考虑光环范围计算攻击力加成，用于属性面板
    public int getTotalAuraAtkPercentInBag()
    {
        // Counts every job-3 player, alive or dead, regardless of position or battle state.
        int add = 0;
        int atkPoint;

        if (mPlayer1.mJob == 3)
        {
            atkPoint = mPlayer1.getValuePlayer(0);
            add += getAttachAttPercent(atkPoint);
        }
        if (mPlayer2.mJob == 3)
        {
            atkPoint = mPlayer2.getValuePlayer(0);
            add += getAttachAttPercent(atkPoint);
        }
        if (mPlayer3.mJob == 3)
        {
            atkPoint = mPlayer3.getValuePlayer(0);
            add += getAttachAttPercent(atkPoint);
        }

        return add;
    }

    // 根据属性点计算攻击力加成百分比，分段递减
    public int getAttachAttPercent(int AGI)
    {
        // A piecewise curve whose slope falls at each breakpoint: 2 per point up to 21 (42 in
        // total), 1 per point up to 54 (75), 0.5 per point up to 90 (93), then a third per point.
        // Negative input counts as 0. Example: 60 gives 75 + 6 × 0.5 = 78, and 100 gives 93 +
        // 3.33, truncated to 96.
        float j = 0;
        AGI = AGI > 0 ? AGI : 0;
        if (AGI <= 21)
        {
            j = AGI * 2;
        }
        else if (AGI <= 54)
        {
            j = getAttachAttPercent(21) + (AGI - 21) * 1;
        }
        else if (AGI <= 90)
        {
            j = getAttachAttPercent(54) + (AGI - 54) * 0.5f;
        }
        else if (AGI > 90)
        {
            j = getAttachAttPercent(90) + (AGI - 90) * 0.33333f;
        }

        return (int) j;
    }

    /**
     * 光环内的防御加成
     * */
    public int getTotalAuraDefPercent(Model testModel)
    {
        // Adds getValuePlayer(1) of each covering player. The job check lives in
        // isInPriestAruaRange, so only job-3 players contribute.
        int add = 0;

        if (!hasAlivePriest())
        {
            add = 0;
        }
        else
        {
            if (isInPriestAruaRange(mPlayer1, testModel))
            {
                add += mPlayer1.getValuePlayer(1);
            }

            if (isInPriestAruaRange(mPlayer2, testModel))
            {
                add += mPlayer2.getValuePlayer(1);
            }

            if (isInPriestAruaRange(mPlayer3, testModel))
            {
                add += mPlayer3.getValuePlayer(1);
            }
        }

        return add;
    }

    /**
     * The same sum over every job-3 player, without range, life or battle checks.
     */
    public int getTotalAuraDefPercentInBag()
    {
        int add = 0;

        if (mPlayer1.mJob == 3)
        {
            add += mPlayer1.getValuePlayer(1);
        }
        if (mPlayer2.mJob == 3)
        {
            add += mPlayer2.getValuePlayer(1);
        }
        if (mPlayer3.mJob == 3)
        {
            add += mPlayer3.getValuePlayer(1);
        }

        return add;
    }

    /**
     * Sums each covering player's equipment power value of type 25; a player that does not cover
     * the model only produces a debug line.
     */
    public int getTotalAuraHPPercent(Model testModel)
    {
        int add = 0;

        if (!hasAlivePriest())
        {
            add = 0;
        }
        else
        {
            Equip equip;
            if (isInPriestAruaRange(mPlayer1, testModel))
            {
                equip = mPlayer1.mEquip;
                if (equip != null)
                {
                    add += equip.getEquipPowerValue(25);
                }
            }
            else
            {
                Utility.debug("World getTotalAuraHPPercent: mPlayer1 is no in priest arua range");
            }
            if (isInPriestAruaRange(mPlayer2, testModel))
            {
                equip = mPlayer2.mEquip;
                if (equip != null)
                {
                    add += equip.getEquipPowerValue(25);
                }
            }
            else
            {
                Utility.debug("World getTotalAuraHPPercent: mPlayer2 is no in priest arua range");
            }
            if (isInPriestAruaRange(mPlayer3, testModel))
            {
                equip = mPlayer3.mEquip;
                if (equip != null)
                {
                    add += equip.getEquipPowerValue(25);
                }
            }
            else
            {
                Utility.debug("World getTotalAuraHPPercent: mPlayer3 is no in priest arua range");
            }
        }

        return add;
    }

    /**
     * Heals only a living party player who is below full HP and inside some aura (any non-zero
     * result from isInPriestAruaRange), then shows the heal sprite and a floating number.
     */
    public void addPlayerAruaHP(Model player, int hp)
    {
        if (player != null
                && player.isMyPlayer()
                && !player.isFullHP()
                && !player.isDie()
                && isInPriestAruaRange(player) > 0)
        {
            player.changeHP(hp);
            player.playAruaAddHPSpr();
            NumObjMgr.getInstance().addAuraHPEffObj(hp, player);
        }
    }

    public void addAllPlayerAuraHP(int hp)
    {
        addPlayerAruaHP(mPlayer1, hp);
        addPlayerAruaHP(mPlayer2, hp);
        addPlayerAruaHP(mPlayer3, hp);
    }

    /**
     * 是否有一个活着的牧师
     * */
    public boolean hasAlivePriest()
    {

        // Job 3 is the job that every aura check in this class tests for.
        if ((mPlayer1.mJob == 3 && !mPlayer1.isDie())
                || (mPlayer2.mJob == 3 && !mPlayer2.isDie())
                || (mPlayer3.mJob == 3 && !mPlayer3.isDie()))
        {
            return true;
        }

        return false;
    }

    /**
     * 是否有牧师，不论死活
     * */
    public boolean hasPriest()
    {

        if (mPlayer1.mJob == 3
                || mPlayer2.mJob == 3
                || mPlayer3.mJob == 3)
        {
            return true;
        }

        return false;
    }

    public int getAuraHP()
    {
        return 0;
    }

    ////////////////////////////////////////////////////////////////
    // 关于玩家属性相关的函数
    ////////////////////////////////////////////////////////////////
    // 增加经验
    public void addExp(int deltaExp)
    {
        // At MAX_LEVEL experience is pinned to 1 and nothing else happens. A gain is spent level
        // by level against getReqExp for the next level. For example, at level 3 with 50 exp, a
        // gain of 100, and requirements of 120 for level 4 and 200 for level 5, the total 150 pays
        // 120 to reach level 4 and leaves 30. A negative change goes the other way, dropping
        // levels while mExp stays negative.
        LevelDataMgr mgr;
        int newLevel;
        int subExp, reqExp;

        if (mLevel == LevelDataMgr.MAX_LEVEL)
        {
            mExp = 1;
        }
        else
        {
            mgr = LevelDataMgr.getInstance();
            if (deltaExp >= 0)
            {
                newLevel = mLevel;
                subExp = mExp;
                subExp += deltaExp;
                reqExp = mgr.getReqExp(newLevel + 1);
                while (subExp >= reqExp)
                {
                    subExp -= reqExp;
                    newLevel++;
                    // Reaching the cap stops the loop and discards any leftover experience.
                    if (newLevel == LevelDataMgr.MAX_LEVEL)
                    {
                        subExp = 1;

                        break;
                    }
                    reqExp = mgr.getReqExp(newLevel + 1);
                }

                int addLevel = newLevel - mLevel;
                if (addLevel <= 0)
                {
                    mExp = subExp;
                }
                else
                {
                    // On any level-up, living players are recovered and dead ones are not.
                    if (!mPlayer1.isDie())
                    {
                        mPlayer1.recover();
                    }
                    if (!mPlayer2.isDie())
                    {
                        mPlayer2.recover();
                    }
                    if (!mPlayer3.isDie())
                    {
                        mPlayer3.recover();
                    }
                    mIsLevelUpAni = true;

                    // Leaving level 1 pauses the game in the guide-intro state. The check uses the
                    // old level, so it can only happen on the first level-up.
                    if (mLevel == 1)
                    {
                        pauseGame(PAUSE_STATE.PAUSE_STATE_GUIDE_INTRO);
                    }

                    mLevel = newLevel;
                    if (mLevel == LevelDataMgr.MAX_LEVEL)
                    {
                        mExp = 1;
                    }
                    else
                    {
                        mExp = subExp;
                    }

                    // 统计数据
                    GameLevelMgr gameLevelMgr = GameLevelMgr.getInstance();
                    int gameLevel = gameLevelMgr.mCurGameLevel;
                    int chapter = gameLevelMgr.getCurChapterInGameLevel();
                    int subChapter = ChapterMgr.getInstance().mSubChapterIndex + 1;
                    StatMgr.getInstance().addLevelUp(mLevel, gameLevel, chapter, subChapter);

                    // 每升一级，给3点技能点
                    addLevel *= 3;
                    if (mPlayer1 != null)
                    {
                        mPlayer1.mSP += addLevel;
                    }
                    if (mPlayer2 != null)
                    {
                        mPlayer2.mSP += addLevel;
                    }
                    if (mPlayer3 != null)
                    {
                        mPlayer3.mSP += addLevel;
                    }
                }

            }
            else
            {
                // Each dropped level refunds the requirement of the level being left. At level 5
                // with 10 exp and a loss of 40, mExp becomes -30, then getReqExp(5) is added and
                // the level becomes 4.
                mExp += deltaExp;
                while (mExp < 0)
                {
                    subExp = mgr.getReqExp(mLevel);
                    mLevel--;
                    mExp += subExp;
                }
            }
        }
    }

    // 增加钱数
    public void addMoney(int money)
    {
        mMoney += money;
    }

    // 拾取道具，根据addItem返回值判断是否成功
    public boolean pickItem(Item item)
    {
        int slot;
        // Succeeds only with a bag, a non-null item, at least one free slot, and a non-negative
        // slot returned by addItem.
        boolean ret = false;

        if ((mBag != null) && (item != null))
        {
            if (mBag.countFreeSlot() > 0)
            {
                slot = mBag.addItem(item);
                if (slot >= 0)
                {
                    // 添加到背包中
                    ret = true;
                }
            }
        }

        return ret;
    }

    // 重玩已通关章节时按比例减少掉落的金钱
    public int getGetDropMoney(int mOrgMoney)
    {
        // Applies only when replaying a chapter whose index is below mCompletedChapter. The rate
        // is the level divided by the chapter number using integer division, clamped to 0.2-0.5.
        // Level 7 in chapter index 2 gives 7 / 3 = 2, clamped to 0.5, so a drop of 100 becomes 50.
        float rate;

        ChapterMgr mgr = ChapterMgr.getInstance();
        if (mgr.mCurChapterIndex < mgr.mCompletedChapter)
        {
            rate = mLevel / (mgr.mCurChapterIndex + 1);
            rate = Helper.limitRangeFloat(
                    0.2f,
                    0.5f,
                    rate);
            mOrgMoney = (int) (mOrgMoney * rate);
        }

        return mOrgMoney;
    }

    // 根据价格从高到低排序
    public static void sortChestItemPrice(ArrayList<Item> arrayList)
    {
        // Sorts by mPrice from high to low; a null entry compares equal to anything.
        if (arrayList != null)
        {
            Collections.sort(arrayList, new Comparator<Item>()
            {
                @Override
                public int compare(Item o1, Item o2)
                {
                    int res = 0;
                    if (o1 != null && o2 != null)
                    {
                        if (o1.mPrice > o2.mPrice)
                        {
                            res = -1;
                        }
                        else if (o1.mPrice < o2.mPrice)
                        {
                            res = 1;
                        }
                    }

                    return res;
                }
            });
        }

    }

    /**
     * Drops everything from index 8 on, keeping the first eight entries; shorter lists are
     * untouched.
     */
    public static void removeOverloadChest(ArrayList<Item> arrayList)
    {
        if (arrayList != null)
        {
            for (int i = arrayList.size() - 1; i >= 8; i--)
            {
                arrayList.remove(i);
            }
        }

    }

    // 计算箱子列表中应该丢出来的东西
    public static void filterChestItem(ArrayList<Item> itemArray)
    {
        // 最多保留八个最贵的物品
        sortChestItemPrice(itemArray);
        // Sorting first means the eight kept are the most expensive; ties keep their earlier order
        // because Collections.sort is stable.
        removeOverloadChest(itemArray);
    }

    // 随机取一个玩家的职业
    public int getJobByRandomPlayer()
    {
        int playerIndex;
        int job;
        // Helper.randomInt(1, 4) chooses the slot: 1 and 2 map to mPlayer1 and mPlayer2, and any
        // other value to mPlayer3. Returns 0 and logs when a player is missing.
        if (mPlayer1 != null && mPlayer2 != null && mPlayer3 != null)
        {
            playerIndex = Helper.randomInt(1, 4);
            job = playerIndex == 1 ? mPlayer1.mJob : playerIndex == 2 ? mPlayer2.mJob : mPlayer3.mJob;

        }
        else
        {
            job = 0;
            Utility.error("getJobByRandomPlayer, one of the player is nil");
        }
        return job;
    }

    //复活成功 则返回true
    public boolean revivePlayer(Model player)
    {
        // Only a dead player can be revived, at the getReviveOneMoney price. On success the player
        // is revived, shown with the revive sprite and given noHurt, the all-dead flag is cleared,
        // and sound 55 plays. Without enough money nothing changes.
        boolean res = false;
        if (player != null && player.isDie())
        {
            int reviveOneMoney = getReviveOneMoney();
            if (mMoney >= reviveOneMoney)
            {
                mMoney -= reviveOneMoney;
                player.revive();//复活调用函数
                player.playReviveSpr();//复活特效
                player.noHurt();

                WORLD.mIsAllPlayerDie = false;
                SoundMgr.getInstance().playSoundWith(55);

                res = true;
            }
        }

        return res;
    }

    public int getReviveOneMoney()
    {
        // A flat 100 up to level 10, then the level times a factor that rises by one every ten
        // levels: 16 for 11-20, 17 for 21-30, and so on up to 20 above 50. Level 25 costs 425 and
        // level 60 costs 1200.
        int oneMoney = mLevel <= 10 ? 100 : mLevel <= 20 ? mLevel * 16
                : mLevel <= 30 ? mLevel * 17
                : mLevel <= 40 ? mLevel * 18
                : mLevel <= 50 ? mLevel * 19
                : mLevel * 20;

        return oneMoney;
    }

    public void autoReviveAllPlayer()
    {

        // Free revive: each dead player is set to 1 HP and its sprite restarted, without the cost,
        // effects or sound of revivePlayer.
        if (mPlayer1.isDie())
        {
            mPlayer1.mHP = 1;
            mPlayer1.mSprite.play();
        }
        if (mPlayer2.isDie())
        {
            mPlayer2.mHP = 1;
            mPlayer2.mSprite.play();
        }
        if (mPlayer3.isDie())
        {
            mPlayer3.mHP = 1;
            mPlayer3.mSprite.play();
        }
    }

    public int getRecoverAllMoney()
    {
        // The larger of level × 60 and a tenth of current money. At level 5 with 5000 money it
        // costs 500; with 1000 money it costs 300.
        int price = mLevel * 60;
        int nearlyPrice = mMoney / 10;
        nearlyPrice = nearlyPrice <= price ? price : nearlyPrice;

        return nearlyPrice;
    }

    public boolean recoverAll()
    {
        // Recovers all three players, dead or alive, and only if the full price is affordable.
        int recoverAllMoney = getRecoverAllMoney();
        boolean res = false;
        if (mMoney < recoverAllMoney)
        {
            res = false;
        }
        else
        {
            mMoney -= recoverAllMoney;
            mPlayer1.recover();
            mPlayer2.recover();
            mPlayer3.recover();

            res = true;
        }

        return res;
    }

    public void removeAttObjByModel(Model owner)
    {
        // Stops the sprite of every attack object whose owner has the same mID; the objects
        // themselves stay in the manager's list.
        if (owner != null)
        {
            AttObjMgr mgr = AttObjMgr.getInstance();
            for (AttObj obj : mgr.mAttObjList)
            {
                if (obj.mOwner.mID == owner.mID)
                {
                    obj.mSprite.stop();
                }
            }
        }
    }

    /**
     * When a flash is requested, it lasts one second.
     */
    public void setLastTouchedModel(Model owner, boolean isFlash)
    {
        setLastTouchedModel(owner, isFlash, 1);
    }

    public void setLastTouchedModel(Model owner, boolean isFlash, float flashTime)
    {
        // Ignored for non-player models. The flash time is set only when isFlash is true, so
        // otherwise an earlier flash keeps running.
        if (owner != null && owner.isMyPlayer())
        {
            mLastTouchedPlayerID = owner.mID;
            if (isFlash)
            {
                mSignFlashTime = flashTime;
            }
        }
    }

    public TileMap getTileMap()
    {
        return Map.getTileMap();
    }

    public boolean isInMap(Model model)
    {
        return true;
    }

    /**
     * Clamps the model to the map, then resolves tile collision and moves the model to the
     * corrected position before switching its state. Collision type 0 ends a fall: a living walker
     * starts moving, while a dead or flying model is put into the die state. Types 2 to 7 leave
     * attacking or standing models as they are, set other living walkers moving, and put dead
     * models into the die state. With no collision, a walker that is neither touching nor
     * path-moving starts falling, or keeps the death animation if it is dead.
     */
    public void handleTileCollision(Model model)
    {
        if (model != null)
        {
            // 边界检测
            checkWorldBoundary(model);

            boolean isCollide;

            data.reset();
            isCollide = getTileMap().checkCollision(model, data);

            if (isCollide)
            {
                model.setPosition(data.mPositionAfterCollision);
            }

            if (isCollide && data.mType == 0)
            {
                // 当与地形相交时，根据情况改变状态
                if (model.mState == Model.STATE_FALL)
                {
                    if (!model.isDie() && !model.canFly())
                    {
                        model.changeState(Model.STATE_MOVE);
                        model.changeAni(1);
                    }
                    else
                    {
                        model.changeState(Model.STATE_DIE);
                        // Switching to animation 3 only when the current one differs keeps it from
                        // being set again on every frame.
                        if (model.mCurAni != 3)
                        {
                            model.changeAni(3);
                        }
                    }
                }
            }
            else
            if (isCollide
                    && (data.mType == 6 || data.mType == 7
                            || data.mType == 4 || data.mType == 5
                            || data.mType == 2 || data.mType == 3))
            {
                if (model.mState != Model.STATE_TOUCH)
                {
                    if (!model.isDie())
                    {
                        if (model.mState == Model.STATE_ATTACK
                                || model.mState == Model.STATE_STAND)
                        {

                        }
                        else if (!model.canFly())
                        {
                            model.changeState(Model.STATE_MOVE);
                            model.changeAni(1);
                        }
                    }
                    else
                    {
                        model.changeState(Model.STATE_DIE);
                        if (model.mCurAni != 3)
                        {
                            model.changeAni(3);
                        }
                    }
                }
            }
            else
            {
                // 不碰撞时
                if (model.mState != Model.STATE_TOUCH && model.mMoveType != Model.MOVE_PATH
                        && !model.canFly())
                {
                    if (!model.isDie())
                    {
                        model.changeState(Model.STATE_FALL);
                        model.changeAni(5);
                    }
                    else
                    {
                        // 死亡时在空中也要播死亡动画
                        if (model.mCurAni != 3)
                        {
                            model.changeAni(3);
                        }
                    }
                }
            }
        }
    }

    /**
     * 边界检测
     */
    private boolean checkWorldBoundary(Model model)
    {
        // Keeps the model's horizontal extent inside the map: the left edge against origin.x and
        // the right edge against size.width. It uses half the model width, or
        // Setup.MY_PLAYER_COLLISION_HALF_WIDTH for players; a half width of 30 on a 1920-wide map
        // at origin 0 limits x to 30-1890. Only an upper y limit is applied. The return value says
        // whether the model was moved; handleTileCollision ignores it.
        boolean res = false;

        if (model == null)
            return res;

        CGRect mapRect = mMap.getMapRect();

        float xOffset = model.mSize.x * 0.5f;
        if (model.isMyPlayer())
        {
            // 玩家使用固定的碰撞半宽
            xOffset = Setup.MY_PLAYER_COLLISION_HALF_WIDTH;
        }
        if (model.mPosition.x - xOffset < mapRect.origin.x)
        {
            model.setPosition(
                    new CGPoint(
                            mapRect.origin.x + xOffset,
                            model.mPosition.y));
            res = true;
        }
        else if (model.mPosition.x + xOffset > mapRect.size.width)
        {
            model.setPosition(
                    new CGPoint(
                            mapRect.size.width - xOffset,
                            model.mPosition.y));
            res = true;
        }

        if (model.mPosition.y > mapRect.size.height)
        {
            model.setPosition(
                    new CGPoint(
                            model.mPosition.x,
                            mapRect.size.height));
            res = true;
        }

        return res;
    }

    // 角色与道具的碰撞
    public void handleItemObjCollision(Model model)
    {
        // Lets one model collect every active, unpicked item object it overlaps; dead models
        // collect nothing. Money is always taken, medicine only below full HP, chest items go into
        // the shared chest list with slot 0, and other items go into the bag. An object is marked
        // picked only when taking it succeeded, so medicine at full HP or an item for a full bag
        // stays on the ground.
        if (model != null)
        {
            ItemObjMgr itemObjMgr = ItemObjMgr.getInstance();

            int itemObjCount = itemObjMgr.getItemObjCount();
            if (itemObjCount != 0)
            {
                ItemObj obj;

                for (int i = 0; i < itemObjCount; i++)
                {
                    obj = itemObjMgr.getItemObj(i);
                    if (obj == null)
                        continue;

                    if (!obj.mActive)
                        continue;

                    // 角色死亡无法拾取
                    if (obj.hasPicked() || model.isDie())
                        continue;

                    // 碰撞检测
                    if (model.mBoundingBox.isCollideWith(obj.mBoundingBox))
                    {
                        // 获得钱
                        if (obj.mDropType == ItemObj.DROP_OBJ_TYPE.ET_MONEY)
                        {
                            addMoney(obj.mMoney);

                            obj.picked();
                        }
                        else
                        // 获得道具
                        {
                            boolean ret = false;
                            Item item = obj.mItem;
                            if (item == null)
                            {
                                Utility.error("pick item, item is nil");
                            }
                            else
                            {
                                if (item.isMedicine())
                                {
                                    if (!model.isFullHP())
                                    {
                                        // Healing adds flat HP from either power slot, then a
                                        // percentage of getValue(VALUE_HP) for percent slots,
                                        // capped at that maximum. With max 200, HP 150, +20 flat
                                        // and 10%, the result is 190.
                                        int hp = model.mHP;
                                        if (item.mPowerType1 == Model.POWER_HP)
                                        {
                                            hp += item.mPowerValue1;
                                        }
                                        if (item.mPowerType2 == Model.POWER_HP)
                                        {
                                            hp += item.mPowerValue2;
                                        }

                                        int maxHP = model.getValue(Model.VALUE_HP);
                                        if (item.mPowerType1 == Model.POWER_HP_PERCENT)
                                        {
                                            hp += item.mPowerValue1 * maxHP / 100;
                                        }
                                        if (item.mPowerType2 == Model.POWER_HP_PERCENT)
                                        {
                                            hp += item.mPowerValue2 * maxHP / 100;
                                        }

                                        if (hp > maxHP)
                                        {
                                            hp = maxHP;
                                        }
                                        model.mHP = hp;
                                        SoundMgr.getInstance().playSoundWith(54);
                                        // 播放恢复特效
                                        model.playRecoverSpr();

                                        ret = true;
                                    }
                                }
                                else if (item.isChestBox())
                                {
                                    item.mSlot = 0;
                                    mChestItemList.add(item);
                                    ret = true;
                                }
                                else
                                {
                                    ret = pickItem(item);
                                }
                            }
                            if (ret)
                            {
                                obj.picked();
                            }
                        }
                    }
                }
            }
        }
    }

    // 角色与结束点的碰撞
    public void handleEndPointCollision(Model model)
    {
        // Touching the end point only sets mSubChapterCompleted; nothing here loads the next map
        // or clears the flag.
        if (mEndPoint != null
                && model != null)
        {
            boolean isCollide;

            isCollide = mEndPoint.isCollideWith(model);

            // 碰撞成功
            if (isCollide)
            {
                // 切换地图
                mSubChapterCompleted = true;
            }
        }
    }

    public void startGameTime()
    {
        mGameTimeCounter.tc_init();
    }

    // 获取游戏时间
    public int getGameTime()
    {
        // Elapsed time since startGameTime, truncated to a whole number.
        return (int) mGameTimeCounter.tc_getDeltaTimeFromBegin();
    }

    // 判断是否到添加结束点的时间
    public boolean isTimeToAddEndPoint()
    {
        // Advances a timer by the frame delta while all enemies are dead. Once it exceeds 4, it
        // resets, sets mIsTimeToRank and returns true for that one call. The timer is not reset if
        // the flag turns off, so time already counted carries over.
        boolean result = false;

        if (mIsAllEnemyDie)
        {
            float dt;

            dt = MainController.mTimeDelta;

            mAddEndPointWaitingTime += dt;
            if (mAddEndPointWaitingTime > 4.0f)
            {

                mAddEndPointWaitingTime = 0;

                mIsTimeToRank = true;

                result = true;
            }
        }

        return result;
    }

    // 暂停游戏
    public void pauseGame(PAUSE_STATE pauseState)
    {
        // Pausing also switches off every aura, because isInPriestAruaRange returns false while
        // mIsPause is set.
        mIsPause = true;
        mPauseState = pauseState;
    }

    // 继续游戏
    public void resumeGame()
    {
        mIsPause = false;
        mPauseState = PAUSE_STATE.PAUSE_STATE_NONE;
    }

    // 是否处于暂停状态
    public boolean isGamePause()
    {
        return mIsPause;
    }

    // 是否有任一玩家可以装备该物品
    public boolean hasOneModelCanEquip(Item item)
    {
        // canEquip results of 1 or more count as equippable; lower values, including 0, do not.
        if (mPlayer1.canEquip(item) >= 1
                || mPlayer2.canEquip(item) >= 1
                || mPlayer3.canEquip(item) >= 1)
        {
            return true;
        }

        return false;
    }

    /**
     * Reason for a pause: addExp uses PAUSE_STATE_GUIDE_INTRO when leaving level 1, and resumeGame
     * returns to PAUSE_STATE_NONE.
     */
    public enum PAUSE_STATE
    {
        PAUSE_STATE_NONE, PAUSE_STATE_NORMAL, PAUSE_STATE_GUIDE_INTRO, PAUSE_STATE_STORY_INTRO, PAUSE_STATE_EXIT, PAUSE_STATE_CHALLENGE_RANK
    }

    /**
     * Only MONSTER_HINT_NONE is tested in this class; every other value freezes AI in update.
     */
    public enum MONSTER_HINT_STATE
    {
        MONSTER_HINT_NONE, MONSTER_HINT_START, MONSTER_HINT_MOVE, MONSTER_HINT_WAIT, MONSTER_HINT_MOVE_BACK
    }
}
