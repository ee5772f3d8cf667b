/*
 * Holds chat state for the whole process in one lazily created object: registered activities, the
 * current activity, the current room id, pending invite data, a UI handler, a context, settings
 * and service objects. Activity entries are keyed by Activity.toString() and services by their
 * class's simple name, so callers must use the same key form to find an entry again. Every field
 * is public, so code can also change state directly without these methods. Only putActivity and
 * removeActivity are synchronized; the gnb map and the other setters use no lock.
 */
package com.ti2.okitoki.chatting;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.ti2.okitoki.PTTSettings;

import java.util.HashMap;
import java.util.Map;

/////////////////////////////////////////////////////////////////
public class ChattingStorage {
	
	/**
	 * Volatile so the double-checked creation in getInstance cannot hand another thread a
	 * reference to an object that is not fully built.
	 */
	public static volatile ChattingStorage instance = null;
	
	public PTTSettings apiSettings = null;
	public Context context = null;
    public HashMap<String, Activity> activityMap = new HashMap<String, Activity>();
    public HashMap<String, Activity> gnbs			= new HashMap<String, Activity>();
    public Activity currentActivity = null;

    public long nowRoomID = 0;
    
    public boolean forceStop = false;
    
    //Handler
    public Handler uiHandler = null;
    
    public String inviteData;
    
    public Map<String, Object> services = new HashMap<String, Object>();
    
    /////////////////////////////////////////////////////////////////
    // instance
    public static ChattingStorage getInstance() {
		// The outer check skips the lock once the instance exists; the inner check stops two
		// threads that both passed the outer check from each creating an instance.
		if (instance == null) {
			synchronized (ChattingStorage.class) {
				if (instance == null) {
					instance = new ChattingStorage();
				}
			}
		}
		return instance;
	}
    
	/////////////////////////////////////////////////////////////////
    // Gnb Manager
	public int addGnb(Activity act){
    	// With Object.toString() the key is the class name plus a hash code, so two live instances
    	// of one activity class get separate entries.
    	String actName = act.toString();
    	gnbs.put(actName, act);
    	// Returns the size after the put; adding the same activity again replaces its entry and
    	// leaves the count unchanged.
    	return gnbs.size();
    }
	
	public int delGnb(Activity act){
    	String actName = act.toString();
    	gnbs.remove(actName);
    	// Also drops any activityMap entry stored under the same toString() key, so one call
    	// clears both registries.
    	removeActivity(actName);
    	return gnbs.size();
    }
    
    public void clrGnb(){
    	gnbs.clear();
    }
    
    public Activity getGnb(Activity act){
    	
    	String activityName = act.toString();
    	
    	return gnbs.get(activityName);
    }
    
    /////////////////////////////////////////////////////////////////
    // Activity Manager
    public synchronized void putActivity(String acvtityName, Activity activity){
    	if(activityMap != null){
    		activityMap.put(acvtityName, activity);
    	}
	}
	
	public synchronized void removeActivity(String actName){
		if(activityMap.containsKey(actName)){
			activityMap.remove(actName);
		}
	}
	
	public HashMap<String, Activity> getActivity(){
		return activityMap;
	}
    
    public Activity getCurrentActivity() {
        return currentActivity;
    }
    
    public void setCurrentActivity(Activity curActivity) {
        this.currentActivity = curActivity;
    }
    
    public void setNowRoomID(long roomID){
        this.nowRoomID = roomID;
    }
    
    //////////////////////////////////////////////////////////////////////////////////
    // invite data 확인 및 저장
    public void setInviteData(String data){
        this.inviteData = data;
    }
    
    public String getInviteData(){
        return this.inviteData;
    }
    
    public void clearInviteData(){
    	this.inviteData = null;
    }
    
    public boolean isStartStepInvite(){
    	// Any non-null value counts as a pending invite, including an empty string;
    	// clearInviteData resets it to false.
    	return (this.inviteData != null ? true : false);
    }
    
    public long getNowRoomID(){
        return this.nowRoomID;
    }
    
    public void setContext(Context ctx){
		this.context = ctx;
	}
	
	public Context getContext(){
		return context;
	}
	
	public PTTSettings getApiSettings(){
		// Built on first use from the stored context, so setContext should run before the first
		// call; a later setContext does not replace the cached settings.
		if(apiSettings == null){
    		apiSettings = PTTSettings.getInstance(context);
    	}
		return apiSettings;
	}
	
	public Handler getUIHandler(){
		return uiHandler;
	}
	
	public void setUIHandler(Handler handler){
		this.uiHandler = handler;
	}

	public void addService(Object instance){
		// A second service of the same class replaces the first; getService expects that simple
		// name, for example "Foo" for an instance of Foo.
		services.put(instance.getClass().getSimpleName(), instance);
	}
	
	public void delService(Object instance){
		// Removes whatever is stored under the class's simple name, even if it is a different
		// instance of that class.
		services.remove(instance.getClass().getSimpleName());
	}
	
	public Object getService(String key){
		return services.get(key);
	}
	
	public boolean isForceStop(){
		return forceStop;
	}
	
	public void setForceStop(boolean forceStop){
		this.forceStop = forceStop;
	}
	
	public Map<String, Activity> getGnbs(){
		return gnbs;
	}


}
