import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Battle {
    static byte bState;
    private Animate[][] avArr_lvUpStar;
    private Animate av_winStar;
    ColorfulText battleOverInfo;
    boolean bossBattle;
    MySprite[] enemySprite;
    private Image img_arrow05;
    private Image img_expWord;
    private Image img_lvUpWord;
    private Image img_winWord;
    private short[] index_infoShow;
    short[][] lvOfBattleOver;
    MySprite[] roles;
    private String[][] strArr_LvUpInfo;
    private long[] time_curInfoShow;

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
     * Lazily builds four star animations per role. Whichever of this method and
     * isDrawAvOverLvUpStar runs first creates the array; the other's loader is then skipped.
     */
    private void drawAvLvUpStar(Graphics g, int x, int y, int index) {
        byte i;
        if (avArr_lvUpStar == null) {
            avArr_lvUpStar = new Animate[roles.length][4];
            for (i = 0; i < avArr_lvUpStar.length; i++) {
                for (byte j = 0; j < avArr_lvUpStar[i].length; j++) {
                    avArr_lvUpStar[i][j] = new Animate();
                    avArr_lvUpStar[i][j].readFile("/sys/levelup01.av", "/pub/pics", 0);
                }
            }
        }
        if (avArr_lvUpStar != null) {
            Animate[] av_lvUpStar = avArr_lvUpStar[index];
            for (i = 0; av_lvUpStar != null && i < av_lvUpStar.length; i++) {
                // Stagger the stars: each one waits until the previous one is a few frames ahead
                boolean isDraw = true;
                // Star i stays hidden on frame 0 until star i-1 is at least 3 frames further.
                if (i - 1 >= 0 && av_lvUpStar[i].getFrame() == 0
                        && av_lvUpStar[i - 1].getFrame() - av_lvUpStar[i].getFrame() < 3) {
                    isDraw = false;
                }
                if (isDraw) {
                    // Stars sit 40 pixels apart and advance one frame every third thread step.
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
     * True once all four stars for this role have reached their last frame.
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

    private void drawBattleWin(Graphics g) {
        drawBlackBg(g, 0, 0, SceneCanvas.self.width, SceneCanvas.self.height);
        byte i;
        if (img_winWord == null) {
            img_winWord = Pool.getImageFromPool("/battle/240menust40.png", 0);
            img_expWord = Pool.getImageFromPool("/battle/240menust37.png", 0);
            for (i = 0; i < roles.length; i++) {
                roles[i].img_winFace = Pool.getImageFromPool("/battle/240head0" + (int) roles[i].id + "w.png", 0);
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
                // The two stars flank the title and advance every second thread step.
                if (av_winStar.getFrame() == av_winStar.getFrameLength(av_winStar.getActID()) - 1) {
                    av_winStar.visible = false;
                }
                if (SceneCanvas.self.threadStep % 2 == 0) {
                    av_winStar.nextFrame(false);
                }
            }
        }
        int x_info = 30;
        // Text block starts 5 pixels below the title, which is drawn at y 15.
        int y_info = img_winWord.getHeight() + y_img_winWord + 20 - 15;
        int h_info = 60;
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
            // Each role row is 40 pixels apart with a 35-pixel background; the 35 below centres
            // items vertically in that band.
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
                // The level change shows only once this row's number animation has finished; until
                // then the experience counter runs.
                if (lvOfBattleOver[i][1] > lvOfBattleOver[i][0] && isNumChangingOver) {
                    // Level went up: show "old level -> new level" with the star animation
                    if (img_lvUpWord == null) {
                        img_lvUpWord = Pool.getImageFromPool("/sys/pics/menuy04.png", 0);
                    }
                    // While the stars are still playing, "old level, arrow, new level" is drawn.
                    // Afterwards the row switches to the level-up details.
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
        // Leaves the result screen only after every role's level-up details are cleared.
        // battleOverInfo is reset, so a later result screen builds new text and runs
        // initBattleOverInfo again.
        if (isDrawOverLvUpInfo()) {
            battleRecover();
            battleOverInfo = null;
            // The box roll happens here. The scene is left only when it fails; otherwise bState is
            // already 10.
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
            bState = 10;
            return true;
        }
        return false;
    }

    private void drawBattleLose(Graphics g) {
        byte off1 = 15;
        int x_panBg = 30;
        int w_panBg = SceneCanvas.self.width - x_panBg - 15;
        // Panel height example with FONT_ROW_SPACE 16: note area 48; since 21 > 15 the panel is 48
        // + 15 + 21 = 84, plus 20 gives 104.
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
        // Anchor 33 is HCENTER | BOTTOM, so the prompt sits 5 pixels above the panel's lower edge.
        Tools.drawFontWithShadow(g, "\u786e\u5b9a\u952e\u7ee7\u7eed", w_noteArea / 2 + 45, y_panBg + h_panBg - 5,
                16769628, 15626775, 33);
        if (Config.touchScreen) {
            // On touch screens the whole panel acts as the left soft key.
            MyTools.touchAreaOfLeftSoft = new int[]{x_panBg, y_panBg, w_panBg, h_panBg};
        }
    }

    // Hands out experience, money, equipment, items and artifact points, and fills the result text
    private void initBattleOverInfo() {
        if (bState == 5) {
            // Story battles return before the number-change arrays, the level pair and any rewards
            // are set up, and setBattleOverInfo is not reached either.
            if (SceneCanvas.self.game.eventManager.storyBattle) {
                return;
            }
            SystemPan.baseNumber = new int[roles.length];
            SystemPan.addNumber = new int[roles.length];
            // Every entry starts as done. Only roles that got experience and have an animation
            // slot (levelup01 holds 10) are marked as still counting.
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
            // Percentage applied to the summed enemy experience. dbExp[2] counts whole hundreds;
            // e.g. 1 plus bonuses of 20 and 0 gives 120.
            int multipleOfExp = SmsPan.dbExp[2] * 100 + Artifacts.getArAddMoneyExp() + Task.addValueOfSuccess(13);
            for (i = 0; i < roles.length; i++) {
                // A role gains experience only below the level limit (unless that limit was bought
                // off), and only if statusData[3] is positive or dbTraining is set.
                if ((SmsPan.isBuyLvLimit || roles[i].statusData[0] < SmsPan.lvLimit)
                        && (roles[i].statusData[3] > 0 || SmsPan.dbTraining)) {
                    int exp = 0;
                    for (byte j = 0; enemySprite != null && j < enemySprite.length; j++) {
                        int addPercentOfLvDifference = addPercentOfLvDifference(roles[i].statusData[0],
                                enemySprite[j].enemy.enBaseData[9]);
                        // Per enemy: base experience times the level-difference percentage. E.g.
                        // base 50 at 120% gives 60; with multipleOfExp 120 the role receives 72.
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
                        // Several levels can be gained at once. Each pass removes the current
                        // requirement and fetches the next level's, leaving statusData[1] below
                        // statusData[2].
                        while (roles[i].statusData[1] >= roles[i].statusData[2]) {
                            roles[i].statusData[0]++;
                            GameData.addScore(1, 1, 0);
                            roles[i].statusData[1] -= roles[i].statusData[2];
                            roles[i].statusData[2] = getNextExp(roles[i].statusData[0]);
                        }
                        lvOfBattleOver[i][1] = (short) roles[i].statusData[0];
                        byte vary = (byte) (roles[i].statusData[0] - lvUpBeforeLV);
                        if (vary > 0) {
                            // Created on the first level-up only, so it stays null when nobody
                            // levelled up. In that case isDrawOverLvUpInfo keeps returning false.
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
            GameData.updateRoleData(roles);
            // Runs after updateRoleData, so the level percentages use the levels reached after
            // this battle's experience. The sum covers every role and enemy pair, then is divided
            // by the role count. E.g. two roles, one enemy with base 100, percentages 100 and 80:
            // 180 / 2 = 90.
            int money = 0;
            short levelRan = 0;
            for (i = 0; i < roles.length; i++) {
                for (byte j = 0; enemySprite != null && j < enemySprite.length; j++) {
                    int addPercentOfLvDifference = addPercentOfLvDifference(roles[i].statusData[0],
                            enemySprite[j].enemy.enBaseData[9]);
                    money += enemySprite[j].enemy.enBaseData[8] * addPercentOfLvDifference / 100;
                    levelRan += addPercentOfLvDifference;
                }
            }
            money /= roles.length;
            StringBuffer bf = new StringBuffer();
            if (money > 0) {
                int multipleOfMoney = Artifacts.getArAddMoneyExp() + Task.addValueOfSuccess(15);
                // Bonus is added on top of 100%; e.g. multipleOfMoney 50 turns 90 into 150 * 90 /
                // 100 = 135. The multiplier only appears in the text above 100.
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
            // Turns the summed percentages into an average over every role and enemy pair; e.g.
            // two roles and three enemies divide by 6. enemySprite must be non-null and non-empty
            // here, since its length is part of the divisor.
            levelRan /= enemySprite.length * roles.length;
            boolean pointOutEquipOverStep = false;
            for (i = 0; enemySprite != null && i < enemySprite.length; i++) {
                byte j = 0;
                while (enemySprite[i].enemy.enEq != null && j < enemySprite[i].enemy.enEq.length) {
                    if (GameData.getEquipSum() < GameData.equipBoxSum) {
                        boolean addEquip = false;
                        // With no chance entry for this slot, addEquip stays false and the
                        // equipment never drops.
                        if (enemySprite[i].enemy.enEqRnd != null && j < enemySprite[i].enemy.enEqRnd.length) {
                            // Drop chances are in tenths of a percent: rnd is 0..999 and the test
                            // is <=, so gl 50 gives 51 of 1000. It is first scaled by the average
                            // level percentage, then raised by the artifact bonus; e.g. gl 50 with
                            // add 20 becomes 60.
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
                        // Type 4 and type 7 items ignore the item bag limit below. They are held
                        // back by these rules instead.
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
                            // Type 7 drops only while none is owned.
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
                // This block sits inside the per-enemy loop, so each bound artifact gains 2 points
                // per enemy; three enemies give +6 and three messages.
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
            if (!bossBattle) {
                boolean storyBattle = SceneCanvas.self.game.eventManager.storyBattle;
            }
        }
        setBattleOverInfo(battleOverInfo);
    }
}
