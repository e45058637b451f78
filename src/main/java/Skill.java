/*
 * Models one learned skill of a character, backed by a static skill table loaded from
 * /data/sk.txt. Instances hold the skill number, current level, level cap, range and series. The
 * static arrays are parallel, so row i of every array describes the skill whose number is
 * skNumArr[i]. Each lookup goes through getSkNumberIndex, which loads the table on first use and
 * maps a skill number to that shared row. The level-up path runs getSkUpNeedBookNumber,
 * getSkUpNeedRoleLv and getSkUpNeedFiveElements, which canLvUp and notEnough check against a
 * MySprite, and then skUpdate. Attack, MP cost, assist, passive, duration and start speed values
 * are all linear in level.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

//实例仅作为人物参照1.攻击、2辅助、3被动
public final class Skill {
    /**
     * Both constructors take this from Equip.getMaxId(). save and load do not write or read it.
     */
    private int id;
    /**
     * Held as a byte, so the int constructor keeps only the low 8 bits of the skill number it is
     * given.
     */
    byte number;// 技能编号
    byte level;//当前等级
    byte maxLevel;// 技能等级上限
    byte sRange;// 技能释放的攻击范围 1单体、2全体
    byte[] targetIndex;//哪些人 作用目标,示例[8,7,6,5,4,3]
    /**
     * Holds the skSeriesArr row itself rather than a copy. It is set by the numbered constructor
     * and by load.
     */
    byte[] series;// 五行属性

    //常量区
     static byte[][] skIconArr;//技能icon
     private static String[] skNameArr;// 技能名称
     static String[] skFileArr;// 文件夹名
     static String[] skNoteArr;// 提示
     static byte[] skDirArr;// 只8有攻击方向
     static byte[] skMaxLvArr;// 等级上限
     /**
      * Filled by index rather than appended, so a row stays null when column 13 is absent or "0".
      * Each entry is {type, value, base, coef}. Type 1 means the book item value + level. Type 2
      * means role level value + base*level. Type 3 means element value with amount base +
      * coef*level.
      */
     private static short[][][] skLvNeedArr;// 升级需求{{类型（物品1、等级2、五行属性3），物品号/属性等级，基础值（五行该项数量），系数}|{}....}
     /**
      * Element [0] is the kind, which the code tests as 1, 2 or 3. Element [1] indexes
      * MySprite.PR_NAME and picks the sprite total in getTotalAssistant. getSkAdd also compares
      * element [2].
      */
     private static byte[][] skTypeArr;// {{技能类型（攻击1,辅助2,被动3），功能}...}
     /**
      * Entries [0] to [3] give the value fixed + perLevel*lv + (pct + pctPerLevel*lv) *
      * spriteTotal / 100. getGoAround reads [4] and [5]. Passive skills use only [0] and [1].
      */
     private static short[][] skDamageArr;// 攻击技用作攻击倍率{固定攻击值，单位系数，攻击系数，攻击系数成长,目标{按回合，系数}}......}
     static short[][] skSpDamageArr;// 攻击技用作攻击倍率{固定攻击值，单位系数，攻击系数，攻击系数成长...}
     /**
      * Start speed is [0] + [1]*lv. When column 15 is missing the row is an empty array, which
      * getSkStartSpeed turns into 0.
      */
     static short[][] skStartSpeedArr;//先手+
     /**
      * Uses the same four-entry layout as skDamageArr, but the percentage is taken of the sprite's
      * MP total.
      */
     static short[][] skMPArr;// mp消耗{固定，单位，mp总量百分百，单位增长百分比}
     static byte[][] skSeriesArr;// 属性归属{技，属性编号}
     static byte[] skRangeArr;// 攻击范围,用于显示状态（单体/全体）
     static byte[] battleSkArr;// 不在战斗中无意义
     /**
      * Effect number for each skill, where 0 means none. A nonzero value is resolved to a special
      * row through getEffectIndex.
      */
     static byte[] skSpArr;// 特效{编号，}
     // 战斗奥义技
     private static short[] skSpNumArr;// 编号
     static String[] skSpNameArr;// 名称
     private static String[] skSpNoteArr;// 提示
     static String[] skSpAvArr;// 角色出招图
     static short[][] skSpRateArr;// 中招效率{{成功率，持续回合}...}
     // 技能编号
     static short[] skNumArr;
     

    /**
     * Leaves number at 0. getSkNumberIndex rejects non-positive numbers, so such a skill has no
     * cap, range or series until load fills it.
     */
    public Skill() {
        id = Equip.getMaxId();
    }

    /**
     * Copies cap, series and range from the table row. For an unknown number those fields stay 0
     * or null, and the level starts at 0.
     */
    public Skill(int number) {
        this.number = (byte) number;
        this.level = 0;
        id = Equip.getMaxId();
        short index = Skill.getSkNumberIndex(this.number);
        if (index >= 0) {
            this.maxLevel = skMaxLvArr[index];
            this.series = skSeriesArr[index];
            this.sRange = skRangeArr[index];
        }

    }

    /**
     * Uses >= because skUpdate can lift level one step past maxLevel.
     */
    public boolean isReachLevelMax() {
        return level >= maxLevel;
    }

    /**
     * Acts only for battle roles. It does not call canLvUp or isReachLevelMax before raising the
     * level, so callers decide whether an upgrade is allowed.
     */
    public void skUpdate(MySprite mySprite) {
        if (mySprite.battleRole) {
            // The book number depends on the current level, so it must be read before level++. A
            // result of 0 means no book is consumed.
            short bookNumber = getSkUpNeedBookNumber();
            if (bookNumber > 0) {
                Item.removeItem(bookNumber, 1);
            }
            level++;
            GameData.addScore(4, 1, 0);
            // When SmsPan.addSkillLV is set and this upgrade lands exactly on maxLevel, a second
            // level and a second score call are applied.
            if (SmsPan.addSkillLV && isReachLevelMax() && level == maxLevel) {
                level++;
                GameData.addScore(4, 1, 0);
            }
            // The role data is refreshed before the message value below is computed from the
            // sprite.
            GameData.updateRoleData(new MySprite[]{mySprite});

            SystemPan.infoText = null;

            short skIndex = getSkNumberIndex(number);
            byte sType = Skill.getSkillType(number)[0];
            int arg1 = 0;
            String name = null;
            // The message uses the level after the upgrade. Attack skills show the full attack
            // from getTotalAttack.
            if (sType == 1) {//攻击技
                arg1 = getTotalAttack(mySprite, number, level, (byte) 1);
                name = MySprite.PR_NAME[2];
            } else if (sType == 2) {//辅助技少一个人物总攻
                byte pr = Skill.getSkillType(number)[1];
                // Assist skills show [0] + [1]*lv + [2] + [3]*lv, and the message appends "%". For
                // example, row {5,2,10,3} at level 2 gives 5+4+10+6 = 25.
                arg1 = skDamageArr[skIndex][0]
                        + skDamageArr[skIndex][1] * level
                        + skDamageArr[skIndex][2] + skDamageArr[skIndex][3] * level;
                name = MySprite.PR_NAME[pr];
            } else if (sType == 3) {
                byte pr = Skill.getSkillType(number)[1];
                arg1 = getPrOfPassiveSk(number, level);
                name = MySprite.PR_NAME[pr];
            }
            if (sType == 3 || sType == 2) {
                SceneCanvas.self.showMeg("升级或学习成功！|" + name + "升到" + arg1 + "%", (byte) 0, 0);
            } else {
                SceneCanvas.self.showMeg("升级或学习成功！|" + name + "升到" + arg1, (byte) 0, 0);
            }
        }
    }

    /**
     * Loads the table only while skNumArr is null, so later calls return at once. clearData makes
     * the next call reparse the file. Rows come from the tab-separated lines between "skill:" and
     * "end".
     */
    public static void readSkillData() {
        if (skNumArr == null) {
            String menuStr = Tools.readUTFFile("/data/sk.txt");
            // skillData
            String[][] sArr = Tools.getStrLineArrEx2(menuStr, "skill:", "end",
                    null, "\t");
            // Each column is stored by reassigning the result of an add helper to the array, so
            // the arrays are reset first to keep row indexes starting at 0.
            Skill.clearData();
            if (sArr != null) {
                // Sized to the row count so that row i can be assigned directly below.
                skLvNeedArr = new short[sArr.length][][];
            }
            for (byte i = 0; sArr != null && i < sArr.length; i++) {
                // Every column of row i is appended in the same pass, which keeps all the parallel
                // arrays aligned with skNumArr.
                skNumArr = Tools.addToShortArr(skNumArr,
                        Tools.str2short(sArr[i][0]));
                skNameArr = Tools.addToStrArr(skNameArr,
                        sArr[i][1]);
                skIconArr = Tools.addToByteArr2(skIconArr, Tools.splitStrToByteArr(sArr[i][2], ","));
                skFileArr = Tools.addToStrArr(skFileArr, sArr[i][3]);
                skDirArr = Tools.addToByteArr(skDirArr, Tools.str2byte(sArr[i][4]));
                skMaxLvArr = Tools.addToByteArr(skMaxLvArr, Tools.str2byte(sArr[i][5]));
                skTypeArr = Tools.addToByteArr2(skTypeArr, Tools.splitStrToByteArr(sArr[i][6], ","));
                skSeriesArr = Tools.addToByteArr2(skSeriesArr, Tools.splitStrToByteArr(sArr[i][7], ","));
                skRangeArr = Tools.addToByteArr(skRangeArr, Tools.str2byte(sArr[i][8]));
                battleSkArr = Tools.addToByteArr(battleSkArr, Tools.str2byte(sArr[i][9]));
                skDamageArr = Tools.addToShortArr2(skDamageArr, Tools.splitStrToShortArr(sArr[i][10], ","));
                skMPArr = Tools.addToShortArr2(skMPArr, Tools.splitStrToShortArr(sArr[i][11], ","));
                // Columns 12 to 15 are read only when present; a missing one adds an empty entry,
                // so every array keeps lining up with skNumArr.
                if (sArr[i].length >= 13) {
                    skNoteArr = Tools.addToStrArr(skNoteArr, sArr[i][12]);
                } else {
                    skNoteArr = Tools.addToStrArr(skNoteArr, "");
                }
                if (sArr[i].length >= 14) {
                    // The column format is entries split by "|", each entry a comma list, for
                    // example "1,300|2,10,5".
                    if (!sArr[i][13].equals("0")) {
                        skLvNeedArr[i] = MyTools.splitStrToShortArr2(sArr[i][13], "|", ",");
                    }
                }
                if (sArr[i].length >= 15) {
                    skSpArr = Tools.addToByteArr(skSpArr, Tools.str2byte(sArr[i][14]));
                } else {
                    skSpArr = Tools.addToByteArr(skSpArr, 0);
                }
                if (sArr[i].length >= 16) {
                    skStartSpeedArr = Tools.addToShortArr2(skStartSpeedArr, Tools.splitStrToShortArr(sArr[i][15], ","));
                } else {
                    skStartSpeedArr = Tools.addToShortArr2(skStartSpeedArr, new short[0]);
                }

            }
            // special
            String[][] sArr2 = Tools.getStrLineArrEx2(menuStr, "special:", "end",
                    null, "\t");
            for (byte i = 0; sArr2 != null && i < sArr2.length; i++) {
                skSpNumArr = Tools.addToShortArr(skSpNumArr,
                        Tools.str2short(sArr2[i][0]));
                skSpNameArr = Tools.addToStrArr(skSpNameArr,
                        sArr2[i][1]);
                skSpNoteArr = Tools.addToStrArr(skSpNoteArr, sArr2[i][2]);
                skSpAvArr = Tools.addToStrArr(skSpAvArr, sArr2[i][3]);
                skSpRateArr = Tools.addToShortArr2(skSpRateArr, Tools.splitStrToShortArr(sArr2[i][4], ","));
                skSpDamageArr = Tools.addToShortArr2(skSpDamageArr, Tools.splitStrToShortArr(sArr2[i][5], ","));
            }
        }

    }

    /**
     * Linear search that triggers the lazy load. It returns -1 for a number <= 0, for an empty
     * table or for no match. For example, with skNumArr {101,102,105}, skill 105 gives index 2.
     */
    public static short getSkNumberIndex(int sNumber) {
        readSkillData();
        short index = -1;
        for (byte j = 0; sNumber > 0 && skNumArr != null && j < skNumArr.length; j++) {
            if (skNumArr[j] == sNumber) {
                index = j;
                break;
            }
        }
        return index;
    }

    /**
     * Same search over the effect numbers from the special section. Non-positive effect numbers
     * always give -1.
     */
    public static short getEffectIndex(int effectN) {
        readSkillData();
        short index = -1;
        for (byte j = 0; effectN > 0 && skSpNumArr != null && j < skSpNumArr.length; j++) {
            if (skSpNumArr[j] == effectN) {
                index = j;
                break;
            }
        }
        return index;
    }

    /**
     * 独立技能信息
     *
     * @param ifShowUp 预览，同时显示下一级
     */
    public String getSkInfo(MySprite sprite, boolean ifShowUp) {
        // Builds a comma-joined description such as "<name>3级，单体，…". With ifShowUp it repeats the
        // per-level part for level+1 after "，下一级 ".
        StringBuffer info = new StringBuffer();
        short skIndex = Skill.getSkNumberIndex(number);
        info.append(getName(number) + level + "级");
        if (isReachLevelMax()) {
            info.append("，已达顶级");
        }
        if (sRange == 1) {
            info.append("，单体");
        } else if (sRange == 2) {
            info.append("，全体");
        }
        //攻击单元技能说明
        if (skIndex >= 0) {
            byte sType = Skill.getSkillType(number)[0];
            byte levelLen = 1;
            if (ifShowUp) {// 预览
                levelLen = 2;
            }
            for (byte j = 0; j < levelLen; j++) {
                if (j == 1) {
                    info.append("，下一级 ");
                }
                // The preview level is computed even when the skill is already at its cap.
                byte lv = (byte) (this.level + j);
                if (sType == 1) {//攻击技能
                    info.append("，" + MySprite.PR_NAME[2] + getTotalAttack(sprite, number, lv, (byte) 1));
                } else if (sType == 2) {//辅助技能
                    byte pr = Skill.getSkillType(number)[1];
                    // Shows the same raw percentage as skUpdate, not a value scaled by a sprite
                    // total.
                    info.append("，战斗中使用后加 " + MySprite.PR_NAME[pr]
                            + (skDamageArr[skIndex][0]
                            + skDamageArr[skIndex][1] * lv
                            + skDamageArr[skIndex][2]
                            + skDamageArr[skIndex][3] * lv) + "%");
                    byte goAround = getGoAround(sprite, number, lv);
                    if (goAround > 0) {
                        info.append("，持续" + goAround + "回合");
                    }
                } else if (sType == 3) {//被动技能
                    byte pr = Skill.getSkillType(number)[1];
                    info.append("，加 " + MySprite.PR_NAME[pr] + getPrOfPassiveSk(number, lv));
                }
                // Shows the effect name when the skill has an effect number that exists in the
                // special section.
                byte skSpIndex = skSpArr[skIndex];
                if (skSpIndex > 0) {
                    short index = Skill.getEffectIndex(skSpIndex);
                    if (index >= 0) {
                        info.append("，特效： "
                                + skSpNameArr[index]);
                    }
                }
                // MP cost and start speed appear only in preview mode, and only for attack and
                // assist skills.
                if (ifShowUp && (sType == 1 || sType == 2)) {//攻击技能与辅助技能
                    info.append("，消耗 "
                            + MySprite.PR_NAME[1] + Skill.getMpOfUse(sprite, number,
                            lv, (byte) 1));
                    info.append("，行动 " + getSkStartSpeed(number, lv));
                }
            }
            return info.toString();
        } else {
            return info.toString();
        }

    }

    /**
     * index 1 takes the player's shown MP max, index 2 takes sprite.enemy.enBaseData[3], and any
     * other index gives a total of 0. Rows with fewer than 4 entries give 0.
     */
    public static int getMpOfUse(MySprite sprite, short number, byte level, byte index) {
        short skIndex = Skill.getSkNumberIndex(number);
        int mp = 0;
        if (skIndex >= 0
                && skMPArr[skIndex].length >= 4) {
            int player_total_mp = 0;
            if (index == 1) {
                player_total_mp = sprite.getShowTotalMPMax();
            } else if (index == 2) {
                player_total_mp = sprite.enemy.enBaseData[3];
            }
            mp += skMPArr[skIndex][0];
            mp += skMPArr[skIndex][1] * level;
            // For example, row {10,2,5,1} at level 3 with total 200 gives 10 + 6 + (8*200)/100 =
            // 32.
            mp += ((skMPArr[skIndex][2] + skMPArr[skIndex][3]
                    * level) * player_total_mp) / 100;
            if (index == 1) {
                // Only players get the artifact reduction. A 20% reduction turns 32 into 32 -
                // 32*20/100 = 32 - 6 = 26, using integer division.
                short mpPercent = Artifacts.getArDecreaseSkillMp(sprite.id);
                mp -= mp * mpPercent / 100;
            }
        }
        return mp;
    }

    /**
     * Same formula as getMpOfUse but with skDamageArr and the attack total. index 1 uses
     * getBattleTotalAtk, index 2 uses enemy base entry 4.
     */
    public static int getTotalAttack(MySprite sprite, short number,
                                     byte level, byte index) {
        short skIndex = Skill.getSkNumberIndex(number);
        int totalHPLoss = 0;
        if (skIndex >= 0
                && skDamageArr[skIndex].length >= 4) {
            int player_total_atk = 0;
            if (index == 1) {
                player_total_atk = sprite.getBattleTotalAtk();
            } else if (index == 2) {
                player_total_atk = sprite.enemy.enBaseData[4];
            }
            totalHPLoss += skDamageArr[skIndex][0];
            totalHPLoss += skDamageArr[skIndex][1] * level;
            // For example, row {50,10,100,20} at level 2 with attack 300 gives 50 + 20 +
            // (140*300)/100 = 490.
            totalHPLoss += ((skDamageArr[skIndex][2] + skDamageArr[skIndex][3]
                    * level) * player_total_atk) / 100;
        }
        return totalHPLoss;
    }

    /**
     * 总辅助值
     *
     * @param sprite
     * @param skNumber  参与计算的技能
     * @param level     技能等级
     * @return
     */
    public static int getTotalAssistant(MySprite sprite, short skNumber, byte level) {
        short skIndex = Skill.getSkNumberIndex(skNumber);
        int value = 0;
        if (skIndex >= 0
                && skDamageArr[skIndex].length >= 4) {
            byte[] type = getSkillType(skNumber);
            if (type != null && type.length >= 2 && type[0] == 2) {//辅助技能
                byte propertID = type[1];
                int player_total_xxx = 0;
                if (propertID == 0) {//生命
                    player_total_xxx = sprite.getShowTotalHPMax();
                } else if (propertID == 1) {//魔法
                    player_total_xxx = sprite.getShowTotalMPMax();
                } else if (propertID == 2) {//攻击力
                    player_total_xxx = sprite.getShowTotalAtk();
                } else if (propertID == 3) {//防御
                    player_total_xxx = sprite.getShowTotalDef();
                } else if (propertID == 5) {//回避
                    player_total_xxx = sprite.getShowTotalDodge();
                } else if (propertID == 6) {//必杀概率
                    player_total_xxx = sprite.getShowTotalCrit();
                } else if (propertID == 4) {//速度
                    player_total_xxx = sprite.getShowTotalSpeed();
                }
                value += skDamageArr[skIndex][0]
                        + skDamageArr[skIndex][1] * level
                        + ((skDamageArr[skIndex][2] + skDamageArr[skIndex][3] * level) * player_total_xxx) / 100;
            }
        }
        return value;
    }

    /**
     * 持续 回合
     *
     * @param sprite
     * @param skNumber
     * @return
     */
    public static byte getGoAround(MySprite sprite, short skNumber, byte level) {
        short skIndex = Skill.getSkNumberIndex(skNumber);
        byte value = 0;
        if (skIndex >= 0
                && skDamageArr[skIndex].length >= 6) {
            value += skDamageArr[skIndex][4]
                    + level / skDamageArr[skIndex][5];
        }
        return value;
    }

    /**
     * 被动技效果
     *
     * @param number
     * @param level
     * @return
     */
    private static int getPrOfPassiveSk(short number, byte level) {
        int pr = 0;
        short index = Skill.getSkNumberIndex(number);
        if (index >= 0 && skDamageArr[index] != null
                && skDamageArr[index].length >= 2) {
            pr += skDamageArr[index][0] + skDamageArr[index][1] * level;
        }
        return pr;
    }

    /**
     * 技能特征
     *
     * @param sNumber
     * @return [type, pArr]
     */
    public static byte[] getSkillType(int sNumber) {
        byte[] arr = new byte[2];
        short index = Skill.getSkNumberIndex(sNumber);
        if (index >= 0) {
            arr = skTypeArr[index];
        }
        return arr;
    }

    /**
     * 所需道具id
     *
     * @return
     */
    public short getSkUpNeedBookNumber() {
        short itemNumber = 0;
        readSkillData();
        if (skLvNeedArr != null) {
            short index = getSkNumberIndex(number);
            if (index >= 0 && skLvNeedArr[index] != null) {
                for (byte j = 0; j < skLvNeedArr[index].length; j++) {
                    if (skLvNeedArr[index][j] != null
                            && skLvNeedArr[index][j].length >= 2
                            && skLvNeedArr[index][j][0] == 1) {
                        itemNumber = (short) (skLvNeedArr[index][j][1] + level);
                        break;
                    }
                }
            }
        }
        return itemNumber;
    }

    /**
     * Only the first type-2 entry counts. For example, {2,10,5} at level 3 needs role level 10 +
     * 15 = 25. With no entry the result is 0, which any role meets.
     */
    public short getSkUpNeedRoleLv() {
        short lv = 0;
        readSkillData();
        if (skLvNeedArr != null) {
            short index = getSkNumberIndex(number);
            if (index >= 0 && skLvNeedArr[index] != null) {
                for (byte j = 0; j < skLvNeedArr[index].length; j++) {
                    if (skLvNeedArr[index][j] != null
                            && skLvNeedArr[index][j].length >= 3
                            && skLvNeedArr[index][j][0] == 2) {
                        lv = (short) (skLvNeedArr[index][j][1] + skLvNeedArr[index][j][2] * level);
                        break;
                    }
                }
            }
        }
        return lv;
    }

    /**
     * 所需五行
     *
     * @return
     */
    public short[][] getSkUpNeedFiveElements() {
        short[][] arr = null;
        readSkillData();
        if (skLvNeedArr != null) {
            short index = getSkNumberIndex(number);
            if (index >= 0 && skLvNeedArr[index] != null) {
                for (byte j = 0; j < skLvNeedArr[index].length; j++) {
                    if (skLvNeedArr[index][j] != null
                            && skLvNeedArr[index][j].length >= 4
                            && skLvNeedArr[index][j][0] == 3) {
                        short val = (short) (skLvNeedArr[index][j][2] + skLvNeedArr[index][j][3] * level);
                        short[] tempArr = new short[]{
                                skLvNeedArr[index][j][1], val};
                        arr = Tools.addToShortArr2(arr, tempArr);
                    }
                }
            }
        }
        return arr;
    }

    /**
     * Checks in this order: the book (a 0 book number needs none), then role level statusData[0],
     * then each element requirement. Element types 1 to 5 map to getShowTotalPr1 to
     * getShowTotalPr5, and any other type is skipped. The level cap is not checked here.
     */
    public boolean canLvUp(MySprite sprite) {
        boolean can = false;
        short itemNumber = getSkUpNeedBookNumber();
        if (itemNumber <= 0
                || Item.getItemCount(itemNumber) > 0) {
            short lv = getSkUpNeedRoleLv();
            if (sprite.statusData[0] >= lv) {
                short[][] arr = getSkUpNeedFiveElements();
                can = true;
                if (arr != null) {
                    for (byte j = 0; j < arr.length; j++) {
                        short type = arr[j][0];
                        if (type == 1) {
                            if (sprite.getShowTotalPr1() < arr[j][1]) {
                                can = false;
                                break;
                            }
                        } else if (type == 2) {
                            if (sprite.getShowTotalPr2() < arr[j][1]) {
                                can = false;
                                break;
                            }
                        } else if (type == 3) {
                            if (sprite.getShowTotalPr3() < arr[j][1]) {
                                can = false;
                                break;
                            }
                        } else if (type == 4) {
                            if (sprite.getShowTotalPr4() < arr[j][1]) {
                                can = false;
                                break;
                            }
                        } else if (type == 5) {
                            if (sprite.getShowTotalPr5() < arr[j][1]) {
                                can = false;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return can;
    }

    /**
     * 提升不足 显示
     *
     * @param sprite
     * @return
     */
    public String notEnough(MySprite sprite) {
        StringBuffer bf = new StringBuffer();
        if (!isReachLevelMax()) {
            short itemNumber = getSkUpNeedBookNumber();
            // A 0 book number is expected to give a negative index, which skips the item line.
            short itemIndex = Item.getItemNumberIndex(itemNumber);
            if (itemIndex >= 0
                    && Item.getItemCount(itemNumber) <= 0) {
                bf.append(Item.itemLib[itemIndex] + "（无）");
            }
            if (sprite.statusData[0] < getSkUpNeedRoleLv()) {
                bf.append("|" + "人物 " + getSkUpNeedRoleLv()
                        + "级" + "（当前" + sprite.statusData[0]
                        + "级）");
            }
            short[][] arr = getSkUpNeedFiveElements();
            if (arr != null) {
                for (byte j = 0; j < arr.length; j++) {
                    short type = arr[j][0];
                    if (type == 1) {
                        if (sprite.getShowTotalPr1() < arr[j][1]) {
                            bf.append("|" + "金 " + arr[j][1] + "（当前"
                                    + sprite.getShowTotalPr1() + "）");
                        }
                    } else if (type == 2) {
                        if (sprite.getShowTotalPr2() < arr[j][1]) {
                            bf.append("|" + "水 " + arr[j][1] + "（当前"
                                    + sprite.getShowTotalPr2() + "）");
                        }
                    } else if (type == 3) {
                        if (sprite.getShowTotalPr3() < arr[j][1]) {
                            bf.append("|" + "木 " + arr[j][1] + "（当前"
                                    + sprite.getShowTotalPr3() + "）");
                        }
                    } else if (type == 4) {
                        if (sprite.getShowTotalPr4() < arr[j][1]) {
                            bf.append("|" + "火 " + arr[j][1] + "（当前"
                                    + sprite.getShowTotalPr4() + "）");
                        }
                    } else if (type == 5) {
                        if (sprite.getShowTotalPr5() < arr[j][1]) {
                            bf.append("|" + "土 " + arr[j][1] + "（当前"
                                    + sprite.getShowTotalPr5() + "）");
                        }
                    }
                }
            }
        }
        return bf.toString();
    }

    /**
     * 取五行属性
     *
     * @param sNumber
     * @return {正/副，五行属性}
     */
    public static byte[] getSeriesType(int sNumber) {
        short index = Skill.getSkNumberIndex(sNumber);
        return index >= 0 ? skSeriesArr[index] : null;
    }

    /**
     * Returns entry [1] of the series row, or 0 when the row is missing or has fewer than 2
     * entries.
     */
    public static byte getFiveElementsType(int sNumber) {
        byte[] type = getSeriesType(sNumber);
        return type != null && type.length >= 2 ? type[1]
                : 0;
    }

    /**
     * 带颜色的技能信息 技能图标在surface内画
     *
     * @param ct
     * @param sprite
     * @param sNumber 技能编号
     */
    public static void getSkInfo(ColorfulText ct, MySprite sprite, short sNumber) {
        if (ct != null) {
            short skIndex = Skill.getSkNumberIndex(sNumber);
            if (skIndex >= 0) {
                short sIndex = GameData.haveSkill(sprite.skill, sNumber);
                byte level = 0;
                if (sIndex >= 0) {//已学技能
                    level = sprite.skill[sIndex].level;
                }
                StringBuffer name = new StringBuffer();
                name.append(skNameArr[skIndex]);
                if (sIndex >= 0) {
                    name.append(level + "级");
                    if (Skill.getSkillType(sNumber)[0] != 3) {
                        name.append(sprite.skill[sIndex].sRange == 1 ? "单体"
                                : "全体");
                    }
                } else {
                    if (Skill.getSkillType(sNumber)[0] != 3) {
                        name.append(skRangeArr[skIndex] == 1 ? "单体" : "全体");
                    }
                }
                if (Skill.getSkillType(sNumber)[0] == 3) {//被动
                    name.append("被动");
                }
                ct.addElementOfOutColorStr(name.toString(), 0xffe25c, 0xee7217);
                ct.addOneRow();
                MyTools.loadNumberImg(10);
                byte type = Skill.getSkillType(sNumber)[0];
                int v1 = 0, v2 = 0;
                String info = null;
                // The static isBonusValue flag is set true before assist and passive value rows
                // and false before MP rows, right before each addValueChange call.
                isBonusValue = false;
                // Below the cap each row shows the value at the current level and at level+1.
                if (level < skMaxLvArr[skIndex]) {//未达顶级
                    if (type == 1) {
                        v1 = getTotalAttack(sprite, sNumber,
                                level, (byte) 1);
                        v2 = Skill.getTotalAttack(sprite, sNumber,
                                (byte) (level + 1), (byte) 1);
                        info = "攻击        ";
                    } else if (type == 2) {
                        isBonusValue = true;
                        byte pr = Skill.getSkillType(sNumber)[1];
                        v1 = skDamageArr[skIndex][0]
                                + skDamageArr[skIndex][1] * level
                                + skDamageArr[skIndex][2]
                                + skDamageArr[skIndex][3] * level;
                        v2 = skDamageArr[skIndex][0]
                                + skDamageArr[skIndex][1] * (level + 1)
                                + skDamageArr[skIndex][2]
                                + skDamageArr[skIndex][3] * (level + 1);
                        info = MySprite.PR_NAME[pr] + "        ";
                    } else if (type == 3) {//被动技能
                        isBonusValue = true;
                        byte pr = Skill.getSkillType(sNumber)[1];
                        v1 = getPrOfPassiveSk(sNumber, level);
                        v2 = Skill.getPrOfPassiveSk(sNumber, (byte) (level + 1));
                        info = MySprite.PR_NAME[pr] + "        ";
                    }
                    Task.addValueChange(ct, info, v1,
                            v2, MyTools.num10, MyTools.num10W,
                            MyTools.num10H);
                    if (type == 1 || type == 2) {
                        isBonusValue = false;
                        v1 = Skill.getMpOfUse(sprite, sNumber, level, (byte) 1);
                        v2 = Skill.getMpOfUse(sprite, sNumber,
                                (byte) (level + 1), (byte) 1);
                        Task.addValueChange(ct, "耗"
                                + MySprite.PR_NAME[1] + "    ", v1, v2,
                                MyTools.num10, MyTools.num10W, MyTools.num10H);
                    }

                } else {//顶级
                    if (type == 1) {
                        v1 = getTotalAttack(sprite, sNumber,
                                level, (byte) 1);
                        info = "攻击        ";
                    } else if (type == 2) {
                        isBonusValue = true;
                        byte pr = Skill.getSkillType(sNumber)[1];
                        v1 = skDamageArr[skIndex][0]
                                + skDamageArr[skIndex][1] * level
                                + skDamageArr[skIndex][2]
                                + skDamageArr[skIndex][3] * level;
                        info = MySprite.PR_NAME[pr] + "        ";
                    } else if (type == 3) {//被动技能
                        isBonusValue = true;
                        byte pr = Skill.getSkillType(sNumber)[1];
                        v1 = getPrOfPassiveSk(sNumber, level);
                        info = MySprite.PR_NAME[pr] + "        ";
                    }

                    Task.addValueChange(ct, info, v1,
                            v2, MyTools.num10, MyTools.num10W,
                            MyTools.num10H);
                    if (type == 1 || type == 2) {
                        isBonusValue = false;
                        v1 = Skill.getMpOfUse(sprite, sNumber, level, (byte) 1);
                        Task.addValueChange(ct, "耗"
                                + MySprite.PR_NAME[1] + "    ", v1, v2,
                                MyTools.num10, MyTools.num10W, MyTools.num10H);
                    }

                }
                StringBuffer bf = new StringBuffer();

                // The duration is shown only for assist skills whose property id is 3 or 4.
                if (type == 2
                        && (Skill.getSkillType(sNumber)[1] == 3 || Skill.getSkillType(sNumber)[1] == 4)) {
                    byte go = Skill.getGoAround(sprite, sNumber, level);
                    if (go > 0) {
                        bf.append("持续" + go + "回合");
                    }
                }
                byte skSpIndex = skSpArr[skIndex];
                if (skSpIndex > 0) {
                    short index = Skill.getEffectIndex(skSpIndex);
                    if (index >= 0) {
                        bf.append("|特效：" + skSpNameArr[index]);
                    }
                }
                // The skill note is always appended after a "|" separator.
                bf.append("|" + skNoteArr[skIndex]);
                if (bf.length() > 0) {
                    ct.addText(bf.toString(), "|", 0xb9c6d6);
                }
            }
        }

    }

    /**
     * 被动 属性加值
     *
     * @param type1
     * @param type2
     * @return
     */
    public short getSkAdd(int type1, int type2) {
        short value = 0;
        byte[] skType = Skill.getSkillType(this.number);
        if (skType != null && skType.length >= 3
                && skType[0] == 3
                && skType[1] == type1
                && type2 == skType[2]) {
            value += getPrOfPassiveSk(this.number, this.level);
        }
        return value;
    }

    /**
     * 技能先手值
     *
     * @param skNumber
     * @param lv
     * @return
     */
    public static short getSkStartSpeed(short skNumber, int lv) {
        short skIndex = Skill.getSkNumberIndex(skNumber);
        short value = 0;
        if (skIndex >= 0
                && skStartSpeedArr[skIndex].length >= 2) {
            value += skStartSpeedArr[skIndex][0]
                    + skStartSpeedArr[skIndex][1] * lv;
        }
        return value;
    }

    /**
     * Writes four bytes in this order: number, level, maxLevel, sRange. Exceptions are printed and
     * swallowed, so a failure can leave a partial record.
     */
    public void save(DataOutputStream dos) {
        try {
            dos.writeByte(number);
            dos.writeByte(level);
            dos.writeByte(maxLevel);
            dos.writeByte(sRange);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same four bytes in the order save wrote them. series is rebuilt from the table
     * right after the number, while level, cap and range come from the stream rather than the
     * table.
     */
    public void load(DataInputStream dis) {
        try {
            number = dis.readByte();
            readSkillData();
            short index = getSkNumberIndex(number);
            if (index >= 0) {
                series = skSeriesArr[index];
            }
            level = dis.readByte();
            maxLevel = dis.readByte();
            sRange = dis.readByte();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将技级 归零
     */
    public void skReturnToZero() {
        try {
            this.level = 0;
            short skIndex = getSkNumberIndex(number);
            sRange = skRangeArr[skIndex];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulls every table array. Because readSkillData tests skNumArr, the next lookup reloads the
     * file.
     */
    public static void clearData() {
        skSpNumArr = null;
        skNumArr = null;
        skFileArr = null;
        skSpAvArr = null;
        skSpNoteArr = null;
        skSpNameArr = null;
        skNoteArr = null;
        skNameArr = null;
        skSpArr = null;
        battleSkArr = null;
        skRangeArr = null;
        skMaxLvArr = null;
        skDirArr = null;
        skSeriesArr = null;
        skTypeArr = null;
        skSpDamageArr = null;
        skSpRateArr = null;
        skMPArr = null;
        skDamageArr = null;
        skLvNeedArr = null;
        skStartSpeedArr = null;
    }

    /**
     * 技能名称
     *
     * @param sNumber 技能编号
     */
    public static String getName(int sNumber) {
        short index = getSkNumberIndex(sNumber);
        return index >= 0 ? skNameArr[index]
                : "";
    }
    /**
     * One static flag shared by every call, written only by the ColorfulText getSkInfo.
     */
    static boolean isBonusValue;
}
