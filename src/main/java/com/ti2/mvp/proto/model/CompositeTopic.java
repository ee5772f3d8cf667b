/*
 * Observable carrying the step number assigned when a Composite registers with it.
 */
package com.ti2.mvp.proto.model;

import java.util.Observable;

public class CompositeTopic extends Observable {
    private int mStep = -1;

    public int getStep() {
        return mStep;
    }

    public void setStep(int step) {
        mStep = step;
    }

}
