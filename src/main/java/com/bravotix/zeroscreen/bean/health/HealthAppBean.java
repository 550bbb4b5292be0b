/*
 * Mutable holder of a step count, a step goal and a permission state, all ints. The no-arg
 * constructor leaves goalStep at 6000 and the others at 0, while the three-argument constructor
 * and updateData overwrite all three fields.
 */
package com.bravotix.zeroscreen.bean.health;

public class HealthAppBean {

    private int stepCount;
    private int goalStep = 6000;
    private int permissionOpen;

    public HealthAppBean() {}

    public HealthAppBean(int stepCount, int goalStep, int permissionOpen) {
        this.stepCount = stepCount;
        this.goalStep = goalStep;
        this.permissionOpen = permissionOpen;
    }

    public int getGoalStep() {
        return goalStep;
    }

    public int getPermissionState() {
        return permissionOpen;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setGoalStep(int goalStep) {
        this.goalStep = goalStep;
    }

    public void setPermissionState(int permissionOpen) {
        this.permissionOpen = permissionOpen;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    @Override
    public String toString() {
        return "HealthAppBean{" +
                "stepCount=" + stepCount +
                ", goalStep=" + goalStep +
                ", permissionState=" + permissionOpen +
                '}';
    }

    /**
     * Copies the three int values from the given bean rather than keeping a reference to it, so
     * later changes to the source do not show here; a null argument throws NullPointerException.
     */
    public void updateData(HealthAppBean healthAppBean) {
        this.stepCount = healthAppBean.stepCount;
        this.goalStep = healthAppBean.goalStep;
        this.permissionOpen = healthAppBean.permissionOpen;
    }
}
