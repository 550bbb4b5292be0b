/*
 * Holds one position of a scene as x and y doubles, an int radius and a name; no range is
 * enforced, so any coordinate or a negative radius is stored as given.
 */
package com.transsion.telrinex.cardtemplate.subscription;

public class SubInfoScenePos {
    //x坐标
    private double posX;
    //y坐标
    private double posY;
    //半径
    private int radius;
    //地点名称
    private String posName;

    public String getPosName() {
        return posName;
    }

    public double getPosX() {
        return posX;
    }

    public double getPosY() {
        return posY;
    }

    public int getRadius() {
        return radius;
    }

    public void setPosName(String posName) {
        this.posName = posName;
    }

    public void setPosX(double posX) {
        this.posX = posX;
    }

    public void setPosY(double posY) {
        this.posY = posY;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public String toString() {
        // Doubles print with Java's default formatting, so an unset position reads posX=0.0,
        // posY=0.0.
        return "SubInfoScenePos{" +
                "posX=" + posX +
                ", posY=" + posY +
                ", radius=" + radius +
                ", posName='" + posName + '\'' +
                '}';
    }
}
