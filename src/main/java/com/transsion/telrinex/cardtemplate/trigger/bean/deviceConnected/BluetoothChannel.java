/*
 * Describes one Bluetooth channel as a subtype int and a connect flag; the nested classes list
 * subtype values for each device family.
 */
package com.transsion.telrinex.cardtemplate.trigger.bean.deviceConnected;

public class BluetoothChannel {
    private int type;
    /**
     * Protected rather than private, so classes in this package and subclasses can set it
     * directly.
     */
    protected boolean connectStatus;

    public BluetoothChannel() {
    }

    public BluetoothChannel(int type, boolean connectStatus) {
        this.type = type;
        this.connectStatus = connectStatus;
    }

    public int getType() {
        return type;
    }

    public boolean isConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(boolean connectStatus) {
        this.connectStatus = connectStatus;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Subtype values for an audio channel; ComputerType reuses the same numbers, so a value only
     * has meaning together with the BluetoothDevice slot that holds the channel.
     */
    public static class AudioType {
        public static final int HEADSET = 0;
        public static final int MICROPHONE = 1;
        public static final int SPEAKER = 2;
        public static final int PORTABLE_AUDIO = 3;
        public static final int CAR_AUDIO = 4;
    }

    public static class ComputerType {
        public static final int PC = 0;
        public static final int DESKTOP = 1;
        public static final int TABLET_PC = 2;

    }

    /**
     * Unlike the other groups, these are non-final static ints with no initializer, so they hold 0
     * until assigned.
     */
    public static class WearableType {
        public static int WRISTWATCH;
    }

    public static class ToyType {
        public static int GAME;

    }
}
