/*
 * Holds process-wide state for the API layer in one eagerly created instance: manifest meta-data
 * copied in by _initialize, the ApiSettings and DefaultConfig handed in at that time, details of
 * the current call, and an optional DebugViewer that echoes incoming and outgoing text to two
 * TextViews. Callers reach it through getInstance, and both static initialize overloads forward to
 * _initialize. That method works only until one run succeeds, so later calls with other settings
 * or config are ignored. Until then the manifest getters return their field defaults (null, false,
 * I_DEV).
 */
package com.ti2.mvp.proto;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.PhoneUtil;

/**
 * API Layer's Global.
 * 
 */
public class ApiGlobals {
	public static final String LOG_TAG = "ApiGlobals";

	public static final boolean _DEBUG_VIEWER_ = true;

	/**
	 * Resource key for Android Manifest file.
	 */
	private static final String FOREGROUND   = "framework.foreground";
	/**
	 * These keys, with FOREGROUND above, name application meta-data entries that _initialize
	 * reads; APPMARKET is read with getInt, so the manifest must hold a market index there, not
	 * one of the AppMarket strings.
	 */
	private static final String ALWAYSON     = "framework.alwayson";
	private static final String ACTION       = "framework.action";
	private static final String APPTYPE      = "app.type";
	private static final String APPMARKET    = "app.market";
	
	/**
	 * Application Market
	 */
	public static class AppMarket {
		/**
		 * Market String.
		 */
		public static final int NONE = -1;	// undefined
		/**
		 * Each market string pairs with the I_ index of the same name below, and the two valueOf
		 * overloads convert between the forms.
		 */
		public static final String DEV          = "DEV";
		public static final String T_STORE      = "T_STORE";
		public static final String GOOGLE_STORE = "GOOGLE_STORE";
		
		/**
		 * Market Mapping Index.
		 */
		public static final int I_DEV          = 0;
		public static final int I_T_STORE      = 1;
		public static final int I_GOOGLE_STORE = 2;
		
		/**
		 * Market String To Index.
		 * @param market
		 */
		public static int valueOf(String market) {
			// Matching ignores case, so "dev" gives I_DEV (0); null or any other text gives NONE
			// (-1).
			if (market != null) {
				if (market.equalsIgnoreCase(DEV))          return I_DEV;
				if (market.equalsIgnoreCase(T_STORE))      return I_T_STORE;
				if (market.equalsIgnoreCase(GOOGLE_STORE)) return I_GOOGLE_STORE;
			}
			return NONE;
		}
		
		/**
		 * Market Index to String.
		 * @param index
		 */
		public static String valueOf(int index) {
			// Any index outside 0..2, including NONE, falls through to "UNK", so
			// valueOf(valueOf("dev")) yields "DEV", while an unknown string ends as "UNK".
			switch (index) {
			case I_GOOGLE_STORE: return GOOGLE_STORE;
			case I_T_STORE: return T_STORE;
			case I_DEV: return DEV;
			}
			return "UNK";	// unknown
		}
	}
	
	/**
	 * Singleton.
	 */
	private static final ApiGlobals sInstance = new ApiGlobals();

	public static ApiGlobals getInstance() {
		return sInstance;
	}

	/**
	 * Passes 0, which _initialize treats as no override, so the market comes from the manifest
	 * alone.
	 */
	public static void initialize(Context context, ApiSettings settings, DefaultConfig defaultConfig) {
		sInstance._initialize(context, settings, defaultConfig, 0);
	}
	
	/**
	 * The appMarket argument replaces the manifest value only when positive, so I_T_STORE (1) or
	 * I_GOOGLE_STORE (2) can be forced, while 0 or NONE keeps the manifest value.
	 */
	public static void initialize(Context context, ApiSettings settings, DefaultConfig defaultConfig, int appMarket) {
		sInstance._initialize(context, settings, defaultConfig, appMarket);
	}
	
	/**
	 * Returns false for a null context; otherwise it returns the telephony service's roaming
	 * state.
	 */
	public static boolean isRoaming(Context context) {
		if (context != null) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return telephonyManager.isNetworkRoaming();
		}
		return false;
	}

	/**
	 * Flag.
	 */
	private boolean mInitialized = false;

	/**
	 * Manifest Values.
	 */
	private String mAction     = null;
	/**
	 * These defaults stay when the manifest lacks a key; a missing string key instead sets the
	 * field to null.
	 */
	private boolean mAlwaysOn  = false;
	private boolean mForeground= false;
	private String mAppType    = null;
	private int mAppMarket     = AppMarket.I_DEV;

	/**
	 * ApiSettings.
	 */
	private ApiSettings mSettings = null;

	/**
	 * DefaultConfig.
	 */
	private DefaultConfig mDefaultConfig = null;
	
	
	/******************************************************************************
	 * Call Information.
	 ******************************************************************************/
	/**
	 * MVP Call Session ID.
	 */
	private long mSessionId   = 0L;
	
	/**
	 * Remote Client's MVP Account ID. 
	 */
	private long mRemoteId    = 0L;
	
	/**
	 * Remote Client's E.164 number.
	 */
	private String mRemoteNo  = null;

	/**
	 * MVP call direction.
	 */
	private int mCallDirection   = 0;

	/**
	 * MVP local status.
	 */
	private int mLocalStatus  = 0;

	/**
	 * MVP remote status.
	 */
	private int mRemoteStatus = 0;


	/******************************************************************************
	 * Debugging Information.
	 ******************************************************************************/
	public static class DebugViewer {

		/**
		 * Either view may be null, and show then drops the message meant for it.
		 */
		private TextView outgoingView;
		private TextView incomingView;
		
		public DebugViewer(TextView outgoingView, TextView incomingView) {
			this.outgoingView = outgoingView;
			this.incomingView = incomingView;
		}
		
		/**
		 * Show the message string.
		 * 
		 * @param view
		 * @param msg
		 */
		public void show(final TextView view, final String msg) {
			if (view != null) {
				// Posting to the view's queue makes setText run on the UI thread, so show can be
				// called from any thread.
				view.post(new Runnable() {
					@Override
					public void run() {
						view.setText(msg);
					}
				});
			}
		}
		
		/**
		 * Show the incoming message string.
		 * 
		 * @param data
		 */
		public void showIncoming(String data) {
			show(incomingView, data);
		}
		
		/**
		 * Show the outgoing message string.
		 * 
		 * @param data
		 */
		public void showOutgoing(String data) {
			show(outgoingView, data);
		}
	}
	
	/**
	 * showIncoming and showOutgoing copy this into a local before testing it, so a
	 * setDebugViewer(null) from another thread cannot clear it between the check and the call.
	 */
	private DebugViewer mDebugViewer = null;

	/******************************************************************************
	 * Public Method.
	 ******************************************************************************/
	private ApiGlobals() {}


	
	/**
	 * Synchronized so only one thread runs the setup at a time; once a run succeeds, mInitialized
	 * turns every later call into a no-op.
	 */
	public synchronized void _initialize(Context context, ApiSettings settings, DefaultConfig defaultConfig, int appMarket) {
		if (!mInitialized) {
			try {
				// GET_META_DATA is needed for appInfo.metaData to be filled; without it none of
				// the manifest keys would be read.
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if (appInfo != null) {
					if (appInfo.metaData != null) {
						mAction      = appInfo.metaData.getString(ACTION);
						mAlwaysOn    = appInfo.metaData.getBoolean(ALWAYSON, false);
						mForeground  = appInfo.metaData.getBoolean(FOREGROUND, false);
						mAppType     = appInfo.metaData.getString(APPTYPE);
						// Example: a meta-data entry app.market with value 2 sets I_GOOGLE_STORE;
						// no entry keeps I_DEV.
						mAppMarket   = appInfo.metaData.getInt(APPMARKET, AppMarket.I_DEV);
					}
				}
				if (appMarket > 0) {
					mAppMarket = appMarket;
				}
				
				
				PhoneUtil.initialize(context);

				mDefaultConfig = defaultConfig;
				mSettings = settings;
				// Set only after PhoneUtil.initialize returns; if any step above throws, the
				// exception is printed and mInitialized stays false, so the next call retries,
				// while manifest fields already assigned keep their values.
				mInitialized = true;
				
				Log.w(LOG_TAG, "Initialized. " + toString());
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getAction() {
		return mAction;
	}
	
	
	public int getAppMarket() {
		return mAppMarket;
	}

	/**
	 * Return if the application works as AlwaysOn. 
	 * @return true if the application works as AlwaysON.
	 */
	public boolean isAlwaysOn() {
		return mAlwaysOn;
	}

	/**
	 * Return if the application works in forground. 
	 * @return true if the application works in foreground.
	 */
	public boolean isForeground() {
		return mForeground;
	}

	public ApiSettings getSettings() {
		return mSettings;
	}
	public DefaultConfig getDefaultConfig() {
		return mDefaultConfig;
	}
	
	public String getAppType() {
		// Null and empty both map to "UNDEF", so the result is never null or empty.
		if (mAppType == null || mAppType.length() == 0) {
			return "UNDEF";
		}
		else {
			return mAppType;
		}
	}
	
	
	/******************************************************************************
	 * Call Information.
	 ******************************************************************************/
	public synchronized void setRemote(long sessionId, long clientId, String clientNo, int callDirection) {
		// The four call fields are replaced together and keep their values until the next
		// setRemote; nothing shown resets them.
		this.mSessionId      = sessionId;
		this.mRemoteId       = clientId;
		this.mRemoteNo       = clientNo;
		this.mCallDirection  = callDirection;
	}

	public long getSessionId() { 
		return mSessionId;
	}

	public long getRemoteId() { 
		return mRemoteId;
	}
	
	public String getRemoteNo() {
		return mRemoteNo;
	}
	
	public int getCallDrection() { 
		return mCallDirection;
	}
	
	/**
	 * Stored as given, with no range check; the same holds for setRemoteStatus.
	 */
	public void setLocalStatus(int status) {
		this.mLocalStatus = status;
	}

	public int getLocalStatus() { 
		return mLocalStatus;
	}
	
	public void setRemoteStatus(int status) {
		this.mRemoteStatus = status;
	}

	public int getRemoteStatus() { 
		return mRemoteStatus;
	}



	/**
	 * Set Debugging Information.
	 * 
	 * @param viewer
	 */
	public synchronized void setDebugViewer(DebugViewer viewer) {
		mDebugViewer = viewer;
	}
	
	public synchronized DebugViewer getDebugViewer() {
		return mDebugViewer;
	}

	public void showIncoming(String data) {
		// Local copy so the null test and the call use the same viewer.
		DebugViewer viewer = mDebugViewer;
		if (viewer != null) {
			viewer.showIncoming(data);
		}
	}
	
	public void showOutgoing(String data) {
		DebugViewer viewer = mDebugViewer;
		if (viewer != null) {
			viewer.showOutgoing(data);
		}
	}
	

	/**
	 * Description on this object.
	 * For human readable form.
	 */
	public String toString() {
		// Meant for logging; the DefaultConfig and DebugViewer are left out.
		return "ApiGlobals ["
				+ "mInitialized=" + mInitialized
				+ ", mAction=" + mAction
				+ ", mAlwaysOn=" + mAlwaysOn
				+ ", mForeground=" + mForeground
				+ ", mAppType=" + mAppType
				+ ", mAppMarket=" + mAppMarket
				+ ", mSettings=" + mSettings
				+ ", mSessionId=" + mSessionId
				+ ", mRemoteId=" + mRemoteId
				+ ", mRemoteNo=" + mRemoteNo
				+ ", mCallDirection=" + mCallDirection
				+ ", mLocalStatus=" + mLocalStatus
				+ ", mRemoteStatus=" + mRemoteStatus
				+ "]";
	}

}
