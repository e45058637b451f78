import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Sets up and tears down one battle. init() reports progress through loading.loadingPercent in
 * rising steps from 20 to 100, and close() resets the roles for the next battle.
 */
public final class Battle
{

    /**
     * state 0 is the same value as ST_LOADING; init() is expected to run while this Loading is
     * active.
     */
    public void start()
    {
        loading = new Loading();
        state = 0;
        loading.start();
    }

    /**
     * Any exception thrown here, including from a missing resource, makes this return false. It
     * returns true only after every step has finished. roles must already hold one to three
     * sprites.
     */
    public boolean init()
    {
		try
        {
            if(Config.isClearPool)
            {
                Package.clearCache();
                Pool.clearAll();
            }
            // When enabled, a collection and a 200 ms pause run before loading starts; an
            // interrupt only cuts the pause short.
            if(Config.moreSleep)
                try
                {
                    System.gc();
                    Thread.sleep(200L);
                }
                catch(InterruptedException e) { }
            loadCommandResource();
            loading.loadingPercent = 20;
            // A null or empty path leaves backImg unchanged. A ".map" path is built from a map,
            // and any other path is loaded as a pooled image.
            if(SceneCanvas.self.game.bBgPath != null && !SceneCanvas.self.game.bBgPath.equals(""))
            {
                if(SceneCanvas.self.game.bBgPath.endsWith(".map"))
                    backImg = Tools.getImageByMap(SceneCanvas.self.game.bBgPath);
                else
                    backImg = Pool.getImageFromPool(SceneCanvas.self.game.bBgPath, 0);
            }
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
            finger = Pool.getImageFromPool("/battle/240btsa01.png", 0);
            String posData = Tools.readUTFFile("/data/bpos.txt");
            String teamPosStr = Tools.getSubString(posData, "team:", "teamEnd");
            String enemyPosStr = Tools.getSubString(posData, "enemy:", "enemyEnd");
            String pos = null;
            // These zero arrays are only kept for one role. For two or three roles they are
            // replaced by arrays from bpos.txt, which must hold at least roles.length values. With
            // more than three roles every position stays 0.
            short[] x = new short[roles.length];
            short[] y = new short[roles.length];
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
            if(enemyIds == null)
            {
                // The default cap follows screen height: 240 or more gives 3, 204 to 239 gives 2,
                // anything lower gives 1. A positive scene count replaces it.
                byte maxEnemies = 1;
                if(SceneCanvas.self.height >= 240)
                    maxEnemies = 3;
                else
                if(SceneCanvas.self.height >= 204)
                    maxEnemies = 2;
                if(SceneCanvas.self.game.sceneEnemyCount > 0)
                    maxEnemies = SceneCanvas.self.game.sceneEnemyCount;
                short[] ids = (short[])null;
                short[] rnds = (short[])null;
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
                // With a cap of 3, rolls above 80 or of 10 and below give 3, 41 to 80 give 2, and
                // 11 to 40 give 1. With a cap of 2, only 41 to 80 gives 1. A cap of 1 always gives
                // 1.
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
				if(Config.debug)
                    enemyCount = GameData.debugEnemyCount;
                if(ids != null)
                {
                    if(rnds != null)
                    {
                        short allowAppearEnemyNums[] = (short[])null;
                        // One roll is shared by every entry. Each id whose rnds value is at least
                        // the roll may appear. For example, rnds {30, 80} with a roll of 50 allows
                        // only the second id. rnds is read in parallel with ids, so it must not be
                        // longer.
                        int appearRoll = Math.abs(SceneCanvas.ran.nextInt()) % 100;
                        for(byte idx = 0; idx < rnds.length; idx++)
                            if(appearRoll <= rnds[idx])
                                allowAppearEnemyNums = Tools.addToShortArr(allowAppearEnemyNums, ids[idx]);

                        if(allowAppearEnemyNums != null)
                        {
                            // A shortfall is padded with ids taken from the end of ids, last
                            // first. A surplus is trimmed by removing ids taken from the end of
                            // ids in the same order. The first index check skips steps once diff
                            // exceeds the length of ids.
                            int diff = allowAppearEnemyNums.length - enemyCount;
                            if(diff < 0)
                            {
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
                            enemyIds = allowAppearEnemyNums;
                            // The final count follows the list actually built, so it can differ
                            // from the rolled count.
                            enemyCount = (byte)enemyIds.length;
                        }
                    }
                    // This is reached when rnds is null or no id passed the roll. Picks are
                    // uniform over ids and may repeat.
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
                // Ids set before init keep their own count, and no roll is made.
                enemyCount = (byte)enemyIds.length;
            }
            short enemyXs[] = (short[])null;
            short enemyYs[] = (short[])null;
            // Positions exist only for one to three enemies; any other count leaves enemyXs and
            // enemyYs null.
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
            Enemy.readEnemyData();
            // enemyIds must be set by now. If no id source was found it is still null, and init
            // returns false.
            enemySprite = new MySprite[enemyIds.length];
            loading.loadingPercent = 50;
            try
            {
                // An exception stops this loop but not init. Slots not reached stay null, and ids
                // missing from the enemy data leave their slot null.
                for(byte n = 0; n < enemyIds.length; n++)
                {
                    enemySprite[n] = null;
                    short dataIndex = Enemy.getEnNumberIndex(enemyIds[n]);
                    if(dataIndex >= 0)
                    {
                        String bodyPath = "/enemy/" + Enemy.enBodyPathArr[dataIndex];
                        if(bodyPath.endsWith(".av"))
                        {
                            enemySprite[n] = new MySprite();
                            enemySprite[n].type = 1;
                            enemySprite[n].battleani = new Animate();
                            enemySprite[n].battleani.readFile(bodyPath, "pics", 0);
                            // The start frame is taken modulo the frame count of the animation.
                            int startFrame = Math.abs(SceneCanvas.ran.nextInt()) % enemySprite[n].battleani.getFrameLength();
                            enemySprite[n].setFrame(startFrame);
                            enemySprite[n].updateSize();
                            enemySprite[n].id = enemyIds[n];
                            // Elements 2 and 3 of this block are used as width and height. Without
                            // a block, battleWidth and battleHeight keep their earlier values.
                            short frameBox[] = enemySprite[n].battleani.getBlockByFrame(0, 1);
                            if(frameBox != null)
                            {
                                enemySprite[n].battleWidth = frameBox[2];
                                enemySprite[n].battleHeight = frameBox[3];
                            }
                        }
                        enemySprite[n].name = Enemy.enNameArr[dataIndex];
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
            for(byte r = 0; r < roles.length; r++)
            {
                // roles[r].id must be 1 to 3 to index faceNames. The same id is also part of the
                // head image file names.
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
                Vector vc = new Vector();
                roles[r].battleRealSkill = null;
                // A skill is kept only if it exists in the skill data, is flagged with 1 in
                // battleSkArr and has a level above 0. battleRealSkill stays null when none
                // qualify.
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

            // roles[0] is the first role given the command.
            curRole = roles[0];
            curShowBigFaceRole = curRole;
			loading.loadingPercent = 90;
            autoBattle = false;
            // Enemy tables are read before the sprites are built and are released here, so the
            // code in between depends on them.
            Enemy.clearData();
            bState = Battle.ST_GAMEING;
            Main.self.playMusic(GameData.BATTLE_MUSIC, -1, Config.musicVolumn);
            loading.loadingPercent = 100;
            if(Config.isClearPool)
            {
                Package.clearCache();
                Pool.clearAll();
            }
            GameData.fp_battleUse = 0;
			return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    /**
     * shock alternates between 0 and 3. Any nonzero value is reset to 0.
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
     * Puts per-battle fields on each role back to their defaults, with the battle menu choice
     * reset to 1. roles is null afterwards, so it must be set again before the next init().
     */
    public void close()
    {
        visible = false;
        for(byte i = 0; roles != null && i < roles.length; i++)
        {
            roles[i].battleani = null;
            roles[i].playerNextAct = 0;
            roles[i].targetIndex = null;
            roles[i].index_choosedBattleMenu = 1;
            roles[i].index_choosedSkill = 0;
            roles[i].index_choosedTgcc = 0;
            roles[i].index_choosedCall = 0;
            roles[i].index_choosedItem = 0;
            roles[i].battleRealSkill = null;
            roles[i].xoff = roles[i].yoff = 0;
            roles[i].state_battleCount = 0;
            roles[i].startTime_battleCommand = 0L;
            roles[i].totalTime_battleCommand = roles[i].curTime_battleCommand = roles[i].curTime_battleCommand1 = 0;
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
        if(Config.isClearPool)
        {
            MyTools.clearNumImg();
            Pool.clearAll();
        }
        // The collection and pause follow the release of references, so the released objects can
        // be reclaimed; an interrupt only shortens the pause.
        if(Config.moreSleep)
            try
            {
                System.gc();
                Thread.sleep(200L);
            }
            catch(InterruptedException e) { }
    }

    /**
     * Menu, timer and bar images load only while their fields are null. close() never clears them,
     * so later battles reuse the same images.
     */
    private void loadCommandResource()
    {
        menuIndex = 1;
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

    Loading loading;
    byte state;
    MySprite[] roles;
    static final byte ACT_ATTACK = 0;
    static final byte ACT_USESKILL = 1;
    static final byte ACT_USEITEM = 2;
    static final byte ACT_DEFENCE = 3;
    static final byte B_ACTION_TIMING = 1;
    static final byte B_PLAYER_COMMAND = 2;
    static final byte B_PLAYER_ACT = 3;
    static final byte B_ENEMY_ACT = 4;
    static final byte B_WIN = 5;
    static final byte B_LOSE = 6;
    static final byte B_openBox = 10;
    static final byte B_allDie = 11;
    static final byte B_continueEffect = 12;
    static Image img_blackBg;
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
    byte enemyCount;
    short[] enemyIds;
    MySprite[] enemySprite;
    private EcEffect[] enemyEcEffectArr;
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
    public final static byte bMA_TO_RIGHT = 3;
    public static final byte BMA_TO_DOWN = 4;
    private short[][][] step_action;
    private short[][][] step_actionAtked;
    private byte[] step_actionStop;
    /**
     * start() sets state to this value.
     */
    static final byte ST_LOADING = 0;
    static final byte ST_GAMEING = 1;
    static byte bState;
    private byte len_srcStepAction1;
    private Animate skillEffect_enemy;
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
    private byte shock;
    private byte phase_skillEffect;
    /**
     * -1 is the starting value of these step counters, before any step has been counted.
     */
    private short counter_skillEffectStep = -1;
    private short counter_skillEffectStep_enemy = -1;
    private short counter_actionStep = -1;
    private byte counter_allDieEffectStep;
    static boolean openDieOut = true;
    private boolean turnTimerOnAllDie;
    private boolean turnTimerOn;
    boolean isOpened;
    private long[] time_curInfoShow;
    private boolean isPlayExtraAv;
    private boolean isAskBuyLvLimit;
    private boolean isAskRevival;
    boolean bossBattle;
    ColorfulText battleOverInfo;
    private Image battleNameImg;
	private boolean spectialEffectCityShock;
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
    static int lostMoneyCount;

    private byte[] sign_actionStop;
    private String[] avPicName;
}
