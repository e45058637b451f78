import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Battle {

	private BloodNumber bloodNumberArr[] ;

    //special effect animates
	private Animate[] avArr_specialEffect;

	static int lostMoneyCount;

    static Image img_blackBg;

    
    /**
     * Applies one skill side effect of attackerSp on attackedSp and queues its animation and
     * floating numbers. When isTeam is true the attacker is a team member (statusData) and the
     * target an enemy (enemy.enBaseData); when false the roles swap. The roles of the indices
     * follow from how the code pairs them: statusData[3]/[5] are HP/MP, and enBaseData[0]/[2] are
     * HP/MP with [1]/[3] as their maximums.
     */
    private void getSpecialEffectDamage(MySprite attackerSp, MySprite attackedSp,
								         byte effNum, byte skLevel,
								         int totalAttack, int totalDamage, int totalDEF,
								         boolean isTeam) {

        byte type_bloodImg = 1;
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
        // "0" in skSpAvArr means the effect keeps the default images of btex.av; any other entry
        // replaces btskex01.gf with that name plus ".gf".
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
        // Jitters the effect by up to 4 pixels each way, so repeated hits on one target do not
        // stack exactly.
        av_specialEffect.setPosition(attackedSp.bxPosition + MyTools.getRandInt(-4, 4),
        			attackedSp.byPosition - attackedSp.battleHeight + MyTools.getRandInt(-4, 4));
        // Effects are appended, not replaced, so several can play at once.
        avArr_specialEffect = MyTools.addToAniArr(avArr_specialEffect, av_specialEffect);

        if( effNum == 3//absorb HP
         || effNum == 4//absorb MP
         || effNum == 1 || effNum == 2 || effNum == 5
         || effNum == 7 || effNum == 9 || effNum == 11) {//damage type

            if(effNum == 3//absorb HP
            || effNum == 4) {//absorb MP

                // Absorb is a flat amount, not a percentage. The attacker gains it even when the
                // target is already at zero; only the target's loss is skipped then.
                frameDamage = getEffectDamage(effNum, skLevel);
                if(isTeam) {
                    if(effNum == 3) {
                        attackerSp.statusData[3] = changeValue(attackerSp.statusData[3], attackerSp.getShowTotalHPMax(), frameDamage);
                    }
                    else if(effNum == 4) {
                        attackerSp.statusData[5] = changeValue(attackerSp.statusData[5], attackerSp.getShowTotalMPMax(), frameDamage);
                        // Image type 3 marks an MP number, and 1, the initial value, an HP number.
                        type_bloodImg = 3;
                    }

                    x_bloodNum = attackerSp.bxPosition + attackerSp.xoff;
                    y_bloodNum = attackerSp.byPosition + attackerSp.yoff - attackerSp.battleHeight;
                    if(frameDamage != 0 && type_bloodImg != 0) {
                        // The gain floats over the attacker with isTeam, and the loss over the
                        // target with !isTeam, so each number takes its own side's style.
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(frameDamage, 1, type_bloodImg, x_bloodNum, y_bloodNum, isTeam));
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
                    if(frameDamage != 0 && type_bloodImg != 0) {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-frameDamage, 1, type_bloodImg, x_bloodNum, y_bloodNum, !isTeam));
                    }
                }
                else {
                    if(effNum == 3) {
                        attackerSp.enemy.enBaseData[0] = changeValue(attackerSp.enemy.enBaseData[0], attackerSp.enemy.enBaseData[1], frameDamage);
                    }
                    else if(effNum == 4) {
                        attackerSp.enemy.enBaseData[2] = changeValue(attackerSp.enemy.enBaseData[2], attackerSp.enemy.enBaseData[3], frameDamage);
                        type_bloodImg = 3;
                    }

                    x_bloodNum = attackerSp.bxPosition + attackerSp.xoff;
                    y_bloodNum = attackerSp.byPosition + attackerSp.yoff - attackerSp.battleHeight;
                    if(frameDamage != 0 && type_bloodImg != 0) {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(frameDamage, 1, type_bloodImg, x_bloodNum, y_bloodNum, isTeam));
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
                    if(frameDamage != 0 && type_bloodImg != 0) {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-frameDamage, 1, type_bloodImg, x_bloodNum, y_bloodNum, !isTeam));
                    }
                }
            }
            else {
                if(effNum == 1 || effNum == 9) {
                    frameDamage = getEffectDamage(effNum, skLevel);
                }
                else if(effNum == 2) {
                    // Effect 2 is a percentage of the attack, e.g. totalAttack 200 at 30 gives 60.
                    frameDamage = totalAttack * getEffectDamage(effNum, skLevel) / 100;
                }
                else if(effNum == 5) {
                    // Effect 5 ignores part of the defense before the normal formula runs, e.g.
                    // totalDEF 80 at 25 gives 80 - 20 = 60, then getTotalDamage(totalAttack, 60).
                    frameDamage = totalDEF - totalDEF * getEffectDamage(effNum, skLevel) / 100;
                    frameDamage = getTotalDamage(totalAttack, frameDamage);
                }
                else if(effNum == 7) {
                    // Effect 7 is a percentage of the hit's damage, e.g. totalDamage 150 at 40
                    // gives 60. It also slows the attacker below.
                    frameDamage = totalDamage * getEffectDamage(effNum, skLevel) / 100;
                }

                if(isTeam) {
                    if(effNum == 11) {
                        // Effect 11 takes a share of the target's current HP, e.g. 20 of 450 gives
                        // 90. Integer division makes it 0 once the HP drops below 5 at that rate,
                        // and then no number is shown.
                        frameDamage = getEffectDamage(effNum, skLevel) * attackedSp.enemy.enBaseData[0] / 100;
                    }
                    else if(effNum == 7) {
                        // Effect 7 costs the attacker speed (ability 4) for cycle rounds, worked
                        // out from getEffectDamage2, not getEffectDamage. A dead attacker is not
                        // slowed.
                        cycle = getEffectCycle2(effNum, skLevel);
                        if(attackerSp.statusData[3] > 0) {
                            int speed = getEffectDamage2(effNum, skLevel) * attackerSp.getShowTotalSpeed() / 100;
                            addAbilitysOfBattleTemp(attackerSp, 4, -speed, cycle);
                        }
                    }
                    // HP only changes while the target is alive, but the number below is still
                    // shown whenever frameDamage is nonzero.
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
                            // enBaseData[6] plays the part that getShowTotalSpeed plays on the
                            // team side.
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
                    bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-frameDamage, 1, type_bloodImg, x_bloodNum, y_bloodNum, !isTeam));
                }
            }
        }
        else {
            switch(effNum) {
            // HP and MP move by the same flat amount. The MP number sits 5 pixels below the HP
            // number so the two do not overlap.
            case 6://drain HP and MP
                frameDamage = getEffectDamage(effNum, skLevel);
                if(isTeam) {
                    attackerSp.statusData[3] = changeValue(attackerSp.statusData[3], attackerSp.getShowTotalHPMax(), frameDamage);
                    attackerSp.statusData[5] = changeValue(attackerSp.statusData[5], attackerSp.getShowTotalMPMax(), frameDamage);

                    x_bloodNum = attackerSp.bxPosition + attackerSp.xoff;
                    y_bloodNum = attackerSp.byPosition + attackerSp.yoff - attackerSp.battleHeight;
                    if(frameDamage != 0) {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(frameDamage, 1, 1, x_bloodNum, y_bloodNum, isTeam));
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(frameDamage, 1, 3, x_bloodNum, y_bloodNum + 5, isTeam));
                    }

                    if(attackedSp.enemy.enBaseData[0] > 0) {
                        attackedSp.enemy.enBaseData[0] = changeValue(attackedSp.enemy.enBaseData[0], attackedSp.enemy.enBaseData[1], -frameDamage);
                        attackedSp.enemy.enBaseData[2] = changeValue(attackedSp.enemy.enBaseData[2], attackedSp.enemy.enBaseData[3], -frameDamage);
                    }

                    x_bloodNum = attackedSp.bxPosition;
                    y_bloodNum = attackedSp.byPosition - attackedSp.battleHeight;
                    if(frameDamage != 0) {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-frameDamage, 1, 1, x_bloodNum, y_bloodNum, !isTeam));
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-frameDamage, 1, 3, x_bloodNum, y_bloodNum + 5, !isTeam));
                    }
                }
                else {
                    attackerSp.enemy.enBaseData[0] = changeValue(attackerSp.enemy.enBaseData[0], attackerSp.enemy.enBaseData[1], frameDamage);
                    attackerSp.enemy.enBaseData[2] = changeValue(attackerSp.enemy.enBaseData[2], attackerSp.enemy.enBaseData[3], frameDamage);

                    x_bloodNum = attackerSp.bxPosition + attackerSp.xoff;
                    y_bloodNum = attackerSp.byPosition + attackerSp.yoff - attackerSp.battleHeight;
                    if(frameDamage != 0) {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(frameDamage, 1, 1, x_bloodNum, y_bloodNum, isTeam));
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(frameDamage, 1, 3, x_bloodNum, y_bloodNum + 5, isTeam));
                    }

                    if(attackedSp.statusData[3] > 0) {
                        attackedSp.statusData[3] = changeValue(attackedSp.statusData[3], attackedSp.getShowTotalHPMax(), -frameDamage);
                        attackedSp.statusData[5] = changeValue(attackedSp.statusData[5], attackedSp.getShowTotalMPMax(), -frameDamage);
                    }

                    x_bloodNum = attackedSp.bxPosition;
                    y_bloodNum = attackedSp.byPosition - attackedSp.battleHeight;
                    if(frameDamage != 0) {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-frameDamage, 1, 1, x_bloodNum, y_bloodNum, !isTeam));
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-frameDamage, 1, 3, x_bloodNum, y_bloodNum + 5, !isTeam));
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
                    // A percentage of the target's own attack (enBaseData[4] on the enemy side),
                    // lowered through ability 2 for cycle rounds.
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
                // A random percentage between the two effect values sets how much of the
                // attacker's HP is given up.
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
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-HP, 1, 1, x_bloodNum, y_bloodNum, !isTeam));
                    }

                    x_bloodNum = attackedSp.bxPosition;
                    y_bloodNum = attackedSp.byPosition - attackedSp.battleHeight;
                    if(dgeHp != 0) {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-dgeHp, 1, 1, x_bloodNum, y_bloodNum, !isTeam));
                    }
                }
                else {
                    //no change to a dead target
                    if(attackedSp.statusData[3] <= 0) {
                        break;
                    }
                    //HP lost by the attacker
                    int HP = attackerSp.enemy.enBaseData[1] * frameDamage / 100;
                    //HP lost by the target
                    int dgeHp = HP * getEffectDamage3(effNum);

                    attackerSp.enemy.enBaseData[0] = changeValue(attackerSp.enemy.enBaseData[0], attackerSp.enemy.enBaseData[1], -HP);
                    attackedSp.statusData[3] = changeValue(attackedSp.statusData[3], attackedSp.getShowTotalHPMax(), -dgeHp);

                    x_bloodNum = attackerSp.bxPosition + attackerSp.xoff;
                    y_bloodNum = attackerSp.byPosition + attackerSp.yoff - attackerSp.battleHeight;
                    if(HP != 0) {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-HP, 1, 1, x_bloodNum, y_bloodNum, !isTeam));
                    }

                    x_bloodNum = attackedSp.bxPosition;
                    y_bloodNum = attackedSp.byPosition - attackedSp.battleHeight;
                    if(dgeHp != 0) {
                        bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-dgeHp, 1, 1, x_bloodNum, y_bloodNum, !isTeam));
                    }
                }

                break;
			case 12: // stop the target for some rounds
                cycle = getEffectCycle(effNum, skLevel);
                if(isTeam) {
                    if(attackedSp.enemy.enBaseData[0] > 0) {
                        // The stop length is only set on a living target.
                        attackedSp.round_stop = cycle;
                    }
                }
                else {
                    if(attackedSp.statusData[3] > 0) {
                        attackedSp.round_stop = cycle;
                    }
                }

                // The battle command timers are reset even when the target is dead.
                attackedSp.startTime_battleCommand = 0;
                attackedSp.curTime_battleCommand1 = 0;
                attackedSp.curTime_battleCommand = 0;
                attackedSp.totalTime_battleCommand = 0;
                attackedSp.state_battleCount = 0;
                // This runs after the assignment, so a living target keeps cycle - 1, e.g. a cycle
                // of 3 stores 2.
                attackedSp.round_stop--;

                break;
            case 13://kill enemy at once
                if(isTeam) {
                    if(attackedSp.enemy.enBaseData[0] > 0) {
                        // The remaining HP becomes the shown damage, so the number matches exactly
                        // what was removed. A target already at 0 leaves frameDamage at 0 and
                        // shows nothing.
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
                    bloodNumberArr = BloodNumber.addToBloodNumberArr(bloodNumberArr, new BloodNumber(-frameDamage, 1, 1, x_bloodNum, y_bloodNum, !isTeam));

                }

                break;
            case 14://lost Money
                // Only team attacks take money.
                if(isTeam) {
                    if(attackedSp.enemy.enBaseData[0] > 0) {
                        // isLostMoney lets each enemy pay out only once. lostMoneyCount counts
                        // those payouts and is static, so it is shared and never reset here.
                        if(!attackedSp.isLostMoney) {
                            int i = getLostMoney(effNum, attackedSp);
                            GameData.addMoney(i);
                            attackedSp.isLostMoney = true;
                            lostMoneyCount++;
                        }
                    }
                }
                break;
            case 15://lower ability 0 of the target
                cycle = getEffectCycle(effNum, skLevel);
                // A flat amount, not a percentage, taken from ability 0.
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
                        // This buffs the attacker itself, not the target.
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
                        // Raises the target's defense (ability 3) by a share of its own defense.
                        // enBaseData[5] takes the place of getShowTotalDef on the enemy side.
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
                // Only team members can use the dodge buff (ability 5).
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
     * Covers the rectangle with tiles of blackbg01.png. The image is loaded once into a static
     * field; if the pool returns null nothing is drawn and the load is tried again on the next
     * call.
     */
    private static void drawBlackBg(Graphics g, int x, int y, int w, int h) {
        if(img_blackBg == null) {
            img_blackBg = Pool.getImageFromPool("/battle/blackbg01.png", 0);
        }
        if(img_blackBg != null) {
            // Rounded-up division so partial tiles are still drawn, e.g. w 100 with 32-pixel tiles
            // gives 4 columns. That covers 128 pixels, which runs past w.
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

}
