/*
 * Base for multi-step asynchronous operations. invoke tags each run with a process-wide sequence
 * id, stores the listener, then calls the subclass's onInvoke, which reports through progress and
 * complete. Subclasses observe CompositeTopic objects via register.
 */
package com.ti2.mvp.proto.model;

import android.content.Context;

import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Composite implements Observer {
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAIL = -1;
    
    private Context mContext;
    
    private int mSequence;
    public CompositeListener mListener;
    public  int mFirstStep;    
    
    /**
     * Static, so ids are unique across all Composite instances in the process.
     */
    private static final AtomicInteger atomicSequence = new AtomicInteger();

    public int invoke(CompositeListener l) {
        // Set before onInvoke, so any complete or progress called from inside it already reports
        // the new id.
        mSequence  = atomicSequence.incrementAndGet();
        
        mListener = l;
        onInvoke();
        return mSequence;
    }
    
    /**
     * The one-argument invoke leaves mFirstStep unchanged, which is 0 on a new object.
     */
    public int invoke(int firstStep, CompositeListener l) {
        mSequence  = atomicSequence.incrementAndGet();
        
        mListener = l;
        mFirstStep = firstStep;
        onInvoke();
        return mSequence;
    }
    
    public Context getContext() {
        return mContext;
    }
    
    public int getFirstStep() {
    	return mFirstStep;
    }
    
    public void complete(int result) {
    	CompositeListener listener = mListener;
    	if (listener != null) {
    		listener.onComplete(mSequence, result);
    	}
    }
    
    public void progress(int current, int total, int detail) {
    	CompositeListener listener = mListener;
    	if (listener != null) listener.onProgress(mSequence, current, total, detail);
    }
    
    public void register(CompositeTopic from, int step) {
        from.setStep(step);
        from.addObserver(this);
        
    }
    
    /**
     * deleteObservers removes every observer of the topic, not only this Composite.
     */
    public void unregister(CompositeTopic from) {
        from.deleteObservers();
    }
    
    public abstract void onInvoke();
}
