/*
 * Holds a step count, a step goal that defaults to 6000 and a permission state as plain ints on
 * top of BaseSmartBean, and updateData refreshes an existing instance in place from another one.
 */
package com.bravotix.zeroscreen.bean.health;

import com.bravotix.zeroscreen.bean.BaseSmartBean;

public class StepAppBean extends BaseSmartBean {
    private int stepCount;
    /**
     * Only the no-argument constructor keeps this 6000 default; the three-argument constructor and
     * updateData overwrite it, even with 0.
     */
    private int goalStep = 6000;
    private int permissionOpen;

    public StepAppBean() {
    }

    public StepAppBean(int stepCount, int goalStep, int permissionOpen) {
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
        return "StepAppBean{" +
                "stepCount=" + stepCount +
                ", goalStep=" + goalStep +
                ", permissionState=" + permissionOpen +
                '}';
    }

    /**
     * Copies the fields one by one rather than replacing the instance, so code already holding
     * this object sees the new values; a null bean throws NullPointerException.
     */
    public void updateData(StepAppBean bean){
        stepCount = bean.stepCount;
        goalStep = bean.goalStep;
        permissionOpen = bean.permissionOpen;
    }
}
