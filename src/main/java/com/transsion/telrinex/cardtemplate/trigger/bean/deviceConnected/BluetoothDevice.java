/*
 * Groups four BluetoothChannel slots (audio, computer, toys and wearable), each set independently
 * and each null until set. toString prints every slot with the channel's default Object toString,
 * since BluetoothChannel does not override it, so the output shows a class name and hash rather
 * than type and status.
 */
package com.transsion.telrinex.cardtemplate.trigger.bean.deviceConnected;

public class BluetoothDevice {
    private BluetoothChannel audio;

    public BluetoothChannel getAudio() {
        return audio;
    }

    public BluetoothChannel getComputer() {
        return computer;
    }

    public BluetoothChannel getToys() {
        return toys;
    }

    public BluetoothChannel getWearable() {
        return wearable;
    }

    public void setAudio(BluetoothChannel audio) {
        this.audio = audio;
    }

    public void setComputer(BluetoothChannel computer) {
        this.computer = computer;
    }

    public void setToys(BluetoothChannel toys) {
        this.toys = toys;
    }

    public void setWearable(BluetoothChannel wearable) {
        this.wearable = wearable;
    }

    /**
     * These fields are declared after the accessors; since none has an initializer, their position
     * does not change how they start out (null).
     */
    private BluetoothChannel computer;
    private BluetoothChannel toys;
    private BluetoothChannel wearable;

    public BluetoothDevice() {
    }

    /**
     * Arguments follow the getter order audio, computer, toys, wearable; any of them may be null.
     */
    public BluetoothDevice(BluetoothChannel audio, BluetoothChannel computer, BluetoothChannel toys, BluetoothChannel wearable) {
        this.audio = audio;
        this.computer = computer;
        this.toys = toys;
        this.wearable = wearable;
    }

    @Override
    public String toString() {
        return "BluetoothDevice{" +
                "audio=" + audio +
                ", computer=" + computer +
                ", toys=" + toys +
                ", wearable=" + wearable +
                '}';
    }
}
