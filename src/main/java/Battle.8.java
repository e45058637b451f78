import javax.microedition.lcdui.Graphics;

//战斗

public final class Battle {
    /**
     * Indexed directly by targetIndex values below 10; enemy targets are numbered from 10, so they
     * are read as enemySprite[targetIndex - 10].
     */
    MySprite[] roles;           //角色               
    MySprite[] enemySprite; 	//敌人

    //暴击成功
    private boolean isCrit;

    //伤血数字
    private BloodNumber[] bloodNumberArr;

    /**
     * Set together with spectialEffectCityShock once a role's skill special effect has hit at
     * least one enemy.
     */
    private boolean cityShock; //剧烈抖动
    //添加新特效
    private Animate av_extra;
    private boolean isPlayExtraAv;  //播放特效

    private boolean spectialEffectCityShock; //剧烈抖动View or city
    /**
     * Slots are cleared one by one as each animation finishes; the whole array is dropped once
     * every slot is null.
     */
    private Animate[] avArr_specialEffect;


    //扣血处理
    private void getDamage(MySprite sprite, int spriteAtkFrame, int playBloodEffectFrame, int roleGroundFight, boolean isRole) {
        if (sprite.playerNextAct == 0) { //普通攻击
            byte type_bloodImg = 1;
            int all = 0;
            int atk_def = 0;
            int bloodNumberX = 0, bloodNumberY = 0;
            if (isRole) {
                // Random 0..9 is added to the enemy's defense, so the same attack can deal
                // slightly different damage.
                int ran = Math.abs(SceneCanvas.ran.nextInt()) % 10; //产生随机数，加防
                int totalAttack = sprite.getBattleTotalAtk();
                // The SmsPan.add_atk_def multiplier is applied to the role's attack here and to
                // the role's defense on the enemy branch.
                totalAttack *= SmsPan.add_atk_def;
                // Enemy targets are numbered from 10, so 10 is subtracted to index enemySprite.
                atk_def = enemySprite[sprite.targetIndex[0] - 10].enemy.enBaseData[5] + ran;
                if (sprite.addAbilitysOfBattleTemp != null) { //有加成属性
                    atk_def += sprite.addAbilitysOfBattleTemp[3];
                }
                all = getTotalDamage(totalAttack, atk_def);
                // When defense meets or beats attack, damage falls back to statusData[0] / 2 + 1,
                // which is at least 1. For example, 7 gives 4.
                if (all <= 0) {
                    all = sprite.statusData[0] / 2 + 1;
                }
                // Integer scaling to this frame's share of the attack, truncated. For example, 50
                // * 1 / 3 gives 16.
                all = all * playBloodEffectFrame / spriteAtkFrame;
                // atk_def is reused to hold the pre-crit damage so it can be restored below.
                atk_def = all;
                all = getBattleCrit(sprite, enemySprite[sprite.targetIndex[0] - 10], all);
                // The crit result is kept only when isCrit is set and the value is positive;
                // otherwise the pre-crit damage stands and the normal number image is used.
                if (isCrit && all > 0) {
                    type_bloodImg = 2; //暴击值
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
                // getBattleDodge sets the target's dodgeSuccess; it must run before the check
                // below.
                getBattleDodge(roles[sprite.targetIndex[0]]); //躲避
                if (!roles[sprite.targetIndex[0]].dodgeSuccess) {
                    // Random 0..4 is added to the enemy's damage after defense is subtracted.
                    int ran = Math.abs(SceneCanvas.ran.nextInt()) % 5;
                    int enemyAtk = sprite.enemy.enBaseData[4];
                    if (sprite.addAbilitysOfBattleTemp != null) { //有加成属性
                        enemyAtk += sprite.addAbilitysOfBattleTemp[2];
                    }
                    int roleDef = roles[sprite.targetIndex[0]].getBattleTotalDef() * SmsPan.add_atk_def;
                    all = getTotalDamage(enemyAtk, roleDef);
                    all += ran;
                    if (all <= 0) {
                        // Minimum-damage fallback based on enBaseData[9]. For example, 20 / 3 + 1
                        // gives 7.
                        all = sprite.enemy.enBaseData[9] / 3 + 1;
                    }
                    all = all * playBloodEffectFrame / spriteAtkFrame;
                    roles[sprite.targetIndex[0]].statusData[3] =
                            changeValue(roles[sprite.targetIndex[0]].statusData[3], roles[sprite.targetIndex[0]].getShowTotalHPMax(), -all);
                    roles[sprite.targetIndex[0]].isATKed = true;
                    addAtkedAv(roles[sprite.targetIndex[0]]);
                    // A role brought to 0 HP or below is flagged for revival handling.
                    if (roles[sprite.targetIndex[0]].statusData[3] <= 0) {
                        roles[sprite.targetIndex[0]].isHaveRevival = true;
                    }
                } else {
                    // Image 0 marks a dodge. It is still shown below, with the value 0.
                    type_bloodImg = 0; //闪躲
                }

                bloodNumberX = roles[sprite.targetIndex[0]].bxPosition;
                bloodNumberY = roles[sprite.targetIndex[0]].byPosition - roles[sprite.targetIndex[0]].battleHeight;
            }
            // Image types: 0 is dodge, 1 is the normal number, 2 is crit and 3 is MP. A non-dodge
            // hit of 0 shows no number.
            if (all != 0 && type_bloodImg != 0) {  //伤血效果
                bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
                        new BloodNumber(-all, 1, type_bloodImg, bloodNumberX, bloodNumberY, !isRole));
            } else if (type_bloodImg == 0) {
                bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
                        new BloodNumber(0, 1, type_bloodImg, bloodNumberX, bloodNumberY, !isRole));
            }
        } else if (sprite.playerNextAct == 1) { //使用技能
            if (isRole) {
                getDamageRoleUseSkill(sprite, sprite.choosedSkillOfBattle, spriteAtkFrame, playBloodEffectFrame);
            } else {
                getDamageEnemyUseSkill(sprite, roleGroundFight, spriteAtkFrame, playBloodEffectFrame);
            }
        } else if (sprite.playerNextAct == 2) { //使用物品
            if (isRole) {
                // Items are only applied here when Item.getTarget returns 1; other item targets
                // have no effect in this method.
                if (Item.getTarget(sprite.choosedGoodsOfBattle.number) == 1) {
                    int[] usetype = Item.getUseType(sprite.choosedGoodsOfBattle.number);
                    // Each target gets its own number image, reset to 1 at the start of every
                    // pass.
                    for (byte i = 0; sprite.targetIndex != null && i < sprite.targetIndex.length; i++) {
                        byte type_bloodImg = 1; //血值
                        int x_bloodNum = roles[sprite.targetIndex[i]].bxPosition;
                        int y_bloodNum = roles[sprite.targetIndex[i]].byPosition - roles[sprite.targetIndex[i]].battleHeight;
                        int all;
                        // Types 1, 2 and 3 add usetype values as flat amounts. Types 10, 11 and 12
                        // use usetype[1] as a percent of the maximum. For example, type 10 with
                        // max HP 800, usetype[1] = 25 and usetype[2] = 30 gives 230.
                        if (usetype[0] == 1 || usetype[0] == 10) { //加血
                            // Healing items only act on living roles; a dead target is skipped but
                            // still gets isDrawUseGoods below.
                            if (roles[sprite.targetIndex[i]].statusData[3] > 0) {
                                all = usetype[1];
                                if (usetype[0] == 10) {
                                    all = roles[sprite.targetIndex[i]].getShowTotalHPMax() * usetype[1] / 100 + usetype[2];
                                }
                                short addPercent = Artifacts.getArToDrinkMedicineAdd(roles[sprite.targetIndex[i]].id);
                                // Artifact bonus percent. For example, 230 with a 20% bonus gives
                                // 276.
                                all += all * addPercent / 100;
                                all = all * playBloodEffectFrame / spriteAtkFrame;
                                roles[sprite.targetIndex[i]].statusData[3] = changeValue(roles[sprite.targetIndex[i]].statusData[3],
                                        roles[sprite.targetIndex[i]].getShowTotalHPMax(), all);
                                if (all > 0) {
                                    bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
                                            new BloodNumber(all, 1, type_bloodImg, x_bloodNum, y_bloodNum, true));
                                }
                            }
                        } else if (usetype[0] == 2 || usetype[0] == 11) { //加魔
                            // MP items also require the role to be alive, which is checked through
                            // HP (statusData[3]).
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
                                type_bloodImg = 3;
                                if (all > 0) {
                                    bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
                                            new BloodNumber(all, 1, type_bloodImg, x_bloodNum, y_bloodNum, true));
                                }
                            }
                        } else if (usetype[0] == 3 || usetype[0] == 12) { //加血蓝
                            if (roles[sprite.targetIndex[i]].statusData[3] > 0) {
                                int addValue1 = usetype[1];
                                int addValue2 = usetype[2];
                                if (usetype[0] == 12) {
                                    // Type 12 uses the same percent, usetype[1], for both HP and
                                    // MP; usetype[2] only feeds the flat MP amount of type 3.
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
                                            new BloodNumber(all, 1, type_bloodImg, x_bloodNum, y_bloodNum, true));
                                }
                                //MP
                                all = addValue2 * playBloodEffectFrame / spriteAtkFrame;
                                roles[sprite.targetIndex[i]].statusData[5] = changeValue(roles[sprite.targetIndex[i]].statusData[5],
                                        roles[sprite.targetIndex[i]].getShowTotalMPMax(), all);
                                type_bloodImg = 3;
                                if (all > 0) { //MP
                                    bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
                                            new BloodNumber(all, 1, type_bloodImg, x_bloodNum, y_bloodNum + 5, true));
                                }
                            }
                        } else if (usetype[0] == 4) { //复活已死的人
                            // Revival only applies to roles at 0 HP or below.
                            if (roles[sprite.targetIndex[i]].statusData[3] <= 0) {
                                int totalHPMax = roles[sprite.targetIndex[i]].getShowTotalHPMax();
                                all = totalHPMax * usetype[1] / 100;
                                short addPercent = Artifacts.getArToDrinkMedicineAdd(roles[sprite.targetIndex[i]].id);
                                all += all * addPercent / 100;
                                all = all * playBloodEffectFrame / spriteAtkFrame;
                                // HP is raised directly from its current value, which may be
                                // negative, and then capped at the maximum.
                                roles[sprite.targetIndex[i]].statusData[3] += all;
                                if (roles[sprite.targetIndex[i]].statusData[3] > roles[sprite.targetIndex[i]].getShowTotalHPMax()) {
                                    roles[sprite.targetIndex[i]].statusData[3] = roles[sprite.targetIndex[i]].getShowTotalHPMax();
                                }
                                if (all > 0) {
                                    bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
                                            new BloodNumber(all, 1, type_bloodImg, x_bloodNum, y_bloodNum, true));
                                }
                            }
                        }
                        // Set for every listed target, whether or not any effect was applied.
                        roles[sprite.targetIndex[i]].isDrawUseGoods = true;
                    }
                }
            }
        }
    }

    //使用技能
    private void getDamageRoleUseSkill(MySprite sprite, Skill sk, int spriteAtkFrame, int playBloodEffectFrame) {
        // Returns early on null input or zero frame counts; this also keeps the scaling division
        // below from dividing by zero.
        if (sprite == null || sk == null || spriteAtkFrame == 0 || playBloodEffectFrame == 0) {
            return;
        }

        short skIndex = Skill.getSkNumberIndex(sk.number);
        if (skIndex < 0) {
            return;
        }

        int atk = 0;
        byte type_bloodImg = 1;
        int x_bloodNum, y_bloodNum;

        // Skill type [0]: 1 is an attack on enemies and 2 is assistance to roles.
        if (Skill.getSkillType(sk.number)[0] == 1) { //攻击技能
            //总攻击力
            atk = Skill.getTotalAttack(sprite, sk.number, sk.level, (byte) 1);
            atk *= SmsPan.add_atk_def;
            for (byte j = 0; sk.targetIndex != null && j < sk.targetIndex.length; j++) {
                int atk_def = enemySprite[sk.targetIndex[j] - 10].enemy.enBaseData[5];
                if (enemySprite[sk.targetIndex[j] - 10].addAbilitysOfBattleTemp != null) {
                    int def = atk_def + enemySprite[sk.targetIndex[j] - 10].addAbilitysOfBattleTemp[3];
                }
                int add = getSkillDamageOfRoleRestrain(sprite, enemySprite[sk.targetIndex[j] - 10], sk);
                add = add * playBloodEffectFrame / spriteAtkFrame;
                int atk_temp = add;
                add = getBattleCrit(sprite, enemySprite[sk.targetIndex[j] - 10], add);
                if (isCrit && add > 0) {
                    type_bloodImg = 2;
                } else {
                    add = atk_temp;
                }
                enemySprite[sk.targetIndex[j] - 10].isATKed = true;
                addAtkedAv(enemySprite[sk.targetIndex[j] - 10]);
                enemySprite[sk.targetIndex[j] - 10].enemy.enBaseData[0] =
                        changeValue(enemySprite[sk.targetIndex[j] - 10].enemy.enBaseData[0],
                                enemySprite[sk.targetIndex[j] - 10].enemy.enBaseData[1], -add);

                x_bloodNum = enemySprite[sk.targetIndex[j] - 10].bxPosition;
                y_bloodNum = enemySprite[sk.targetIndex[j] - 10].byPosition - enemySprite[sk.targetIndex[j] - 10].battleHeight;
                if (add != 0 && type_bloodImg != 0) {
                    bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
                            new BloodNumber(-add, 1, type_bloodImg, x_bloodNum, y_bloodNum, false));
                }
            }
        } else if (Skill.getSkillType(sk.number)[0] == 2) { //援助技能
            // The duration value is passed on to the temporary ability buff applied below.
            byte cycle = Skill.getGoAround(sprite, sk.number, sk.level);
            for (byte i = 0; sk.targetIndex != null && i < sk.targetIndex.length; i++) {
                // Dead roles receive no assistance.
                if (roles[sk.targetIndex[i]].statusData[3] > 0) {
                    int all = Skill.getTotalAssistant(roles[sk.targetIndex[i]], sk.number, sk.level);
                    all = all * playBloodEffectFrame / spriteAtkFrame;
                    // Skill type [1]: 0 heals HP, 1 restores MP, and any other value adds a
                    // temporary ability of that kind.
                    if (Skill.getSkillType(sk.number)[1] == 0) {
                        roles[sk.targetIndex[i]].statusData[3] = changeValue(roles[sk.targetIndex[i]].statusData[3],
                                roles[sk.targetIndex[i]].getShowTotalHPMax(), all);
                        x_bloodNum = roles[sk.targetIndex[i]].bxPosition;
                        y_bloodNum = roles[sk.targetIndex[i]].byPosition - roles[sk.targetIndex[i]].battleHeight;
                        if (all != 0 && type_bloodImg != 0) {
                            bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
                                    new BloodNumber(all, 1, type_bloodImg, x_bloodNum, y_bloodNum, true));
                        }
                    } else if (Skill.getSkillType(sk.number)[1] == 1) {
                        type_bloodImg = 3;
                        roles[sk.targetIndex[i]].statusData[5] = changeValue(roles[sk.targetIndex[i]].statusData[5],
                                roles[sk.targetIndex[i]].getShowTotalMPMax(), all);
                        x_bloodNum = roles[sk.targetIndex[i]].bxPosition;
                        y_bloodNum = roles[sk.targetIndex[i]].byPosition - roles[sk.targetIndex[i]].battleHeight;
                        if (all != 0 && type_bloodImg != 0) {
                            bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
                                    new BloodNumber(all, 1, type_bloodImg, x_bloodNum, y_bloodNum, true));
                        }
                    } else {
                        addAbilitysOfBattleTemp(roles[sk.targetIndex[i]], Skill.getSkillType(sk.number)[1], all, cycle);
                    }
                }
            }
        }
    }

    /**
     * roleGroundFight is the skill number used by the enemy. Returns early on null input, zero
     * frame counts or an unknown skill.
     */
    private void getDamageEnemyUseSkill(MySprite sprite, int roleGroundFight, int spriteAtkFrame, int playBloodEffectFrame) {
        if (sprite == null || spriteAtkFrame == 0 || playBloodEffectFrame == 0) {
            return;
        }

        short skIndex = Skill.getSkNumberIndex(roleGroundFight);
        if (skIndex < 0) {
            return;
        }
        // Enemy skill level is enBaseData[9] / 10, capped at 6. For example, 45 gives 4, and 75
        // gives 7, which is capped to 6.
        byte skLv = (byte) (sprite.enemy.enBaseData[9] / 10);
        if (skLv > 6) {
            skLv = 6;
        }
        if (Skill.getSkillType(roleGroundFight)[0] == 1) { //技能类型
            int atk = 0;
            int add = 0;
            byte type_bloodImg = 1;
            int x_bloodNum, y_bloodNum;
            // The skill number is narrowed to byte for getTotalAttack.
            atk = Skill.getTotalAttack(sprite, (byte) roleGroundFight, skLv, (byte) 2);
            for (byte i = 0; sprite.targetIndex != null && i < sprite.targetIndex.length; i++) {
                getBattleDodge(roles[sprite.targetIndex[i]]); //躲避
                if (!roles[sprite.targetIndex[i]].dodgeSuccess) {
                    int atk_def = roles[sprite.targetIndex[i]].getBattleTotalDef() * SmsPan.add_atk_def;
                    add = getSkillDamageOfEnemyRestrain(sprite, roles[sprite.targetIndex[i]], roleGroundFight, atk);
                    add = add * playBloodEffectFrame / spriteAtkFrame;
                    addAtkedAv(roles[sprite.targetIndex[i]]);
                    roles[sprite.targetIndex[i]].statusData[3] = changeValue(roles[sprite.targetIndex[i]].statusData[3],
                            roles[sprite.targetIndex[i]].getShowTotalHPMax(), -add);
                } else {
                    type_bloodImg = 0;
                }
                // Checked whether or not the target dodged, so a role already at 0 HP is flagged
                // again.
                if (roles[sprite.targetIndex[i]].statusData[3] <= 0) {
                    roles[sprite.targetIndex[i]].isHaveRevival = true;
                }
                x_bloodNum = roles[sprite.targetIndex[i]].bxPosition;
                y_bloodNum = roles[sprite.targetIndex[i]].byPosition - roles[sprite.targetIndex[i]].battleHeight;
                if (add != 0 && type_bloodImg != 0) {
                    bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
                            new BloodNumber(-add, 1, type_bloodImg, x_bloodNum, y_bloodNum, true));
                } else if (type_bloodImg == 0) {
                    bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr,
                            new BloodNumber(0, 1, type_bloodImg, x_bloodNum, y_bloodNum, true));
                }
            }
        }
    }

    //存活且状态计数为0的精灵,重置行动槽计时
    public void updataSpriteTimes() {
        // The index is a byte, so roles.length + enemySprite.length must stay at or below 127, or
        // i wraps around and the loop never ends.
        for (byte i = 0; i < roles.length + enemySprite.length; i++) {
            if (i < roles.length) {
                // Only living sprites with state_battleCount 0 have their command timer restarted.
                if (roles[i].statusData[3] > 0 && roles[i].state_battleCount == 0) {
                    roles[i].curTime_battleCommand1 = roles[i].curTime_battleCommand;
                    roles[i].startTime_battleCommand = 0;
                }
            } else {
                if (enemySprite[i - roles.length].enemy.enBaseData[0] > 0
                        && enemySprite[i - roles.length].state_battleCount == 0) {
                    enemySprite[i - roles.length].curTime_battleCommand1 = enemySprite[i - roles.length].curTime_battleCommand;
                    enemySprite[i - roles.length].startTime_battleCommand = 0;
                }
            }
        }
    }

    /**
     * Rolls for a skill's extra special effect. sk is null for enemy skills, which then use skNum
     * and a default level of 3.
     */
    private void getSpecialEffect(Skill sk, int skNum, MySprite sprite) {
        short skIndex = Skill.getSkNumberIndex(skNum);
        // Skills with no special effect (skSpArr at or below 0) never roll.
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
        // The animation file is loaded once and reused by later effects.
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
                // The shake flags are set inside the loop, so they stay off when the skill has no
                // targets.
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
     * Paints every active special-effect animation and returns true once none remain, including
     * when the array is already null.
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
        // The array is released so the next call returns true immediately.
        if (isAllPlayOver) {
            avArr_specialEffect = null;
            isSpecialEffectPlayOver = true;
        }
        return isSpecialEffectPlayOver;
    }


}
