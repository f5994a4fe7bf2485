// Stand-in for the vendor certificate SDK: an int that a call sets.
package com.koal.smf_api;

public class ReturnInt {

    private int value;

    public int getValue() {
        return value;
    }

    void setValue(int value) {
        this.value = value;
    }
}
