/*
 * Holds six money amounts from a single response as BigDecimal fields with getters and setters: a
 * total plus bonus, fixGoldAmount, punish, reassignAmount and teamAmount. RunWaterbeen wraps it as
 * its payload.
 */
package com.brarovan.zajiang.bean.resp;

import java.math.BigDecimal;

public class RunWater {

    /**
     * No method here sums the parts, so allAmount is stored as sent and is not checked against the
     * other five amounts. Any amount missing from the response stays null.
     */
    private BigDecimal allAmount;
    private BigDecimal bonus;
    private BigDecimal fixGoldAmount;
    private BigDecimal punish;
    private BigDecimal reassignAmount;
    private BigDecimal teamAmount;

    public BigDecimal getAllAmount() {
        return allAmount;
    }

    public void setAllAmount(BigDecimal allAmount) {
        this.allAmount = allAmount;
    }

    public BigDecimal getBonus() {
        return bonus;
    }

    public void setBonus(BigDecimal bonus) {
        this.bonus = bonus;
    }

    public BigDecimal getFixGoldAmount() {
        return fixGoldAmount;
    }

    public void setFixGoldAmount(BigDecimal fixGoldAmount) {
        this.fixGoldAmount = fixGoldAmount;
    }

    public BigDecimal getPunish() {
        return punish;
    }

    public void setPunish(BigDecimal punish) {
        this.punish = punish;
    }

    public BigDecimal getReassignAmount() {
        return reassignAmount;
    }

    public void setReassignAmount(BigDecimal reassignAmount) {
        this.reassignAmount = reassignAmount;
    }

    public BigDecimal getTeamAmount() {
        return teamAmount;
    }

    public void setTeamAmount(BigDecimal teamAmount) {
        this.teamAmount = teamAmount;
    }
}
