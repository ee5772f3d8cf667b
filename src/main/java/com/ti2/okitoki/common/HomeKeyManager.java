/*
 * Listens for the system broadcast that closes system dialogs, reads its reason extra and passes
 * it to one listener as an integer code, and records that such a key was seen. register() stores
 * the listener and registers the receiver on the stored context; unregister() clears the listener
 * and unregisters. The nested SystemDialogReason maps the four known reason strings to the codes
 * 100001 to 100004 and back, and the isX helpers test a received code against one of them. The
 * receiver sets the pressed flag, and callers read and clear it through isPressed and setPressed.
 */
package com.ti2.okitoki.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ti2.mvp.proto.common.IntentUtil;
import com.ti2.mvp.proto.common.Log;

public class HomeKeyManager
{
    public final static String LOG_TAG = HomeKeyManager.class.getSimpleName();
    
    /**
     * Code that SystemDialogReason.valueOf returns for a reason string it does not recognise.
     */
    public final static int I_NONE = -1;
    public Context context;
    public Listener listener;
    /**
     * Runs for each broadcast this receiver gets; anything but a close-system-dialogs intent with
     * a non-null reason extra is logged and dropped before the listener or the flag is touched.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            IntentUtil.show(LOG_TAG, "onReceiver", intent);
            if (intent == null)
            {
                Log.e(LOG_TAG, "Invalid Intent - NULL");
                return;
            }
            if (intent.getAction() == null)
            {
                Log.e(LOG_TAG, "Invalid Action - NULL");
                return;
            }
            if (!intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            {
                Log.e(LOG_TAG, "Invalid Action - " + intent.getAction());
                return;
            }

            String reason = intent.getStringExtra(SystemDialogReason.KEY);
            if (reason == null)
            {
                Log.e(LOG_TAG, "Invalid Reason - " + reason);
                return;
            }
            if (listener != null)
            {
                // An unrecognised reason still reaches the listener, as I_NONE (-1).
                listener.onKeyPressed(SystemDialogReason.valueOf(reason));
            }
            // Set even when no listener is attached; nothing in this class resets it, so callers
            // clear it with setPressed(false).
            pressed = true;
        }
    };
    public boolean pressed;

    public HomeKeyManager(Context context)
    {
        this.context = context;
        this.pressed = false;
    }

    /**
     * Only the first registration takes effect; a second call while a listener is set is logged
     * and ignored, so the receiver is not registered twice.
     */
    public void register(Listener listener)
    {
        if (this.listener != null)
        {
            Log.e(LOG_TAG, "Already Registered.");
            return;
        }
        this.listener = listener;
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Clears the listener first, so a later register() call is accepted again.
     */
    public void unregister()
    {
        this.listener = null;
        this.context.unregisterReceiver(this.receiver);
    }

    public interface Listener
    {
        public void onKeyPressed(int k);
    }

    public static final class SystemDialogReason
    {
        public final static String KEY = "reason";
        public final static String RECENT_APPS = "recentapps";
        public final static String HOME_KEY = "homekey";
        public final static String LOCK = "lock";
        public final static String ASSIST = "assist";
        
        public final static int I_RECENT_APPS = 100001;
        public final static int I_HOME_KEY = 100002;
        public final static int I_LOCK = 100003;
        public final static int I_ASSIST = 100004;

        /**
         * Matches exact, case-sensitive strings; with exp true an unknown reason throws, otherwise
         * it yields I_NONE.
         */
        public static int valueOf(String reason, boolean exp) throws Exception
        {
            if (reason.equals(RECENT_APPS))
            {
                return I_RECENT_APPS;
            }
            if (reason.equals(HOME_KEY))
            {
                return I_HOME_KEY;
            }
            if (reason.equals(LOCK))
            {
                return I_LOCK;
            }
            if (reason.equals(ASSIST))
            {
                return I_ASSIST;
            }

            if (exp)
            {
                throw new Exception("UNK[" + reason + "]");
            }

            return I_NONE;
        }

        /**
         * Non-throwing form: "homekey" gives 100002 and "foo" gives -1; a null key makes the inner
         * equals throw NullPointerException, which the catch also turns into I_NONE.
         */
        public static int valueOf(String key)
        {
            try
            {
                return valueOf(key, false);
            }
            catch (Exception e)
            {
            }
            return I_NONE;
        }

        /**
         * Reverse mapping; any code outside the four, including I_NONE, gives "UNK".
         */
        public static String valueOf(int i)
        {
            switch (i)
            {
            case I_RECENT_APPS:
                return RECENT_APPS;

            case I_HOME_KEY:
                return HOME_KEY;

            case I_LOCK:
                return LOCK;

            case I_ASSIST:
                return ASSIST;

            default:
                return "UNK";
            }
        }
    }
    
    public boolean isPressed()
    {
        return pressed;
    }
    
    public void setPressed(boolean pressed)
    {
        this.pressed = pressed;
    }

    public boolean isRecentApps(int i)
    {
        return i == SystemDialogReason.I_RECENT_APPS;
    }

    public boolean isHomeKey(int i)
    {
        return i == SystemDialogReason.I_HOME_KEY;
    }

    public boolean isLock(int i)
    {
        return i == SystemDialogReason.I_LOCK;
    }

    public boolean isAssist(int i)
    {
        return i == SystemDialogReason.I_ASSIST;
    }
}
