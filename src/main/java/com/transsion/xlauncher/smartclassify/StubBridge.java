package com.transsion.xlauncher.smartclassify;

public class StubBridge {

    // Has no implementation; always throws.
    public void invokeStub() {
        // Throwing a null reference raises NullPointerException here.
        throw null;
    }
}
