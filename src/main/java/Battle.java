import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Battle
{

    /**
     * init() is expected to run while this Loading is active.
     */
    public void start()
    {
        // start() only prepares the loading screen: a new Loading is created and state becomes
        // ST_LOADING, so paint draws loading progress instead of the battle. The real building
        // happens in loading(), which calls init, switches state to ST_GAMEING and drops this
        // Loading reference. init writes loadingPercent on this object, so it must still be set
        // while init runs.
        loading = new Loading();
        state = ST_LOADING;
        loading.start();
    }

    /**
     * Builds everything one battle needs and returns true, or false if any exception escapes, in
     * which case the fields set so far stay as they are. roles must be assigned beforehand,
     * because the position arrays are sized by roles.length. enemyIds may be preset to force a
     * fixed enemy group; when it is null the group is rolled from the scene tables. loadingPercent
     * rises in steps from 20 to 100 as each stage finishes, so the loading screen can show
     * progress.
     */
    public boolean init()
    {
		try
        {
            // With Config.isClearPool set, cached packages and pooled images are dropped before
            // loading and again at the end of init, so after init only what this battle loaded is
            // cached.
            if(Config.isClearPool)
            {
                Package.clearCache();
                Pool.clearAll();
            }
            // With Config.moreSleep set, a garbage collection is requested and the thread pauses
            // 200 ms; an interrupt only ends the pause early and loading continues.
            if(Config.moreSleep)
                try
                {
                    System.gc();
                    Thread.sleep(200L);
                }
                catch(InterruptedException e) { }
            // Loads the command menu, gauge bar, HP/MP bar and number images and resets menuIndex
            // to ATK before anything scene-specific is read.
            loadCommandResource();
            loading.loadingPercent = 20;
            // The scene background is optional: a null or empty path leaves backImg null, and
            // drawBack then fills the screen with a flat colour. A path ending in ".map" is
            // assembled by Tools.getImageByMap; any other path is loaded as one pooled image.
            if(SceneCanvas.self.game.bBgPath != null && !SceneCanvas.self.game.bBgPath.equals(""))
            {
                if(SceneCanvas.self.game.bBgPath.endsWith(".map"))
                    backImg = Tools.getImageByMap(SceneCanvas.self.game.bBgPath);
                else
                    backImg = Pool.getImageFromPool(SceneCanvas.self.game.bBgPath, 0);
            }
            // The suffix of the first extra path decides the kind for all of them: ".av" makes
            // every entry an Animate, anything else makes every entry a pooled Image. Each entry
            // is placed from bBgAvImgPos at the same index, so that array needs at least as many
            // rows as there are paths.
            if(SceneCanvas.self.game.bBgAvImgPath != null)
                if(SceneCanvas.self.game.bBgAvImgPath[0].endsWith(".av"))
                {
                    backAni = new Animate[SceneCanvas.self.game.bBgAvImgPath.length];
                    for(int k = 0; k < SceneCanvas.self.game.bBgAvImgPath.length; k++)
                    {
                        backAni[k] = new Animate();
                        backAni[k].readFile(SceneCanvas.self.game.bBgAvImgPath[k], 0);
                        backAni[k].setPosition(SceneCanvas.self.game.bBgAvImgPos[k][0], SceneCanvas.self.game.bBgAvImgPos[k][1]);
                        backAni[k].visible = true;
                    }

                } else
                {
                    backOtherImg = new Image[SceneCanvas.self.game.bBgAvImgPath.length];
                    for(int k = 0; k < SceneCanvas.self.game.bBgAvImgPath.length; k++)
                        backOtherImg[k] = Pool.getImageFromPool(SceneCanvas.self.game.bBgAvImgPath[k], 0);

                }
            loading.loadingPercent = 30;
            // The pointer image that drawFinger places above the current role or the chosen
            // targets.
            finger = Pool.getImageFromPool("/battle/240btsa01.png", 0);
            // bpos.txt is cut into a team block between "team:" and "teamEnd" and an enemy block
            // between "enemy:" and "enemyEnd"; each block holds sub-blocks "amount1:" to
            // "amount3:" with the x and y lists for that many sprites.
            String posData = Tools.readUTFFile("/data/bpos.txt");
            String teamPosStr = Tools.getSubString(posData, "team:", "teamEnd");
            String enemyPosStr = Tools.getSubString(posData, "enemy:", "enemyEnd");
            String pos = null;
            // Zero-filled coordinate arrays of roles.length entries. For two or three roles they
            // are replaced by the lists read from the file, which must then hold at least
            // roles.length values; a team larger than three keeps all-zero positions.
            short[] x = new short[roles.length];
            short[] y = new short[roles.length];
            // A single role reads scalar x and y properties, while two or three roles read arrays,
            // matching the two shapes of sub-block in the file.
            if(roles.length == 1)
            {
                pos = Tools.getSubString(teamPosStr, "amount1:", "amount1End");
                x[0] = Tools.getShortProperty(pos, "x");
                y[0] = Tools.getShortProperty(pos, "y");
            }
            else
            if(roles.length == 2)
            {
                pos = Tools.getSubString(teamPosStr, "amount2:", "amount2End");
                x = Tools.getShortArrProperty(pos, "x");
                y = Tools.getShortArrProperty(pos, "y");
            }
            else
            if(roles.length == 3)
            {
                pos = Tools.getSubString(teamPosStr, "amount3:", "amount3End");
                x = Tools.getShortArrProperty(pos, "x");
                y = Tools.getShortArrProperty(pos, "y");
            }
            // A null enemyIds means the group is rolled here; a preset group skips all rolling and
            // only takes its count from the array length.
            if(enemyIds == null)
            {
                // Screen height caps the group size: at least 240 pixels allows 3 enemies, at
                // least 204 allows 2, anything smaller 1. A positive sceneEnemyCount from the
                // scene overrides that cap.
                byte maxEnemies = 1;
                if(SceneCanvas.self.height >= 240)
                    maxEnemies = 3;
                else
                if(SceneCanvas.self.height >= 204)
                    maxEnemies = 2;
                if(SceneCanvas.self.game.sceneEnemyCount > 0)
                    maxEnemies = SceneCanvas.self.game.sceneEnemyCount;
                short[] ids = null;
                short[] rnds = null;
                // Candidate ids and their appearance odds come from the scene's special enemy
                // group when one is set, otherwise from the tables of the current enemy area. If
                // the area has no entry, ids stays null, nothing below is rolled and enemyIds
                // remains null.
                if(SceneCanvas.self.game.sceneEnemySp != null)
                {
                    ids = SceneCanvas.self.game.sceneEnemySp.enemyNums;
                    rnds = SceneCanvas.self.game.sceneEnemySp.enemyRnd;
                } else
                {
                    int areaIndex = SceneCanvas.self.game.sceneEnemyAreaIndex;
                    if(SceneCanvas.self.game.sceneEnemyArea != null && SceneCanvas.self.game.sceneEnemyArea[areaIndex] != null)
                    {
                        ids = SceneCanvas.self.game.sceneEnemys[areaIndex];
                        rnds = SceneCanvas.self.game.sceneEnemyRnd[areaIndex];
                    }
                }
                // pick how many enemies appear, weighted by chance
                int countRoll = Math.abs(SceneCanvas.ran.nextInt()) % 100;
                // countRoll is 0 to 99. Above 80 gives maxEnemies, 41 to 80 one fewer, 11 to 40
                // two fewer, and 0 to 10 maxEnemies again; a reduction only applies when it leaves
                // at least one enemy. With maxEnemies 3: roll 90 gives 3, roll 60 gives 2, roll 25
                // gives 1, roll 5 gives 3.
                if(countRoll > 80)
                    enemyCount = maxEnemies;
                else
                if(countRoll > 40)
                {
                    if(maxEnemies > 1)
                        enemyCount = (byte)(maxEnemies - 1);
                    else
                        enemyCount = maxEnemies;
                } else
                if(countRoll > 10)
                {
                    if(maxEnemies > 2)
                        enemyCount = (byte)(maxEnemies - 2);
                    else
                        enemyCount = maxEnemies;
                } else
                {
                    enemyCount = maxEnemies;
                }
				// In debug builds the rolled count is replaced by a fixed count taken from
				// GameData.
				if(Config.debug)
                    enemyCount = GameData.debugEnemyCount;
                if(ids != null)
                {
                    // One appearRoll is shared by all candidates: each id whose odds value is at
                    // least the roll is allowed, in table order. With odds {100, 50, 20} and a
                    // roll of 30, only the first two ids are allowed.
                    if(rnds != null)
                    {
                        short allowAppearEnemyNums[] = null;
                        int appearRoll = Math.abs(SceneCanvas.ran.nextInt()) % 100;
                        for(byte idx = 0; idx < rnds.length; idx++)
                            if(appearRoll <= rnds[idx])
                                allowAppearEnemyNums = Tools.addToShortArr(allowAppearEnemyNums, ids[idx]);

                        if(allowAppearEnemyNums != null)
                        {
                            // The allowed list is then fitted to enemyCount. When it is short, ids
                            // are appended from the end of the candidate table (last, then second
                            // last), so repeats are possible. When it is long, one occurrence each
                            // of those same tail ids is removed if present. Example: allowed {A,
                            // B}, candidates {A, B, C} and enemyCount 3 give diff -1, and C is
                            // appended.
                            int diff = allowAppearEnemyNums.length - enemyCount;
                            if(diff < 0)
                            {
                                // The bounds test stops the padding once the deficit is larger
                                // than the candidate table, so at most ids.length entries are
                                // appended.
                                for(byte idx = 0; idx < Math.abs(diff); idx++)
                                    if(ids.length - 1 - idx >= 0 && ids.length - 1 - idx < ids.length)
                                        allowAppearEnemyNums = Tools.addToShortArr(allowAppearEnemyNums, ids[ids.length - 1 - idx]);

                            } else
                            if(diff > 0)
                            {
                                for(byte idx = 0; idx < Math.abs(diff); idx++)
                                    if(ids.length - 1 - idx >= 0 && ids.length - 1 - idx < ids.length)
                                        allowAppearEnemyNums = Tools.removeOneFromShortArr(allowAppearEnemyNums, ids[ids.length - 1 - idx]);

                            }
                            // The final count is the length of the fitted list, which can differ
                            // from the rolled enemyCount when the removal step found none of the
                            // tail ids to remove.
                            enemyIds = allowAppearEnemyNums;
                            enemyCount = (byte)enemyIds.length;
                        }
                    }
                    // Fallback when there is no odds table or no candidate passed the appearance
                    // roll: enemyCount ids are drawn uniformly from the candidates, repeats
                    // allowed.
                    if(enemyIds == null)
                    {
                        for(byte n = 0; n < enemyCount; n++)
                        {
                            byte pick = (byte)(Math.abs(SceneCanvas.ran.nextInt()) % ids.length);
                            enemyIds = Tools.addToShortArr(enemyIds, ids[pick]);
                        }

                    }
                }
            } else
            {
                enemyCount = (byte)enemyIds.length;
            }
            short enemyXs[] = null;
            short enemyYs[] = null;
            // Enemy positions come from the enemy block's sub-block for the final count;
            // enemyXs[n] and enemyYs[n] are read by index for each enemy sprite below.
            if(enemyCount == 1)
            {
                String enemyPos = Tools.getSubString(enemyPosStr, "amount1:", "amount1End");
                enemyXs = Tools.getShortArrProperty(enemyPos, "x");
                enemyYs = Tools.getShortArrProperty(enemyPos, "y");
            }
            else
            if(enemyCount == 2)
            {
                String enemyPos = Tools.getSubString(enemyPosStr, "amount2:", "amount2End");
                enemyXs = Tools.getShortArrProperty(enemyPos, "x");
                enemyYs = Tools.getShortArrProperty(enemyPos, "y");
            }
            else
            if(enemyCount == 3)
            {
                String enemyPos = Tools.getSubString(enemyPosStr, "amount3:", "amount3End");
                enemyXs = Tools.getShortArrProperty(enemyPos, "x");
                enemyYs = Tools.getShortArrProperty(enemyPos, "y");
            }
            loading.loadingPercent = 40;
            // Enemy tables are loaded here and released again by Enemy.clearData near the end of
            // init, so every lookup into Enemy's static arrays has to happen between these two
            // calls.
            Enemy.readEnemyData();
            // One slot per enemy id; an id not found in the enemy data leaves its slot null.
            enemySprite = new MySprite[enemyIds.length];
            loading.loadingPercent = 50;
            // Sprite building has its own handler: an exception here is printed and init goes on
            // with the sprites built so far instead of returning false.
            try
            {
                for(byte n = 0; n < enemyIds.length; n++)
                {
                    enemySprite[n] = null;
                    short dataIndex = Enemy.getEnNumberIndex(enemyIds[n]);
                    if(dataIndex >= 0)
                    {
                        String bodyPath = "/enemy/" + Enemy.enBodyPathArr[dataIndex];
                        enemySprite[n] = new MySprite();
                        enemySprite[n].type = 1;
                        enemySprite[n].id = enemyIds[n];
                        // Only ".av" bodies get a battle animation. The start frame is random, so
                        // several enemies of the same kind start on different frames. battleWidth
                        // and battleHeight come from the type-1 block of frame 0 and place the HP
                        // bar, pointer and damage numbers.
                        if(bodyPath.endsWith(".av"))
                        {
                            enemySprite[n].battleani = new Animate();
                            enemySprite[n].battleani.readFile(bodyPath, "pics", 0);
                            int startFrame = Math.abs(SceneCanvas.ran.nextInt()) % enemySprite[n].battleani.getFrameLength();
                            enemySprite[n].setFrame(startFrame);
                            enemySprite[n].updateSize();
                            short frameBox[] = enemySprite[n].battleani.getBlockByFrame(0, 1);
                            if(frameBox != null)
                            {
                                enemySprite[n].battleWidth = frameBox[2];
                                enemySprite[n].battleHeight = frameBox[3];
                            }
                        }
                        enemySprite[n].name = Enemy.enNameArr[dataIndex];
                        // The Enemy object carries the combat numbers used below; in this class
                        // enBaseData[0] is current HP checked against the maximum in
                        // enBaseData[1], and enBaseData[2] and [3] are the MP pair.
                        enemySprite[n].enemy = new Enemy(enemyIds[n], bodyPath);
                        enemySprite[n].bxPosition = enemyXs[n];
                        enemySprite[n].byPosition = enemyYs[n];
                        enemySprite[n].visible = true;
						enemySprite[n].img_smallHead = Pool.getImageFromPool("/face/" + Enemy.enSmallHeadArr[dataIndex] + ".png", 0);
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            loading.loadingPercent = 70;
            battleNameImg = Pool.getImageFromPool("/face/dgnzj.png", 0);
            // Per role, face images are picked by id, and faceNames is indexed by id - 1, so role
            // ids must be 1 to 3. The battle animation starts in MySprite.STAND at the team
            // position read above.
            for(byte r = 0; r < roles.length; r++)
            {
                String faceNames[] = new String[3];
                faceNames[0] = "dgnzj";
                faceNames[1] = "dgnvzja";
                faceNames[2] = "dgnvzjb";
                roles[r].img_bigFace = Pool.getImageFromPool("/face/" + faceNames[roles[r].id - 1] + ".png", 0);
                roles[r].img_smallHead = Pool.getImageFromPool("/face/240head0" + roles[r].id + "t.png", 0);
                roles[r].img_roleSmallHead = Pool.getImageFromPool("/battle/240head0" + roles[r].id + "s.png", 0);
                roles[r].type = 1;
                roles[r].battleani = new Animate();
                String aniPath = roles[r].battleAniPath;
                roles[r].battleani.readFile(aniPath, "pics", 0);
                roles[r].battleani.setAct(MySprite.STAND);
                roles[r].bxPosition = x[r];
                roles[r].byPosition = y[r];
                roles[r].xoff = roles[r].yoff = 0;
                roles[r].visible = true;
                // battleRealSkill keeps only the role's skills whose table entry battleSkArr is 1
                // and whose level is above 0, in their original order; it stays null when none
                // qualify, and initSkillPan builds the skill panel from it.
                Vector vc = new Vector();
                roles[r].battleRealSkill = null;
                for(byte j = 0; roles[r].skill != null && j < roles[r].skill.length; j++)
                {
                    short skillIndex = Skill.getSkNumberIndex(roles[r].skill[j].number);
                    if(skillIndex >= 0 && Skill.battleSkArr[skillIndex] == 1 && roles[r].skill[j].level > 0)
                        vc.addElement(roles[r].skill[j]);
                }

                if(vc.size() > 0)
                {
                    roles[r].battleRealSkill = new Skill[vc.size()];
                    for(byte j = 0; j < roles[r].battleRealSkill.length; j++)
                        roles[r].battleRealSkill[j] = (Skill)vc.elementAt(j);

                }
            }

            // The first role starts as both the current role and the one whose big face is shown;
            // run replaces both when a gauge fills.
            curRole = roles[0];
            curShowBigFaceRole = curRole;
			loading.loadingPercent = 90;
            autoBattle = false;
            Enemy.clearData();
            // The battle starts in B_ACTION_TIMING, so the first run call begins filling every
            // gauge.
            bState = B_ACTION_TIMING;
            Main.self.playMusic(GameData.BATTLE_MUSIC, -1, Config.musicVolumn);
            loading.loadingPercent = 100;
            if(Config.isClearPool)
            {
                Package.clearCache();
                Pool.clearAll();
            }
            // Resets the per-battle counter GameData.fp_battleUse just before init reports
            // success.
            GameData.fp_battleUse = 0;
			return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * Toggles shock between 0 and 3. paint calls this on every other frame; the value is
     * subtracted from the pointer position and added to targeted heads on the gauge, so they bob.
     */
    private void fingerShock()
    {
        if(shock == 0) {
            shock = 3;
        } else {
            shock = 0;
        }
    }

    /**
     * Tears down a finished battle: each role's battle-only fields are reset so the same MySprite
     * objects can join the next battle, then the references to roles, enemies and the shop are
     * dropped. roles must be assigned again before the next init.
     */
    public void close()
    {
        visible = false;
        for(byte i = 0; roles != null && i < roles.length; i++)
        {
            roles[i].battleani = null;
            roles[i].playerNextAct = ACT_ATTACK;
            roles[i].targetIndex = roles[i].targetIndex_preAct = null;
            roles[i].index_choosedBattleMenu = ATK;
            roles[i].index_choosedSkill = 0;
            roles[i].index_choosedTgcc = 0;
            roles[i].index_choosedCall = 0;
            roles[i].index_choosedItem = 0;
            roles[i].battleRealSkill = null;
            roles[i].xoff = roles[i].yoff = 0;
            roles[i].state_battleCount = 0;
            roles[i].startTime_battleCommand = 0L;
            // Gauge fields are cleared together; run treats a startTime_battleCommand of 0 as a
            // gauge to restart, so each role begins the next battle with an empty gauge.
            roles[i].totalTime_battleCommand = roles[i].curTime_battleCommand = roles[i].carriedTime_battleCommand = 0;
            roles[i].choosedSkillOfBattle = null;
            roles[i].choosedGoodsOfBattle = null;
            roles[i].isATKed = false;
            roles[i].av_atked = null;
            roles[i].isDrawUseGoods = false;
            roles[i].av_useItem = null;
            roles[i].dodgeSuccess = false;
            roles[i].type_preAct = 0;
            roles[i].img_roleSmallHead = roles[i].img_smallHead = roles[i].img_bigFace = roles[i].img_winFace = null;
            roles[i].isHaveRevival = false;
        }

        roles = null;
        enemySprite = null;
        battleNameImg = null;
        SceneCanvas.self.game.shop = null;
        Enemy.enAtkScript = null;
        // Number images and pooled images are freed only when Config.isClearPool is set; otherwise
        // they stay cached for the next battle.
        if(Config.isClearPool)
        {
            MyTools.clearNumImg();
            Pool.clearAll();
        }
        if(Config.moreSleep)
            try
            {
                System.gc();
                Thread.sleep(200L);
            }
            catch(InterruptedException e) { }
    }

    /**
     * The menu, gauge and bar images load only while their fields are null, so they are fetched
     * once per Battle instance and survive close; the number images are requested on every call.
     */
    private void loadCommandResource()
    {
        menuIndex = ATK;
        MyTools.loadNumberImg(1);
        MyTools.loadNumberImg(2);
        MyTools.loadNumberImg(3);
        MyTools.loadNumberImg(4);
        if(img_menuBg == null)
        {
            img_menuBg = Pool.getImageFromPool("/battle/pj01.png", 0);
            img_menuWord = Pool.getImageFromPool("/battle/pj06.png", 0);
            img_menuWord1 = Pool.getImageFromPool("/battle/pj07.png", 0);
        }
        if(img_battleTime == null)
        {
            img_battleTime = Pool.getImageFromPool("/sys/pj02.png", 0);
            img_battle1 = Pool.getImageFromPool("/sys/pj03.png", 0);
        }
        if(img_hpMpBarBg == null)
        {
            img_hpMpBarBg = Pool.getImageFromPool("/sys/pj04.png", 0);
            img_hpMpBar = Pool.getImageFromPool("/sys/pj05.png", 0);
        }
        MyTools.loadNumberImg(1);
        MyTools.loadNumberImg(2);
    }

    /**
     * Loading screen object, present from start() until loading() finishes init; paint draws it
     * while state is ST_LOADING.
     */
    Loading loading;
    /**
     * ST_LOADING or ST_GAMEING; run advances battle logic only in ST_GAMEING.
     */
    byte state;
    /**
     * Team sprites, set from outside before init. A target index below 10 addresses roles
     * directly, while enemies are addressed as 10 plus their index in enemySprite, so 12 means
     * enemySprite[2].
     */
    MySprite[] roles;
    /**
     * Values of playerNextAct for roles and enemies; drawPlayer, drawEnemy, getDamage and
     * loadResource branch on them.
     */
    static final byte ACT_ATTACK = 0;
    static final byte ACT_USESKILL = 1;
    static final byte ACT_USEITEM = 2;
    static final byte ACT_DEFENCE = 3;
    /**
     * Battle phases held in bState: timing fills gauges, command waits for input, the two act
     * phases play a turn, and win and lose show results.
     */
    static final byte B_ACTION_TIMING = 1;
    static final byte B_PLAYER_COMMAND = 2;
    static final byte B_PLAYER_ACT = 3;
    static final byte B_ENEMY_ACT = 4;
    static final byte B_WIN = 5;
    static final byte B_LOSE = 6;
    /**
     * Extra phases: the treasure box choice after a win, the screen-wide attack started by
     * loadAllDieEffectResource, and the turn-effect popups queued by changeTurnEffect.
     */
    static final byte B_openBox = 10;
    static final byte B_allDie = 11;
    static final byte B_continueEffect = 12;
    static Image img_blackBg;
    /**
     * Currently highlighted entry of the cross-shaped command menu; drawBtMenu reacts to the
     * values 1, 3, 4, 5 and 6.
     */
    static byte menuIndex;
    private byte[] menuId = {
        1, 2, 3, 4, 5, 6
    };
    private Image img_menuBg;
    private Image img_menuWord;
    private Image img_menuWord1;
    private Image img_enemyHpBar;
    private Image img_enemyHpBar_h;
    Animate btMenu;
    private Image img_battleTime;
    private Image img_battle1;
    private Image img_winWord;
    private Image img_lvUpWord;
    private Image img_expWord;
    private Image img_hpMpBarBg;
    private Image img_hpMpBar;
    private Image img_nameMp;
    private Image img_pro1;
    private Image backImg;
    private Image[] backOtherImg;
    private Image img_bgOfPLAY_Tgcc_start;
    private Image img_headOfPLAY_Tgcc_start;
    private Image backImg_h;
    private Animate[] backAni;
    private Image finger;
    private Image img_arrow05;
    private Image img_openBoxTitle;
	private String msg;
    /**
     * Number of enemies in this battle, set by init from the final enemyIds length.
     */
    byte enemyCount;
    short[] enemyIds;
    /**
     * Enemy sprites in the same order as enemyIds; a slot can be null when its id was not found in
     * the enemy data.
     */
    MySprite[] enemySprite;
    private EcEffect[] enemyEcEffectArr;
    /**
     * Per role, [0] is the level before rewards and [1] the level after; filled by
     * initBattleOverInfo and compared by drawBattleWin.
     */
    short[][] lvOfBattleOver;
    private short[] index_infoShow;
    private Animate av_winStar;
    private Animate av_extra;
    private int speed_move;
    private int time_stopInMiddlePos;
    ScrollPan skillOrItemPans;
    private BloodNumber[] bloodNumberArr;
    private BloodNumber[] bloodNumberArr1;
    private static final byte BMA_WAIT = 0;
    public static final byte BMA_TO_LEFT = 1;
    public final static byte BMA_TO_UP = 2;
    public final static byte BMA_TO_RIGHT = 3;
    public static final byte BMA_TO_DOWN = 4;
    /**
     * Role action scripts, one per phase. Each row is {step, act, frame, x percent, x offset, y
     * percent, y offset}, applied by drawEffect when the step counter equals the row's first
     * value.
     */
    private short[][][] step_action;
    /**
     * Hit rows per phase, each {step, weight}: at that step damage is applied, scaled by the
     * weight over the sum of all weights.
     */
    private short[][][] step_actionAtked;
    /**
     * Per phase, the step at which a skill's special effect is rolled, with 0 for none.
     * sign_actionStop marks the roll as done, so it fires once even if the counter stays on that
     * step.
     */
    private byte[] step_actionStop;
    static final byte ST_LOADING = 0;
    static final byte ST_GAMEING = 1;
    /**
     * Current battle phase; static, so code outside this class can read or set it.
     */
    static byte bState;
    /**
     * Length of the role action script before it was repeated to cover a longer skill effect; 0
     * when the script was not repeated.
     */
    private byte len_srcStepAction1;
    private Animate skillEffect_enemy;
    /**
     * Skill numbers per effect phase; the enemy effect fields below use the same row layout as
     * step_action.
     */
    private byte[] skEffSkillNumbers;
    private short[][] step_skillEffect_enemy;
    private short[][] step_skillEffectAtked_enemy;
    private byte[] step_skillEffectStop;
    private byte[] sign_skillEffectStop;
    private byte step_skillEffectStop_enemy;
    private byte sign_skillEffectStop_enemy;
    private Animate allDieEffect;
    private Animate[] skillEffect;
    private byte[] actionSkillNumbers;
    private short[][] step_allDieEffect;
    private short[][] step_allDieEffectAtked;
    private short[][][] step_skillEffect;
    private short[][][] step_skillEffectAtked;
    /**
     * Set only by loading() after init; in ST_GAMEING paint draws nothing while it is false.
     */
    private boolean visible = false;
    private byte phase_action;
    private MySprite curEnemy;
    MySprite curRole;
    private MySprite curShowBigFaceRole;
    static final byte CMD_CHOOSING_MENU = 0;
    static final byte CMD_CHOOSING_SKILL_OR_TGCC = 1;
    static final byte CMD_CHOOSING_OBJECT_OF_ATTACK = 2;
    static final byte CMD_CHOOSING_ITEM = 3;
    static final byte CMD_CHOOSING_ITEM_TARGET = 4;
    static final byte CMD_BATTLE_SHOP = 5;
    /**
     * Sub-state of B_PLAYER_COMMAND, one of the CMD_ values; drawBattleInfo and paint choose what
     * to draw from it.
     */
    static byte comState;
    private long time_drawCritNum;
    private byte yOffSet_cityShock;
    private boolean cityShock;
    private Animate[] avArr_specialEffect;
    private Animate[][] avArr_lvUpStar;
    private String[][] strArr_LvUpInfo;
    private int xEndPos_headImgOfPLAY_Tgcc_start;
    private int xStartPos_headImgOfPLAY_Tgcc_start;
    private int x_headImgOfPLAY_Tgcc_start;
    /**
     * Pixel offset toggled by fingerShock, either 0 or 3.
     */
    private byte shock;
    private byte phase_skillEffect;
    /**
     * Step counters start at -1, so the first turnTimer tick after a reset makes them 0 and
     * matches script rows with step 0.
     */
    private short counter_skillEffectStep = -1;
    private short counter_skillEffectStep_enemy = -1;
    private short counter_actionStep = -1;
    private byte counter_allDieEffectStep;
    static boolean openDieOut = true;
    /**
     * Runs the step counter of the screen-wide attack; set by loadAllDieEffectResource and cleared
     * when that script ends.
     */
    private boolean turnTimerOnAllDie;
    /**
     * True while a role or enemy turn is being played. turnTimer advances the step counters only
     * while it is set, and paint does not leave the act phases until it is cleared.
     */
    private boolean turnTimerOn;
    boolean isOpened;
    private long[] time_curInfoShow;
    /**
     * True while av_extra, the special-effect flash, plays; turnTimer freezes the step counters
     * meanwhile, and paint draws the acting sprite above a dark overlay.
     */
    private boolean isPlayExtraAv;
    private boolean isAskBuyLvLimit;
    private boolean isAskRevival;
    boolean bossBattle;
    /**
     * Result text for the win and lose screens, created on the first drawn frame and cleared after
     * the level-up display ends.
     */
    ColorfulText battleOverInfo;
    private Image battleNameImg;
	/**
	 * Set when a role's special effect started the screen shake, so drawBldEfct can stop the shake
	 * once all damage numbers are gone.
	 */
	private boolean spectialEffectCityShock;
    /**
     * Command ids stored in index_choosedBattleMenu and menuIndex.
     */
    public static final byte ATK = 1;
    public static final byte CALL = 2;
    public static final byte RUN = 3;
    public static final byte DIE_OUT = 4;
    public static final byte SHOP = 5;
    public static final byte GOODS = 6;
    private int colorTimeCount;
	private int colorIndex;
    private int bg2X;
    boolean autoBattle;
    private boolean isCrit;
    /**
     * Counts successful steals by special effect 14; static, and only incremented in this class.
     */
    static int lostMoneyCount;

    private byte[] sign_actionStop;
    private String[] avPicName;


	/**
	 * Applies a sprite's per-turn effects when its gauge fills and returns true if any HP or MP
	 * popup was queued. Team members first get artifact regeneration as a one-round temporary
	 * bonus. Each temporary ability with rounds left then counts down one round; entries 0 and 1
	 * are also applied to HP and MP and shown through bloodNumberArr1, which switches bState to
	 * B_continueEffect. When this returns true, run stops its scan so the popups play before the
	 * sprite acts.
	 */
	private boolean changeTurnEffect(MySprite curRole, boolean isTeam) {

		// 回合按百分比回血回蓝
		if (isTeam) {

			// Regeneration is a percent of the displayed maximum, truncated: a revert value of 5
			// with an HP maximum of 430 gives 21.
			int hp = Artifacts.getArRevertHP(curRole.id)
					* curRole.getShowTotalHPMax() / 100;

			int mp = Artifacts.getArRevertMP(curRole.id)
					* curRole.getShowTotalMPMax() / 100;

			if (hp > 0)
				addAbilitysOfBattleTemp(curRole, 0, hp, 1);
			if (mp > 0)
				addAbilitysOfBattleTemp(curRole, 1, mp, 1);

		}

		boolean isHave = false;
		// For indices other than 0 and 1 only the round count changes here; their values are read
		// elsewhere, for example index 3 is added to enemy defence and index 2 to enemy attack in
		// the damage code.
		for (byte i = 0; curRole.round_addAbilitysOfBattleTemp != null
				&& i < curRole.round_addAbilitysOfBattleTemp.length; i++) {
			if (curRole.round_addAbilitysOfBattleTemp[i] > 0) {
				if (i == 0 || i == 1) {
					byte type_bloodImg = BloodNumber.BLIT_NUM;
					if (isTeam) {
						// changeValue leaves a stat at 0 unchanged, so regeneration does not bring
						// back a dead role or enemy.
						if (i == 0)
							curRole.statusData[3] = changeValue(
									curRole.statusData[3],
									curRole.getShowTotalHPMax(),
									curRole.addAbilitysOfBattleTemp[i]);
						else if (i == 1) {
							type_bloodImg = BloodNumber.BLIT_blue;
							curRole.statusData[5] = changeValue(
									curRole.statusData[5],
									curRole.getShowTotalMPMax(),
									curRole.addAbilitysOfBattleTemp[i]);
						}
					} else {

						if (i == 0) {
							curRole.enemy.enBaseData[0] = changeValue(
									curRole.enemy.enBaseData[0],
									curRole.enemy.enBaseData[1],
									curRole.addAbilitysOfBattleTemp[i]);
						} else if (i == 1) {
							type_bloodImg = BloodNumber.BLIT_blue;
							curRole.enemy.enBaseData[2] = changeValue(
									curRole.enemy.enBaseData[2],
									curRole.enemy.enBaseData[3],
									curRole.addAbilitysOfBattleTemp[i]);
						}
					}

					// Popups start above the sprite's head; an MP popup sits 5 pixels lower.
					int x_bloodNum = curRole.bxPosition;
					int y_bloodNum = curRole.byPosition - curRole.battleHeight;
					if (i == 1) {
						y_bloodNum += 5;
					}
					bState = B_continueEffect;
					bloodNumberArr1 = BloodNumber.addToBloodNumberArr(
							bloodNumberArr1,
							new BloodNumber(curRole.addAbilitysOfBattleTemp[i],
									BloodNumber.BLMT_RIGHTJUMP, type_bloodImg, x_bloodNum,
									y_bloodNum, isTeam));
					isHave = true;
				}
				// When the count reaches zero the bonus itself is cleared, so an HP or MP gain
				// repeats once per turn for as many turns as it was given.
				curRole.round_addAbilitysOfBattleTemp[i]--;
				if (curRole.round_addAbilitysOfBattleTemp[i] == 0) {
					curRole.addAbilitysOfBattleTemp[i] = 0;
				}
			} else {
				// Entries with no rounds left are zeroed, which also clears values that were
				// stored without a round count.
				curRole.round_addAbilitysOfBattleTemp[i] = 0;
				curRole.addAbilitysOfBattleTemp[i] = 0;
			}
		}
		return isHave;
	}


	/**
	 * Counts a stun down by one turn, never below 0; run calls it after every full gauge, whether
	 * the sprite acted or lost its turn.
	 */
	private void stop(MySprite curRole) {

		if (curRole.round_stop > 0)
			curRole.round_stop--;
		else
			curRole.round_stop = 0;
	}


	// 角色动作计时器
	private void turnTimer() {
		// Advances the scripts by one step per frame while a turn plays, and freezes them while
		// the special-effect flash plays so hits resume after it. The role skill counter moves
		// only when a role skill effect is loaded; the enemy one moves on every active frame and
		// is reset by loadEnemyResource.
		if (turnTimerOn && !isPlayExtraAv) {
			counter_actionStep++;
			if (skillEffect != null) {
				counter_skillEffectStep++;
			}
			counter_skillEffectStep_enemy++;
		}
	}


	/**
	 * Draws the backdrop: the image at the left edge and a mirrored copy right after it, or a flat
	 * colour when there is no image; then the extras.
	 */
	private void drawBack(Graphics g) {

		if (backImg != null) {
			g.drawImage(backImg, 0, 0, Graphics.LEFT | Graphics.TOP);
			// With Config.cutImg above 0 the mirrored copy is made once with Image.createImage and
			// kept in backImg_h; otherwise it is mirrored on each draw through drawRegion.
			if (Config.cutImg > 0) {
				if (backImg_h == null)
					backImg_h = Image.createImage(backImg, 0, 0,
							backImg.getWidth(), backImg.getHeight(),
							Sprite.TRANS_MIRROR);
				if (backImg_h != null)
					g.drawImage(backImg_h, backImg.getWidth(), 0, Graphics.LEFT
							| Graphics.TOP);
			} else
				g.drawRegion(backImg, 0, 0, backImg.getWidth(), backImg
						.getHeight(), Sprite.TRANS_MIRROR, backImg
						.getWidth(), 0, Graphics.LEFT | Graphics.TOP);
		} else {
			g.setColor(0xc4df9b);
			g.fillRect(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		}

		// Animated extras advance on every other frame; plain image extras are drawn only when no
		// animation array exists.
		if (backAni != null) {
			for (byte i = 0; i < backAni.length; i++) {
				if (backAni[i] != null) {
					backAni[i].paint(g);
					if (SceneCanvas.self.threadStep % 2 == 0) {
						backAni[i].nextFrame(true);
					}
				}
			}
		} else {
			if (backOtherImg != null) {
				for (byte i = 0; i < backOtherImg.length; i++) {
					if (backOtherImg[i] != null) {
						g.drawImage(backOtherImg[i],
								SceneCanvas.self.game.bBgAvImgPos[i][0],
								SceneCanvas.self.game.bBgAvImgPos[i][1],
								Graphics.LEFT | Graphics.TOP);
					}
				}
			}

		}

	}


	/** 绘制角色信息 */
	private void drawRoleInfo(Graphics g) {

		// Returns before drawing while a chat board is shown away from the top, and while
		// curShowBigFaceRole or curRole does not exist yet.
		if (SceneCanvas.self.game.inChating
				&& SceneCanvas.self.game.chatBoard != null
				&& !SceneCanvas.self.game.chatBoard.isTopPos) {
			return;
		}
		if (curShowBigFaceRole == null) {
			return;
		}

		if (curRole == null)
			return;

		String note =msg;
		// Tutorial text replaces the battle message, except in B_ACTION_TIMING.
		if (SceneCanvas.self.game.eventManager.isTeach && bState != B_ACTION_TIMING) {
			note = SceneCanvas.self.game.eventManager.str_teach;
		}

		// The menu background image goes down first, at x 60 near the bottom edge, under the rest
		// of the panel.
		g.drawImage(img_menuBg, 60, SceneCanvas.self.height - 10,
				Graphics.LEFT | Graphics.VCENTER);

		// The message strip sits 79 pixels above the bottom and is 35 high. Text wider than the
		// area scrolls; shorter text is centred in it. msg is written at the end of
		// drawBattleInfo, so text built in one frame shows in the next.
		if (note != null && !note.equals("")) {
			int y_bg = SceneCanvas.self.height - 44 - 35;
			SystemPan.drawSpecialBg(g, 0, y_bg, SceneCanvas.self.width, 35, 4,
					0);
			int x_msg = 83;
			int y_msg = y_bg + (35 - Tools.FONT_ROW_SPACE) / 2;
			int w_msgArea = SceneCanvas.self.width - x_msg - 3;
			if (Tools.myFont.stringWidth(note) > w_msgArea) {
				MyTools.drawScrollText(g, note, x_msg, y_msg, w_msgArea,
						Tools.FONT_ROW_SPACE, 8, 1, 0xb9c6d6);
			} else {
				g.setColor(0xb9c6d6);
				g.drawString(note, w_msgArea / 2 + x_msg, y_msg,
						Graphics.HCENTER | Graphics.TOP);
			}
		}

		// Collects up to two other roles, in roles order, for the side panels; with more than
		// three roles the second slot ends up holding the last one.
		byte otherRole1 = -1;
		byte otherRole2 = -1;
		byte i;
		for (i = 0; i < roles.length; i++) {
			if (roles[i] != curShowBigFaceRole) {
				if (otherRole1 == -1)
					otherRole1 = i;
				else
					otherRole2 = i;
			}
		}

		int x_imgBigHead = 0;
		int y_imgBigHead = SceneCanvas.self.height;
		// The big face is anchored at the bottom-left corner of the screen.
		g.drawImage(curShowBigFaceRole.img_bigFace, x_imgBigHead, y_imgBigHead,
				Graphics.LEFT | Graphics.BOTTOM);
		if (curShowBigFaceRole.id == 1) {
			short roleNumberIndex = GameData.getRoleNumberIndex(curShowBigFaceRole.id);
			if (roleNumberIndex >= 0 && GameData.roleNames[roleNumberIndex].equals("崇龙")) {
				g.drawImage(battleNameImg, 3, y_imgBigHead - 3, Graphics.LEFT
						| Graphics.BOTTOM);
			}
		}

		// 我方
		int img_hpMpBarBgW = img_hpMpBarBg.getWidth() / 3;
		// The bar images are sheets of three columns by two rows: column 0 is the left cap, 1 the
		// repeating middle tile, 2 the right cap; frames 0 to 2 form the HP row and 3 to 5 the MP
		// row.
		int img_hpMpBarBgH = img_hpMpBarBg.getHeight() / 2;
		int img_hpMpBarW = img_hpMpBar.getWidth() / 3;
		int img_hpMpBarH = img_hpMpBar.getHeight() / 2;
		// 初始化我方血条底
		int x_hpMpBarBg = 63;
		int y_hpMpBarBg = SceneCanvas.self.height - 27;

		int l_hpMpBarBg = 160;

		int x_hpMpBar = 75 - 2;
		int y_hpMpBar = SceneCanvas.self.height - 27 + img_hpMpBarBgH / 2;
		// The background strip is the middle tile repeated under a 160-pixel clip, then the two
		// caps are drawn with the clip reset so they are not cut off.
		g.setClip(x_hpMpBarBg, y_hpMpBarBg, l_hpMpBarBg, img_hpMpBarBgH);
		for (i = 0; i <= l_hpMpBarBg / img_hpMpBarBgW; i++)
			Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH,
					1, x_hpMpBarBg + (i + 1) * img_hpMpBarBgW, y_hpMpBarBg,
					Graphics.LEFT | Graphics.TOP);

		g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH, 0,
				x_hpMpBarBg, y_hpMpBarBg, Graphics.LEFT | Graphics.TOP);

		Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH, 2,
				223, y_hpMpBarBg, Graphics.RIGHT | Graphics.TOP);

		int curValue = curShowBigFaceRole.statusData[3];
		int maxValue = curShowBigFaceRole.getShowTotalHPMax();
		// Fill length is current times 148 over maximum: 150 of 300 HP gives 74 pixels. The clip
		// limits the repeated middle tiles to that length, and the right cap is drawn at its end.
		int len_curBar = curValue * 148 / maxValue;
		g.setClip(x_hpMpBar, y_hpMpBar - img_hpMpBarH / 2, len_curBar,
				img_hpMpBarH);
		for (i = 0; i <= len_curBar / img_hpMpBarW; i++)
			Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 1,
					(i + 1) * img_hpMpBarW + 73, y_hpMpBar, Graphics.LEFT
							| Graphics.VCENTER);

		Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 0,
				x_hpMpBar, y_hpMpBar, Graphics.LEFT | Graphics.VCENTER);

		Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 2,
				len_curBar + 73, y_hpMpBar, Graphics.RIGHT | Graphics.VCENTER);

		g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

		int num_x = 143 + 11;
		int num_y = y_hpMpBarBg + 3;

		// Frame 11 of the number sheet is drawn as a separator; the current value is right-aligned
		// before it and the maximum left-aligned after it.
		Tools.drawClipImg(g, MyTools.num1, MyTools.num1W, MyTools.num1H, 11,
				num_x, num_y, Graphics.LEFT | Graphics.BOTTOM);
		Tools.drawNumberImage(g, curValue, num_x, num_y, MyTools.num1,
				MyTools.num1W, MyTools.num1H, Graphics.RIGHT | Graphics.BOTTOM);
		Tools.drawNumberImage(g, maxValue, MyTools.num1W + 154, num_y,
				MyTools.num1, MyTools.num1W, MyTools.num1H, Graphics.LEFT
						| Graphics.BOTTOM);
		// The MP strip sits 5 pixels below the HP strip and repeats the same steps with the MP
		// frames 3 to 5.
		int y_hpMpBarBg1 = y_hpMpBarBg + img_hpMpBarBgH + 5;
		g.setClip(x_hpMpBarBg, y_hpMpBarBg1, l_hpMpBarBg, img_hpMpBarBgH);
		for (i = 0; i <= l_hpMpBarBg / img_hpMpBarBgW; i++)
			Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH,
					1, x_hpMpBarBg + (i + 1) * img_hpMpBarBgW, y_hpMpBarBg1,
					Graphics.LEFT | Graphics.TOP);
		g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH, 0,
				x_hpMpBarBg, y_hpMpBarBg1, Graphics.LEFT | Graphics.TOP);

		Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH, 2,
				223, y_hpMpBarBg1, Graphics.RIGHT | Graphics.TOP);

		curValue = curShowBigFaceRole.statusData[5];
		maxValue = curShowBigFaceRole.getShowTotalMPMax();
		len_curBar = curValue * 148 / maxValue;
		g.setClip(x_hpMpBar, img_hpMpBarBgH / 2 + y_hpMpBarBg1 - img_hpMpBarH
				/ 2, len_curBar, img_hpMpBarH);
		for (i = 0; i <= len_curBar / img_hpMpBarW; i++)
			Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 4,
					(i + 1) * img_hpMpBarW + 73, y_hpMpBarBg1 + img_hpMpBarBgH
							/ 2, Graphics.LEFT | Graphics.VCENTER);

		Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 3,
				x_hpMpBar, y_hpMpBarBg1 + img_hpMpBarBgH / 2, Graphics.LEFT
						| Graphics.VCENTER);

		Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 5,
				len_curBar + 73, y_hpMpBarBg1 + img_hpMpBarBgH / 2,
				Graphics.RIGHT | Graphics.VCENTER);

		g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

		num_x = 143 + 11;
		num_y = y_hpMpBarBg1 + 3;

		Tools.drawClipImg(g, MyTools.num1, MyTools.num1W, MyTools.num1H, 11,
				num_x, num_y, Graphics.LEFT | Graphics.BOTTOM);
		Tools.drawNumberImage(g, curValue, num_x, num_y, MyTools.num1,
				MyTools.num1W, MyTools.num1H, Graphics.RIGHT | Graphics.BOTTOM);
		Tools.drawNumberImage(g, maxValue, MyTools.num1W + 154, num_y,
				MyTools.num1, MyTools.num1W, MyTools.num1H, Graphics.LEFT
						| Graphics.BOTTOM);
		// 其他

		img_hpMpBarBgW = img_hpMpBarBg.getWidth() / 3;
		// For the side panels the background is treated as a single row at full height; each panel
		// holds HP in its upper quarter and MP in its lower quarter.
		img_hpMpBarBgH = img_hpMpBarBg.getHeight();

		int other_off = 0;
		// On touch screens both side panels move 13 pixels to the left.
		if (Config.touchScreen) {
			other_off = 13;
		}

		int other_x = SceneCanvas.self.width - 4 - other_off;
		int otherOne_y = y_hpMpBarBg-5;
		l_hpMpBarBg = 78;

		// Side bars fill at most 66 pixels, the 78-pixel panel minus 12.
		int otherHpInset = l_hpMpBarBg - 12;
		int otherMpInset = l_hpMpBarBg - 12;

		int otherHM_x = other_x - l_hpMpBarBg + 11;
		int otherOneHM_y = otherOne_y - img_hpMpBarBgH / 4;

		g.setClip(other_x - l_hpMpBarBg, otherOne_y - img_hpMpBarBgH / 2,
				l_hpMpBarBg, img_hpMpBarBgH + 10);
		for (i = 0; i <= l_hpMpBarBg / img_hpMpBarBgW; i++)
			Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH,
					1, other_x - (i + 1) * img_hpMpBarBgW, otherOne_y,
					Graphics.RIGHT | Graphics.VCENTER);
		g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH, 0,
				other_x - l_hpMpBarBg, otherOne_y, Graphics.LEFT
						| Graphics.VCENTER);
		Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH, 2,
				other_x, otherOne_y, Graphics.RIGHT | Graphics.VCENTER);

		// The panel background is drawn even without a second role; bars and the small head appear
		// only when one exists.
		if (otherRole1 != -1) {

			curValue = roles[otherRole1].statusData[3];
			maxValue = roles[otherRole1].getShowTotalHPMax();

			otherHpInset = l_hpMpBarBg - 12;
			len_curBar = curValue * otherHpInset / maxValue;
			g.setClip(otherHM_x, otherOneHM_y - img_hpMpBarH / 2, len_curBar,
					img_hpMpBarH);
			for (i = 0; i <= len_curBar / img_hpMpBarW; i++)
				Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 1,
						otherHM_x + (i + 1) * img_hpMpBarW, otherOneHM_y,
						Graphics.LEFT | Graphics.VCENTER);

			Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 0,
					otherHM_x, otherOneHM_y, Graphics.LEFT | Graphics.VCENTER);

			Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 2,
					otherHM_x + len_curBar, otherOneHM_y, Graphics.RIGHT
							| Graphics.VCENTER);

			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
			curValue = roles[otherRole1].statusData[5];
			maxValue = roles[otherRole1].getShowTotalMPMax();

			otherMpInset = l_hpMpBarBg - 12;
			len_curBar = curValue * otherMpInset / maxValue;
			otherOneHM_y = img_hpMpBarBgH / 4 + otherOne_y + 1;
			g.setClip(otherHM_x, otherOneHM_y - img_hpMpBarH / 2, len_curBar,
					img_hpMpBarH);
			for (i = 0; i <= len_curBar / img_hpMpBarW; i++)
				Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 4,
						otherHM_x + (i + 1) * img_hpMpBarW, otherOneHM_y,
						Graphics.LEFT | Graphics.VCENTER);

			Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 3,
					otherHM_x, otherOneHM_y, Graphics.LEFT | Graphics.VCENTER);

			Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 5,
					otherHM_x + len_curBar, otherOneHM_y, Graphics.RIGHT
							| Graphics.VCENTER);

			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

			g.drawImage(roles[otherRole1].img_roleSmallHead, otherHM_x - 1,
					otherOne_y, Graphics.RIGHT | Graphics.VCENTER);
		}

		int otherTwo_y = y_hpMpBarBg1;
		// 其他2
		otherHM_x = other_x - l_hpMpBarBg + 11;
		otherOneHM_y = otherTwo_y - img_hpMpBarBgH / 4;
		g.setClip(other_x - l_hpMpBarBg, otherTwo_y - img_hpMpBarBgH / 2,
				l_hpMpBarBg, img_hpMpBarBgH + 10);
		for (i = 0; i <= l_hpMpBarBg / img_hpMpBarBgW; i++)
			Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH,
					1, other_x - (i + 1) * img_hpMpBarBgW, otherTwo_y,
					Graphics.RIGHT | Graphics.VCENTER);
		g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
		Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH, 0,
				other_x - l_hpMpBarBg, otherTwo_y, Graphics.LEFT
						| Graphics.VCENTER);
		Tools.drawClipImg(g, img_hpMpBarBg, img_hpMpBarBgW, img_hpMpBarBgH, 2,
				other_x, otherTwo_y, Graphics.RIGHT | Graphics.VCENTER);
		if (otherRole2 != -1) {

			curValue = roles[otherRole2].statusData[3];
			maxValue = roles[otherRole2].getShowTotalHPMax();

			otherHpInset = l_hpMpBarBg - 12;
			len_curBar = curValue * otherHpInset / maxValue;
			g.setClip(otherHM_x, otherOneHM_y - img_hpMpBarH / 2, len_curBar,
					img_hpMpBarH);
			for (i = 0; i <= len_curBar / img_hpMpBarW; i++)
				Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 1,
						otherHM_x + (i + 1) * img_hpMpBarW, otherOneHM_y,
						Graphics.LEFT | Graphics.VCENTER);
			Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 0,
					otherHM_x, otherOneHM_y, Graphics.LEFT | Graphics.VCENTER);
			Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 2,
					otherHM_x + len_curBar, otherOneHM_y, Graphics.RIGHT
							| Graphics.VCENTER);
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

			curValue = roles[otherRole2].statusData[5];
			maxValue = roles[otherRole2].getShowTotalMPMax();

			otherMpInset = l_hpMpBarBg - 12;
			len_curBar = curValue * otherMpInset / maxValue;
			otherOneHM_y = img_hpMpBarBgH / 4 + otherTwo_y + 1;
			g.setClip(otherHM_x, otherOneHM_y - img_hpMpBarH / 2, len_curBar,
					img_hpMpBarH);
			for (i = 0; i <= len_curBar / img_hpMpBarW; i++)
				Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 4,
						otherHM_x + (i + 1) * img_hpMpBarW, otherOneHM_y,
						Graphics.LEFT | Graphics.VCENTER);
			Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 3,
					otherHM_x, otherOneHM_y, Graphics.LEFT | Graphics.VCENTER);
			Tools.drawClipImg(g, img_hpMpBar, img_hpMpBarW, img_hpMpBarH, 5,
					otherHM_x + len_curBar, otherOneHM_y, Graphics.RIGHT
							| Graphics.VCENTER);
			g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

			g.drawImage(roles[otherRole2].img_roleSmallHead, otherHM_x - 1,
					otherTwo_y, Graphics.RIGHT | Graphics.VCENTER);
		}
		// Shown only while choosing from the main menu, outside game state 6 and with no shop
		// open. The outline colour switches between its two values every 11 frames.
		if (comState == CMD_CHOOSING_MENU && SceneCanvas.self.game.gameState != 6
				&& SceneCanvas.self.game.shop == null) {
			VKey.show_cancel = false;
			int auto_x2 = other_x - l_hpMpBarBg;

			// 自动战斗提示的描边颜色闪烁
			int outColor;
			if (colorIndex == 0) {
				outColor = 0xf9963e;
			} else {
				outColor = 0x000000;
			}
			if (colorTimeCount < 10) {
				colorTimeCount++;
			} else {
				colorTimeCount = 0;
				colorIndex++;
				if (colorIndex >= 2) {
					colorIndex = 0;
				}
			}
			int auto_x3 = (auto_x2 - 223) / 2 + 223 - Tools.FONT_W * 2;
			Tools.drawFontWithShadow(g, "点此自动", auto_x3, y_hpMpBarBg1
					+ img_hpMpBarBg.getHeight() / 2, 0xb51707, outColor,
					Graphics.LEFT | Graphics.BOTTOM);
			// On touch screens the hint's rectangle is published through MyTools.touchAreaOf9, the
			// same field paint later sets to the strip that stops auto battle.
			if(Config.touchScreen){
				MyTools.touchAreaOf9 = new int[] {
						auto_x3,
						y_hpMpBarBg1 + img_hpMpBarBg.getHeight() / 2
								- Tools.FONT_ROW_SPACE,
						Tools.myFont.stringWidth("点此自动"), 
						Tools.FONT_ROW_SPACE };
			}
		}
	}


	/** 
	 * 战场信息显示 
	 */
	private void drawBattleInfo(Graphics g)
	{
		// Draws the command UI for the current comState and rebuilds msg. Because msg is assigned
		// only at the end, drawRoleInfo shows the text built during the previous frame.
		int x_noteArea;
		int y_noteArea;
		int w_noteArea;
		int h_noteArea;
		Skill curSkill;
		StringBuffer bf = new StringBuffer();
		if (Battle.comState == CMD_CHOOSING_MENU)//对应菜单指令
		{
			drawRoleInfo(g);
			// The big face goes back to the acting role on every frame here; only target selection
			// switches it to a chosen team member.
			curShowBigFaceRole = curRole;
			drawFinger(g, curRole.bxPosition, curRole.byPosition - curRole.battleHeight - shock);
			drawBtMenu(g);
			bf.append(curRole.name).append("开始发指令");
		} else if ((Battle.comState == CMD_CHOOSING_SKILL_OR_TGCC) || (Battle.comState == CMD_CHOOSING_ITEM))//技能指令、物品指令
		{
			drawRoleInfo(g);
			curShowBigFaceRole = curRole;
			int x_panBg = 20;
			int w_panBg = SceneCanvas.self.width - 40;
			int space_y = 3;
			int y_panBg = 32;
			int h_panBg = 193;
			SystemPan.drawSpecialBg(g, x_panBg, y_panBg, w_panBg, h_panBg, 2, 1);
			// The list is drawn inside a panel 40 pixels narrower than the screen, with a
			// description row below it.
			int img_nameMp_y = y_panBg + 12;

			int x_pan = x_panBg + 30;
			int y_pan = img_nameMp.getHeight() / 2 + 44 + space_y;
			int w_pan = SceneCanvas.self.width - 100;
			h_noteArea = Tools.FONT_ROW_SPACE;
			int h_pan = h_panBg - h_noteArea - 45;
			// The two halves of the title sheet are drawn at one quarter and three quarters of the
			// width.
			if (Battle.comState == CMD_CHOOSING_SKILL_OR_TGCC) {
				//标题图片的上下两半分别画在左右两侧
				Tools.drawClipImg(g, img_nameMp, img_nameMp.getWidth(), img_nameMp.getHeight() / 2, 0,
						SceneCanvas.self.width / 4, img_nameMp_y, 20);
				Tools.drawClipImg(g, img_nameMp, img_nameMp.getWidth(), img_nameMp.getHeight() / 2, 1,
						SceneCanvas.self.width * 3 / 4, img_nameMp_y, 20);
			}
			// The item panel has no title, so it starts higher and is 10 pixels taller.
			if (Battle.comState == CMD_CHOOSING_ITEM) {
				y_pan = space_y + 44;
				h_pan = h_panBg - h_noteArea - 35;
			}
			skillOrItemPans.setRowH_ColumnW(w_pan, Tools.FONT_ROW_SPACE);
			skillOrItemPans.setPanArea(x_pan, y_pan, w_pan, h_pan);
			skillOrItemPans.paint(g);
			x_noteArea = x_pan;
			y_noteArea = y_pan + h_pan + 5;
			w_noteArea = w_pan;
			// The description follows the selection: a skill's own info, the normal-attack text
			// with the role's attack for the reserved empty row, or the item's note. Tutorial text
			// replaces it while a teaching event runs.
			if (skillOrItemPans.getSize() > 0) {
				String note = "";
				if (Battle.comState == CMD_CHOOSING_SKILL_OR_TGCC) {
					curSkill = skillOrItemPans.getSelectedSkill();
					if (curSkill != null) {
						note = curSkill.getSkInfo(curRole, false);
					} else {
						note = "普通攻击，" + MySprite.PR_NAME[2] + curRole.getBattleTotalAtk();
					}
				} else if (Battle.comState == CMD_CHOOSING_ITEM) {
					short itemNumberIndex = Item.getItemNumberIndex(skillOrItemPans.getSelectedGoods().number);
					if (itemNumberIndex >= 0)
						note = Item.itemNote[itemNumberIndex];
				}
				if (SceneCanvas.self.game.eventManager.isTeach)
					note = SceneCanvas.self.game.eventManager.str_teach;
				MyTools.drawScrollText(g, note, x_noteArea, y_noteArea, w_noteArea, h_noteArea, 8, 1,
						0x00B9C6D6);
			}
		} else if ((Battle.comState == CMD_CHOOSING_OBJECT_OF_ATTACK) || (Battle.comState == CMD_CHOOSING_ITEM_TARGET)) {
			drawRoleInfo(g);
			//目标索引>=10为敌方，否则为我方
			for (byte i = 0; (curRole.targetIndex != null) && (i < curRole.targetIndex.length); i++) {
				int x_finger;
				int y_finger;
				// Target indices from 10 up are enemies at index - 10, lower ones are roles. The
				// pointer sits 5 pixels above the head and bobs with shock.
				if (curRole.targetIndex[i] >= 10) {
					x_finger = enemySprite[curRole.targetIndex[i] - 10].bxPosition;
					y_finger = enemySprite[curRole.targetIndex[i] - 10].byPosition
							- enemySprite[curRole.targetIndex[i] - 10].battleHeight - shock - 5;
				} else {
					x_finger = roles[curRole.targetIndex[i]].bxPosition;
					y_finger = roles[curRole.targetIndex[i]].byPosition
							- roles[curRole.targetIndex[i]].battleHeight - shock - 5;
				}
				drawFinger(g, x_finger, y_finger);
			}
			// With one enemy target the message shows the elemental relation of the selected
			// skill, the name and, when the artifact allows it, level and HP. One team target
			// switches the big face to that role. Several targets give a whole-side message chosen
			// by the first index.
			if (curRole.targetIndex != null && curRole.targetIndex.length == 1) {
				if (curRole.targetIndex[0] >= 10) {
					curSkill = skillOrItemPans.getSelectedSkill();
					if (curSkill != null) {
						byte value = fiveElementsRestrain(Skill.getFiveElementsType(curSkill.number),						//检测是否相克
								enemySprite[curRole.targetIndex[0] - 10].enemy.enFiveElements[0]);
						if (value == 1)
							bf.append("（克）");
						else if (value == -1)
							bf.append("（被克）");
					}
					bf.append(enemySprite[curRole.targetIndex[0] - 10].name);						//敌人名称
					if (Artifacts.isArLookEnemyLvHp())														//宝物查看敌人等级和血量
						bf.append("[LV:").append(enemySprite[curRole.targetIndex[0] - 10].enemy.enBaseData[9])				//敌人等级
								.append("][HP:").append(enemySprite[curRole.targetIndex[0] - 10].enemy.enBaseData[0])	//敌人生命值
								.append("]");
				} else {
					curShowBigFaceRole = roles[curRole.targetIndex[0]];
				}
			} else if (curRole.targetIndex != null) {
				if (curRole.targetIndex[0] >= 10) {
					bf.append("敌方全体");
				} else {
					bf.append("我方全体");
				}
			}
		}
		msg = bf.toString();
	}


	/**
	 * Per-frame driver for a team sprite. For the acting role in B_PLAYER_ACT with the timer on,
	 * it walks the action script and the skill effect script phase by phase, applies damage on the
	 * scripted hit steps and, when both scripts are done, empties the gauge and stops the timer.
	 * While an enemy acts, a hit role shakes; in other phases hit marks are cleared and the stand
	 * pose plays.
	 */
	private void drawPlayer(Graphics g, MySprite sprite)
	{
		if (bState == B_PLAYER_ACT && curRole == sprite && turnTimerOn) {
			boolean isPlayOverAction = true; //动作是否播完
			boolean isPlayOverSkillEffect = true;//技能效果是否播完？

			if (step_action != null) {
				isPlayOverAction = false;
				// The special effect is rolled once when the counter reaches the phase's stop
				// step; the sign flag prevents a second roll while the counter stays on that step
				// during the flash.
				if (phase_action < step_action.length) {
					//将怎么样的状态执行完，再播放动作
					if ((step_actionStop[phase_action] > 0) && (counter_actionStep == step_actionStop[phase_action])
							&& sign_actionStop[phase_action] == 0) {
						//获得技能效果与文件，可能是从Skill处获得，可能从Item处获得
						if (sprite.playerNextAct == ACT_USESKILL) {
							if (sprite.choosedSkillOfBattle != null)
								getSpecialEffect(sprite.choosedSkillOfBattle, sprite.choosedSkillOfBattle.number,
										sprite);
						}
						sign_actionStop[phase_action] = 1;
					}

					if (step_action[phase_action] != null) {
						// Movement is relative to the target: an enemy target is aimed at the
						// horizontal centre of its body, a team target at its position, and item
						// use keeps the role in place.
						int fromX = sprite.bxPosition;
						int fromY = sprite.byPosition;
						int toX = 0;
						int toY = 0;
						byte[] targetIndex = null;
						if ((sprite.playerNextAct == ACT_ATTACK) || (sprite.playerNextAct == ACT_USEITEM)) {
							targetIndex = sprite.targetIndex;
						} else if ((sprite.playerNextAct == ACT_USESKILL)
								&& (sprite.choosedSkillOfBattle != null)) {
							targetIndex = sprite.targetIndex;
						}
						if (targetIndex == null)
							targetIndex = sprite.targetIndex;
						if (targetIndex != null) {
							if (targetIndex[0] < 10) {
								//受攻击对象是友方的role
								toX = roles[targetIndex[0]].bxPosition;
								toY = roles[targetIndex[0]].byPosition;
							} else {
								//受攻击对象是敌方
								toX = enemySprite[targetIndex[0] - 10].bxPosition
										+ enemySprite[targetIndex[0] - 10].battleWidth / 2;
								toY = enemySprite[targetIndex[0] - 10].byPosition;
							}
							if (sprite.playerNextAct == ACT_USEITEM) {
								//使用道具，目的地与出发位置重合
								toX = fromX;
								toY = fromY;
							}
						}
						short[][] stepData = step_action[phase_action];
						// When the script was repeated to cover a long effect, phase 1 reads it
						// with the counter modulo the original length.
						if ((phase_action == 1) && (len_srcStepAction1 > 0)) {
							drawEffect(g, sprite, stepData, (counter_actionStep % len_srcStepAction1), fromX, fromY, toX, toY);
						} else {
							drawEffect(g, sprite, stepData, counter_actionStep, fromX, fromY, toX,
									toY);
						}
					
						// A phase ends once the counter has reached both the last row's step and
						// the number of rows; a null phase is skipped at once.
						if (counter_actionStep >= step_action[phase_action][step_action[phase_action].length - 1][0]
								&& counter_actionStep >= step_action[phase_action].length)
						{
							phase_action++;
							counter_actionStep = -1;
						}

					} else {
						phase_action++;
						counter_actionStep = -1;
					}
				}
				// After the last phase the offsets return to zero, the stand pose plays and the
				// action scripts are released.
				if (phase_action >= step_action.length) {
					sprite.xoff = 0;
					sprite.yoff = 0;
					drawPlayerStand(g, sprite);
					isPlayOverAction = true;
					counter_actionStep = -1;
					len_srcStepAction1 = 0;
					step_actionAtked = null;
					step_action = null;
					actionSkillNumbers = null;
				}
			} else {
				drawPlayerStand(g, sprite);
			}

			//技能效果
			if (((sprite.playerNextAct == ACT_ATTACK) && (sprite.id == 3))
					|| (sprite.playerNextAct == ACT_USESKILL)
					|| (sprite.playerNextAct == ACT_USEITEM)) {
				// The effect layer plays for skills, items and the normal attack of role id 3,
				// which loadResource gives its own effect file.
				if (skillEffect != null) {
					isPlayOverSkillEffect = false;
				}
				if (skillEffect != null) {
					isPlayOverSkillEffect = false;
					if ((phase_skillEffect < step_skillEffect.length) && (step_skillEffect[phase_skillEffect] != null)) {
						if ((step_skillEffectStop[phase_skillEffect] > 0)		//播放技能多少帧的时候，需要停止一定时间的动作
								&& (counter_skillEffectStep == step_skillEffectStop[phase_skillEffect])
								&& sign_skillEffectStop[phase_skillEffect] == 0)	//对应技能无停止处理
						{
							if (sprite.playerNextAct == ACT_USESKILL) {
								if (sprite.choosedSkillOfBattle != null)
									getSpecialEffect(sprite.choosedSkillOfBattle, sprite.choosedSkillOfBattle.number,
											sprite);
							}
							sign_skillEffectStop[phase_skillEffect] = 1;
						}
						int fromX = sprite.bxPosition;
						int fromY = sprite.byPosition;
						int toX = 0;
						int toY = 0;
						byte[] targetIndex = null;
						if (sprite.playerNextAct == ACT_USEITEM) {
							targetIndex = sprite.targetIndex;
						} else if (sprite.playerNextAct == ACT_USESKILL && sprite.choosedSkillOfBattle != null) {
							targetIndex = sprite.choosedSkillOfBattle.targetIndex;
						}
						if (targetIndex == null)
							targetIndex = sprite.targetIndex;

						boolean hMirror = false;
						if (targetIndex != null) {
							if (targetIndex[0] < 10) {
								//受攻击对象是友方的role
								toX = roles[targetIndex[0]].bxPosition;
								toY = roles[targetIndex[0]].byPosition;
							} else {
								toX = enemySprite[targetIndex[0] - 10].bxPosition;
								toY = enemySprite[targetIndex[0] - 10].byPosition;
							}
							// Several targets, or a range-2 skill or item, aim the effect at the
							// screen centre; a skill whose skDirArr entry is 2 is drawn mirrored.
							if (targetIndex.length > 1) {
								//多目标，气功
								toX = (short) (SceneCanvas.self.width >> 1);
								toY = (short) (SceneCanvas.self.height >> 1);
							}

							if (sprite.playerNextAct == ACT_USEITEM) {
								if (sprite.choosedGoodsOfBattle != null) {
									if (Item.getRange(sprite.choosedGoodsOfBattle.number) == 2) {
										toX = (short) (SceneCanvas.self.width >> 1);
										toY = (short) (SceneCanvas.self.height >> 1);
									}
								}
							} else if (sprite.playerNextAct == ACT_USESKILL && sprite.choosedSkillOfBattle != null) {
								if (sprite.choosedSkillOfBattle.sRange == 2) {
									toX = (short) (SceneCanvas.self.width >> 1);
									toY = (short) (SceneCanvas.self.height >> 1);
								}

								//检测技能的左右攻击特征
								short skIndex = Skill.getSkNumberIndex(sprite.choosedSkillOfBattle.number);
								if (skIndex >= 0) {
									if (Skill.skDirArr[skIndex] == 2)//向左攻击
										hMirror = true;
								}
							}
						}
						short[][] stepData = step_skillEffect[phase_skillEffect];

						drawEffect(g, skillEffect[phase_skillEffect],
								stepData, counter_skillEffectStep, fromX, fromY, toX, toY, hMirror);
						// An effect phase ends when the counter reaches its last row's step; after
						// the last phase everything is released and the layer counts as done.
						if (counter_skillEffectStep >= step_skillEffect[phase_skillEffect][step_skillEffect[phase_skillEffect].length - 1][0]) {
							phase_skillEffect++;
							counter_skillEffectStep = -1;
						}

					} else if (phase_skillEffect < step_skillEffect.length) {
						phase_skillEffect++;
						counter_skillEffectStep = -1;
					}
					if (phase_skillEffect >= step_skillEffect.length) {
						phase_skillEffect = 0;
						counter_skillEffectStep = -1;
						step_skillEffectAtked = null;
						step_skillEffect = null;
						skEffSkillNumbers = null;
						skillEffect = null;
						isPlayOverSkillEffect = true;
					}

				}
			}

			// Only when both the action and the effect are done is the gauge emptied and
			// turnTimerOn cleared; paint then waits for damage numbers and vanishing enemies
			// before going back to B_ACTION_TIMING.
			if (isPlayOverAction && isPlayOverSkillEffect) {
				phase_action = 0;
				sprite.state_battleCount = 0;
				sprite.startTime_battleCommand = 0;
				sprite.carriedTime_battleCommand = 0;
				sprite.curTime_battleCommand = 0;
				sprite.totalTime_battleCommand = 0;
				turnTimerOn = false;
				if (Config.isClearPool) {
					Pool.clearAll();
				}
			}

			//播放额外效果
			if (isPlayExtraAv) {
				// The flash is centred on the sprite, advances every other frame and is dropped
				// after its last frame, which also lets the step counters move again.
				if (av_extra != null) {
					av_extra.setPosition(sprite.bxPosition + sprite.xoff, sprite.byPosition
							- sprite.battleHeight / 2 + sprite.yoff);
					av_extra.paint(g);
					if (av_extra.getFrame() >= av_extra.getFrameLength() - 1) {
						isPlayExtraAv = false;
						av_extra.setFrame(0);//播另一个动画播放的时候，要从第一帧开始
						av_extra = null;
					} else {
						if ((SceneCanvas.self.threadStep & 1) == 0) {
							av_extra.nextFrame(false);
						}
					}
				}
			}

			// Damage per hit is weighted: totalPercentage sums the weights of every hit row in
			// both scripts, and each hit deals its own weight over that sum. Rows weighted 30 and
			// 70 deal 30 percent and then 70 percent of the damage.
			if (sprite.playerNextAct == ACT_USESKILL) {
				//计算有多少个被攻击对象，方便计算各个目标的伤害权重
				int totalPercentage = 0;
				short k;
				for (k = 0; step_actionAtked != null && k < step_actionAtked.length; k++) {
					for (short p = 0; step_actionAtked[k] != null && p < step_actionAtked[k].length; p++) {
						totalPercentage += step_actionAtked[k][p][1];
					}
				}
				for (k = 0; step_skillEffectAtked != null && k < step_skillEffectAtked.length; k++) {
					for (short p = 0; step_skillEffectAtked[k] != null && p < step_skillEffectAtked[k].length; p++) {
						totalPercentage += step_skillEffectAtked[k][p][1];
					}
				}
				// At most one hit row fires per frame because of the break; a row fires on the
				// frame its step equals the current counter.
				for (short j = 0; step_actionAtked != null && phase_action < step_actionAtked.length
						&& step_actionAtked[phase_action] != null && (j < step_actionAtked[phase_action].length); j++) {
					if (step_actionAtked[phase_action][j][0] == counter_actionStep) {
						if (sprite.playerNextAct == ACT_USESKILL) {
							getDamage(sprite, totalPercentage, step_actionAtked[phase_action][j][1], sprite.choosedSkillOfBattle.number, true);
						} else {
							getDamage(sprite, totalPercentage, step_actionAtked[phase_action][j][1], actionSkillNumbers[phase_action], true);
						}
						break;
					}
				}

				//技能效果中的被打目标
				for (short j = 0; step_skillEffectAtked != null && phase_skillEffect < step_skillEffectAtked.length
						&& step_skillEffectAtked[phase_skillEffect] != null && (j < step_skillEffectAtked[phase_skillEffect].length); j++) {
					if (step_skillEffectAtked[phase_skillEffect][j][0] == counter_skillEffectStep) {
						if (sprite.playerNextAct == ACT_USESKILL) {
							getDamage(sprite, totalPercentage, step_skillEffectAtked[phase_skillEffect][j][1], sprite.choosedSkillOfBattle.number, true);
						} else {
							getDamage(sprite, totalPercentage, step_skillEffectAtked[phase_skillEffect][j][1], skEffSkillNumbers[phase_skillEffect], true);
						}
						break;
					}
				}
			} else if ((sprite.playerNextAct == ACT_ATTACK || sprite.playerNextAct == ACT_USEITEM) && step_actionAtked != null) {
				// Attacks and items take hits only from the action script; the skill number passed
				// is -1.
				int totalPercentage = 0;
				for (short k = 0; k < step_actionAtked.length; k++) {
					for (short p = 0; step_actionAtked[k] != null && p < step_actionAtked[k].length; p++) {
						totalPercentage += step_actionAtked[k][p][1];
					}
				}
				for (short j = 0; phase_action < step_actionAtked.length && step_actionAtked[phase_action] != null && (j < step_actionAtked[phase_action].length); j++) {
					if (step_actionAtked[phase_action][j][0] == counter_actionStep) {
						getDamage(sprite, totalPercentage, step_actionAtked[phase_action][j][1], -1, true);
						break;
					}
				}
			}
		} else if (bState == B_ENEMY_ACT) {
			// While an enemy acts, a hit role is pushed 5 pixels left on every third frame, which
			// makes it shake.
			if (sprite.isATKed) {
				if ((SceneCanvas.self.threadStep % 3) == 0) {
					sprite.xoff = -5;
				} else {
					sprite.xoff = 0;
				}
			} else {
				drawPlayerStand(g, sprite);
			}
		} else {
			// Outside both act phases the hit flag and hit animations are cleared and the stand
			// pose is drawn.
			sprite.xoff = 0;
			sprite.isATKed = false;
			sprite.av_atked = null;
			drawPlayerStand(g, sprite);
		}

		//使用道具的动画
		if (sprite.isDrawUseGoods) {
			// The item-use animation is loaded on first need and dropped after its last frame;
			// getDamage sets isDrawUseGoods on each item target.
			if (sprite.av_useItem == null) {
				sprite.av_useItem = new Animate();
				sprite.av_useItem.readFile("/battle/btitem.av", "pics", 0);
			}
			if (sprite.av_useItem != null) {
				sprite.av_useItem.setPosition(sprite.bxPosition, sprite.byPosition);
				sprite.av_useItem.paint(g);
				if (sprite.av_useItem.getFrame() >= sprite.av_useItem.getFrameLength() - 1) {
					sprite.isDrawUseGoods = false;
					sprite.av_useItem = null;
				} else {
					if ((SceneCanvas.self.threadStep & 1) == 0) {
						sprite.av_useItem.nextFrame(false);
					}
				}
			}
		}

		if (Config.debug)
			sprite.paintBlock(g);
	}


	/**
	 * Picks the idle pose from HP: above half of the maximum plays MySprite.STAND, half or less
	 * MySprite.HURT. At 0 HP the death pose is set, except while an enemy acts, and temporary
	 * abilities are cleared so their round effects stop. The animation advances every other frame
	 * and the battle size is refreshed from the type-1 block.
	 */
	private void drawPlayerStand(Graphics g, MySprite sprite)
	{
		if (sprite.battleani != null) {
			if (sprite.statusData[3] > 0) {
				if (sprite.statusData[3] <= sprite.getShowTotalHPMax() / 2) {
					sprite.battleani.setAct(MySprite.HURT);
				} else {
					sprite.battleani.setAct(MySprite.STAND);
				}

			} else if (bState != B_ENEMY_ACT)
			{
				sprite.battleani.setAct(MySprite.DEATH);

				//角色死后清除特精属性的副作用（尤其是回合属性）
				sprite.round_addAbilitysOfBattleTemp = null;
				sprite.addAbilitysOfBattleTemp = null;
			}
			//play
			if ((SceneCanvas.self.threadStep & 1) == 0) {
				sprite.battleani.nextFrame(true);
			}
			short[] box = null;
			box = sprite.battleani.getBlock(1);
			if (box != null) {
				sprite.battleWidth = box[2];
				sprite.battleHeight = box[3];
			}
			box = null;
		}

	}


	/** 
	 * 恢复
	 */
	public void battleRecover()
	{
		//回合数
		for (byte i = 0; roles != null && i < roles.length; i++) {
			// Clears stun rounds and temporary abilities of each role at the end of a battle, so
			// none of them carries into the next one.
			roles[i].round_stop = 0;
			roles[i].addAbilitysOfBattleTemp = null;
			roles[i].round_addAbilitysOfBattleTemp = null;
		}
	}


	/**
	 * 如果视图区域超过text的的高度，则将视图区减小至text的高度
	 * 将视图根据size重新分页
	 * @param info
	 */
	private void setBattleOverInfo(ColorfulText info)
	{
		// Shrinks the visible area to the text height when the text is shorter, then recomputes
		// the page count for paging.
		if (info != null) {
			if (info.getTextH() < info.heightOfView)
				info.heightOfView = info.getTextH();
			info.setTextPageCount();
		}
	}


	/** 
	 * 得到所有的依然活动的敌人的索引
	 * @return 活动的敌人的索引数组
	 */
	public byte[] getLivedEnemysIndex()
	{
		// Returns the target indices (10 plus the slot) of enemies with HP above 0, in slot order.
		// Two passes size the array exactly: HP {0, 5, 3} gives {11, 12}, and all enemies dead
		// gives an empty array.
		int count = 0;
		byte i;
		for (i = 0; i < enemySprite.length; i++) {
			if (enemySprite[i].enemy.enBaseData[0] > 0) {
				count++;
			}
		}

		byte[] enemyIndexs = new byte[count];
		int index = 0;
		for (i = 0; i < enemySprite.length; i++) {
			if (enemySprite[i].enemy.enBaseData[0] > 0) {
				enemyIndexs[index] = (byte) (i + 10);
				index++;
			}
		}
		return enemyIndexs;
	}


	/** 
	 * 返回存活role的数组下标
	 */
	public byte[] getLivedRolesIndex()
	{
		// Same as getLivedEnemysIndex for roles, but the indices are plain roles slots without the
		// offset of 10.
		int count = 0;
		byte i;
		//计算存活的人
		for (i = 0; i < roles.length; i++) {
			if (roles[i].statusData[3] > 0) {
				count++;
			}
		}
		byte[] indexs = new byte[count];
		int index = 0;
		for (i = 0; i < roles.length; i++) {
			if (roles[i].statusData[3] > 0) {
				indexs[index] = i;
				index++;
			}
		}
		return indexs;
	}


	/** 
	 * 初始化技能面板
	 */
	public void initSkillPan()
	{
		// The first row is a null placeholder for the normal attack, so skill i sits in row i + 1.
		// The role's last choice is restored and clamped to the last row when the list got
		// shorter; event battles force row 0.
		img_nameMp = Pool.getImageFromPool("/battle/240menust34.png", 0);
		skillOrItemPans = new ScrollPan();
		skillOrItemPans.addBattleSkill(null);	//预留普攻,第一行一般是用来显示普攻的,但是对有些角色，不用普攻，但不能够完全不显示位置
		for (byte i = 0; curRole.battleRealSkill != null && i < curRole.battleRealSkill.length; i++) {
			skillOrItemPans.addBattleSkill(curRole.battleRealSkill[i]);
		}
		if (skillOrItemPans.getSize() > 0) {
			skillOrItemPans.selectedIndex = 0;
			//取这个人上次选择的招数
			if (curRole.index_choosedSkill >= skillOrItemPans.getSize()) {
				curRole.index_choosedSkill = (short) (skillOrItemPans.getSize() - 1);
			} else {
				skillOrItemPans.selectedIndex = curRole.index_choosedSkill;
			}
			skillOrItemPans.selectedIndex = curRole.index_choosedSkill;
			if (SceneCanvas.self.game.eventManager.eventBattle) {
				skillOrItemPans.selectedIndex = 0;
			}
		}
	}


	/** 
	 * 初始化道具面板
	 */
	public void initItemPan()
	{
		// Lists bag items marked usable in battle whose amount minus amount_battleUse is above 0,
		// so items already reserved for a queued action are left out.
		if (img_nameMp == null) {
			img_nameMp = Pool.getImageFromPool("/battle/240menust34.png", 0);
		}
		skillOrItemPans = new ScrollPan();
		skillOrItemPans.type = ScrollPan.TYPE_MULTIE;
		for (int i = 0; GameData.itemsInBag != null && (i < GameData.itemsInBag.length); i++) {
			short itemNumberIndex = Item.getItemNumberIndex(GameData.itemsInBag[i].number);
			if (itemNumberIndex >= 0) {
				if (Item.battleItem[itemNumberIndex] == 1)//战斗中可以使用的道具
				{
					if (GameData.itemsInBag[i].amount - GameData.itemsInBag[i].amount_battleUse > 0) {
						skillOrItemPans.addGoods(GameData.itemsInBag[i]);
					}
				}
			}
		}
		if (skillOrItemPans.getSize() > 0) {
			skillOrItemPans.selectedIndex = 0;
			//取这个人上次选择的道具
			if (curRole.index_choosedItem >= skillOrItemPans.getSize()) {
				curRole.index_choosedItem = (short) (skillOrItemPans.getSize() - 1);
			} else {
				skillOrItemPans.selectedIndex = curRole.index_choosedItem;
			}
			skillOrItemPans.selectedIndex = curRole.index_choosedItem;
		}
	}


	/**
	 * Runs init and then shows the battle: state becomes ST_GAMEING and visible true whatever init
	 * returned.
	 */
	public void loading()
	{
		init();
		state = ST_GAMEING;
		visible = true;
		// The loading screen is released after init, with the battle in ST_GAMEING and visible.
		loading = null;
	}


	/**
	 * 绘制敌人血条
	 * @param g
	 * @param sprite MySprite 敌人精灵对象
	 */
	private void drawEnemyHPMPBar(Graphics g, MySprite sprite) {
		//绘制血条
		if (img_enemyHpBar == null) {
			img_enemyHpBar = Pool.getImageFromPool("/battle/240btfr08.png", 0);
		}

		// Small bar above an enemy's head: a 32-pixel frame built from the image and its mirror, a
		// dark 26-pixel inner box, then HP in red on the top half and MP in blue on the bottom
		// half. Any nonzero value gets at least 2 pixels so it stays visible.
		if (img_enemyHpBar != null) {
			int w_barBg = 32;
			int x = sprite.bxPosition - w_barBg / 2 ;
			int y = sprite.byPosition - sprite.battleHeight
					- img_enemyHpBar.getHeight() - 2;
			int x_barBg = x;
			int y_barBg = y + img_enemyHpBar.getHeight() / 2;
			int h_barBg = img_enemyHpBar.getHeight();

			byte off_x = 3;

			g.setColor(0x14191B);
			g.fillRect(x_barBg + off_x, y_barBg, 26,  h_barBg);

			g.setColor(0xFEDD44);
			g.drawRect(x_barBg + off_x, y_barBg + 1, 25, h_barBg - 2 - 1);

			// Anchors 20 and 24 are LEFT|TOP and RIGHT|TOP in Graphics, so the mirrored half ends
			// 32 pixels to the right of the left half's start.
			g.drawImage(img_enemyHpBar, x_barBg, y_barBg, 20);
			if (Config.cutImg > 0) {
				if (img_enemyHpBar_h == null) {
					img_enemyHpBar_h = Image.createImage(
							img_enemyHpBar, 0, 0,
							img_enemyHpBar.getWidth(), img_enemyHpBar.getHeight(),
							Sprite.TRANS_MIRROR);
				}
				if (img_enemyHpBar_h != null) {
					g.drawImage(img_enemyHpBar_h, x_barBg + w_barBg, y_barBg, 24);
				}
			} else {
				g.drawRegion(img_enemyHpBar, 0, 0,
						img_enemyHpBar.getWidth(), img_enemyHpBar.getHeight(),
						Sprite.TRANS_MIRROR, x_barBg + w_barBg, y_barBg, 24); // 水平翻转
			}

			int x_bar = x_barBg + off_x;
			int y_bar = y_barBg + 2;
			int w_bar = w_barBg - 6;
			int h_bar = h_barBg - 4;
			int colorRed = 0xB13028;
			int colorBlue = 0x258AC1;
			int curValue = sprite.enemy.enBaseData[0];
			int maxValue = sprite.enemy.enBaseData[1];

			int len_curBar = MyTools.getPercent(curValue, maxValue, w_bar);
			// 设置最小值，防止width为0,不画出来
			if (len_curBar == 0 && curValue > 0) {
				len_curBar = 2;
			}
			g.setColor(colorRed);
			g.fillRect(x_bar, y_bar, len_curBar,  h_bar / 2);

			curValue = sprite.enemy.enBaseData[2];
			maxValue = sprite.enemy.enBaseData[3];
			len_curBar = MyTools.getPercent(curValue, maxValue, w_bar);
			// 设置最小值，防止width为0,不画出来
			if (len_curBar == 0 && curValue > 0) {
				len_curBar = 2;
			}
			g.setColor(colorBlue);
			g.fillRect(x_bar, h_bar / 2 + y_bar, len_curBar, h_bar / 2);
		}
	}
//玩家下发命令后阻断敌人和角色动作一段时间

	/**
	 * 战斗过程
	 * @param g
	 * @param sprite    敌人精灵
	 */
	private void drawEnemy(Graphics g, MySprite sprite) {
		// Per-frame driver for an enemy sprite. On its own turn with the timer on it plays either
		// the fixed melee attack or its skill effect script and applies damage at the hit steps;
		// during a role's turn or the screen-wide attack a hit enemy shakes; otherwise the idle
		// animation runs.
		if (sprite != null && sprite.battleani != null && sprite.visible) {
			if (curEnemy == sprite && bState == B_ENEMY_ACT
					&& sprite.enemy.enBaseData[0] > 0 && turnTimerOn) {
				if (sprite.playerNextAct == ACT_ATTACK) {//发起攻击
					byte hitOffset = 4;//フレーム毎に画面を移動する倍数

					byte hitStartStep = 5;//攻撃フレームに入る時間
					byte bloodStep = 10;//ダメージフレームに入る時間
					byte hitEndStep = 13;//フレーム攻撃のキャンセル

					// The melee attack is a fixed timeline: at step 0 the enemy jumps to 35 pixels
					// left of its target, at 5 it lunges 4 pixels, at 10 damage is dealt, at 13 it
					// steps back, and at 16 it returns home and the turn ends. All damage lands at
					// once, weight 100 of 100.
					if (counter_actionStep == 0) {
						sprite.xoff = (short) (roles[sprite.targetIndex[0]].bxPosition
								- sprite.bxPosition - 35);
						sprite.yoff = (short) (roles[sprite.targetIndex[0]].byPosition - sprite.byPosition);
					} else if (counter_actionStep == hitStartStep) {//攻撃フレーム
						sprite.xoff += hitOffset;
					} else if (counter_actionStep == bloodStep) {//ダメージ計算
						getDamage(sprite, 100, 100, -1, false);
					} else if(counter_actionStep == hitEndStep){//攻撃フレームのキャンセル
						sprite.xoff -= hitOffset;
					} else if (counter_actionStep == 16) {//终止流程
						sprite.xoff = 0;
						sprite.yoff = 0;
						counter_actionStep = -1;
						sprite.state_battleCount = 0;
						sprite.startTime_battleCommand = 0;
						sprite.carriedTime_battleCommand = 0;
						sprite.curTime_battleCommand = 0;
						sprite.totalTime_battleCommand = 0;
						turnTimerOn = false;
					}
				} else if (sprite.playerNextAct == ACT_USESKILL) {//技能
					// 到达技能效果的停留帧时触发特殊效果
					if (step_skillEffectStop_enemy > 0
							&& counter_skillEffectStep_enemy == step_skillEffectStop_enemy
							&& sign_skillEffectStop_enemy == 0) {
						// The enemy special effect is rolled when the effect counter reaches its
						// stop step; no Skill object is passed, so getSpecialEffect uses skill
						// level 3 for the odds.
						if (sprite.playerNextAct == ACT_USESKILL) {
							getSpecialEffect(null,
									sprite.skillNumBattleChoosed, sprite);
						}
						sign_skillEffectStop_enemy = 1;
					}

					// Act 1 is used as the casting pose while the effect plays.
					sprite.battleani.setAct(1);

					// 帧速率控制
					if (SceneCanvas.self.threadStep % 2 == 0) {
						sprite.battleani.nextFrame(true);
					}

					int fromX = sprite.bxPosition;
					int fromY = sprite.byPosition;
					int toX = 0;
					int toY = 0;
					byte[] targetIndex = sprite.targetIndex;
					boolean hMirror = false;

					// Several targets or a range-2 skill aim the effect at the screen centre; a
					// skill whose skDirArr entry is 2 is drawn mirrored.
					if (targetIndex != null) {
						if (targetIndex[0] < 10) {// 目标为角色
							toX = roles[targetIndex[0]].bxPosition;
							toY = roles[targetIndex[0]].byPosition;
						} else {// 目标为敌人
							toX = enemySprite[targetIndex[0] - 10].bxPosition;
							toY = enemySprite[targetIndex[0] - 10].byPosition;
						}
						// 多个目标时以屏幕中心为终点
						if (targetIndex.length > 1) {
							toX = (short) (SceneCanvas.self.width >> 1);
							toY = (short) (SceneCanvas.self.height >> 1);
						}

						if (sprite.playerNextAct == ACT_USESKILL) {
							short skIndex = Skill
									.getSkNumberIndex(sprite.skillNumBattleChoosed);
							if (skIndex >= 0) {// 技能范围
								if (Skill.skRangeArr[skIndex] == 2) {
									toX = (short) (SceneCanvas.self.width >> 1);
									toY = (short) (SceneCanvas.self.height >> 1);
								}
								// 技能左右攻击
								if (Skill.skDirArr[skIndex] == 2) {
									hMirror = true;
								}
							}
						}
					}

					short[][] stepData = step_skillEffect_enemy;

					drawEffect(g, skillEffect_enemy, stepData,
							counter_skillEffectStep_enemy, fromX, fromY, toX,toY, hMirror);

					// The turn ends when the counter reaches the last row's step: the scripts are
					// released, the gauge is emptied and the stand pose returns.
					if (step_skillEffect_enemy != null
							&& counter_skillEffectStep_enemy >= step_skillEffect_enemy[step_skillEffect_enemy.length - 1][0]) {
						counter_skillEffectStep_enemy = -1;
						step_skillEffectAtked_enemy = null;
						step_skillEffect_enemy = null;
						skillEffect_enemy = null;

						sprite.state_battleCount = 0;
						sprite.startTime_battleCommand = 0;
						sprite.carriedTime_battleCommand = 0;
						sprite.curTime_battleCommand = 0;
						sprite.totalTime_battleCommand = 0;
						turnTimerOn = false;

						sprite.battleani.setAct(MySprite.STAND);

						if (Config.isClearPool) {
							Pool.clearAll();
						}
					}

					if (isPlayExtraAv && av_extra != null) {
						av_extra.setPosition(sprite.bxPosition + sprite.xoff,sprite.byPosition
								- sprite.battleHeight / 2 + sprite.yoff);
						av_extra.paint(g);
						if (av_extra.getFrame() >= av_extra.getFrameLength() - 1) {
							isPlayExtraAv = false;
							av_extra.setFrame(0);
							av_extra = null;
						} else if (SceneCanvas.self.threadStep % 2 == 0) {
							av_extra.nextFrame(false);
						}
					}

					if (step_skillEffectAtked_enemy != null) {
						// Effect hits are weighted as for roles: each row deals its weight over
						// the sum of all rows' weights, at most one row per frame.
						int totalPercentage = 0;

						for (short k = 0; k < step_skillEffectAtked_enemy.length; k++) {
							totalPercentage += step_skillEffectAtked_enemy[k][1];
						}
						for (short j = 0; j < step_skillEffectAtked_enemy.length; j++) {
							if (step_skillEffectAtked_enemy[j][0] == counter_skillEffectStep_enemy) {

								getDamage(sprite, totalPercentage,
										step_skillEffectAtked_enemy[j][1],
										sprite.skillNumBattleChoosed, false);
								break;
							}
						}
					}
				}
			} else if (bState == B_PLAYER_ACT
					|| bState == B_allDie) {
				// During a role's turn or the screen-wide attack, a hit enemy shakes 5 pixels on
				// every third frame; the others keep animating.
				if (sprite.isATKed) {
					if (SceneCanvas.self.threadStep % 3 == 0) {
						sprite.xoff = -5;
					} else {
						sprite.xoff = 0;
					}
				} else {
					if (SceneCanvas.self.threadStep % 2 == 0) {
						sprite.battleani.nextFrame(true);
					}
				}
			} else {
				sprite.xoff = 0;

				sprite.isATKed = false;
				sprite.av_atked = null;

				if (SceneCanvas.self.threadStep % 2 == 0) {
					sprite.battleani.nextFrame(true);
				}
			}
			if (bState == B_ACTION_TIMING
					|| bState == B_PLAYER_COMMAND) {
				drawEnemyHPMPBar(g, sprite);//绘制血条
			}
			// 碰撞区域
			if (Config.debug) {
				sprite.paintBlock(g);
			}
		}
	}


	/**
	 * 绘制目标箭头
	 * @param g
	 * @param x,y
	 */
	private void drawFinger(Graphics g, int x, int y) {
		// Anchor 33 is HCENTER|BOTTOM, so the pointer's tip sits on the given point.
		g.drawImage(finger, x, y, 33);
	}


	/**
	 * 取某种道具的对象菜单
	 */
	public MySprite[] getTargetOfItem() {
		// Maps the current role's target indices to role sprites; returns null when there is no
		// target. All indices must be team slots below 10.
		MySprite[] sprites = null;
		Vector vc = new Vector();
		for (byte i = 0; (curRole.targetIndex != null) && (i < curRole.targetIndex.length); i++) {
			vc.addElement(roles[curRole.targetIndex[i]]);
		}
		if (vc.size() > 0) {
			sprites = new MySprite[vc.size()];
			vc.copyInto(sprites);
		}
		return sprites;
	}


	/**
	 *暴击率突破
	 * @param gl
	 * @param extra
	 * @return int
	 */
	private int percentToAmend(int gl, int extra) {
		// Scales a drop chance in tenths of a percent by (extra + base) percent, with base 200,
		// 250, 300 or 350 for a dbCimelia[2] value of 2 to 5; any other value returns gl unchanged
		// and ignores extra. Example: gl 50, extra 90 and value 2 give 290 * 50 / 100 = 145.
		int add = extra;

		if (SmsPan.dbCimelia[2] == 2) {
			gl = (add + 200) * gl / 100;
		} else if (SmsPan.dbCimelia[2] == 3) {
			gl = (add + 250) * gl / 100;
		} else if (SmsPan.dbCimelia[2] == 4) {
			gl = (add + 300) * gl / 100;
		} else if (SmsPan.dbCimelia[2] == 5) {
			gl = (add + 350) * gl / 100;
		}
		return gl;
	}


	/**
	 * 根据等级差取得加成百分比
	 * @param roleLv
	 * @param enemyLv
	 * @return int
	 */
	private int addPercentOfLvDifference(int roleLv, int enemyLv) {
		// Reward percent from the level difference role minus enemy: below -3 gives 120, -3 to 3
		// gives 100, 4 to 5 gives 80, 6 to 8 gives 50, above 8 gives 10. With SmsPan.isNoAmerce
		// any difference from -3 up gives 100. Example: role 20 against enemy 14 differs by 6,
		// giving 50.
		int addPercentage;
		if ((roleLv - enemyLv) < -3) {// レベル差が－３未満
			addPercentage = 120;
		} else if (((roleLv - enemyLv) >= -3 && (roleLv - enemyLv) <= 3) || SmsPan.isNoAmerce) {// レベル差が－3～+3
			addPercentage = 100;
		} else if ((roleLv - enemyLv) > 3 && (roleLv - enemyLv) <= 5) {// 攻撃力80％
			addPercentage = 80;
		} else if ((roleLv - enemyLv) > 5 && (roleLv - enemyLv) <= 8) {// 攻撃力50％
			addPercentage = 50;
		} else {// 攻撃力10％
			addPercentage = 10;
		}
		return addPercentage;
	}


	/**
	 * 获得到下一个级别的基本经验
	 *
	 * @param lv 等级
	 * @return 经验值
	 */
	public static int getNextExp(int lv) {
		// Experience needed at a level: (lv + 9) * lv * 6, so level 1 needs 60 and level 10 needs
		// 1140.
		int nextExp = (lv + 9) * lv * 6;
		return nextExp;
	}


	/**
	 * 确率获得
	 * @param effectCode
	 * @param skillLevel
	 * @return 回传概率值
	 */
	private short getEffectOdds(byte effectCode, byte skillLevel) {
		// Percent chance of a special effect: 0 for an unknown effect code, 100 when its rate
		// table is missing or has one entry, otherwise base plus per-level times skill level, with
		// a negative result counted as 100. Rates {20, 5} at level 3 give 35.
		int num;
		short index = Skill.getEffectIndex(effectCode);
		if (index >= 0) {
			num = 100;
			if (Skill.skSpRateArr[index] == null
					|| Skill.skSpRateArr[index].length == 1) {
				num = 100;
			} else {
				num = Skill.skSpRateArr[index][0] + Skill.skSpRateArr[index][1]
						* skillLevel;
				if (num < 0) {
					num = 100;
				}
			}
		} else {
			num = 0;
		}

		return (short) num;
	}


	/**
	 * 取效应伤害数值
	 * @param effectCode
	 * @param skillLevel
	 * @return 伤害值
	 */
	private short getEffectDamage(byte effectCode, byte skillLevel) {
		// Effect strength from columns 0 and 1 of the damage table: offset plus per-level times
		// skill level, cast to short; 0 when the code is unknown or the row is too short. Row {10,
		// 4} at level 5 gives 30.
		short num = 0;
		short index = Skill.getEffectIndex(effectCode);
		if (index >= 0 && Skill.skSpDamageArr != null
				&& Skill.skSpDamageArr[index] != null
				&& Skill.skSpDamageArr[index].length >= 2) {
			short offset = Skill.skSpDamageArr[index][0];
			short perLevel = Skill.skSpDamageArr[index][1];
			num = (short) (offset + perLevel * skillLevel);
		}

		return num;
	}


	/**
	 * 取效应伤害数值
	 * @param effectCode
	 * @param skillLevel
	 * @return 伤害值
	 */
	private short getEffectDamage2(byte effectCode, byte skillLevel) {
		// Second strength from columns 2 and 3 with the same formula; 0 when the row has fewer
		// than 4 entries.
		short num = 0;
		short index = Skill.getEffectIndex(effectCode);
		if (index >= 0 && Skill.skSpDamageArr != null
				&& Skill.skSpDamageArr[index] != null
				&& Skill.skSpDamageArr[index].length >= 4) {
			short offset = Skill.skSpDamageArr[index][2];
			short perLevel = Skill.skSpDamageArr[index][3];
			num = (short) (offset + perLevel * skillLevel);
		}
		return num;
	}


	/**
	 * 取效应伤害数值
	 * @param effectCode
	 * @return 伤害值
	 */
	private short getEffectDamage3(byte effectCode) {
		// Fixed multiplier from column 4; 0 when the row has fewer than 5 entries. Effect 10 uses
		// it to scale the HP the attacker gives up.
		short num = 0;
		short index = Skill.getEffectIndex(effectCode);
		if (index >= 0 && Skill.skSpDamageArr != null
				&& Skill.skSpDamageArr[index] != null
				&& Skill.skSpDamageArr[index].length >= 5) {
			num = Skill.skSpDamageArr[index][4];
		}
		return num;
	}


	/**
	 * 偷窃的钱
	 * @param effectCode
	 * @param sp
	 * @return 金额
	 */
	private short getLostMoney(byte effectCode, MySprite sp) {
		// Stolen money: column 0 plus the enemy's enBaseData[8] divided by column 1. Offset 10,
		// enBaseData[8] of 200 and divisor 4 give 60.
		short num = 0;
		short index = Skill.getEffectIndex(effectCode);
		if (index >= 0 && Skill.skSpDamageArr != null
				&& Skill.skSpDamageArr[index] != null
				&& Skill.skSpDamageArr[index].length >= 2) {
			short offset = Skill.skSpDamageArr[index][0];
			short divisor = Skill.skSpDamageArr[index][1];

			num = (short) (offset + sp.enemy.enBaseData[8] / divisor);
		}
		return num;
	}


	/**
	 *预估伤害
	 * @param totalAttack
	 * @param totalDEF
	 * @return 伤害值
	 */
	private int getTotalDamage(int totalAttack, int totalDEF) {
		// Damage curve: 2000 * attack / (defence + 2000). Defence 0 passes the attack through and
		// defence 2000 halves it; attack 300 against defence 500 gives 240. Integer division
		// truncates.
		return 2000 * totalAttack / (totalDEF + 2000);
	}


	/**
	 * 获得对于敌人的攻击伤害
	 *
	 * @param role
	 *            MySprite
	 * @param enemySp
	 *            MySprite
	 * @param sk
	 *            Skill
	 * @return int
	 */
	private int getSkillDamageOfRoleRestrain(MySprite role, MySprite enemySp,Skill sk) {
		// Role skill damage to one enemy: skill attack times SmsPan.add_atk_def against enemy
		// defence plus its temporary bonus, then the elemental modifier. With advantage damage is
		// multiplied by (100 + role value + enemy value) / 100, with disadvantage by (100 - both)
		// / 100; base 200 with values 10 and 20 gives 260 or 140. A result of 0 or less becomes
		// half the role's level plus 1.
		int totalAttack = Skill.getTotalAttack(role, sk.number,sk.level, (byte) 1) * SmsPan.add_atk_def;
		int enemyDEF = enemySp.enemy.enBaseData[5];
		if (enemySp.addAbilitysOfBattleTemp != null) {
			enemyDEF += enemySp.addAbilitysOfBattleTemp[3];
		}
		int totalDamage = getTotalDamage(totalAttack, enemyDEF);//攻击 防御

		// 技能自身属性与敌人的属性发生增减伤害
		byte value = fiveElementsRestrain(Skill.getFiveElementsType(sk.number),enemySp.enemy.enFiveElements[0]);

		// The role's value for the skill's element comes from the matching getShowTotalPr1 to Pr5
		// method; any other type leaves it 0.
		int value_role_fiveElements = 0;// 角色属性各+1数值
		int value_enemy_fiveElements = enemySp.enemy.enFiveElements[1];

		byte skill_fiveElements = Skill.getFiveElementsType(sk.number);// 技能属性

		if (skill_fiveElements == (byte) 1) {
			value_role_fiveElements = role.getShowTotalPr1();
		} else if (skill_fiveElements == (byte) 2) {
			value_role_fiveElements = role.getShowTotalPr2();
		} else if (skill_fiveElements == (byte) 3) {
			value_role_fiveElements = role.getShowTotalPr3();
		} else if (skill_fiveElements == (byte) 4) {
			value_role_fiveElements = role.getShowTotalPr4();
		} else if (skill_fiveElements == (byte) 5) {
			value_role_fiveElements = role.getShowTotalPr5();
		}

		if (value == 1) {// 加成：100＋技能属性＋目标属性
			totalDamage = (100 + value_role_fiveElements + value_enemy_fiveElements)* totalDamage / 100;
		} else if (value == -1) {// 百分比减为 :100-技能属性-目标属性
			totalDamage = (100 - value_role_fiveElements - value_enemy_fiveElements)* totalDamage / 100;
		}
		if (totalDamage <= 0) {
			totalDamage = (role.statusData[0] / 2) + 1;
		}
		return totalDamage;
	}


	/**
	 * 敌人／对于人物的伤害(属性修正在人物伤害时已计算)
	 *
	 * @param enemySp
	 *            MySprite
	 * @param role
	 *            MySprite
	 * @param num
	 *            int
	 * @return int
	 */
	private int getSkillDamageOfEnemyRestrain(MySprite enemySp, MySprite role,int num, int skillTotalAtk) {
		// Enemy skill damage to a role: the precomputed skill attack against the role's defence
		// times SmsPan.add_atk_def; a result of 0 or less becomes a third of the enemy's level
		// plus 1. The num argument is not read.
		int roleDEF = role.getBattleTotalDef() * SmsPan.add_atk_def;
		int totalDamage = getTotalDamage(skillTotalAtk, roleDEF);
		if (totalDamage <= 0) {
			totalDamage = (enemySp.enemy.enBaseData[9] / 3) + 1;
		}
		return totalDamage;
	}


	/**
	 * 根据属性判断相克关系
	 * @param fiveElements1 int 属性
	 * @param fiveElements2 int 属性
	 * @return 对于敌人伤害的影响值：1代表是、0代表无、-1代表否
	 */
	private byte fiveElementsRestrain(int fiveElements1, int fiveElements2) {
		// Five-element cycle: type a beats a + 2 and loses to a + 3, counting modulo 5 over types
		// 1 to 5, so 1 beats 3 and loses to 4, while 4 beats 1 and loses to 2. Returns 1 or -1 for
		// these pairs and 0 for any other pair, including type 0.
		if (fiveElements1 == 1) {
			if (fiveElements2 == 3) {
				return 1;
			} else if (fiveElements2 == 4) {
				return -1;
			}
		}
		else if (fiveElements1 == 2) {
			if (fiveElements2 == 4) {
				return 1;
			} else if (fiveElements2 == 5) {
				return -1;
			}
		}
		else if (fiveElements1 == 3) {
			if (fiveElements2 == 5) {
				return 1;
			} else if (fiveElements2 == 1) {
				return -1;
			}
		}
		else if (fiveElements1 == 4) {
			if (fiveElements2 == 1) {
				return 1;
			} else if (fiveElements2 == 2) {
				return -1;
			}
		}
		else if (fiveElements1 == 5) {
			if (fiveElements2 == 2) {
				return 1;
			} else if (fiveElements2 == 3) {
				return -1;
			}
		}
		return 0;
	}


	/**
	 * 效应周期获得
	 * @param effectCode
	 * @param skillLevel
	 * @return 回传周期之值
	 */
	private byte getEffectCycle(byte effectCode, byte skillLevel) {
		// Duration in rounds from columns 2 and 3: offset plus level divided by the divisor, with
		// integer division. Offset 1, divisor 2 and level 5 give 3.
		byte num = 0;
		short index = Skill.getEffectIndex(effectCode);
		if (index >= 0 && Skill.skSpDamageArr != null
				&& Skill.skSpDamageArr[index] != null
				&& Skill.skSpDamageArr[index].length >= 4) {
			short offset = Skill.skSpDamageArr[index][2];
			short divisor = Skill.skSpDamageArr[index][3];
			num = (byte) (offset + skillLevel / divisor);
		}
		return num;
	}


	/**
	 * 效应周期获得
	 * @param effectCode
	 * @param skillLevel
	 * @return 回传周期之值
	 */
	private byte getEffectCycle2(byte effectCode, byte skillLevel) {
		// Second duration from columns 4 and 5 with the same formula; effect 7 uses it for the
		// attacker's slowdown.
		byte num = 0;
		short index = Skill.getEffectIndex(effectCode);
		if (index >= 0 && Skill.skSpDamageArr != null
				&& Skill.skSpDamageArr[index] != null
				&& Skill.skSpDamageArr[index].length >= 6) {
			short offset = Skill.skSpDamageArr[index][4];
			short divisor = Skill.skSpDamageArr[index][5];
			num = (byte) (offset + skillLevel / divisor);
		}
		return num;
	}


	/**
	 * 闪避判定
	 * @param sprite
	 */
	private void getBattleDodge(MySprite sprite) {
		// Dodge chance is the dodge stat in tenths, capped at 60. A roll of 0 to 99 at or below it
		// succeeds, so a chance of 30 succeeds on 31 of the 100 possible rolls.
		int dodge = sprite.getBattleTotalDodge();// 获得闪避值
		int percent = dodge / 10;//划分单位百分之几

		byte maxPercent = 60;
		if (percent > maxPercent) {
			percent = maxPercent;// 最大闪避概率为60%
		}
		if (percent > 0) {
			int random = Math.abs(SceneCanvas.ran.nextInt()) % 100;
			sprite.dodgeSuccess = false;
			if (random <= percent) {// 如果闪避成功（随机数不大于闪避率）
				sprite.dodgeSuccess = true;
			}
		}
	}


	/**
	 * 暴击判定
	 * @param role
	 * @param enemy
	 * @param damage
	 * @return int
	 */
	private int getBattleCrit(MySprite role, MySprite enemy, int damage) {
		// Crit chance in tenths of a percent: crit stat plus twice the level difference to the
		// enemy. A roll of 0 to 999 at or below it sets isCrit and returns (1000 + crit) * damage
		// / 1000; crit 50 at level 12 against 10 gives a chance of 54, and a 200 hit becomes 210.
		// Otherwise 0 is returned, and isCrit is written only when the chance is positive, so
		// callers test it together with a positive result.
		int critDamage = 0;
		int percent = (role.getBattleTotalCrit()
				+ (role.statusData[0] - enemy.enemy.enBaseData[9]) * 2);
		if (percent > 0) {
			int random = Math.abs(SceneCanvas.ran.nextInt()) % 1000;// 随机（0――999）来计算暴击
			if (random <= percent) {// 如果暴击成功（随机数不大于暴击率）
				isCrit = true;
				critDamage = (1000 + role.getBattleTotalCrit()) * damage / 1000;// 计算出暴击的伤害
			} else {
				isCrit = false;
			}
		}
		return critDamage;
	}


	/**
	 * Adds a change to a stat and clamps it to 0..maxValue, but only while the stat is above 0: 30
	 * plus -50 gives 0, 80 plus 50 with max 100 gives 100, and 0 plus 100 stays 0. Revival
	 * therefore adds to HP directly instead of calling this.
	 */
	public static int changeValue(int srcValue, int maxValue, int changeValue) {
		if (srcValue > 0 ) {
			srcValue += changeValue;
			if (srcValue < 0) {
				srcValue = 0;
			}
			if (srcValue> maxValue) {
				srcValue = maxValue;
			}
		}
		return srcValue;
	}


	/**
	 * 绘制各属性+1数值
	 * @param g
	 * @param x
	 * @param y
	 * @param w_bg
	 * @param index
	 */
	private void drawLvUpInfo(Graphics g, int x, int y, int w_bg, int index) {
		// Shows one level-up gain line of a role at a time, each for 800 ms. Its prefix is matched
		// against MySprite.PR_NAME to pick an icon for the first seven kinds; then the plus glyph
		// (frame 10) and the number after '+' are drawn. After the last line the role's entry is
		// set to null, which isDrawOverLvUpInfo waits for.
		if (strArr_LvUpInfo != null) {
			String[] strArr = strArr_LvUpInfo[index];
			if (strArr != null && index_infoShow[index] <= strArr.length - 1) {
				if (index_infoShow[index] == 0 && time_curInfoShow[index] == 0) {
					time_curInfoShow[index] = System.currentTimeMillis();
				}

				String str = strArr[index_infoShow[index]];
				int index_imgClip = 0;// 属性索引

				if (str.startsWith(MySprite.PR_NAME[0])) {
					index_imgClip = 0;
				} else if (str.startsWith(MySprite.PR_NAME[1])) {
					index_imgClip = 1;
				} else if (str.startsWith(MySprite.PR_NAME[2])) {
					index_imgClip = 2;
				} else if (str.startsWith(MySprite.PR_NAME[3])) {
					index_imgClip = 3;
				} else if (str.startsWith(MySprite.PR_NAME[4])) {
					index_imgClip = 4;
				} else if (str.startsWith(MySprite.PR_NAME[5])) {
					index_imgClip = 5;
				} else if (str.startsWith(MySprite.PR_NAME[6])) {
					index_imgClip = 6;
				} else if (str.startsWith(MySprite.PR_NAME[7])) {
					index_imgClip = 7;
				} else if (str.startsWith(MySprite.PR_NAME[8])) {
					index_imgClip = 8;
				} else if (str.startsWith(MySprite.PR_NAME[9])) {
					index_imgClip = 9;
				} else if (str.startsWith(MySprite.PR_NAME[10])) {
					index_imgClip = 10;
				} else if (str.startsWith(MySprite.PR_NAME[11])) {
					index_imgClip = 11;
				} else if (str.startsWith(MySprite.PR_NAME[12])) {
					index_imgClip = 12;
				}

				int x_num = x;
				if (index_imgClip <= 6) {// 前7项属性绘制属性图标
					if (img_pro1 == null) {
						img_pro1 = Pool.getImageFromPool("/sys/pj10.png",0);
					}
					Tools.drawClipImg(g, img_pro1, img_pro1.getWidth(),
							img_pro1.getHeight() / 7, index_imgClip, x, y
									+ (w_bg - img_pro1.getHeight() / 7) / 2, 20);

					x_num = x + img_pro1.getWidth();
				}

				// 绘制+
				Tools.drawClipImg(g, MyTools.num5, MyTools.num5W, MyTools.num5H,
						10, x_num, y + (w_bg - MyTools.num5H) / 2, 20);
				// 绘制数字num
				int num = Tools
						.str2int(str.substring(str.indexOf("+") + 1));
				Tools.drawNumberImage(g, num, x_num + MyTools.num5W, y
						+ (w_bg - MyTools.num5H) / 2, MyTools.num5,
						MyTools.num5W, MyTools.num5H, 20);

				if (System.currentTimeMillis() - time_curInfoShow[index] > 800) {// 2*400毫秒
					time_curInfoShow[index] = System.currentTimeMillis();
					index_infoShow[index]++;
				}

			} else {// 信息显示结束
				strArr_LvUpInfo[index] = null;
				index_infoShow[index] = 0;
				time_curInfoShow[index] = 0;
			}
		}
	}


    // True once every role's level-up info has been shown and cleared
    private boolean isDrawOverLvUpInfo() {
        if (strArr_LvUpInfo == null) {
            return false;
        }
        for (byte i = 0; i < strArr_LvUpInfo.length; i++) {
            if (strArr_LvUpInfo[i] != null) {
                return false;
            }
        }
        return true;
    }


    /**
     * Four stars per role, 40 pixels apart, created on first use. A star still on frame 0 waits
     * until the previous star is at least 3 frames ahead, which staggers their start; each star
     * advances on every third frame.
     */
    private void drawAvLvUpStar(Graphics g, int x, int y, int index) {
        byte i;
        if (avArr_lvUpStar == null) {
            avArr_lvUpStar = new Animate[roles.length][4];
            for (i = 0; i < avArr_lvUpStar.length; i++) {
                for (byte j = 0; j < avArr_lvUpStar[i].length; j++) {
                    avArr_lvUpStar[i][j] = new Animate();
                    avArr_lvUpStar[i][j].readFile("/sys/levelup01.av", "/sys/pics", 0);
                }
            }
        }
        if (avArr_lvUpStar != null) {
            Animate[] av_lvUpStar = avArr_lvUpStar[index];
            for (i = 0; av_lvUpStar != null && i < av_lvUpStar.length; i++) {
                // Stagger the stars: each one waits until the previous one is a few frames ahead
                boolean isDraw = true;
                if (i - 1 >= 0 && av_lvUpStar[i].getFrame() == 0
                        && av_lvUpStar[i - 1].getFrame() - av_lvUpStar[i].getFrame() < 3) {
                    isDraw = false;
                }
                if (isDraw) {
                    av_lvUpStar[i].paint(g, i * 40 + x, y);
                    if (av_lvUpStar[i].getFrame() >= av_lvUpStar[i].getFrameLength() - 1) {
                        av_lvUpStar[i].visible = false;
                    }
                    if (SceneCanvas.self.threadStep % 3 == 0) {
                        av_lvUpStar[i].nextFrame(false);
                    }
                }
            }
        }
    }


    /**
     * True when all four stars of the role are on their last frame; it creates the star animations
     * itself when they do not exist yet, so it can run before drawAvLvUpStar.
     */
    private boolean isDrawAvOverLvUpStar(int index) {
        byte i;
        if (avArr_lvUpStar == null) {
            avArr_lvUpStar = new Animate[roles.length][4];
            for (i = 0; i < avArr_lvUpStar.length; i++) {
                for (byte j = 0; j < avArr_lvUpStar[i].length; j++) {
                    avArr_lvUpStar[i][j] = new Animate();
                    avArr_lvUpStar[i][j].readFile("/sys/levelup01.av", "/sys/pics", 0);
                }
            }
        }
        if (avArr_lvUpStar != null) {
            Animate[] av_lvUpStar = avArr_lvUpStar[index];
            for (i = 0; av_lvUpStar != null && i < av_lvUpStar.length; i++) {
                if (av_lvUpStar[i].getFrame() < av_lvUpStar[i].getFrameLength() - 1) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Win screen: dark overlay, title with stars, reward text, and one row per role 40 pixels
     * apart. A role that levelled up shows old level, arrow and new level with stars once its
     * experience counter has finished, then its stat gains; the others show the running experience
     * counter.
     */
    private void drawBattleWin(Graphics g) {
        drawBlackBg(g, 0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
        byte i;
        if (img_winWord == null) {
            img_winWord = Pool.getImageFromPool("/battle/240menust40.png", 0);
            img_expWord = Pool.getImageFromPool("/battle/240menust37.png", 0);
            for (i = 0; i < roles.length; i++) {
                roles[i].img_winFace = Pool.getImageFromPool("/battle/240head0" + roles[i].id + "w.png", 0);
            }
            av_winStar = new Animate();
            av_winStar.readFile("/sys/levelup01.av", "/sys/pics", 0);
        }
        int y_img_winWord = 15;
        if (img_winWord != null) {
            g.drawImage(img_winWord, SceneCanvas.self.width / 2, y_img_winWord, 17);
            if (av_winStar != null) {
                av_winStar.paint(g, SceneCanvas.self.width / 2 - img_winWord.getWidth() / 2, y_img_winWord);
                av_winStar.paint(g, SceneCanvas.self.width / 2 + img_winWord.getWidth() / 2, y_img_winWord);
                if (av_winStar.getFrame() == av_winStar.getFrameLength(av_winStar.getActID()) - 1) {
                    av_winStar.visible = false;
                }
                if (SceneCanvas.self.threadStep % 2 == 0) {
                    av_winStar.nextFrame(false);
                }
            }
        }
        int x_info = 30;
        int y_info = img_winWord.getHeight() + y_img_winWord + 20 - 15;
        int h_info = 60;
        // The reward text is built on the first drawn frame, which is when initBattleOverInfo
        // hands out experience, money and drops.
        if (battleOverInfo == null) {
            battleOverInfo = new ColorfulText();
            battleOverInfo.setPosotion(x_info, y_info);
            battleOverInfo.setSize(SceneCanvas.self.width - battleOverInfo.x * 2, h_info);
            initBattleOverInfo();
        }
        if (battleOverInfo != null) {
            battleOverInfo.drawTextByPage(g, 0);
        }
        byte space = 5;
        int y_roleInfo = y_info + h_info + 10;
        for (i = 0; i < roles.length; i++) {
            int y_bg = y_roleInfo + i * 40;
            SystemPan.drawSpecialBg(g, 0, y_bg, SceneCanvas.self.width, 35, 4, 0);
            int x_head = 50;
            g.drawImage(roles[i].img_winFace, x_head, (35 - roles[i].img_winFace.getHeight()) / 2 + y_bg, 20);
            int x_expWord = roles[i].img_winFace.getWidth() + x_head + space;
            x_expWord += 20;
            int x_expNum = img_expWord.getWidth() + x_expWord + space;
            if (lvOfBattleOver != null && lvOfBattleOver[i] != null) {
                boolean isNumChangingOver = true;
                for (byte j = 0; SystemPan.isNumChangingOver != null && j < SystemPan.isNumChangingOver.length; j++) {
                    if (!SystemPan.isNumChangingOver[i]) {
                        isNumChangingOver = false;
                    }
                }
                if (lvOfBattleOver[i][1] > lvOfBattleOver[i][0] && isNumChangingOver) {
                    // Level went up: show "old level -> new level" with the star animation
                    if (img_lvUpWord == null) {
                        img_lvUpWord = Pool.getImageFromPool("/sys/pics/menuy04.png", 0);
                    }
                    boolean isDrawAvOverLvUpStar = isDrawAvOverLvUpStar(i);
                    if (img_lvUpWord != null && !isDrawAvOverLvUpStar) {
                        MyTools.loadNumberImg(3);
                        MyTools.loadNumberImg(2);
                        g.drawImage(img_lvUpWord, x_expWord, (35 - img_lvUpWord.getHeight()) / 2 + y_bg, 20);
                        Tools.drawNumberImage(g, lvOfBattleOver[i][0], x_expNum, y_bg + (35 - MyTools.num2H) / 2,
                                MyTools.num2, MyTools.num2W, MyTools.num2H, 20);
                        if (img_arrow05 == null) {
                            img_arrow05 = Pool.getImageFromPool("/sys/pj30.png", 0);
                        }
                        int x_arrow = Tools.getNumberLength(lvOfBattleOver[i][0]) * MyTools.num2W + x_expNum + space;
                        if (img_arrow05 != null) {
                            MyTools.drawClipImg(g, img_arrow05, img_arrow05.getWidth() / 2, img_arrow05.getHeight(), 1,
                                    x_arrow, y_bg + (35 - img_arrow05.getHeight()) / 2, 20);
                        }
                        int x_nextLv = img_arrow05.getWidth() / 2 + x_arrow + space;
                        Tools.drawNumberImage(g, lvOfBattleOver[i][1], x_nextLv, y_bg + (35 - MyTools.num2H) / 2,
                                MyTools.num2, MyTools.num2W, MyTools.num2H, 20);
                        drawAvLvUpStar(g, x_expWord, y_bg + 15, i);
                    } else {
                        drawLvUpInfo(g, x_expNum, y_bg, 35, i);
                    }
                } else {
                    g.drawImage(img_expWord, x_expWord, (35 - img_expWord.getHeight()) / 2 + y_bg, 20);
                    MyTools.loadNumberImg(5);
                    SystemPan.drawNumberChanging(g, MyTools.num5, MyTools.num5W, MyTools.num5H, x_expNum,
                            y_bg + (35 - MyTools.num5H) / 2, i, true);
                }
            }
        }
        // Once every level-up list has been shown, temporary state is cleared and either the
        // treasure box opens or the scene is restored through BattleController.returnScene.
        if (isDrawOverLvUpInfo()) {
            battleRecover();
            battleOverInfo = null;
            if (!isEnterOpenBox()) {
                BattleController.returnScene();
            }
            if (SystemPan.isNumberChanging) {
                SystemPan.clearNumberChangingData();
            }
        }
    }


    // Rolls for the treasure box after a win; a boss guarantees it
    public boolean isEnterOpenBox() {
        // The rate is 30, 100 with a boss, and doubled when SmsPan.buyGTimes is above 0. A roll of
        // 0 to 99 passes at or below the rate, so the base case passes 31 times in 100. On success
        // the box panel is built and bState becomes B_openBox.
        boolean isHaveBoss = false;
        for (byte j = 0; enemySprite != null && j < enemySprite.length; j++) {
            if (enemySprite[j].enemy.isBoss == 1) {
                isHaveBoss = true;
                break;
            }
        }
        int rate = 30;
        if (isHaveBoss) {
            rate = 100;
        }
        if (SmsPan.buyGTimes > 0) {
            rate *= 2;
        }
        int ran_value = Math.abs(SceneCanvas.ran.nextInt() % 100);
        if (ran_value <= rate) {
            initBoxPan();
            bState = B_openBox;
            return true;
        }
        return false;
    }


    /**
     * Lose panel: three text rows, centred vertically, with the continue prompt near its bottom
     * edge. On touch screens the whole panel becomes the left soft key area.
     */
    private void drawBattleLose(Graphics g) {
        byte off1 = 15;
        int x_panBg = 30;
        int w_panBg = SceneCanvas.self.width - x_panBg - 15;
        int h_noteArea = Tools.FONT_ROW_SPACE * 3;
        int h_panBg = h_noteArea + 30;
        if (Tools.FONT_ROW_SPACE + 5 > off1) {
            h_panBg = h_noteArea + off1 + Tools.FONT_ROW_SPACE + 5;
        }
        h_panBg += 20;
        int y_panBg = (SceneCanvas.self.height - h_panBg) / 2;
        SystemPan.drawSpecialBg(g, x_panBg, y_panBg, w_panBg, h_panBg, 2, 1);
        int x_noteArea = x_panBg + off1;
        int y_noteArea = y_panBg + off1;
        int w_noteArea = w_panBg - 30;
        if (battleOverInfo == null) {
            battleOverInfo = new ColorfulText();
            battleOverInfo.setPosotion(x_noteArea, y_noteArea);
            battleOverInfo.setSize(w_noteArea, h_noteArea);
            initBattleOverInfo();
        }
        if (battleOverInfo != null) {
            battleOverInfo.drawTextByPage(g, 2);
        }
        Tools.drawFontWithShadow(g, "\u786e\u5b9a\u952e\u7ee7\u7eed", w_noteArea / 2 + 45, y_panBg + h_panBg - 5,
                16769628, 15626775, 33);
        if (Config.touchScreen) {
            MyTools.touchAreaOfLeftSoft = new int[]{x_panBg, y_panBg, w_panBg, h_panBg};
        }
    }


    // Hands out experience, money, equipment, items and artifact points, and fills the result text
    private void initBattleOverInfo() {
        // Runs only after a win outside story battles: sets up the experience counters shown by
        // SystemPan and adds a result line for each reward. After a loss only the failure line is
        // added.
        if (bState == B_WIN) {
            if (SceneCanvas.self.game.eventManager.storyBattle) {
                return;
            }
            SystemPan.baseNumber = new int[roles.length];
            SystemPan.addNumber = new int[roles.length];
            SystemPan.isNumChangingOver = new boolean[roles.length];
            byte i;
            for (i = 0; SystemPan.isNumChangingOver != null && i < SystemPan.isNumChangingOver.length; i++) {
                SystemPan.isNumChangingOver[i] = true;
            }
            SystemPan.tempAddNumber = new int[roles.length];
            SystemPan.arrow3OffY = new short[roles.length];
            if (SystemPan.arrow03 == null) {
                SystemPan.arrow03 = Pool.getImageFromPool("/sys/arrow03.png", 0);
                SystemPan.levelup01 = new Animate[10];
                for (i = 0; i < SystemPan.levelup01.length; i++) {
                    SystemPan.levelup01[i] = new Animate();
                    SystemPan.levelup01[i].readFile("/sys/levelup01.av", "/sys/pics", 0);
                    SystemPan.levelup01[i].visible = false;
                }
            }
            lvOfBattleOver = new short[roles.length][2];
            // Experience multiplier in percent: SmsPan.dbExp[2] times 100 plus the artifact and
            // task bonuses.
            int multipleOfExp = SmsPan.dbExp[2] * 100 + Artifacts.getArAddMoneyExp() + Task.addValueOfSuccess(13);
            for (i = 0; i < roles.length; i++) {
                // A role earns experience only while below the level cap or with the cap lifted,
                // and only if it is alive or SmsPan.dbTraining is set.
                if ((SmsPan.isBuyLvLimit || roles[i].statusData[0] < SmsPan.lvLimit)
                        && (roles[i].statusData[3] > 0 || SmsPan.dbTraining)) {
                    int exp = 0;
                    for (byte j = 0; enemySprite != null && j < enemySprite.length; j++) {
                        int addPercentOfLvDifference = addPercentOfLvDifference(roles[i].statusData[0],
                                enemySprite[j].enemy.enBaseData[9]);
                        // Each enemy contributes enBaseData[7] scaled by the level-difference
                        // percent; the sum is then scaled by the multiplier.
                        exp += enemySprite[j].enemy.enBaseData[7] * addPercentOfLvDifference / 100;
                    }
                    if (exp > 0) {
                        exp = exp * multipleOfExp / 100;
                        roles[i].statusData[1] += exp;
                        SystemPan.addNumber[i] = exp;
                        if (SystemPan.levelup01 != null && SystemPan.levelup01[i] != null) {
                            SystemPan.levelup01[i].setFrame(0);
                            SystemPan.levelup01[i].visible = true;
                            SystemPan.isNumChangingOver[i] = false;
                        }
                        SystemPan.isNumberChanging = true;
                        short lvUpBeforeLV = (short) roles[i].statusData[0];
                        lvOfBattleOver[i][0] = lvUpBeforeLV;
                        // statusData[1] is experience toward the next level and statusData[2] the
                        // amount needed. The loop levels up while enough is banked: 100 of 150
                        // plus 500 gained gives 600, one level up leaves 450, then the need is
                        // recomputed for the new level and checked again.
                        while (roles[i].statusData[1] >= roles[i].statusData[2]) {
                            roles[i].statusData[0]++;
                            GameData.addScore(1, 1, 0);
                            roles[i].statusData[1] -= roles[i].statusData[2];
                            roles[i].statusData[2] = getNextExp(roles[i].statusData[0]);
                        }
                        lvOfBattleOver[i][1] = (short) roles[i].statusData[0];
                        // The number of levels gained decides the stat gains from
                        // Task.roleUpDate2, whose text is split into the lines drawLvUpInfo shows.
                        byte vary = (byte) (roles[i].statusData[0] - lvUpBeforeLV);
                        if (vary > 0) {
                            if (strArr_LvUpInfo == null) {
                                strArr_LvUpInfo = new String[roles.length][];
                                index_infoShow = new short[roles.length];
                                time_curInfoShow = new long[roles.length];
                            }
                            String str_lvUpInfo = Task.roleUpDate2(roles[i], vary);
                            strArr_LvUpInfo[i] = Tools.splitStr(str_lvUpInfo, "\uff0c", 100);
                        }
                    }
                }
            }
            // Written back to GameData before money is computed; money then uses the new levels
            // for the level-difference percent.
            GameData.updateRoleData(roles);
            int money = 0;
            short levelRan = 0;
            for (i = 0; i < roles.length; i++) {
                for (byte j = 0; enemySprite != null && j < enemySprite.length; j++) {
                    int addPercentOfLvDifference = addPercentOfLvDifference(roles[i].statusData[0],
                            enemySprite[j].enemy.enBaseData[9]);
                    // Money and level percent are summed over every role and enemy pair, then
                    // averaged: money over roles, levelRan over enemies times roles. Two roles at
                    // 100 and 80 percent against one enemy give levelRan 90.
                    money += enemySprite[j].enemy.enBaseData[8] * addPercentOfLvDifference / 100;
                    levelRan += addPercentOfLvDifference;
                }
            }
            money /= roles.length;
            StringBuffer bf = new StringBuffer();
            if (money > 0) {
                int multipleOfMoney = Artifacts.getArAddMoneyExp() + Task.addValueOfSuccess(15);
                // The money bonus is applied as (bonus + 100) percent; the multiplier text is
                // appended only when the bonus exceeds 100.
                money = (multipleOfMoney + 100) * money / 100;
                if (multipleOfMoney > 100) {
                    bf.append("\u94f6\u4e24+").append(money).append("\uff08")
                            .append(Game.getMoneyStr(multipleOfMoney + 100)).append("\u500d\uff09");
                } else {
                    bf.append("\u94f6\u4e24+").append(money);
                }
                battleOverInfo.addText(bf.toString(), null, 12175062);
                GameData.addMoney(money);
            }
            Item.readItemData();
            levelRan /= enemySprite.length * roles.length;
            boolean pointOutEquipOverStep = false;
            for (i = 0; enemySprite != null && i < enemySprite.length; i++) {
                byte j = 0;
                // Equipment drops are checked in order while the bag has room. Each chance is in
                // tenths of a percent, raised by percentToAmend and the artifact bonus, and
                // compared with a roll of 0 to 999. A full bag adds the warning line once and
                // stops this enemy's equipment.
                while (enemySprite[i].enemy.enEq != null && j < enemySprite[i].enemy.enEq.length) {
                    if (GameData.getEquipSum() < GameData.equipBoxSum) {
                        boolean addEquip = false;
                        if (enemySprite[i].enemy.enEqRnd != null && j < enemySprite[i].enemy.enEqRnd.length) {
                            int gl = enemySprite[i].enemy.enEqRnd[j];
                            gl = percentToAmend(gl, levelRan);
                            short add = Artifacts.getArAddCimelia();
                            gl += gl * add / 100;
                            int rnd = Math.abs(SceneCanvas.ran.nextInt()) % 1000;
                            if (rnd <= gl) {
                                addEquip = true;
                            } else {
                                addEquip = false;
                            }
                        }
                        if (addEquip) {
                            short equipNumberIndex = Equip.getEqNumberIndex(enemySprite[i].enemy.enEq[j]);
                            if (equipNumberIndex >= 0) {
                                int rand = MyTools.getRandInt(1, 1000);
                                if (SmsPan.buyGTimes > 0) {
                                    rand *= 2;
                                }
                                if (rand <= Equip.eqPro[0] * 10 || rand <= (Equip.eqPro[0] + Equip.eqPro[1]) * 10
                                        || rand <= (Equip.eqPro[0] + Equip.eqPro[1] + Equip.eqPro[2]) * 10) {}
                                // Dropped equipment is added with rank 1, and the tip text is
                                // wrapped in the colour tag for that rank.
                                byte rank = 1;
                                String tipInfo = "\u83b7\u5f97" + Equip.eqNameArr[equipNumberIndex] + "("
                                        + Equip.prefixOfRank[0] + ")";
                                if (rank == 1) {
                                    tipInfo = "<0x000000-0xffffff>\u83b7\u5f97" + Equip.eqNameArr[equipNumberIndex]
                                            + "(" + Equip.prefixOfRank[0] + ")</>";
                                }
                                GameData.addEquipToBag(enemySprite[i].enemy.enEq[j], rank);
                                battleOverInfo.addText(tipInfo, null, Equip.wordsColor[0]);
                            }
                        }
                        j++;
                        continue;
                    }
                    // Equipment bag is full: warn only once
                    if (!pointOutEquipOverStep) {
                        battleOverInfo.addText("\u5305\u88f9\u4e2d\u88c5\u5907\u683c\u5b50\u4e0d\u591f\uff0c\u8bf7\u53ca\u65f6\u6e05\u7406",
                                null, 16777215);
                    }
                    pointOutEquipOverStep = true;
                    break;
                }
                for (j = 0; enemySprite[i].enemy.enIt != null && j < enemySprite[i].enemy.enIt.length; j++) {
                    short itemNumberIndex = Item.getItemNumberIndex(enemySprite[i].enemy.enIt[j]);
                    if (itemNumberIndex >= 0) {
                        boolean isAllow = false;
                        // Quest items (type 4) drop only while an active task still needs more of
                        // them, type 7 only when none is owned, other types freely. Types 4 and 7
                        // are added even when the item bag is full.
                        if (Item.itemType[itemNumberIndex] == 4) {
                            // Task items drop only while an active task still needs them
                            for (byte k = 0; GameData.tasks != null && k < GameData.tasks.length; k++) {
                                if (GameData.tasks[k].state == 1) {
                                    int[][] getItems = Task.getCompleteConditions_Arr2(GameData.tasks[k].number, 2);
                                    if (getItems != null) {
                                        for (byte p = 0; p < getItems.length; p++) {
                                            if (getItems[p][0] == enemySprite[i].enemy.enIt[j]
                                                    && Item.getItemCount(getItems[p][0]) < getItems[p][1]) {
                                                isAllow = true;
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (Item.itemType[itemNumberIndex] == 7) {
                            if (Item.getItemCount(enemySprite[i].enemy.enIt[j]) <= 0) {
                                isAllow = true;
                            }
                        } else {
                            isAllow = true;
                        }
                        if (isAllow) {
                            boolean addItem = false;
                            if (enemySprite[i].enemy.enItRnd != null && j < enemySprite[i].enemy.enItRnd.length) {
                                int gl = enemySprite[i].enemy.enItRnd[j];
                                gl = percentToAmend(gl, levelRan);
                                short add = Artifacts.getArAddCimelia();
                                gl += gl * add / 100;
                                int rnd = Math.abs(SceneCanvas.ran.nextInt()) % 1000;
                                if (rnd <= gl) {
                                    addItem = true;
                                } else {
                                    addItem = false;
                                }
                            }
                            if (addItem && (Item.getItemSum() < GameData.itemBoxSum
                                    || Item.itemType[itemNumberIndex] == 4 || Item.itemType[itemNumberIndex] == 7)) {
                                Item.addItemToBag(enemySprite[i].enemy.enIt[j], 1);
                                battleOverInfo.addText("\u83b7\u5f97" + Item.itemLib[itemNumberIndex], null, 16777215);
                            }
                        }
                    }
                }
                // Each owned artifact below the maximum level that is bound to a role in this
                // battle gains 2 points. The check sits inside the enemy loop, so the gain repeats
                // once per enemy.
                if (Artifacts.artifacts != null) {
                    byte count = (byte) Artifacts.artifacts.length;
                    for (byte k = 0; k < count; k++) {
                        if (Artifacts.artifacts[k] != null && Artifacts.artifacts[k].isHave
                                && Artifacts.artifacts[k].level < Artifacts.maxLevel) {
                            // Only artifacts bound to a role in this battle gain points
                            boolean isFU = false;
                            for (byte r = 0; r < roles.length; r++) {
                                if (Artifacts.artifacts[k].roleId == roles[r].id) {
                                    isFU = true;
                                    break;
                                }
                            }
                            if (isFU) {
                                Artifacts.artifacts[k].curExp += 2;
                                battleOverInfo.addText(Artifacts.artifacts[k].name + " \u7075\u529b\u70b9 +2",
                                        null, 12175062);
                                if (Artifacts.artifacts[k].update()) {
                                    battleOverInfo.addText(Artifacts.artifacts[k].name + " \u5347\u5230 "
                                            + Artifacts.artifacts[k].level + "\u7ea7", null, 12175062);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            battleOverInfo.addText("\u6218\u6597\u5931\u8d25", null, 12175062);
        }
        setBattleOverInfo(battleOverInfo);
    }


	/**
	 * 推进战斗计时，决定下一个出手的角色或敌人，然后绘制战斗界面
	 */
	public void run(Graphics g) {

		// Only during ST_GAMEING and B_ACTION_TIMING does this revive roles, check for the end of
		// the battle and advance gauges; afterwards it ticks the step counters and paints in every
		// state.
		if (state == ST_GAMEING && bState == B_ACTION_TIMING) {
			boolean isBattleOver = false;
			{
				int roleTotalHP = 0;
				byte i;
				// A dead role whose artifact grants revival gets one roll per death, because
				// isHaveRevival is set when it is killed and cleared here. A pass restores full HP
				// and MP.
				for (i = 0; i < roles.length; i++) {
					if (roles[i].statusData[3] <= 0) {
						roles[i].statusData[3] = 0;
						short relivePercent = Artifacts.getArRelive(roles[i].id);
						if (relivePercent > 0) {
							if (roles[i].isHaveRevival) {
								roles[i].isHaveRevival = false;
								int rnd = Math.abs(SceneCanvas.ran.nextInt()) % 100;
								if (rnd <= relivePercent) {
									roles[i].statusData[3] = roles[i]
											.getShowTotalHPMax();
									roles[i].statusData[5] = roles[i]
											.getShowTotalMPMax();
									SceneCanvas.self.showAlert(
											"神器复活人物", true);
								} else {
									SceneCanvas.self.showAlert("神器复活失败",
											true);
								}
							}
						}
					}
					roleTotalHP += roles[i].statusData[3];
				}
				// Loss is checked before victory; if both sides are at 0 in the same check, the
				// later B_WIN assignment stands.
				if (roleTotalHP <= 0) {
					isAskRevival = false;
					bState = B_LOSE;
					isBattleOver = true;
					battleRecover();
					Main.self.playMusic(GameData.BATTLE_LOSE, 1, Config.musicVolumn);
				}
				int enemyTotalHP = 0;
				for (i = 0; i < enemySprite.length; i++) {
					enemyTotalHP += enemySprite[i].enemy.enBaseData[0];
				}
				if (enemyTotalHP <= 0) {
					isAskBuyLvLimit = false;
					bState = B_WIN;
					isBattleOver = true;
					Main.self.playMusic(GameData.BATTLE_WIN, 1, Config.musicVolumn);
				}
				// Roles are scanned before enemies and the scan stops at the first full gauge, so
				// at most one sprite takes its turn per frame and roles win ties.
				for (i = 0; !isBattleOver && i < roles.length
						+ enemySprite.length; i++) {
					if (i < roles.length) {
						curEnemy = null;
						if (roles[i].statusData[3] > 0
								&& roles[i].state_battleCount == 0) {
							// A gauge restarts when its startTime_battleCommand is 0: the start
							// becomes now and the length comes from getTime with the current
							// speed.
							if (roles[i].startTime_battleCommand == 0) {
								roles[i].startTime_battleCommand = System
										.currentTimeMillis();
								roles[i].totalTime_battleCommand = getTime(roles[i]
										.getBattleTotalSpeed());
							}
							// carriedTime_battleCommand is time carried over; the current time is the
							// carried time plus wall time since startTime_battleCommand.
							roles[i].curTime_battleCommand = roles[i].carriedTime_battleCommand
									+ (int) (System.currentTimeMillis() - roles[i].startTime_battleCommand);
							if (roles[i].curTime_battleCommand >= roles[i].totalTime_battleCommand) {
								roles[i].curTime_battleCommand = roles[i].totalTime_battleCommand;
								// Banks every running gauge, so time spent outside B_ACTION_TIMING
								// is not counted: each gauge keeps its progress and restarts its
								// clock on the next timing frame.
								updataSpriteTimes();
								{
									// needShowAddAbilitysOfHpMp alternates: on the first
									// full-gauge frame turn effects are applied and the scan stops
									// so their popups play; on the next full-gauge frame the flag
									// is cleared and the role acts.
									if (!roles[i].needShowAddAbilitysOfHpMp) {
										boolean isHave = changeTurnEffect(
												roles[i], true);
										if (isHave) {
											roles[i].needShowAddAbilitysOfHpMp = true;
											break;
										}
									} else {
										roles[i].needShowAddAbilitysOfHpMp = false;
									}

								}
								// A stunned role loses this turn: its gauge is emptied and an
								// alert shown. Either way stop then counts the stun down by one.
								if (roles[i].round_stop <= 0) {
									curRole = roles[i];
									curShowBigFaceRole = curRole;
									// In auto battle the previous action is repeated at once;
									// otherwise the command menu opens on the role's last chosen
									// entry.
									if (autoBattle) {
										autoBattle();
									} else {
										menuIndex = curRole.index_choosedBattleMenu;
										bState = B_PLAYER_COMMAND;
										comState = CMD_CHOOSING_MENU;
										if (SceneCanvas.self.game.eventManager.eventBattle) {
											SceneCanvas.self.game.eventManager
													.nextScript(
															0,
															25);
										}
									}
								} else {
									roles[i].startTime_battleCommand = 0;
									roles[i].carriedTime_battleCommand = roles[i].curTime_battleCommand = roles[i].totalTime_battleCommand = 0;
									SceneCanvas.self.showAlert(roles[i].name
											+ "停止行动", true);
								}

								stop(roles[i]);
								break;

							}
						}
					} else {
						curRole = null;
						if (enemySprite[i - roles.length].enemy.enBaseData[0] > 0
								&& enemySprite[i - roles.length].state_battleCount == 0) {
							if (enemySprite[i - roles.length].startTime_battleCommand == 0) {
								enemySprite[i - roles.length].startTime_battleCommand = System
										.currentTimeMillis();
								enemySprite[i - roles.length].totalTime_battleCommand = getTime(enemySprite[i
										- roles.length].enemy.enBaseData[6]);
							}
							enemySprite[i - roles.length].curTime_battleCommand = enemySprite[i
									- roles.length].carriedTime_battleCommand
									+ (int) (System.currentTimeMillis() - enemySprite[i
											- roles.length].startTime_battleCommand);
							if (enemySprite[i - roles.length].curTime_battleCommand >= enemySprite[i
									- roles.length].totalTime_battleCommand) {
								enemySprite[i - roles.length].curTime_battleCommand = enemySprite[i
										- roles.length].totalTime_battleCommand;
								updataSpriteTimes();
								{
									if (!enemySprite[i - roles.length].needShowAddAbilitysOfHpMp) {
										boolean isHave = changeTurnEffect(
												enemySprite[i - roles.length],
												false);
										if (isHave) {
											enemySprite[i - roles.length].needShowAddAbilitysOfHpMp = true;
											break;
										}
									} else {
										enemySprite[i - roles.length].needShowAddAbilitysOfHpMp = false;
									}
								}
								if (enemySprite[i - roles.length].round_stop <= 0) {
									curEnemy = enemySprite[i - roles.length];
									// The enemy picks a random role; if that role is dead, the
									// first living role is used instead.
									byte beatRoleIndex = (byte) (Math
											.abs(SceneCanvas.ran.nextInt()) % roles.length);
									if (roles[beatRoleIndex].statusData[3] <= 0) {
										for (byte j = 0; j < roles.length; j++) {
											if (roles[j].statusData[3] > 0) {
												beatRoleIndex = j;
												break;
											}
										}
									}
									{
										boolean isATK = true;
										// An enemy with skills picks one at random and uses it
										// when a roll of 0 to 99 is at or below its rate and it
										// has enough MP at skill level min(6, level / 10). For
										// attack-type skills the target is the chosen role at
										// range 1, or all living roles otherwise. When no skill is
										// used, it attacks the chosen role.
										if (curEnemy.enemy.enSk != null) {
											byte enemySkillIndex = (byte) (Math
													.abs(SceneCanvas.ran
															.nextInt()) % curEnemy.enemy.enSk.length);
											byte rnd = (byte) (Math
													.abs(SceneCanvas.ran
															.nextInt()) % 100);
											short skillRate = curEnemy.enemy.enSk[enemySkillIndex][1];
											if (rnd <= skillRate) {
												short enemyChoosedSkillNum = curEnemy.enemy.enSk[enemySkillIndex][0];
												if (curEnemy.enemy.enBaseData[2] >= Skill.getMpOfUse(curEnemy, enemyChoosedSkillNum, (byte) Math.min(6, curEnemy.enemy.enBaseData[9] / 10), (byte) 2)) {
													short skIndex = Skill
															.getSkNumberIndex(enemyChoosedSkillNum);
													if (skIndex >= 0) {
														isATK = false;
														curEnemy.playerNextAct = ACT_USESKILL;
														curEnemy.skillNumBattleChoosed = (byte) curEnemy.enemy.enSk[enemySkillIndex][0];
														if (Skill
																.getSkillType(enemyChoosedSkillNum)[0] == 1) {
															if (Skill.skRangeArr[skIndex] == 1) {
																curEnemy.targetIndex = new byte[1];
																curEnemy.targetIndex[0] = beatRoleIndex;
															} else {
																curEnemy.targetIndex = getLivedRolesIndex();
															}
														}

													}
												}
											}

										}
										if (isATK) {
											curEnemy.playerNextAct = ACT_ATTACK;
											curEnemy.targetIndex = new byte[1];
											curEnemy.targetIndex[0] = beatRoleIndex;
										}
									}
									updataSpriteTimes();
									curEnemy = enemySprite[i - roles.length];
									// loadEnemyResource loads the effect scripts, retargets to a
									// living role and pays the MP before B_ENEMY_ACT starts
									// playing them.
									loadEnemyResource(enemySprite[i
											- roles.length]);
									// The enemy's action is now queued; B_ENEMY_ACT plays it and the
									// turn timer runs.
									bState = B_ENEMY_ACT;
									turnTimerOn = true;
								} else {
									enemySprite[i - roles.length].startTime_battleCommand = 0;
									enemySprite[i - roles.length].carriedTime_battleCommand = enemySprite[i
											- roles.length].curTime_battleCommand = enemySprite[i
											- roles.length].totalTime_battleCommand = 0;
									SceneCanvas.self.showAlert(enemySprite[i
											- roles.length].name
											+ "停止行动", true);
								}
								stop(enemySprite[i - roles.length]);
								break;

							}
						}
					}
				}
			}
		}
		turnTimer();
		if (bState == B_allDie) {
			turnTimerAllDie();
		}
		paint(g);
	}


	/**
	 * 绘制战斗界面
	 */
	private void paint(Graphics g) {
		// Draws one frame; any exception is printed and the rest of that frame is skipped.
		try {
			if (state != ST_LOADING) {
				if (!visible) {
					return;
				}
				if (SceneCanvas.self.threadStep % 2 == 0) {
					fingerShock();
				}
				// The screen shake moves the whole picture 4 pixels down on every fourth frame;
				// the translation is undone at the end of a drawn frame.
				if (cityShock) {
					if (SceneCanvas.self.threadStep % 4 == 0) {
						yOffSet_cityShock = 4;
					} else {
						yOffSet_cityShock = 0;
					}
				} else {
					yOffSet_cityShock = 0;
				}
				g.translate(0, yOffSet_cityShock);
				/**
				 * 首先绘制背景。
				 */
				drawBack(g);
				/**
				 * 执游动画*
				 */
				MySprite[] spriteArr = new MySprite[roles.length
						+ enemySprite.length];
				// Roles and enemies are merged and sorted by foot position, so lower sprites are
				// drawn over higher ones.
				System.arraycopy(roles, 0, spriteArr, 0, roles.length);
				System.arraycopy(enemySprite, 0, spriteArr, roles.length,
						enemySprite.length);
				sortSprite(spriteArr, 0);// 重新排序

				byte i;
				for (i = 0; i < spriteArr.length; i++) {
					if (spriteArr[i] != null) {
						// First pass: while the special-effect flash plays, the acting sprite is
						// skipped. A dark overlay is then laid down and a second pass draws only
						// the acting sprites above it.
						if (!isPlayExtraAv
								|| !(curRole != null && curRole == spriteArr[i])
										&& !(curEnemy != null && curEnemy == spriteArr[i])) {
							if (GameData.roleInTeam(spriteArr[i])) {
								drawPlayer(g, spriteArr[i]);
							} else {
								drawEnemy(g, spriteArr[i]);
							}
							spriteArr[i].paint(g);
							drawAtkedAv(g, spriteArr[i]);
							if (!GameData.roleInTeam(spriteArr[i])) {
								if (spriteArr[i].battleani != null
										&& spriteArr[i].visible) {
									if (bState == B_ACTION_TIMING
											|| bState == B_PLAYER_COMMAND) {
										drawEnemyHPMPBar(g, spriteArr[i]);
									}
								}
							}
						}
					}
				}

				if (isPlayExtraAv) {
					Battle.drawBlackBg(g, 0, 0, SceneCanvas.self.width,
							SceneCanvas.self.height);
				}
				for (i = 0; isPlayExtraAv && i < spriteArr.length; i++) {
					if (spriteArr[i] != null) {
						if (!isPlayExtraAv
								|| ((curRole == null || curRole == spriteArr[i]) && (curEnemy == null || curEnemy == spriteArr[i]))) {
							if (GameData.roleInTeam(spriteArr[i])) {
								drawPlayer(g, spriteArr[i]);
							} else {
								drawEnemy(g, spriteArr[i]);
							}
							spriteArr[i].paint(g);
							drawAtkedAv(g, spriteArr[i]);
							if (!GameData.roleInTeam(spriteArr[i])) {
								if (spriteArr[i].battleani != null
										&& spriteArr[i].visible) {
									if (bState == B_ACTION_TIMING
											|| bState == B_PLAYER_COMMAND) {
										drawEnemyHPMPBar(g, spriteArr[i]);
									}
								}
							}
						}
					}
				}

				// Gauge bar outside the result screens: a three-slice strip 30 pixels in from each
				// side. Each living sprite's small head sits at current time times length over
				// total; roles hang below the bar and enemies above it. Targeted sprites bob with
				// shock, and enemies are matched as 10 plus their index.
				if (bState != B_WIN && bState != B_LOSE) {
					int x_img_battleTime = 30;
					int l_img_battleTime = SceneCanvas.self.width - x_img_battleTime
							* 2;
					int y_img_battleTime = 17;
					g
							.setClip(x_img_battleTime, y_img_battleTime,
									l_img_battleTime, img_battleTime.getHeight());
					for (i = 0; i <= l_img_battleTime
							/ (img_battleTime.getWidth() / 3); i++) {
						Tools
								.drawClipImg(
										g,
										img_battleTime,
										img_battleTime.getWidth() / 3,
										img_battleTime.getHeight(),
										1,
										x_img_battleTime
												+ (i + 1)
												* img_battleTime.getWidth() / 3,
										y_img_battleTime, 20);
					}
					g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
					Tools.drawClipImg(g, img_battleTime, img_battleTime.getWidth()
							/ 3, img_battleTime.getHeight(), 0, x_img_battleTime,
							y_img_battleTime, 20);
					Tools.drawClipImg(g, img_battleTime, img_battleTime.getWidth()
							/ 3, img_battleTime.getHeight(), 2, x_img_battleTime
							+ l_img_battleTime, y_img_battleTime, 24);
					g.drawImage(img_battle1, x_img_battleTime + l_img_battleTime,
							img_battleTime.getHeight() / 2 + y_img_battleTime - 3,
							3);

					// 绘制进度条
					int y_img_smallHead = img_battleTime.getHeight()
							+ y_img_battleTime - 2;
					int len_battleCommand = l_img_battleTime;
					for (i = 0; i < roles.length + enemySprite.length; i++) {
						MySprite sprite;
						if (i < roles.length) {
							sprite = roles[i];
							if (sprite == null || sprite.statusData == null
									|| sprite.statusData[3] <= 0) {
							} else {
								int curShock = 0;
								if (comState == CMD_CHOOSING_ITEM_TARGET
										|| comState == CMD_CHOOSING_OBJECT_OF_ATTACK) {
									if (curRole != null && curRole.targetIndex != null) {
										if (Tools.intArrContain(curRole.targetIndex,
												i)) {
											curShock = shock;
										}
									}
								}
								if (sprite.state_battleCount == 0) {
									if (sprite.totalTime_battleCommand != 0) {
										g
												.drawImage(
														sprite.img_smallHead,
														sprite.curTime_battleCommand
																* len_battleCommand
																/ sprite.totalTime_battleCommand
																+ x_img_battleTime,
														y_img_smallHead + curShock,
														17);
									}
								}
							}

						} else {
							sprite = enemySprite[i - roles.length];
							if (sprite == null) {
							} else {
								if (sprite.enemy == null
										|| sprite.enemy.enBaseData == null) {
								} else {
									if (sprite.enemy.enBaseData[0] > 0) {
										{
											int curShock = 0;
											if (comState == CMD_CHOOSING_OBJECT_OF_ATTACK) {
												if (curRole != null
														&& curRole.targetIndex != null) {
													// 敌人在目标数组中的下标从10开始
													if (Tools
															.intArrContain(
																	curRole.targetIndex,
																	i
																			- roles.length
																			+ 10)) {
														curShock = shock;
													}
												}
											}

											if (sprite.state_battleCount == 0) {
												if (sprite.totalTime_battleCommand != 0) {
													g
															.drawImage(
																	sprite.img_smallHead,
																	sprite.curTime_battleCommand
																			* len_battleCommand
																			/ sprite.totalTime_battleCommand
																			+ x_img_battleTime,
																	y_img_smallHead
																			- sprite.img_smallHead
																					.getHeight()
																			- 2
																			+ curShock,
																	17);
												}
											}
										}
									}
								}
							}
						}
					}
				}
				// 判断是哪个状态以下是根据不同状态设定相应菜单
				if (bState == B_ACTION_TIMING) {
					msg = null;
					// 显示战斗人物信息
					this.drawRoleInfo(g);
				} else if (bState == B_PLAYER_COMMAND) {
					switch (comState) {
					case CMD_CHOOSING_MENU:
					case CMD_CHOOSING_SKILL_OR_TGCC:
					case CMD_CHOOSING_OBJECT_OF_ATTACK:
					case CMD_CHOOSING_ITEM:
					case CMD_CHOOSING_ITEM_TARGET:
						drawBattleInfo(g);
						break;
					default:
						break;
					}
				} else if (bState == B_WIN) {
					// On a win the level-cap offer is made once, outside story battles, for roles
					// at or above the cap when it is not lifted; from the next frame, or at once
					// during Game.inHeadLeader, the win screen is drawn.
					if (!isAskBuyLvLimit && !Game.inHeadLeader) {
						isAskBuyLvLimit = true;
						StringBuffer bf = new StringBuffer();
						{
							boolean isOutLVLimit = false;
							if (!SceneCanvas.self.game.eventManager.storyBattle) {
								for (i = 0; i < roles.length; i++) {
									if (roles[i].statusData[0] >= SmsPan.lvLimit) {
										if (!SmsPan.isBuyLvLimit) {
											bf.append(roles[i].name + " ");
											isOutLVLimit = true;
										}
									}
								}
							}
							if (isOutLVLimit) {
								autoBattle = false;
								bf.append("已达" + SmsPan.lvLimit + "级上限，未开启“等级上限”功能将无法获得经验");
								bf.append("，开启此功能后，将取消此上限，可无限升级，是否开启？");
								SceneCanvas.self.game.externalSms(
										SmsPan.smsAllType[18][0], bf.toString(),
										2000, 0, (byte) 2,
										(byte) 2);
							}
						}
					} else {
						drawBattleWin(g);
					}
				} else if (bState == B_LOSE) {
					// On a loss the revival offer is made once when a paid event is configured and
					// the battle is not scripted to be lost; later frames draw the lose panel.
					if (!isAskRevival && SmsPan.payedEvent != null) {
						isAskRevival = true;
						if (!SceneCanvas.self.game.eventManager.mustLose) {
							autoBattle = false;
							SceneCanvas.self.game.externalSms(
									SmsPan.smsAllType[0][0],
									"是否立即复活全体战斗人物？", 2,
									500, (byte) 2,
									(byte) 1);
						}
					} else {
						drawBattleLose(g);
					}
				} else if (bState == B_openBox) {
					drawOpenBox(g);
				} else if (bState == B_allDie) {
					drawAllDieEffect(g);
				}
				String note = null;
				/**
				 * 执行血变化的动画
				 */
				// 如果刚进入此状态时发现于正常状态时图层有所不同则进入下面方法图片玩了后切回状态为1
				int y_note = SceneCanvas.self.height - 40;
				if (bState == B_PLAYER_ACT
						|| bState == B_ENEMY_ACT || bState == B_allDie) {
					boolean isPlayOver1 = drawSpecialEffect(g);
					boolean isPlayOver2 = drawBldEfct(g);
					boolean isPlayOver3 = false;
					// Return to B_ACTION_TIMING only after the special effect, the blood effect and the
					// enemy-vanish animation have all finished and no turn timer is running. The
					// vanish animation is only checked once the other two are done.
					if (!turnTimerOn && !turnTimerOnAllDie && isPlayOver1
							&& isPlayOver2 && !isPlayExtraAv) {
						isPlayOver3 = isDrawOverEnemyDisappear(g);
					}
					if (turnTimerOn || turnTimerOnAllDie) {
						// 如果得按键了则如果动画还要播放没结束之前都不能判断为已经结束了
					} else if (isPlayOver1 && isPlayOver2 && isPlayOver3) {
						bState = B_ACTION_TIMING;
					}
				} else if (bState == B_continueEffect) {
					// The turn-effect popups play first, then vanishing enemies; when both are
					// done the battle returns to timing.
					boolean isPlayOver2 = drawBldEfct1(g);
					boolean isPlayOver3 = false;
					if (isPlayOver2) {
						isPlayOver3 = isDrawOverEnemyDisappear(g);
					}
					if (isPlayOver2 && isPlayOver3) {
						bState = B_ACTION_TIMING;
					}
					note = "持续效果中";
				}
				// While auto battle runs during a turn, the bottom note explains how to stop it;
				// on touch screens that strip becomes the touch area.
				if (bState == B_PLAYER_ACT || bState == B_ENEMY_ACT) {
					if (autoBattle) {
						if (Config.touchScreen) {
							note = "点击此处停止自动战斗";
							MyTools.touchAreaOf9 = new int[] { 0, y_note,
									SceneCanvas.self.width, Tools.FONT_ROW_SPACE };
						} else {
							note = "按9键停止自动战斗";
						}
					}
				}
				if (note != null && !note.equals("")) {
					int height_bg = 35;
					SystemPan.drawSpecialBg(g, 0, y_note, SceneCanvas.self.width,
							height_bg, 4, 0);
					int x_msg = 3;
					int y_msg = y_note + (height_bg - Tools.FONT_ROW_SPACE) / 2;
					int w_msgArea = SceneCanvas.self.width - x_msg * 2;
					if (Tools.myFont.stringWidth(note) > w_msgArea) {
						MyTools.drawScrollText(g, note, x_msg, y_msg, w_msgArea,
								Tools.FONT_ROW_SPACE, 8, 1, 12175062);
					} else {
						g.setColor(12175062);
						g.drawString(note, w_msgArea / 2 + x_msg, y_msg, 17);
					}
				}
				g.translate(0, -yOffSet_cityShock);
			} else {
				VKey.showFour_Direction = false;
				VKey.show_ok = false;
				VKey.show_cancel = false;
				if (loading != null) {
					loading.drawLoading(g);
				}
			}
			// Soft keys: none while loading, acting or timing; only OK on the result screens;
			// direction keys and OK in the box and command states, with OK hidden while an SMS
			// service object exists.
			if (state != ST_LOADING && bState != B_PLAYER_ACT && bState != B_ENEMY_ACT && bState != B_ACTION_TIMING) {
				if (bState != B_WIN && bState != B_LOSE) {
					if (bState == B_openBox) {
						VKey.showFour_Direction = true;
						VKey.show_ok = true;
						VKey.show_cancel = false;
					} else {
						VKey.showFour_Direction = true;
						if (SceneCanvas.self.game.smsservice != null) {
							VKey.show_ok = false;
						} else {
							VKey.show_ok = true;
						}
					}
				} else {
					VKey.showFour_Direction = false;
					VKey.show_ok = true;
					VKey.show_cancel = false;
				}
			} else {
				VKey.showFour_Direction = false;
				VKey.show_ok = false;
				VKey.show_cancel = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	
	/**
	 * Cross-shaped command menu. The word sheet has 5 columns and 2 rows: frame 0 is the centre, 1
	 * left, 2 top, 3 right, 4 bottom, and frames 5 to 9 are the highlighted versions. menuIndex 1
	 * highlights the centre, 5 left, 4 top, 6 right and 3 bottom, and the cursor image is drawn on
	 * the highlighted cell.
	 */
	private void drawBtMenu(Graphics g)
	{	
		int val_width=img_menuWord.getWidth()/5;
		int val_height=img_menuWord.getHeight()/2;	
		int val_offset=5;
		
		/**记录上下左右攻击，防御的位置*/
		int curIdx=0;
		int indexLeft=0;
		int indexTop=0;
		int indexRight=0;
		int indexBottom=0;
		
		int curX=SceneCanvas.self.width/2;
		int curY=SceneCanvas.self.height/2;
		
		//记录攻击图片是是上下左右
		if (menuIndex==1){//攻击		
			curIdx=5;
		}
		else if(menuIndex==5){//逃跑
			indexLeft=5;
			curX=SceneCanvas.self.width/2-val_width/2-val_offset-val_width/2;
			curY=SceneCanvas.self.height/2;			
		}
		else if(menuIndex==4){//道具
			indexTop=5;
			curX=SceneCanvas.self.width/2;
			curY=SceneCanvas.self.height/2-val_height/2-val_offset-val_height/2;
		}
		else if(menuIndex==6){//技能
			indexRight=5;
			curX=SceneCanvas.self.width/2+val_width/2+val_offset+val_width/2;
			curY=SceneCanvas.self.height/2;
		}
		if (menuIndex==3){//防御			
			indexBottom=5;			
			curX=SceneCanvas.self.width/2;
			curY=SceneCanvas.self.height/2+val_height/2+val_offset+val_height/2;
		}
		g.drawImage(img_menuBg,SceneCanvas.self.width/2, SceneCanvas.self.height/2, Graphics.HCENTER | Graphics.VCENTER);
		Tools.drawClipImg(g, img_menuWord, val_width,val_height,curIdx+0, SceneCanvas.self.width/2, SceneCanvas.self.height/2, Graphics.HCENTER | Graphics.VCENTER);
		Tools.drawClipImg(g, img_menuWord, val_width,val_height,indexLeft+1, SceneCanvas.self.width/2-img_menuWord.getWidth()/5/2-val_offset, SceneCanvas.self.height/2, Graphics.RIGHT | Graphics.VCENTER);
		Tools.drawClipImg(g, img_menuWord, val_width,val_height,indexTop+2, SceneCanvas.self.width/2, SceneCanvas.self.height/2-img_menuWord.getHeight()/2/2-val_offset, Graphics.HCENTER | Graphics.BOTTOM);
		Tools.drawClipImg(g, img_menuWord, val_width,val_height,indexRight+3, SceneCanvas.self.width/2+img_menuWord.getWidth()/5/2+val_offset, SceneCanvas.self.height/2, Graphics.LEFT | Graphics.VCENTER);		
		Tools.drawClipImg(g, img_menuWord, val_width,val_height,indexBottom+4, SceneCanvas.self.width/2, SceneCanvas.self.height/2+img_menuWord.getHeight()/2/2+val_offset, Graphics.HCENTER | Graphics.TOP);
		g.drawImage(img_menuWord1, curX-3, curY, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Gauge length in ms: 4000 minus 4 ms per speed point minus GameData.battleRunTime, at least
	 * 1; speed 0 or less counts as 1. Speed 250 with no extra time gives 3000 ms.
	 */
	public int getTime(int spd){
		int baseRunTime=4000;
		int divNum=1000;
		if (spd<=0){
			spd=1;
		}
		int time=baseRunTime-(baseRunTime*spd)/divNum-GameData.battleRunTime;
		if (time<=0){
			time=1;
		}
		
		return time;
	}

	
	/**
	 * Returns the index of the first row whose column 0 equals skillNumber, or -1 when none
	 * matches or the table is null.
	 */
	public static short getSkillSetIndex(short[][] skillSet,int skillNumber)
	{
		short index=-1;
		for (short i=0;skillSet!=null&&i<skillSet.length;i++)
		{		
			if (skillSet[i][0]==skillNumber)
			{
				index=i;
				break;				
			}		
		}
		return index;
	}

	
	/**
	 * Prepares a role's turn: resets every script field, reads /data/role<id>act.txt and loads the
	 * scripts for the chosen action. skillSet rows map -1 for attack, -2 for item or a skill
	 * number to a script id in column 1, whose step, atked and stop blocks are read. It then
	 * retargets and pays the MP or uses up the item.
	 */
	private void loadResource(MySprite role)
	{
		if (Config.isClearPool){
			Pool.clearAll();
		}
		len_srcStepAction1=0;		
		phase_skillEffect=0;		
		phase_action=0;		
		counter_skillEffectStep=-1;	
		counter_actionStep=-1;
		step_action=null;
		step_actionAtked=null;
		sign_actionStop=null;
		actionSkillNumbers=null;
		step_actionStop=null;
		
		skillEffect=null;
		step_skillEffect=null;
		step_skillEffectAtked=null;
		sign_skillEffectStop=null;
		skEffSkillNumbers=null;
		step_skillEffectStop=null;
		
		isPlayExtraAv=false;
		av_extra=null;
		
	
		String actFile=Tools.readUTFFile("/data/role"+role.id+"act.txt");
		if (role.playerNextAct==ACT_ATTACK||role.playerNextAct==ACT_USESKILL||role.playerNextAct==ACT_USEITEM){
			short[][] skillSet=Tools.getShortLineArrEx2(actFile, "skillSet:", "end", "=");
			
			short skillNumber=-1;
			if (role.playerNextAct==ACT_USESKILL){
				skillNumber=role.choosedSkillOfBattle.number;
			}
			else if (role.playerNextAct==ACT_USEITEM){
				skillNumber=-2;
			}
			short getIndex=getSkillSetIndex(skillSet, skillNumber);			
			if (getIndex>=0){				
				step_action=new short[1][][];			
				step_actionAtked=new short[1][][];
				
				step_actionStop=new byte[1];
				sign_actionStop=new byte[1];
				
				for(byte i=0;i<step_action.length;i++){
					step_action[i]=Tools.getShortLineArrEx2(actFile, "step"+skillSet[getIndex][i+1]+":", "end", "=");
					step_actionAtked[i]=Tools.getShortLineArrEx2(actFile, "atked"+skillSet[getIndex][i+1]+":", "end", "=");
					step_actionStop[i]=Tools.getByteProperty(actFile, "stop"+skillSet[getIndex][i+1]);
				}
			}
			// A skill, or a normal attack of role id 3, also gets an effect script: the skill's
			// file named in Skill.skFileArr, where "0" means none, or the fixed btznsat file. Its
			// av property names the animation.
			if (role.playerNextAct==ACT_USESKILL||
				(role.playerNextAct==ACT_ATTACK&&role.id==3)){
				String skillResFile=null;
				if ((role.playerNextAct==ACT_ATTACK&&role.id==3)){
					skillResFile=Tools.readUTFFile("/brole/btznsat.txt");
				}
				else if (role.playerNextAct==ACT_USESKILL){
					short skIndex=Skill.getSkNumberIndex(skillNumber);
					if (skIndex>=0&&!Skill.skFileArr[skIndex].equals("0")){
						skillResFile=Tools.readUTFFile("/skill/"+Skill.skFileArr[skIndex]+".txt");			
					}		
				}
				if (skillResFile!=null){
					if (skillEffect==null){
						String AvName=Tools.getStrProperty(skillResFile, "av");
						skillEffect=new Animate[1];
						skillEffect[0]=new Animate();
						skillEffect[0].readFile(AvName, "pics",0);
					}			
					step_skillEffect=new short[1][][];			
					step_skillEffectAtked=new short[1][][];
					
					step_skillEffectStop=new byte[1];
					sign_skillEffectStop=new byte[1];
					
					int totalFrameSum=0;
					for(byte i=0;i<step_skillEffect.length;i++){
						step_skillEffect[i]=Tools.getShortLineArrEx2(skillResFile, "step:", "end", "=");
						step_skillEffectAtked[i]=Tools.getShortLineArrEx2(skillResFile, "atked:", "end", "=");
						step_skillEffectStop[i]=Tools.getByteProperty(skillResFile, "stop");
						totalFrameSum=totalFrameSum+step_skillEffect[i].length;
					}
					boolean isATK_skill=false;
					byte[] controlTypeArr=Skill.getSkillType(skillNumber);	
					if (controlTypeArr!=null&&controlTypeArr.length>=2){
						if (controlTypeArr[1]==0){
							isATK_skill=true;
						}
					}
					// non-attack skills: repeat the role's action steps until they cover the whole effect
					if (!isATK_skill&&step_action!=null&&step_action[0]!=null&&
						(step_action[0].length<totalFrameSum)){
						len_srcStepAction1=(byte)step_action[0].length;
						// The repeat count is the ceiling of effect rows over action rows: 25
						// effect rows and a 10-row action give 3 copies, 30 rows in all.
						int times_loop=totalFrameSum/step_action[0].length+(totalFrameSum%step_action[0].length==0?0:1);				
						short[][] tmp_step_action=new short[step_action[0].length*times_loop][];
						for(short i=0;i<tmp_step_action.length;i++){
							tmp_step_action[i]=step_action[0][i%step_action[0].length];
						}					
						step_action[0]=tmp_step_action;
					}
				}
			}
		}	
		// A normal attack whose enemy has died moves to the next enemy slot, wrapping to 10 after
		// the last.
		if (role.playerNextAct==ACT_ATTACK){
			while (enemySprite[role.targetIndex[0]-10].enemy.enBaseData[0]<=0){
				role.targetIndex[0]++;
				if ((role.targetIndex[0]-10)>enemyCount-1){
					role.targetIndex[0]=10;
				}
			}
		}		
		else if (role.playerNextAct==ACT_USESKILL){				
			// MP is paid when the action starts. A single-target skill moves on to the next living
			// enemy or role; an area skill takes every living member of the target side.
			// role.targetIndex mirrors the skill's list, and 6 points go to GameData.fp.
			int consumeMP=Skill.getMpOfUse(role,role.choosedSkillOfBattle.number, role.choosedSkillOfBattle.level,(byte)1);			
			role.statusData[5]=Battle.changeValue(role.statusData[5], role.getShowTotalMPMax(), -consumeMP);			
			if (role.choosedSkillOfBattle.sRange==1){
				if (Skill.getSkillType(role.choosedSkillOfBattle.number)[0]==1){					
					while (enemySprite[role.choosedSkillOfBattle.targetIndex[0]-10].enemy.enBaseData[0]<=0){
						role.choosedSkillOfBattle.targetIndex[0]++;
						if ((role.choosedSkillOfBattle.targetIndex[0]-10)>enemyCount-1){
							role.choosedSkillOfBattle.targetIndex[0]=10;
						}
					}
				}
				else{
					while (roles[role.choosedSkillOfBattle.targetIndex[0]].statusData[3]<=0){
						role.choosedSkillOfBattle.targetIndex[0]++;
						if (role.choosedSkillOfBattle.targetIndex[0]>roles.length-1){
							role.choosedSkillOfBattle.targetIndex[0]=0;
						}
					}
				}
			}
			else{
				if (Skill.getSkillType(role.choosedSkillOfBattle.number)[0]==1){
					role.choosedSkillOfBattle.targetIndex=getLivedEnemysIndex();
				}
				else{
					role.choosedSkillOfBattle.targetIndex=getLivedRolesIndex();
				}
			}		
			role.targetIndex=role.choosedSkillOfBattle.targetIndex;	
			
			addFp(6);		
		}		
		else if (role.playerNextAct==ACT_USEITEM){					
			// A single team-target item moves to the next living role, except use type 4, which
			// getDamage applies only to a dead role. One is then removed from the bag and the
			// reservation made when the item was chosen is released, not going below 0.
			if (Item.getRange(role.choosedGoodsOfBattle.number)==1&&Item.getTarget(role.choosedGoodsOfBattle.number)==1&&Item.getUseType(role.choosedGoodsOfBattle.number)[0]!=4){
				while (this.roles[role.targetIndex[0]].statusData[3]<=0){
					role.targetIndex[0]++;
					if (role.targetIndex[0]>this.roles.length-1){
						role.targetIndex[0]=0;
					}
				}		
			}				
			Item.removeItem(role.choosedGoodsOfBattle, 1);	
			if (role.choosedGoodsOfBattle!=null){
				role.choosedGoodsOfBattle.amount_battleUse=role.choosedGoodsOfBattle.amount_battleUse-1;
				if (role.choosedGoodsOfBattle.amount_battleUse<0){
					role.choosedGoodsOfBattle.amount_battleUse=0;
				}
			}
		}	
	}
	
	
	/**
	 * Prepares an enemy turn like loadResource: resets the enemy effect fields, loads the skill
	 * effect script if any, retargets to living roles, pays MP at skill level min(6, level / 10)
	 * and adds to GameData.fp: 5 for an attack or a single-target skill, 5 per target for an area
	 * skill.
	 */
	public void loadEnemyResource(MySprite emy)
	{
		if (Config.isClearPool){
			Pool.clearAll();
		}
		counter_skillEffectStep_enemy=-1;	
		counter_actionStep=-1;
		skillEffect_enemy=null;
		step_skillEffect_enemy=null;
		step_skillEffectAtked_enemy=null;
		sign_skillEffectStop_enemy=0;
		step_skillEffectStop_enemy=0;
		
		isPlayExtraAv=false;
		av_extra=null;
		if (emy.playerNextAct==ACT_USESKILL){				
			String skillResFile=null;
			short skIndex=Skill.getSkNumberIndex(emy.skillNumBattleChoosed);
			if (skIndex>=0&&!Skill.skFileArr[skIndex].equals("0")){
				skillResFile=Tools.readUTFFile("/skill/"+Skill.skFileArr[skIndex]+".txt");			
			}
			if (skillResFile!=null){
				if (skillEffect_enemy==null){
					String AvName=Tools.getStrProperty(skillResFile, "av");					
					skillEffect_enemy=new Animate();
					skillEffect_enemy.readFile(AvName, "pics",0);
				}
				step_skillEffect_enemy=Tools.getShortLineArrEx2(skillResFile, "step:", "end", "=");
				step_skillEffectAtked_enemy=Tools.getShortLineArrEx2(skillResFile, "atked:", "end", "=");
				step_skillEffectStop_enemy=Tools.getByteProperty(skillResFile, "stop");
			}			
		}
		if (emy.playerNextAct==ACT_ATTACK){			
			while (roles[emy.targetIndex[0]].statusData[3]<=0){
				emy.targetIndex[0]++;
				if (emy.targetIndex[0]>roles.length-1){
					emy.targetIndex[0]=0;
				}
			}
			addFp(5);
		}
		else if (emy.playerNextAct==ACT_USESKILL){				
			short skIndex=Skill.getSkNumberIndex(emy.skillNumBattleChoosed);
			if (skIndex>=0){					
				byte lv=(byte)(emy.enemy.enBaseData[9]/10);
				if (lv>6){
					lv=6;
				}				
				int consumeMP=Skill.getMpOfUse(emy,emy.skillNumBattleChoosed, lv,(byte)2);
				
				emy.enemy.enBaseData[2]=Battle.changeValue(emy.enemy.enBaseData[2], emy.enemy.enBaseData[3], -consumeMP);
				if (Skill.skRangeArr[skIndex]==1){
					if (Skill.getSkillType(emy.skillNumBattleChoosed)[0]==1){										
						while (roles[emy.targetIndex[0]].statusData[3]<=0){
							emy.targetIndex[0]++;
							if (emy.targetIndex[0]>roles.length-1){
								emy.targetIndex[0]=0;
							}
						}
					}
					addFp(5);
				}
				else{
					emy.targetIndex=getLivedRolesIndex();
					addFp(emy.targetIndex.length*5);
				}
			}
		}		
	}


	/**
	 * Paints and moves every damage number, then removes the invisible ones starting from the end
	 * so the earlier indices stay valid. Returns true once the list is empty, which also ends a
	 * shake started by a special effect.
	 */
	private boolean drawBldEfct(Graphics g)
	{
		boolean isOver=false;
		for (short i=0;bloodNumberArr!=null&&i<bloodNumberArr.length;i++)
		{
			if (bloodNumberArr[i]!=null)
			{
				bloodNumberArr[i].paint(g);
				bloodNumberArr[i].move();
			}
		}		
		if (bloodNumberArr!=null){
			for (int i=bloodNumberArr.length-1;i>=0;i--)
			{
				if (bloodNumberArr[i]!=null&&!bloodNumberArr[i].visible)
				{
					bloodNumberArr=BloodNumber.removeOneFromBloodNumberArr(bloodNumberArr, i);
				}
			}
		}
		if (bloodNumberArr==null){
			if (spectialEffectCityShock){
				spectialEffectCityShock=false;
				cityShock=false;
			}

			isOver=true;
		}
		return isOver;		
	}

	
	/**
	 * Same as drawBldEfct for the turn-effect numbers in bloodNumberArr1, without touching the
	 * shake.
	 */
	private boolean drawBldEfct1(Graphics g)
	{		
		for (short i=0;bloodNumberArr1!=null&&i<bloodNumberArr1.length;i++)
		{
			if (bloodNumberArr1[i]!=null)
			{
				bloodNumberArr1[i].paint(g);
				bloodNumberArr1[i].move();
			}
		}		
		if (bloodNumberArr1!=null){
			for (int i=bloodNumberArr1.length-1;i>=0;i--)
			{
				if (bloodNumberArr1[i]!=null&&!bloodNumberArr1[i].visible)
				{
					bloodNumberArr1=BloodNumber.removeOneFromBloodNumberArr(bloodNumberArr1, i);
				}
			}
		}
		if (bloodNumberArr1==null){	
			return true;
		}
		else{
			return false;
		}
			
	}


	/**
	 * Plays the vanish effect for each dead enemy and returns true when none is running. In event
	 * battles a dead enemy is set back to 1 HP instead. When an effect ends the sprite's images
	 * are released and the kill is counted for tasks and score; battleani is then null, so no
	 * second effect starts and the kill is counted once.
	 */
	private boolean isDrawOverEnemyDisappear(Graphics g){
		boolean isAllOver=true;
		for (byte i=0;enemySprite!=null&&i<enemySprite.length;i++){
			if (enemySprite[i].enemy.enBaseData[0]<=0){
				if (SceneCanvas.self.game.eventManager.eventBattle){
					enemySprite[i].enemy.enBaseData[0]=1;
				}
				else{
					enemySprite[i].visible=false;
					if (enemyEcEffectArr==null){
						enemyEcEffectArr=new EcEffect[enemySprite.length];
					}
					if (enemyEcEffectArr!=null){
						if (enemyEcEffectArr[i]==null&&enemySprite[i].battleani!=null){
							enemyEcEffectArr[i]=new EcEffect(enemySprite[i], true);
						}
					
						if (enemyEcEffectArr[i]!=null){							
							enemyEcEffectArr[i].paint(g);
							enemyEcEffectArr[i].move();
							
							if (!enemyEcEffectArr[i].visible){			
								enemyEcEffectArr[i]=null;
								enemySprite[i].roleImg=null;
								enemySprite[i].battleani=null;		
								
								enemySprite[i].visible=false;
								Task.updataKillEnemyAmount(enemySprite[i].id);							
								GameData.addScore(8,enemySprite[i].enemy.enBaseData[9],0);
							}
						}
					}
				}
			}
		}
		if (enemyEcEffectArr!=null){		
			if (enemyEcEffectArr!=null){
				for (byte i=0;i<enemyEcEffectArr.length;i++){
					if (enemyEcEffectArr[i]!=null){
						isAllOver=false;
					}
				}		
			}		
		}
		return isAllOver;				
	}

	
	/**
	 * Applies the row whose step equals counter to a sprite: sets act and frame, and offsets it by
	 * a percentage of the distance to the target plus a fixed offset. From x 50 to 150 with 50
	 * percent and offset -10, xoff becomes 40. A counter with no row leaves the sprite unchanged.
	 */
	public static void drawEffect(Graphics g,MySprite mySprite, short[][] step,int counter,int posX,int posY,int tPosX,int tPosY){
		if (mySprite==null){
			return;
		}
		for(short i=0;step!=null&&i<step.length;i++){
			if (step[i][0]==counter){					
				short act=step[i][1];
				short frame=step[i][2];
				short plusX=step[i][3];
				short offlX=step[i][4];
				short plusY=step[i][5];
				short offlY=step[i][6];					
				if (mySprite.battleani!=null){
					mySprite.battleani.setAct(act);			
					mySprite.battleani.setFrame(frame);			
					mySprite.xoff=(short)((tPosX-posX)*plusX/100+offlX);
					mySprite.yoff=(short)((tPosY-posY)*plusY/100+offlY);				
				}			
				break;
			}
		}
	}
	
	
	/**
	 * Same row format for a free animation, but as an absolute position starting from the source
	 * point. It is drawn only on steps that have a row, so a script lists a row for every step it
	 * should be visible.
	 */
	public static void drawEffect(Graphics g,Animate ani,short[][] step,int counter,int posX,int posY,int tPosX,int tPosY,boolean isMirror){			
		if (ani==null){
			return;
		}
		for(short i=0;step!=null&&i<step.length;i++){
			if (step[i][0]==counter){					
				short act=step[i][1];
				short frame=step[i][2];
				short plusX=step[i][3];
				short offlX=step[i][4];
				short plusY=step[i][5];
				short offlY=step[i][6];					
				ani.setAct(act);			
				ani.setFrame(frame);			
				ani.xPosition=(short)((tPosX-posX)*plusX/100+posX+offlX);
				ani.yPosition=(short)((tPosY-posY)*plusY/100+posY+offlY);							
				if (isMirror){
					ani.paint(g, true);
				}
				else{
					ani.paint(g);		
				}
				break;
			}
		}
	}



    //扣血处理
    private void getDamage(MySprite sprite, int spriteAtkFrame, int playBloodEffectFrame, int skillNumber, boolean isRole) {
        // Applies one hit of the acting sprite's action. The second argument is the sum of all hit
        // weights and the third this hit's weight, so damage is scaled by weight over sum. Attacks
        // are computed here, skills go to the two skill helpers, and items heal the chosen roles.
        if (sprite.playerNextAct == ACT_ATTACK) { //普通攻击
            byte type_bloodImg = BloodNumber.BLIT_NUM;
            int all = 0;
            int atk_def = 0;
            int bloodNumberX = 0, bloodNumberY = 0;
            if (isRole) {
                // A role's attack: attack times SmsPan.add_atk_def against enemy defence plus 0 to
                // 9 and any temporary bonus; 0 or less becomes half the role's level plus 1. The
                // crit result replaces the hit only when a crit happened.
                int ran = Math.abs(SceneCanvas.ran.nextInt()) % 10; //产生随机数，加防
                int totalAttack = sprite.getBattleTotalAtk();
                totalAttack *= SmsPan.add_atk_def;
                atk_def = enemySprite[sprite.targetIndex[0] - 10].enemy.enBaseData[5] + ran;
                if (enemySprite[sprite.targetIndex[0] - 10].addAbilitysOfBattleTemp != null) { //有加成属性
                    atk_def += enemySprite[sprite.targetIndex[0] - 10].addAbilitysOfBattleTemp[3];
                }
                all = getTotalDamage(totalAttack, atk_def);
                if (all <= 0) {
                    all = sprite.statusData[0] / 2 + 1;
                }
                all = all * playBloodEffectFrame / spriteAtkFrame;
                atk_def = all;
                all = getBattleCrit(sprite, enemySprite[sprite.targetIndex[0] - 10], all);
                if (isCrit && all > 0) {
                    type_bloodImg = BloodNumber.BLIT_BIGNUM; //暴击值
                } else {
                    all = atk_def;
                }
                //当前血量
                enemySprite[sprite.targetIndex[0] - 10].enemy.enBaseData[0] =
                        changeValue(enemySprite[sprite.targetIndex[0] - 10].enemy.enBaseData[0],
                                enemySprite[sprite.targetIndex[0] - 10].enemy.enBaseData[1], -all);
                enemySprite[sprite.targetIndex[0] - 10].isATKed = true;
                addAtkedAv(enemySprite[sprite.targetIndex[0] - 10]);

                bloodNumberX = enemySprite[sprite.targetIndex[0] - 10].bxPosition;
                bloodNumberY = enemySprite[sprite.targetIndex[0] - 10].byPosition - enemySprite[sprite.targetIndex[0] - 10].battleHeight;
            } else {
                // An enemy's attack rolls the role's dodge first. Otherwise enemy attack plus its
                // temporary bonus goes against role defence, plus 0 to 4; a role brought to 0 gets
                // a revival chance on the next timing frame.
                getBattleDodge(roles[sprite.targetIndex[0]]); //躲避
                if (!roles[sprite.targetIndex[0]].dodgeSuccess) {
                    int ran = Math.abs(SceneCanvas.ran.nextInt()) % 5;
                    int enemyAtk = sprite.enemy.enBaseData[4];
                    if (sprite.addAbilitysOfBattleTemp != null) { //有加成属性
                        enemyAtk += sprite.addAbilitysOfBattleTemp[2];
                    }
                    int roleDef = roles[sprite.targetIndex[0]].getBattleTotalDef() * SmsPan.add_atk_def;
                    all = getTotalDamage(enemyAtk, roleDef);
                    all += ran;
                    if (all <= 0) {
                        all = sprite.enemy.enBaseData[9] / 3 + 1;
                    }
                    all = all * playBloodEffectFrame / spriteAtkFrame;
                    roles[sprite.targetIndex[0]].statusData[3] =
                            changeValue(roles[sprite.targetIndex[0]].statusData[3], roles[sprite.targetIndex[0]].getShowTotalHPMax(), -all);
                    roles[sprite.targetIndex[0]].isATKed = true;
                    addAtkedAv(roles[sprite.targetIndex[0]]);
                    if (roles[sprite.targetIndex[0]].statusData[3] <= 0) {
                        roles[sprite.targetIndex[0]].isHaveRevival = true;
                    }
                } else {
                    type_bloodImg = BloodNumber.BLIT_WORD; //闪躲
                }

                bloodNumberX = roles[sprite.targetIndex[0]].bxPosition;
                bloodNumberY = roles[sprite.targetIndex[0]].byPosition - roles[sprite.targetIndex[0]].battleHeight;
            }
            // Hits show as negative numbers; a dodge shows the word image with 0.
            if (all != 0 && type_bloodImg != BloodNumber.BLIT_WORD) {  //伤血效果
                bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
                        new BloodNumber(-all, BloodNumber.BLMT_RIGHTJUMP, type_bloodImg, bloodNumberX, bloodNumberY, !isRole));
            } else if (type_bloodImg == BloodNumber.BLIT_WORD) {
                bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
                        new BloodNumber(0, BloodNumber.BLMT_RIGHTJUMP, type_bloodImg, bloodNumberX, bloodNumberY, !isRole));
            }
        } else if (sprite.playerNextAct == ACT_USESKILL) { //使用技能
            if (isRole) {
                getDamageRoleUseSkill(sprite, sprite.choosedSkillOfBattle, spriteAtkFrame, playBloodEffectFrame);
            } else {
                getDamageEnemyUseSkill(sprite, skillNumber, spriteAtkFrame, playBloodEffectFrame);
            }
        } else if (sprite.playerNextAct == ACT_USEITEM) { //使用物品
            if (isRole) {
                // Items with target type 1 act on each target role by use type: 1 flat HP, 10
                // percent of max HP plus a flat amount, 2 and 11 the same for MP, 3 and 12 both, 4
                // revival. The artifact medicine bonus adds a percent. Type 10 with {10, 20, 30}
                // on a 500 HP role gives 130.
                if (Item.getTarget(sprite.choosedGoodsOfBattle.number) == 1) {
                    int[] usetype = Item.getUseType(sprite.choosedGoodsOfBattle.number);
                    for (byte i = 0; sprite.targetIndex != null && i < sprite.targetIndex.length; i++) {
                        byte type_bloodImg = BloodNumber.BLIT_NUM; //血值
                        int x_bloodNum = roles[sprite.targetIndex[i]].bxPosition;
                        int y_bloodNum = roles[sprite.targetIndex[i]].byPosition - roles[sprite.targetIndex[i]].battleHeight;
                        int all;
                        if (usetype[0] == 1 || usetype[0] == 10) { //加血
                            if (roles[sprite.targetIndex[i]].statusData[3] > 0) {
                                all = usetype[1];
                                if (usetype[0] == 10) {
                                    all = roles[sprite.targetIndex[i]].getShowTotalHPMax() * usetype[1] / 100 + usetype[2];
                                }
                                short addPercent = Artifacts.getArToDrinkMedicineAdd(roles[sprite.targetIndex[i]].id);
                                all += all * addPercent / 100;
                                all = all * playBloodEffectFrame / spriteAtkFrame;
                                roles[sprite.targetIndex[i]].statusData[3] = changeValue(roles[sprite.targetIndex[i]].statusData[3],
                                        roles[sprite.targetIndex[i]].getShowTotalHPMax(), all);
                                if (all > 0) {
                                    bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
                                            new BloodNumber(all, BloodNumber.BLMT_RIGHTJUMP, type_bloodImg, x_bloodNum, y_bloodNum, true));
                                }
                            }
                        } else if (usetype[0] == 2 || usetype[0] == 11) { //加魔
                            if (roles[sprite.targetIndex[i]].statusData[3] > 0) {
                                all = usetype[1];
                                if (usetype[0] == 11) {
                                    all = roles[sprite.targetIndex[i]].getShowTotalMPMax() * usetype[1] / 100 + usetype[2];
                                }
                                short addPercent = Artifacts.getArToDrinkMedicineAdd(roles[sprite.targetIndex[i]].id);
                                all += all * addPercent / 100;

                                all = all * playBloodEffectFrame / spriteAtkFrame;
                                roles[sprite.targetIndex[i]].statusData[5] = changeValue(roles[sprite.targetIndex[i]].statusData[5],
                                        roles[sprite.targetIndex[i]].getShowTotalMPMax(), all);
                                type_bloodImg = BloodNumber.BLIT_blue;
                                if (all > 0) {
                                    bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
                                            new BloodNumber(all, BloodNumber.BLMT_RIGHTJUMP, type_bloodImg, x_bloodNum, y_bloodNum, true));
                                }
                            }
                        } else if (usetype[0] == 3 || usetype[0] == 12) { //加血蓝
                            if (roles[sprite.targetIndex[i]].statusData[3] > 0) {
                                int addValue1 = usetype[1];
                                int addValue2 = usetype[2];
                                if (usetype[0] == 12) {
                                    addValue1 = roles[sprite.targetIndex[i]].getShowTotalHPMax() * usetype[1] / 100;
                                    addValue2 = roles[sprite.targetIndex[i]].getShowTotalMPMax() * usetype[1] / 100;
                                }
                                short addPercent = Artifacts.getArToDrinkMedicineAdd(roles[sprite.targetIndex[i]].id);
                                addValue1 += addValue1 * addPercent / 100;
                                addValue2 += addValue2 * addPercent / 100;
                                all = addValue1 * playBloodEffectFrame / spriteAtkFrame;
                                roles[sprite.targetIndex[i]].statusData[3] = changeValue(roles[sprite.targetIndex[i]].statusData[3],
                                        roles[sprite.targetIndex[i]].getShowTotalHPMax(), all);
                                if (all > 0) { //HP
                                    bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
                                            new BloodNumber(all, BloodNumber.BLMT_RIGHTJUMP, type_bloodImg, x_bloodNum, y_bloodNum, true));
                                }
                                //MP
                                all = addValue2 * playBloodEffectFrame / spriteAtkFrame;
                                roles[sprite.targetIndex[i]].statusData[5] = changeValue(roles[sprite.targetIndex[i]].statusData[5],
                                        roles[sprite.targetIndex[i]].getShowTotalMPMax(), all);
                                type_bloodImg = BloodNumber.BLIT_blue;
                                if (all > 0) { //MP
                                    bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
                                            new BloodNumber(all, BloodNumber.BLMT_RIGHTJUMP, type_bloodImg, x_bloodNum, y_bloodNum + 5, true));
                                }
                            }
                        } else if (usetype[0] == 4) { //复活已死的人
                            // Revival adds to HP directly, because changeValue does not raise a
                            // stat that is 0; the result is capped at the maximum.
                            if (roles[sprite.targetIndex[i]].statusData[3] <= 0) {
                                int totalHPMax = roles[sprite.targetIndex[i]].getShowTotalHPMax();
                                all = totalHPMax * usetype[1] / 100;
                                short addPercent = Artifacts.getArToDrinkMedicineAdd(roles[sprite.targetIndex[i]].id);
                                all += all * addPercent / 100;
                                all = all * playBloodEffectFrame / spriteAtkFrame;
                                roles[sprite.targetIndex[i]].statusData[3] += all;
                                if (roles[sprite.targetIndex[i]].statusData[3] > roles[sprite.targetIndex[i]].getShowTotalHPMax()) {
                                    roles[sprite.targetIndex[i]].statusData[3] = roles[sprite.targetIndex[i]].getShowTotalHPMax();
                                }
                                if (all > 0) {
                                    bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
                                            new BloodNumber(all, BloodNumber.BLMT_RIGHTJUMP, type_bloodImg, x_bloodNum, y_bloodNum, true));
                                }
                            }
                        }
                        roles[sprite.targetIndex[i]].isDrawUseGoods = true;
                    }
                }
            }
        }
    }


    //使用技能
    private void getDamageRoleUseSkill(MySprite sprite, Skill sk, int spriteAtkFrame, int playBloodEffectFrame) {
        // Attack skills hit each enemy in the skill's target list with elemental damage and crits.
        // Assist skills with subtype 0 heal HP, 1 restore MP, and any other subtype becomes a
        // temporary ability at that index for the rounds from getGoAround.
        if (sprite == null || sk == null || spriteAtkFrame == 0 || playBloodEffectFrame == 0) {
            return;
        }

        short skIndex = Skill.getSkNumberIndex(sk.number);
        if (skIndex < 0) {
            return;
        }

        int atk = 0;
        byte type_bloodImg = BloodNumber.BLIT_NUM;
        int x_bloodNum, y_bloodNum;

        if (Skill.getSkillType(sk.number)[0] == 1) { //攻击技能
            //总攻击力
            atk = Skill.getTotalAttack(sprite, sk.number, sk.level, (byte) 1);
            atk *= SmsPan.add_atk_def;
            for (byte j = 0; sk.targetIndex != null && j < sk.targetIndex.length; j++) {
                int add = getSkillDamageOfRoleRestrain(sprite, enemySprite[sk.targetIndex[j] - 10], sk);
                add = add * playBloodEffectFrame / spriteAtkFrame;
                int atk_temp = add;
                add = getBattleCrit(sprite, enemySprite[sk.targetIndex[j] - 10], add);
                if (isCrit && add > 0) {
                    type_bloodImg = BloodNumber.BLIT_BIGNUM;
                } else {
                    add = atk_temp;
                    type_bloodImg = BloodNumber.BLIT_NUM;
                }
                enemySprite[sk.targetIndex[j] - 10].isATKed = true;
                addAtkedAv(enemySprite[sk.targetIndex[j] - 10]);
                enemySprite[sk.targetIndex[j] - 10].enemy.enBaseData[0] =
                        changeValue(enemySprite[sk.targetIndex[j] - 10].enemy.enBaseData[0],
                                enemySprite[sk.targetIndex[j] - 10].enemy.enBaseData[1], -add);

                x_bloodNum = enemySprite[sk.targetIndex[j] - 10].bxPosition;
                y_bloodNum = enemySprite[sk.targetIndex[j] - 10].byPosition - enemySprite[sk.targetIndex[j] - 10].battleHeight;
                if (add != 0 && type_bloodImg != BloodNumber.BLIT_WORD) {
                    bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
                            new BloodNumber(-add, BloodNumber.BLMT_RIGHTJUMP, type_bloodImg, x_bloodNum, y_bloodNum, false));
                }
            }
        } else if (Skill.getSkillType(sk.number)[0] == 2) { //援助技能
            byte cycle = Skill.getGoAround(sprite, sk.number, sk.level);
            for (byte i = 0; sk.targetIndex != null && i < sk.targetIndex.length; i++) {
                if (roles[sk.targetIndex[i]].statusData[3] > 0) {
                    int all = Skill.getTotalAssistant(roles[sk.targetIndex[i]], sk.number, sk.level);
                    all = all * playBloodEffectFrame / spriteAtkFrame;
                    if (Skill.getSkillType(sk.number)[1] == 0) {
                        roles[sk.targetIndex[i]].statusData[3] = changeValue(roles[sk.targetIndex[i]].statusData[3],
                                roles[sk.targetIndex[i]].getShowTotalHPMax(), all);
                        x_bloodNum = roles[sk.targetIndex[i]].bxPosition;
                        y_bloodNum = roles[sk.targetIndex[i]].byPosition - roles[sk.targetIndex[i]].battleHeight;
                        if (all != 0 && type_bloodImg != BloodNumber.BLIT_WORD) {
                            bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
                                    new BloodNumber(all, BloodNumber.BLMT_RIGHTJUMP, type_bloodImg, x_bloodNum, y_bloodNum, true));
                        }
                    } else if (Skill.getSkillType(sk.number)[1] == 1) {
                        type_bloodImg = BloodNumber.BLIT_blue;
                        roles[sk.targetIndex[i]].statusData[5] = changeValue(roles[sk.targetIndex[i]].statusData[5],
                                roles[sk.targetIndex[i]].getShowTotalMPMax(), all);
                        x_bloodNum = roles[sk.targetIndex[i]].bxPosition;
                        y_bloodNum = roles[sk.targetIndex[i]].byPosition - roles[sk.targetIndex[i]].battleHeight;
                        if (all != 0 && type_bloodImg != BloodNumber.BLIT_WORD) {
                            bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
                                    new BloodNumber(all, BloodNumber.BLMT_RIGHTJUMP, type_bloodImg, x_bloodNum, y_bloodNum, true));
                        }
                    } else {
                        addAbilitysOfBattleTemp(roles[sk.targetIndex[i]], Skill.getSkillType(sk.number)[1], all, cycle);
                    }
                }
            }
        }
    }


    /**
     * skillNumber is the number of the enemy's skill. Returns early on null input, zero
     * frame counts or an unknown skill.
     */
    private void getDamageEnemyUseSkill(MySprite sprite, int skillNumber, int spriteAtkFrame, int playBloodEffectFrame) {
        if (sprite == null || spriteAtkFrame == 0 || playBloodEffectFrame == 0) {
            return;
        }

        short skIndex = Skill.getSkNumberIndex(skillNumber);
        if (skIndex < 0) {
            return;
        }
        // Enemy skill level is level / 10 capped at 6, so level 45 uses level 4. Only attack-type
        // skills are handled, and each target rolls dodge first.
        byte skLv = (byte) (sprite.enemy.enBaseData[9] / 10);
        if (skLv > 6) {
            skLv = 6;
        }
        if (Skill.getSkillType(skillNumber)[0] == 1) { //技能类型
            int atk = 0;
            int add = 0;
            byte type_bloodImg = BloodNumber.BLIT_NUM;
            int x_bloodNum, y_bloodNum;
            atk = Skill.getTotalAttack(sprite, (byte) skillNumber, skLv, (byte) 2);
            for (byte i = 0; sprite.targetIndex != null && i < sprite.targetIndex.length; i++) {
                getBattleDodge(roles[sprite.targetIndex[i]]); //躲避
                if (!roles[sprite.targetIndex[i]].dodgeSuccess) {
                    type_bloodImg = BloodNumber.BLIT_NUM;
                    int atk_def = roles[sprite.targetIndex[i]].getBattleTotalDef() * SmsPan.add_atk_def;
                    add = getSkillDamageOfEnemyRestrain(sprite, roles[sprite.targetIndex[i]], skillNumber, atk);
                    add = add * playBloodEffectFrame / spriteAtkFrame;
                    addAtkedAv(roles[sprite.targetIndex[i]]);
                    roles[sprite.targetIndex[i]].statusData[3] = changeValue(roles[sprite.targetIndex[i]].statusData[3],
                            roles[sprite.targetIndex[i]].getShowTotalHPMax(), -add);
                } else {
                    type_bloodImg = BloodNumber.BLIT_WORD;
                }
                if (roles[sprite.targetIndex[i]].statusData[3] <= 0) {
                    roles[sprite.targetIndex[i]].isHaveRevival = true;
                }
                x_bloodNum = roles[sprite.targetIndex[i]].bxPosition;
                y_bloodNum = roles[sprite.targetIndex[i]].byPosition - roles[sprite.targetIndex[i]].battleHeight;
                if (add != 0 && type_bloodImg != BloodNumber.BLIT_WORD) {
                    bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
                            new BloodNumber(-add, BloodNumber.BLMT_RIGHTJUMP, type_bloodImg, x_bloodNum, y_bloodNum, true));
                } else if (type_bloodImg == BloodNumber.BLIT_WORD) {
                    bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
                            new BloodNumber(0, BloodNumber.BLMT_RIGHTJUMP, type_bloodImg, x_bloodNum, y_bloodNum, true));
                }
            }
        }
    }


    //存活且状态计数为0的精灵,重置行动槽计时
    public void updataSpriteTimes() {
        // Banks each living sprite's gauge that has no pending state: progress moves to
        // carriedTime_battleCommand and the start time is cleared, so the gauge resumes from there
        // on the next timing frame.
        for (byte i = 0; i < roles.length + enemySprite.length; i++) {
            if (i < roles.length) {
                if (roles[i].statusData[3] > 0 && roles[i].state_battleCount == 0) {
                    roles[i].carriedTime_battleCommand = roles[i].curTime_battleCommand;
                    roles[i].startTime_battleCommand = 0;
                }
            } else {
                if (enemySprite[i - roles.length].enemy.enBaseData[0] > 0
                        && enemySprite[i - roles.length].state_battleCount == 0) {
                    enemySprite[i - roles.length].carriedTime_battleCommand = enemySprite[i - roles.length].curTime_battleCommand;
                    enemySprite[i - roles.length].startTime_battleCommand = 0;
                }
            }
        }
    }


    /**
     * Rolls a skill's special effect. A skill without one, or a roll of 0 to 99 above
     * getEffectOdds, does nothing. Otherwise the flash starts, which freezes the step counters,
     * and each target gets getSpecialEffectDamage; role skills also shake the screen.
     */
    private void getSpecialEffect(Skill sk, int skNum, MySprite sprite) {
        short skIndex = Skill.getSkNumberIndex(skNum);
        if (skIndex < 0 || Skill.skSpArr[skIndex] <= 0) {
            return;
        }

        //产生随机特效
        byte odds = (byte) (Math.abs(SceneCanvas.ran.nextInt()) % 100);
        byte skLv = 3; //技能特效级别
        if (sk != null) {
            skLv = sk.level;
        }
        //不满足特效发生的几率
        if (odds > getEffectOdds(Skill.skSpArr[skIndex], skLv)) {
            return;
        }

        //加载技能攻击释放特效
        isPlayExtraAv = true;
        if (av_extra == null) {
            av_extra = new Animate();
            av_extra.readFile("/battle/btskst.av", "/battle/pics/", 0);
        }

        int atk = 0;
        if (sk != null) { //角色技能攻击
            atk = Skill.getTotalAttack(sprite, sk.number, sk.level, (byte) 1);
            atk *= SmsPan.add_atk_def;
            for (byte i = 0; sk.targetIndex != null && i < sk.targetIndex.length; i++) {
                int atk_def = enemySprite[sk.targetIndex[i] - 10].enemy.enBaseData[5];
                if (enemySprite[sk.targetIndex[i] - 10].addAbilitysOfBattleTemp != null) {
                    atk_def += enemySprite[sk.targetIndex[i] - 10].addAbilitysOfBattleTemp[3];
                }
                int totalDamage = getSkillDamageOfRoleRestrain(sprite, enemySprite[sk.targetIndex[i] - 10], sk);
                getSpecialEffectDamage(sprite, enemySprite[sk.targetIndex[i] - 10],
                        Skill.skSpArr[skIndex], sk.level, atk, totalDamage, atk_def, true);
                spectialEffectCityShock = true;
                cityShock = true;
            }
        } else { //敌人技能攻击
            atk = Skill.getTotalAttack(sprite, (byte) skNum, skLv, (byte) 2);
            for (byte i = 0; sprite.targetIndex != null && i < sprite.targetIndex.length; i++) {
                int atk_def = roles[sprite.targetIndex[i]].getBattleTotalDef() * SmsPan.add_atk_def;
                int totalDamage = getSkillDamageOfEnemyRestrain(sprite, roles[sprite.targetIndex[i]],
                        skNum, atk);
                getSpecialEffectDamage(sprite, roles[sprite.targetIndex[i]],
                        Skill.skSpArr[skIndex], skLv, atk, totalDamage, atk_def, false);
            }
        }
    }


    /**
     * Plays the special effect animations, dropping each after its last frame; returns true when
     * none remain, including when there were none at all.
     */
    private boolean drawSpecialEffect(Graphics g) {
        boolean isSpecialEffectPlayOver = false; //false未播放结束,true播放结束
        for (byte i = 0; avArr_specialEffect != null && i < avArr_specialEffect.length; i++) {
            if (avArr_specialEffect[i] != null) {
                avArr_specialEffect[i].paint(g);
                //判断是否播放结束
                if (avArr_specialEffect[i].getFrame() >= (avArr_specialEffect[i].getFrameLength() - 1)) {
                    avArr_specialEffect[i] = null;
                } else if (SceneCanvas.self.threadStep % 2 == 0) {
                    avArr_specialEffect[i].nextFrame(false);
                }
            }
        }
        // 如果都结束了
        boolean isAllPlayOver = true;
        for (byte i = 0; avArr_specialEffect != null && i < avArr_specialEffect.length; i++) {
            if (avArr_specialEffect[i] != null) {
                isAllPlayOver = false;
                break;
            }
        }
        if (isAllPlayOver) {
            avArr_specialEffect = null;
            isSpecialEffectPlayOver = true;
        }
        return isSpecialEffectPlayOver;
    }


    
    /**
     * Applies special effect effNum from the attacker to one target and queues its animation and
     * numbers. isTeam is true when a role attacks, and decides whether enemy or role stat fields
     * are read and written. An unknown effect returns early, as does effect 13 against a boss.
     */
    private void getSpecialEffectDamage(MySprite attackerSp, MySprite attackedSp,
								         byte effNum, byte skLevel,
								         int totalAttack, int totalDamage, int totalDEF,
								         boolean isTeam) {

        byte type_bloodImg = BloodNumber.BLIT_NUM;
        int frameDamage = 0;
        int x_bloodNum;
        int y_bloodNum;
        byte cycle;

        short effIndex = Skill.getEffectIndex(effNum);
        //instant kill does not work on a boss
        if(effIndex < 0 || (effNum == 13 && isTeam == true && attackedSp.enemy.isBoss == 1)) {
            return;
        }

        //special effect animate
        Animate av_specialEffect = new Animate();
        if(!Skill.skSpAvArr[effIndex].equals("0")) {

            av_specialEffect.readFile("/battle/btex.av",
                                      "/battle/pics/",
                                      new String[] {"btskex01.gf"},
                                      new String[] {Skill.skSpAvArr[effIndex]+".gf"},
                                      0);
        }
        else {
            av_specialEffect.readFile("/battle/btex.av",
                                      "/battle/pics/",
                                      0);
        }
        av_specialEffect.setPosition(attackedSp.bxPosition + MyTools.getRandInt(-4, 4),
        			attackedSp.byPosition - attackedSp.battleHeight + MyTools.getRandInt(-4, 4));
        avArr_specialEffect = MyTools.addToAniArr(avArr_specialEffect, av_specialEffect);

        // Effects 3 and 4 drain HP or MP from a living target to the attacker. Effects 1 and 9
        // deal a flat amount, 2 a percent of attack, 5 damage with defence lowered by a percent, 7
        // a percent of the base damage plus a slowdown of the attacker, and 11 a percent of the
        // target's current HP.
        if( effNum == 3//absorb HP
         || effNum == 4//absorb MP
         || effNum == 1 || effNum == 2 || effNum == 5
         || effNum == 7 || effNum == 9 || effNum == 11) {//damage type

            if(effNum == 3//absorb HP
            || effNum == 4) {//absorb MP

                frameDamage = getEffectDamage(effNum, skLevel);
                if(isTeam) {
                    if(effNum == 3) {
                        attackerSp.statusData[3] = changeValue(attackerSp.statusData[3], attackerSp.getShowTotalHPMax(), frameDamage);
                    }
                    else if(effNum == 4) {
                        attackerSp.statusData[5] = changeValue(attackerSp.statusData[5], attackerSp.getShowTotalMPMax(), frameDamage);
                        type_bloodImg = BloodNumber.BLIT_blue;
                    }

                    x_bloodNum = attackerSp.bxPosition + attackerSp.xoff;
                    y_bloodNum = attackerSp.byPosition + attackerSp.yoff - attackerSp.battleHeight;
                    if(frameDamage != 0 && type_bloodImg != BloodNumber.BLIT_WORD) {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(frameDamage, BloodNumber.BLMT_RIGHTJUMP, type_bloodImg, x_bloodNum, y_bloodNum, isTeam));
                    }

                    if(effNum == 3) {
                        if(attackedSp.enemy.enBaseData[0] > 0) {
                            attackedSp.enemy.enBaseData[0] = changeValue(attackedSp.enemy.enBaseData[0], attackedSp.enemy.enBaseData[1], -frameDamage);
                        }
                    }
                    else if(effNum == 4 && attackedSp.enemy.enBaseData[2] > 0) {
                        attackedSp.enemy.enBaseData[2] = changeValue(attackedSp.enemy.enBaseData[2], attackedSp.enemy.enBaseData[3], -frameDamage);
                    }

                    x_bloodNum = attackedSp.bxPosition;
                    y_bloodNum = attackedSp.byPosition - attackedSp.battleHeight;
                    if(frameDamage != 0 && type_bloodImg != BloodNumber.BLIT_WORD) {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-frameDamage, BloodNumber.BLMT_RIGHTJUMP, type_bloodImg, x_bloodNum, y_bloodNum, !isTeam));
                    }
                }
                else {
                    if(effNum == 3) {
                        attackerSp.enemy.enBaseData[0] = changeValue(attackerSp.enemy.enBaseData[0], attackerSp.enemy.enBaseData[1], frameDamage);
                    }
                    else if(effNum == 4) {
                        attackerSp.enemy.enBaseData[2] = changeValue(attackerSp.enemy.enBaseData[2], attackerSp.enemy.enBaseData[3], frameDamage);
                        type_bloodImg = BloodNumber.BLIT_blue;
                    }

                    x_bloodNum = attackerSp.bxPosition + attackerSp.xoff;
                    y_bloodNum = attackerSp.byPosition + attackerSp.yoff - attackerSp.battleHeight;
                    if(frameDamage != 0 && type_bloodImg != BloodNumber.BLIT_WORD) {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(frameDamage, BloodNumber.BLMT_RIGHTJUMP, type_bloodImg, x_bloodNum, y_bloodNum, isTeam));
                    }

                    //the target is only changed while it is still alive
                    if(effNum == 3) {
                        if(attackedSp.statusData[3] > 0) {
                            attackedSp.statusData[3] = changeValue(attackedSp.statusData[3], attackedSp.getShowTotalHPMax(), -frameDamage);
                        }
                    }
                    else if(effNum == 4 && attackedSp.statusData[5] > 0) {
                        attackedSp.statusData[5] = changeValue(attackedSp.statusData[5], attackedSp.getShowTotalMPMax(), -frameDamage);
                    }

                    x_bloodNum = attackedSp.bxPosition;
                    y_bloodNum = attackedSp.byPosition - attackedSp.battleHeight;
                    if(frameDamage != 0 && type_bloodImg != BloodNumber.BLIT_WORD) {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-frameDamage, BloodNumber.BLMT_RIGHTJUMP, type_bloodImg, x_bloodNum, y_bloodNum, !isTeam));
                    }
                }
            }
            else {
                if(effNum == 1 || effNum == 9) {
                    frameDamage = getEffectDamage(effNum, skLevel);
                }
                else if(effNum == 2) {
                    frameDamage = totalAttack * getEffectDamage(effNum, skLevel) / 100;
                }
                else if(effNum == 5) {
                    // Effect 5: defence 400 lowered by 25 percent gives 300, and the normal damage
                    // curve is then applied with that defence.
                    frameDamage = totalDEF - totalDEF * getEffectDamage(effNum, skLevel) / 100;
                    frameDamage = getTotalDamage(totalAttack, frameDamage);
                }
                else if(effNum == 7) {
                    frameDamage = totalDamage * getEffectDamage(effNum, skLevel) / 100;
                }

                if(isTeam) {
                    if(effNum == 11) {
                        frameDamage = getEffectDamage(effNum, skLevel) * attackedSp.enemy.enBaseData[0] / 100;
                    }
                    else if(effNum == 7) {
                        cycle = getEffectCycle2(effNum, skLevel);
                        if(attackerSp.statusData[3] > 0) {
                            int speed = getEffectDamage2(effNum, skLevel) * attackerSp.getShowTotalSpeed() / 100;
                            addAbilitysOfBattleTemp(attackerSp, 4, -speed, cycle);
                        }
                    }
                    if(attackedSp.enemy.enBaseData[0] > 0) {
                        attackedSp.enemy.enBaseData[0] = changeValue(attackedSp.enemy.enBaseData[0], attackedSp.enemy.enBaseData[1], -frameDamage);
                    }

                }
                else {

                    if(effNum == 11) {
                        frameDamage = getEffectDamage(effNum, skLevel) * attackedSp.statusData[3] / 100;
                    }
                    else if(effNum == 7) {
                        cycle = getEffectCycle2(effNum, skLevel);
                        if(attackerSp.enemy.enBaseData[0] > 0) {
                            int speed = getEffectDamage2(effNum, skLevel) * attackerSp.enemy.enBaseData[6] / 100;
                            addAbilitysOfBattleTemp(attackerSp, 4, -speed, cycle);
                        }
                    }

                    if(attackedSp.statusData[3] > 0) {
                        attackedSp.statusData[3] = changeValue(attackedSp.statusData[3], attackedSp.getShowTotalHPMax(), -frameDamage);
                    }

                }

                x_bloodNum = attackedSp.bxPosition;
                y_bloodNum = attackedSp.byPosition - attackedSp.battleHeight;
                if(frameDamage != 0) {
                    bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-frameDamage, BloodNumber.BLMT_RIGHTJUMP, type_bloodImg, x_bloodNum, y_bloodNum, !isTeam));
                }
            }
        }
        else {
            // The remaining effects: 6 drains HP and MP together, 8 lowers attack, 10 trades
            // attacker HP for damage, 12 stuns, 13 kills, 14 steals money once per enemy, 15
            // lowers ability 0, and 16 to 19 raise attack, defence, dodge and speed as temporary
            // abilities.
            switch(effNum) {
            case 6://drain HP and MP
                frameDamage = getEffectDamage(effNum, skLevel);
                if(isTeam) {
                    attackerSp.statusData[3] = changeValue(attackerSp.statusData[3], attackerSp.getShowTotalHPMax(), frameDamage);
                    attackerSp.statusData[5] = changeValue(attackerSp.statusData[5], attackerSp.getShowTotalMPMax(), frameDamage);

                    x_bloodNum = attackerSp.bxPosition + attackerSp.xoff;
                    y_bloodNum = attackerSp.byPosition + attackerSp.yoff - attackerSp.battleHeight;
                    if(frameDamage != 0) {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(frameDamage, BloodNumber.BLMT_RIGHTJUMP, BloodNumber.BLIT_NUM, x_bloodNum, y_bloodNum, isTeam));
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(frameDamage, BloodNumber.BLMT_RIGHTJUMP, BloodNumber.BLIT_blue, x_bloodNum, y_bloodNum + 5, isTeam));
                    }

                    if(attackedSp.enemy.enBaseData[0] > 0) {
                        attackedSp.enemy.enBaseData[0] = changeValue(attackedSp.enemy.enBaseData[0], attackedSp.enemy.enBaseData[1], -frameDamage);
                        attackedSp.enemy.enBaseData[2] = changeValue(attackedSp.enemy.enBaseData[2], attackedSp.enemy.enBaseData[3], -frameDamage);
                    }

                    x_bloodNum = attackedSp.bxPosition;
                    y_bloodNum = attackedSp.byPosition - attackedSp.battleHeight;
                    if(frameDamage != 0) {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-frameDamage, BloodNumber.BLMT_RIGHTJUMP, BloodNumber.BLIT_NUM, x_bloodNum, y_bloodNum, !isTeam));
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-frameDamage, BloodNumber.BLMT_RIGHTJUMP, BloodNumber.BLIT_blue, x_bloodNum, y_bloodNum + 5, !isTeam));
                    }
                }
                else {
                    attackerSp.enemy.enBaseData[0] = changeValue(attackerSp.enemy.enBaseData[0], attackerSp.enemy.enBaseData[1], frameDamage);
                    attackerSp.enemy.enBaseData[2] = changeValue(attackerSp.enemy.enBaseData[2], attackerSp.enemy.enBaseData[3], frameDamage);

                    x_bloodNum = attackerSp.bxPosition + attackerSp.xoff;
                    y_bloodNum = attackerSp.byPosition + attackerSp.yoff - attackerSp.battleHeight;
                    if(frameDamage != 0) {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(frameDamage, BloodNumber.BLMT_RIGHTJUMP, BloodNumber.BLIT_NUM, x_bloodNum, y_bloodNum, isTeam));
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(frameDamage, BloodNumber.BLMT_RIGHTJUMP, BloodNumber.BLIT_blue, x_bloodNum, y_bloodNum + 5, isTeam));
                    }

                    if(attackedSp.statusData[3] > 0) {
                        attackedSp.statusData[3] = changeValue(attackedSp.statusData[3], attackedSp.getShowTotalHPMax(), -frameDamage);
                        attackedSp.statusData[5] = changeValue(attackedSp.statusData[5], attackedSp.getShowTotalMPMax(), -frameDamage);
                    }

                    x_bloodNum = attackedSp.bxPosition;
                    y_bloodNum = attackedSp.byPosition - attackedSp.battleHeight;
                    if(frameDamage != 0) {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-frameDamage, BloodNumber.BLMT_RIGHTJUMP, BloodNumber.BLIT_NUM, x_bloodNum, y_bloodNum, !isTeam));
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-frameDamage, BloodNumber.BLMT_RIGHTJUMP, BloodNumber.BLIT_blue, x_bloodNum, y_bloodNum + 5, !isTeam));
                    }
                }

                break;
            case 8://decrease attack
                cycle = getEffectCycle(effNum, skLevel);
                if(isTeam) {
                    //no change to a dead target
                    if(attackedSp.enemy.enBaseData[0] <= 0) {
                        break;
                    }
                    int attack = attackedSp.enemy.enBaseData[4] * getEffectDamage(effNum, skLevel) / 100;
                    addAbilitysOfBattleTemp(attackedSp, 2, -attack, cycle);
                }
                else {
                    //no change to a dead target
                    if(attackedSp.statusData[3] <= 0) {
                        break;
                    }
                    int attack = attackedSp.getShowTotalAtk() * getEffectDamage(effNum, skLevel) / 100;
                    addAbilitysOfBattleTemp(attackedSp, 2, -attack, cycle);
                }

                break;
            case 10://sacrifice own HP to hurt the target
                int num1 = getEffectDamage(effNum, skLevel);
                int num2 = getEffectDamage2(effNum, skLevel);
                // Effect 10: a random percent between the two strengths is taken from the
                // attacker's HP and multiplied by getEffectDamage3 for the target. At 20 percent
                // of 200 HP with a multiplier of 3, the attacker loses 40 and the target 120.
                frameDamage = MyTools.getRandInt(num1, num2);

                if(isTeam) {
                    //no change to a dead target
                    if(attackedSp.enemy.enBaseData[0] <= 0) {
                        break;
                    }
                    //HP lost by the attacker
                    int HP = attackerSp.statusData[3] * frameDamage / 100;
                    //HP lost by the target
                    int dgeHp = HP * getEffectDamage3(effNum);

                    attackerSp.statusData[3] = changeValue(attackerSp.statusData[3], attackerSp.getShowTotalHPMax(), -HP);
                    attackedSp.enemy.enBaseData[0] = changeValue(attackedSp.enemy.enBaseData[0], attackedSp.enemy.enBaseData[1], -dgeHp);

                    x_bloodNum = attackerSp.bxPosition + attackerSp.xoff;
                    y_bloodNum = attackerSp.byPosition + attackerSp.yoff - attackerSp.battleHeight;
                    if(HP != 0) {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-HP, BloodNumber.BLMT_RIGHTJUMP, BloodNumber.BLIT_NUM, x_bloodNum, y_bloodNum, !isTeam));
                    }

                    x_bloodNum = attackedSp.bxPosition;
                    y_bloodNum = attackedSp.byPosition - attackedSp.battleHeight;
                    if(dgeHp != 0) {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-dgeHp, BloodNumber.BLMT_RIGHTJUMP, BloodNumber.BLIT_NUM, x_bloodNum, y_bloodNum, !isTeam));
                    }
                }
                else {
                    //no change to a dead target
                    if(attackedSp.statusData[3] <= 0) {
                        break;
                    }
                    //HP lost by the attacker
                    int HP = attackerSp.enemy.enBaseData[0] * frameDamage / 100;
                    //HP lost by the target
                    int dgeHp = HP * getEffectDamage3(effNum);

                    attackerSp.enemy.enBaseData[0] = changeValue(attackerSp.enemy.enBaseData[0], attackerSp.enemy.enBaseData[1], -HP);
                    attackedSp.statusData[3] = changeValue(attackedSp.statusData[3], attackedSp.getShowTotalHPMax(), -dgeHp);

                    x_bloodNum = attackerSp.bxPosition + attackerSp.xoff;
                    y_bloodNum = attackerSp.byPosition + attackerSp.yoff - attackerSp.battleHeight;
                    if(HP != 0) {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-HP, BloodNumber.BLMT_RIGHTJUMP, BloodNumber.BLIT_NUM, x_bloodNum, y_bloodNum, !isTeam));
                    }

                    x_bloodNum = attackedSp.bxPosition;
                    y_bloodNum = attackedSp.byPosition - attackedSp.battleHeight;
                    if(dgeHp != 0) {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-dgeHp, BloodNumber.BLMT_RIGHTJUMP, BloodNumber.BLIT_NUM, x_bloodNum, y_bloodNum, !isTeam));
                    }
                }

                break;
			case 12: // stop the target for some rounds
                cycle = getEffectCycle(effNum, skLevel);
                if(isTeam) {
                    if(attackedSp.enemy.enBaseData[0] > 0) {
                        attackedSp.round_stop = cycle;
                    }
                }
                else {
                    if(attackedSp.statusData[3] > 0) {
                        attackedSp.round_stop = cycle;
                    }
                }

                // A stun also empties the target's gauge, and round_stop is decremented here once
                // as well as by stop when the gauge next fills.
                attackedSp.startTime_battleCommand = 0;
                attackedSp.carriedTime_battleCommand = 0;
                attackedSp.curTime_battleCommand = 0;
                attackedSp.totalTime_battleCommand = 0;
                attackedSp.state_battleCount = 0;
                attackedSp.round_stop--;

                break;
            case 13://kill enemy at once
                if(isTeam) {
                    if(attackedSp.enemy.enBaseData[0] > 0) {
                        frameDamage = attackedSp.enemy.enBaseData[0];
                        attackedSp.enemy.enBaseData[0] = 0;
                    }
                }
                else {
                    if(attackedSp.statusData[3] > 0) {
                        frameDamage = attackedSp.statusData[3];
                        attackedSp.statusData[3] = 0;
                    }
                }

                x_bloodNum = attackedSp.bxPosition;
                y_bloodNum = attackedSp.byPosition - attackedSp.battleHeight;
                if(frameDamage != 0) {
                    bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-frameDamage, BloodNumber.BLMT_RIGHTJUMP, BloodNumber.BLIT_NUM, x_bloodNum, y_bloodNum, !isTeam));

                }

                break;
            case 14://lost Money
                if(isTeam) {
                    if(attackedSp.enemy.enBaseData[0] > 0) {
                        if(!attackedSp.isLostMoney) {
                            GameData.addMoney(getLostMoney(effNum, attackedSp));
                            attackedSp.isLostMoney = true;
                            lostMoneyCount++;
                        }
                    }
                }
                break;
            case 15://lower ability 0 of the target
                cycle = getEffectCycle(effNum, skLevel);
                frameDamage = getEffectDamage(effNum, skLevel);
                if(isTeam) {
                    if(attackedSp.enemy.enBaseData[0] > 0) {
                        addAbilitysOfBattleTemp(attackedSp, 0, -frameDamage, cycle);
                    }
                }
                else {
                    if(attackedSp.statusData[3] > 0) {
                        addAbilitysOfBattleTemp(attackedSp, 0, -frameDamage, cycle);
                    }
                }
                break;
            case 16://increase attack
                cycle = getEffectCycle(effNum, skLevel);
                if(isTeam) {
                    if(attackerSp.statusData[3] > 0) {
                        int value = attackerSp.getShowTotalAtk() * getEffectDamage(effNum, skLevel) / 100;
                        addAbilitysOfBattleTemp(attackerSp, 2, value, cycle);
                    }
                }
                else {
                    if(attackerSp.enemy.enBaseData[0] > 0) {
                        int value = attackerSp.enemy.enBaseData[4] * getEffectDamage(effNum, skLevel) / 100;
                        addAbilitysOfBattleTemp(attackerSp, 2, value, cycle);
                    }
                }
                break;
            case 17://increase the target's defense
                cycle = getEffectCycle(effNum, skLevel);
                if(isTeam) {
                    if(attackedSp.enemy.enBaseData[0] > 0) {
                        int value = attackedSp.enemy.enBaseData[5] * getEffectDamage(effNum, skLevel) / 100;
                        addAbilitysOfBattleTemp(attackedSp, 3, value, cycle);
                    }
                }
                else {
                    if(attackedSp.statusData[3] > 0) {
                        int value = attackedSp.getShowTotalDef() * getEffectDamage(effNum, skLevel) / 100;
                        addAbilitysOfBattleTemp(attackedSp, 3, value, cycle);
                    }
                }
                break;
            case 18://increase dodge
                cycle = getEffectCycle(effNum, skLevel);
                if(isTeam) {
                    if(attackerSp.statusData[3] > 0) {
                        int value = attackerSp.getShowTotalDodge() * getEffectDamage(effNum, skLevel) / 100;
                        addAbilitysOfBattleTemp(attackerSp, 5, value, cycle);
                    }
                }
                break;
            case 19://increase attack speed
                cycle = getEffectCycle(effNum, skLevel);
                if(isTeam) {
                    if(attackerSp.statusData[3] > 0) {
                        int value = attackerSp.getShowTotalSpeed() * getEffectDamage(effNum, skLevel) / 100;
                        addAbilitysOfBattleTemp(attackerSp, 4, value, cycle);
                    }
                }
                else {
                    if(attackerSp.enemy.enBaseData[0] > 0) {
                        int value = attackerSp.enemy.enBaseData[6] * getEffectDamage(effNum, skLevel) / 100;
                        addAbilitysOfBattleTemp(attackerSp, 4, value, cycle);
                    }
                }
                break;
            default:
                break;
            }
        }
    }


    /**
     * Tiles the dark image over a rectangle, rounding the column and row counts up: width 240 with
     * a 50-pixel tile gives 5 columns.
     */
    private static void drawBlackBg(Graphics g, int x, int y, int w, int h) {
        if(img_blackBg == null) {
            img_blackBg = Pool.getImageFromPool("/battle/blackbg01.png", 0);
        }
        if(img_blackBg != null) {
            int column = w / img_blackBg.getWidth() + ((w % img_blackBg.getWidth() != 0) ? 1 : 0);
            int row = h / img_blackBg.getHeight() + ((h % img_blackBg.getHeight() != 0) ? 1 : 0);
            for(byte c = 0; c < column; c++) {
                for(byte r = 0; r < row; r++) {
                    int x1 = x + img_blackBg.getWidth() * c;
                    int y1 = y + img_blackBg.getHeight() * r;
                    g.drawImage(img_blackBg, x1, y1, Graphics.LEFT | Graphics.TOP);
                }
            }
        }
    }


	/**
	 * Darkens bigBox except for smallBox. With no smallBox the whole box is tiled; otherwise four
	 * clipped strips are tiled: the left strip at full height, then above, right of and below the
	 * hole. Nothing is drawn when smallBox does not fit inside bigBox.
	 */
	public static void drawBlackBg(Graphics g,int[] bigBox,int[] smallBox){
		if(bigBox!=null){
			if(smallBox==null){
				drawBlackBg(g, bigBox[0], bigBox[1], bigBox[2], bigBox[3]);
			}else{
				if(Config.debug){
					g.setColor(0xff0000);
					g.drawRect(smallBox[0], smallBox[1], smallBox[2], smallBox[3]);
				}
				if(smallBox[0]>=bigBox[0]
				     && smallBox[0]+ smallBox[2]<=bigBox[0]+bigBox[2]
				     && smallBox[1]>=bigBox[1]
				     && smallBox[1]+smallBox[3]<=bigBox[1]+bigBox[3]){
					if(img_blackBg==null){
						img_blackBg = Pool.getImageFromPool("/battle/blackbg01.png", 0);
					}
					if(img_blackBg!=null){
						int[] box1 = {bigBox[0],bigBox[1],smallBox[0]-bigBox[0],bigBox[3]};
						int[] box2 = {smallBox[0],bigBox[1],(bigBox[0]+bigBox[2]) - smallBox[0],smallBox[1]-bigBox[1]};
						int[] box3 = {smallBox[0]+smallBox[2],smallBox[1],(bigBox[0]+bigBox[2]) - smallBox[0]-smallBox[2],smallBox[3]};
						int[] box4 = {smallBox[0],smallBox[1]+smallBox[3],(bigBox[0]+bigBox[2]) - smallBox[0],(bigBox[1]+bigBox[3])-smallBox[1]-smallBox[3]};
						g.setClip(box1[0], box1[1], box1[2], box1[3]);
						int column = box1[2]/img_blackBg.getWidth()+(box1[2]%img_blackBg.getWidth()!=0?1:0);
						int row = box1[3]/img_blackBg.getHeight()+(box1[3]%img_blackBg.getHeight()!=0?1:0);
						for(byte i=0;i<column;i++){
							for(byte j=0;j<row;j++){
								int x1 = box1[0] + img_blackBg.getWidth()*i;
								int y1 = box1[1] + img_blackBg.getHeight()*j;
								g.drawImage(img_blackBg, x1, y1, Graphics.TOP|Graphics.LEFT);
							}
						}
						g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

						g.setClip(box2[0], box2[1], box2[2], box2[3]);
						column = box2[2]/img_blackBg.getWidth()+(box2[2]%img_blackBg.getWidth()!=0?1:0);
						row = box2[3]/img_blackBg.getHeight()+(box2[3]%img_blackBg.getHeight()!=0?1:0);
						for(byte i=0;i<column;i++){
							for(byte j=0;j<row;j++){
								int x1 = box2[0] + img_blackBg.getWidth()*i;
								int y1 = box2[1] + img_blackBg.getHeight()*j;
								g.drawImage(img_blackBg, x1, y1, Graphics.TOP|Graphics.LEFT);
							}
						}
						g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

						g.setClip(box3[0], box3[1], box3[2], box3[3]);
						column = box3[2]/img_blackBg.getWidth()+(box3[2]%img_blackBg.getWidth()!=0?1:0);
						row = box3[3]/img_blackBg.getHeight()+(box3[3]%img_blackBg.getHeight()!=0?1:0);
						for(byte i=0;i<column;i++){
							for(byte j=0;j<row;j++){
								int x1 = box3[0] + img_blackBg.getWidth()*i;
								int y1 = box3[1] + img_blackBg.getHeight()*j;
								g.drawImage(img_blackBg, x1, y1, Graphics.TOP|Graphics.LEFT);
							}
						}
						g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

						g.setClip(box4[0], box4[1], box4[2], box4[3]);
						column = box4[2]/img_blackBg.getWidth()+(box4[2]%img_blackBg.getWidth()!=0?1:0);
						row = box4[3]/img_blackBg.getHeight()+(box4[3]%img_blackBg.getHeight()!=0?1:0);
						for(byte i=0;i<column;i++){
							for(byte j=0;j<row;j++){
								int x1 = box4[0] + img_blackBg.getWidth()*i;
								int y1 = box4[1] + img_blackBg.getHeight()*j;
								g.drawImage(img_blackBg, x1, y1, Graphics.TOP|Graphics.LEFT);
							}
						}
						g.setClip(0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
					}
				}
			}
		}
	}


	//战斗中临时属性加成：正值取较大者，负值取较小者，并记录持续回合
	private void addAbilitysOfBattleTemp(MySprite sprite,int index,int add,int round){
		// Works on indices 0 to 6, creating both arrays on first use. Existing 20 with 30 gives
		// 30, with -5 gives 15; existing -10 with -4 stays -10, with 6 gives -4. The round count
		// is overwritten on every call.
		if(sprite.addAbilitysOfBattleTemp==null){
			sprite.addAbilitysOfBattleTemp = new short[7];
			sprite.round_addAbilitysOfBattleTemp = new short[7];
		}
		if(sprite.addAbilitysOfBattleTemp!=null&&sprite.round_addAbilitysOfBattleTemp!=null){
			if(sprite.addAbilitysOfBattleTemp[index]>0){
				if(add>0){
					if(add>sprite.addAbilitysOfBattleTemp[index]){
						sprite.addAbilitysOfBattleTemp[index]=(short)add;
					}
				}else{
					sprite.addAbilitysOfBattleTemp[index]+=add;
				}
			}else
			if(add<0){
				if(add<sprite.addAbilitysOfBattleTemp[index]){
					sprite.addAbilitysOfBattleTemp[index]=(short)add;
				}
			}else{
				sprite.addAbilitysOfBattleTemp[index]+=add;
			}
			sprite.round_addAbilitysOfBattleTemp[index]=(short)round;
		}
	}


	/**
	 * Builds the four treasure boxes. The strongest enemy sets the tier: levels up to 30 keep 30,
	 * 31 to 60 give 60, above 60 give 90. Box kind 0 to 2 is rolled at 60/30/10, or 30/40/30 with
	 * a boss, and contents at 30 item, 40 money, 30 equipment; each reads the gift list named
	 * "<tier>ItemList<kind + 1>" or its Money or Equip counterpart and picks one entry at random.
	 */
	private void initBoxPan(){
		skillOrItemPans = new ScrollPan();
		skillOrItemPans.isDrawBattleBox = true;
		boolean isHaveBoss=false;
		String content = Tools.readUTFFile("/data/gift.txt");
		int lv_enemyMax=30;
		for(byte j=0;enemySprite!=null
			&&j<enemySprite.length;j++){
			if(enemySprite[j].enemy.isBoss==1){
				isHaveBoss=true;
			}
			if(enemySprite[j].enemy.enBaseData[9]>30
					&&enemySprite[j].enemy.enBaseData[9]<=60
					&& lv_enemyMax<60){
				lv_enemyMax=60;
			}else
			if(enemySprite[j].enemy.enBaseData[9]>60){
				lv_enemyMax=90;
				break;
			}
		}
		byte[] rateOfBox = new byte[3];
		rateOfBox[0] = 60;
		rateOfBox[1] = 30;
		rateOfBox[2] = 10;
		if(isHaveBoss){
			rateOfBox = new byte[3];
			rateOfBox[0] = 30;
			rateOfBox[1] = 40;
			rateOfBox[2] = 30;
		}
		byte count_box = 4;
		byte[] rateOfGoods = new byte[3];
		rateOfGoods[0] = 30;
		rateOfGoods[1] = 40;
		rateOfGoods[2] = 30;
		for(byte i=0;i<count_box;i++){
			byte type_box = 0;
			int rate =Math.abs(SceneCanvas.ran.nextInt()%100);
			if(rate<rateOfBox[0]){
				type_box = 0;
			}else
			if(rate<rateOfBox[0]+rateOfBox[1]){
				type_box = 1;
			}else
			if(rate<rateOfBox[0]+rateOfBox[1]+rateOfBox[2]){
				type_box = 2;
			}
			int ran_type = Math.abs(SceneCanvas.ran.nextInt()%100);
			byte index_number=0;
			if(ran_type<rateOfGoods[0]){//1：物品
				short[] listArr = Tools.getShortArrProperty(content, lv_enemyMax+"ItemList"+(type_box+1));
				if(listArr!=null){
					index_number = (byte) Math.abs(SceneCanvas.ran.nextInt()%listArr.length);
					short itemNumberIndex = Item.getItemNumberIndex(listArr[index_number]);
					if(itemNumberIndex>=0){
						Item it = new Item(listArr[index_number],1);
						skillOrItemPans.addBattleBoxGoods(it, type_box);
					}
				}
			}else
			if(ran_type<rateOfGoods[0]+rateOfGoods[1]){//2：金钱
				short[] listArr = Tools.getShortArrProperty(content, lv_enemyMax+"MoneyList"+(type_box+1));
				if(listArr!=null){
					index_number = (byte) Math.abs(SceneCanvas.ran.nextInt()%listArr.length);
					skillOrItemPans.addBattleBoxMoney(listArr[index_number], type_box);
				}
			}else
			if(ran_type<rateOfGoods[0]+rateOfGoods[1]+rateOfGoods[2]){//3：装备
				short[] listArr = Tools.getShortArrProperty(content, lv_enemyMax+"EquipList"+(type_box+1));
				if(listArr!=null){
					index_number = (byte) Math.abs(SceneCanvas.ran.nextInt()%listArr.length);
					short equipNumberIndex = Equip.getEqNumberIndex(listArr[index_number]);
					if(equipNumberIndex>=0){
						Equip equip = new Equip(listArr[index_number],0);
						skillOrItemPans.addBattleBoxEquip(equip, type_box);
					}
				}
			}
		}
		skillOrItemPans.selectedIndex=0;
	}


	/**
	 * Draws the box choice with title, stars and a note that changes once a box has been opened.
	 */
	private void drawOpenBox(Graphics g) {
		if(img_openBoxTitle==null){
			img_openBoxTitle = Pool.getImageFromPool("/battle/240menust57.png", 0);
			if(av_winStar==null){
				av_winStar = new Animate();
				av_winStar.readFile("/sys/levelup01.av", "/sys/pics", 0);
			}else{
				av_winStar.visible=true;
				av_winStar.setFrame(0);
			}
			if(img_winWord==null){
				img_winWord = Pool.getImageFromPool("/battle/240menust40.png", 0);
			}
		}
		drawBlackBg(g, 0, 0, SceneCanvas.self.width, SceneCanvas.self.height);

		int y_img_openBoxTitle = 30;
		if(img_openBoxTitle!=null){
			g.drawImage(img_openBoxTitle, SceneCanvas.self.width/2, y_img_openBoxTitle,Graphics.HCENTER|Graphics.TOP);
			if(av_winStar!=null
					&&img_winWord!=null){
				av_winStar.paint(g, SceneCanvas.self.width/2-img_winWord.getWidth()/2, y_img_openBoxTitle);
				av_winStar.paint(g, SceneCanvas.self.width/2+img_winWord.getWidth()/2, y_img_openBoxTitle);
				if(av_winStar.getFrame()==av_winStar.getFrameLength(av_winStar.getActID())-1){
					av_winStar.visible=false;
				}
				if(SceneCanvas.self.threadStep%2==0){
					av_winStar.nextFrame(false);
				}
			}
		}

		int x_pan = 40;
		int w_pan = SceneCanvas.self.width-40*2;
		int y_pan = y_img_openBoxTitle+img_openBoxTitle.getHeight()+10;
		int y_noteBg = SceneCanvas.self.height-45;
		int h_pan = y_noteBg-y_pan-5;
		skillOrItemPans.setRowH_ColumnW(w_pan, 37);
		skillOrItemPans.setPanArea(x_pan, y_pan, w_pan, h_pan);
		skillOrItemPans.paint(g);

		SystemPan.drawSpecialBg(g, 0, y_noteBg, SceneCanvas.self.width, 35, 4, 0);

		String str_note;
		str_note="超幸运，神马都有！上下选择，确定键选中1个神秘宝箱吧！";
		if(isOpened){
			str_note="之后战斗奖励更加丰厚，好运将属于大侠您！确定键继续。";
		}
		int x_msg = 8;
		int y_msg = y_noteBg+(35-Tools.FONT_ROW_SPACE)/2;
		int w_msgArea = SceneCanvas.self.width-x_msg*2;
		if(Tools.myFont.stringWidth(str_note)>w_msgArea){
			MyTools.drawScrollText(g, str_note, x_msg, y_msg, w_msgArea, Tools.FONT_ROW_SPACE, 8, 1, 0xb9c6d6);
		}else{
			g.setColor(0xb9c6d6);
			g.drawString(str_note, w_msgArea/2+x_msg, y_msg, Graphics.HCENTER|Graphics.TOP);
		}
	}


	/**
	 * Adds to GameData.fp and clamps the result to 0..200.
	 */
	private void addFp(int value) {
		GameData.fp+=value;
		if(GameData.fp>200){
			GameData.fp=200;
		}else
			if(GameData.fp<0){
				GameData.fp=0;
			}
	}


	/**
	 * Starts the screen-wide attack: loads the fixed btsk10 skill file, sets B_allDie, and starts
	 * its own step counter and the shake.
	 */
	public void loadAllDieEffectResource() {
		if(Config.isClearPool){
			Pool.clearAll();
		}
		step_allDieEffectAtked = null;
		step_allDieEffect = null;
		allDieEffect=null;
		counter_allDieEffectStep = -1;
		String skillFile="/skill/btsk10.txt";
		String skill = Tools.readUTFFile(skillFile);
		if(skill!=null){
			if(allDieEffect==null){
				String avPath = Tools.getStrProperty(skill, "av");
				allDieEffect = new Animate();
				allDieEffect.readFile(avPath, "pics", 0);
			}
			step_allDieEffect =Tools.getShortLineArrEx2(skill, "step:", "end", "=");
			step_allDieEffectAtked =Tools.getShortLineArrEx2(skill, "atked:", "end", "=");
		}
		bState = B_allDie;
		turnTimerOnAllDie=true;
		cityShock=true;
	}


	/**
	 * Plays the screen-wide attack from the screen centre and ends it at its last row's step. Each
	 * hit row strikes every living enemy for the ceiling of max HP times weight over the sum of
	 * weights, so the total reaches at least the maximum: max 95 with weights 1 and 2 gives 32 and
	 * 64, 96 in all.
	 */
	private void drawAllDieEffect(Graphics g) {
		//绘制全体攻击的动画效果
		if(allDieEffect!=null&&step_allDieEffect!=null){
			short[][] stepData = step_allDieEffect;
			int fromX = SceneCanvas.self.width/2,
					fromY = SceneCanvas.self.height/2,
					toX = fromX,
					toY = fromY;
			Battle.drawEffect(g, allDieEffect,stepData,counter_allDieEffectStep, fromX, fromY, toX, toY, false);
			if(counter_allDieEffectStep>=step_allDieEffect[step_allDieEffect.length-1][0]){
				counter_allDieEffectStep=-1;
				step_allDieEffectAtked=null;
				step_allDieEffect=null;
				turnTimerOnAllDie=false;
				turnTimerOn=false;
				cityShock=false;
				allDieEffect = null;
				if(Config.isClearPool){
					Pool.clearAll();
				}
			}
		}
		int totalPercentage=0;
		for(byte k=0;step_allDieEffectAtked!=null&&k<step_allDieEffectAtked.length;k++){
			totalPercentage+=step_allDieEffectAtked[k][1];
		}
		for(byte j=0;step_allDieEffectAtked!=null&&j<step_allDieEffectAtked.length;j++){
			short[][] actionData_atked = step_allDieEffectAtked;
			if(actionData_atked[j][0]==counter_allDieEffectStep){
				for(byte i=0;enemySprite!=null&&i<enemySprite.length;i++){
					if(enemySprite[i].enemy.enBaseData[0]>0){
						//计算每帧掉血量
						int curPercentage = actionData_atked[j][1];
						int totalDamage = enemySprite[i].enemy.enBaseData[1];
						int frameDamage = (totalDamage*curPercentage+totalPercentage-1)/totalPercentage;
						if(frameDamage!=0){
							enemySprite[i].enemy.enBaseData[0] = Battle.changeValue(enemySprite[i].enemy.enBaseData[0], enemySprite[i].enemy.enBaseData[1], -frameDamage);
							enemySprite[i].isATKed = true;
							addAtkedAv(enemySprite[i]);
							//数字
							int x_bloodNum = enemySprite[i].bxPosition;
							int y_bloodNum = enemySprite[i].byPosition-enemySprite[i].battleHeight;
							if(frameDamage!=0){
								bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-frameDamage, BloodNumber.BLMT_RIGHTJUMP, BloodNumber.BLIT_NUM, x_bloodNum, y_bloodNum, false));
							}
						}
					}
				}
				break;
			}
		}
	}


	/**
	 * Counts the screen-wide attack's steps while it runs; run calls this only in B_allDie.
	 */
	private void turnTimerAllDie() {
		if(turnTimerOnAllDie){
			counter_allDieEffectStep++;
		}
	}


	//按纵坐标对精灵排序（希尔排序），空位视为最大值
	private void sortSprite(MySprite[] theSprites,int orderType){
		// orderType 0 moves a sprite toward the front while its foot y is smaller, giving
		// ascending order; any other value gives descending order. The gap starts at half the
		// length and halves each pass; null slots compare as 32767.
		int order = orderType;
		if(theSprites!=null){
			int n = theSprites.length;
			for(int dataLength=n/2;dataLength!=0;dataLength/=2){ // 每趟的分组步长
				for(int i=dataLength;i<n;i++){
					MySprite temp = null;
					int yPosition1, yPosition2;
					if(theSprites[i]==null){
						yPosition1 = 32767;
					}else{
						temp = theSprites[i];
						yPosition1 = temp.byPosition+temp.yoff;
					}
					int pointer=i-dataLength;
					if(theSprites[pointer]==null){
						yPosition2=32767;
					}else{
						yPosition2=theSprites[pointer].byPosition+theSprites[pointer].yoff;
					}
					if(order==0){
						while(yPosition1<yPosition2	&&pointer>=0&&pointer<n) { // 根据纵坐标判断是否交换
							theSprites[pointer + dataLength] = theSprites[pointer]; // 后移一个位置
							pointer = pointer - dataLength;
							if(pointer>=0&&pointer<n){
								if(theSprites[pointer]==null){
									yPosition2=32767;
								}else{
									yPosition2=theSprites[pointer].byPosition+theSprites[pointer].yoff;
								}
							}else{
								break;
							}
						}
					}else{
						while(yPosition1>yPosition2	&&pointer>=0&&pointer<n) { // 根据纵坐标判断是否交换
							theSprites[pointer + dataLength] = theSprites[pointer]; // 后移一个位置
							pointer = pointer - dataLength;
							if(pointer>=0&&pointer<n){
								if(theSprites[pointer]==null){
									yPosition2=32767;
								}else{
									yPosition2=theSprites[pointer].byPosition+theSprites[pointer].yoff;
								}
							}else{
								break;
							}
						}
					}
					theSprites[pointer + dataLength] = temp; // 插入元素
				}
			}
		}
	}


	/**
	 * Adds a hit animation near the sprite's middle with up to 4 pixels of random offset; several
	 * can run at once.
	 */
	private void addAtkedAv(MySprite sprite) {
		//受到攻击的动画效果
		Animate av = new Animate();
		String file="/battle/btsk01.av";
		av.readFile(file, "pics", 0);
		av.setPosition(sprite.bxPosition+MyTools.getRandInt(-4, 4), sprite.byPosition-sprite.battleHeight/2+MyTools.getRandInt(-4, 4));
		sprite.av_atked = MyTools.addToAniArr(sprite.av_atked, av);
	}

	/**
	 * Plays each hit animation, advancing every other frame and dropping it after its last frame.
	 */
	private void drawAtkedAv(Graphics g,MySprite sprite){
		if(sprite.av_atked!=null){
			for(short i=0;i<sprite.av_atked.length;i++){
				if(sprite.av_atked[i]!=null){
					sprite.av_atked[i].paint(g);
					if(sprite.av_atked[i].getFrame()>=sprite.av_atked[i].getFrameLength()-1){
						sprite.av_atked[i]=null;
					}else
						if(SceneCanvas.self.threadStep%2==0){
							sprite.av_atked[i].nextFrame(false);
						}
				}
			}
		}
	}


	public void autoBattle() {
		// Previous action 1 repeats the attack, 2 a skill and 5 an item, on that action's own
		// targets. A skill or item falls back to a normal attack when it is missing, short of mp
		// or out of stock.
		curRole.targetIndex=curRole.targetIndex_preAct;
		if(curRole.type_preAct==1){
			curRole.playerNextAct=ACT_ATTACK;
			roleStartAct();
		}else
			if(curRole.type_preAct==2){//skill
				//尝试使用技能，mp不足则使用普通攻击
				if(curRole.choosedSkillOfBattle!=null){
					int mp_need = Skill.getMpOfUse(curRole, curRole.choosedSkillOfBattle.number, curRole.choosedSkillOfBattle.level, (byte)1);
					if(curRole.statusData[5]>=mp_need){
						curRole.playerNextAct=ACT_USESKILL;
						roleStartAct();
					}else{
						autoBattle_ATK();
					}
				}else{
					autoBattle_ATK();
				}
			}else
				if(curRole.type_preAct==5){//goods
					//尝试使用物品，数量不足则使用普通攻击
					if(curRole.choosedGoodsOfBattle!=null){
						if(curRole.choosedGoodsOfBattle.amount-curRole.choosedGoodsOfBattle.amount_battleUse>0){
							// The reservation is made here, and loadResource releases one again
							// after removing the item from the bag.
							curRole.choosedGoodsOfBattle.amount_battleUse++;//此处记录要使用数量
							curRole.playerNextAct=ACT_USEITEM;
							roleStartAct();
						}else{
							autoBattle_ATK();
						}
					}else{
						autoBattle_ATK();
					}
				}else
					{
						autoBattle_ATK();
					}
	}

	/**
	 * Targets the first living enemy by scanning from slot 0; if none is alive before the last
	 * slot, the last slot is used.
	 */
	private void autoBattle_ATK() {
		//选择第一个存活的敌人作为目标
		curRole.targetIndex = new byte[]{10};
		while(enemySprite[curRole.targetIndex[0]-10].enemy.enBaseData[0]<=0
				&&curRole.targetIndex[0]-10<enemyCount-1){
			curRole.targetIndex[0]++;
		}
		curRole.playerNextAct=ACT_ATTACK;//攻击
		roleStartAct();
	}


	/**
	 * Tiles an image across width w, drawing every second copy with transform, so a mirror
	 * transform gives alternating strips that join at their edges.
	 */
	public static void drawMoveImage(Graphics g, int x, int y, int w, Image img ,int transform) {
		if(img!=null){
			int countDraw = w/img.getWidth();
			if(w%img.getWidth()!=0){
				countDraw++;
			}
			for(short i=0;i<countDraw;i++){
				int x_item = x+img.getWidth()*i;
				if(i%2==0){
					g.drawImage(img, x_item, (y), Graphics.TOP|Graphics.LEFT);
				}else{
					g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x_item, y, Graphics.TOP|Graphics.LEFT);
				}
			}
		}
	}

	public void roleStartAct(){
		// Spell counts and resources are prepared before B_PLAYER_ACT starts the action timer.
		updataSpriteTimes();
		loadResource(curRole);
		// Saved after loadResource, so auto battle repeats the targets as they were after
		// retargeting.
		curRole.targetIndex_preAct=curRole.targetIndex;
		bState = B_PLAYER_ACT;
		turnTimerOn=true;
	}
}
