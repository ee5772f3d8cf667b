package unnamed;

import com.google.android.gms.common.util.zze;
import com.google.android.gms.tagmanager.zzdj;

/**
 * Token bucket holding at most 5 tokens. Each allowed call spends one token, and calls closer than
 * 5 s apart are refused.
 */
public final class RateLimiter implements CallThrottle {

    public final int maxTokens = 5;
    public double tokens;
    //The time we will refill one token
    public final long refillIntervalMs = 900000L;
    //The amount of time between any 2 calls to a protected method
    public final long minIntervalMs = 5000L;
    public long lastCallTime;
    public final String callName;
    public final zze clock;

    /**
     * When calling tryAcquire(), this lock object will be held.  This
     * lock object allows for thread safe updates of the last time
     * tryAcquire was called.
     */
    public final Object lock;

    public RateLimiter(int maxTokenCount, int initialTokenCount, long refillIntervalMillis, long minIntervalMillis, String callName, zze clock) {
        this.lock = new Object();
        // Starts with one token, since min(1, 5) is 1.
        this.tokens = Math.min(1, maxTokens);
        this.callName = callName;
        this.clock = clock;
    }

    /**
     * Checks if client is allowed to make a protected call
     * @return true if client is allowed to make the protected call
     */
    @Override
    public final boolean tryAcquire() {
        synchronized(this.lock) {
            long now = this.clock.currentTimeMillis();
            // lastCallTime starts at 0, so the first call always passes this check. A refusal here
            // leaves lastCallTime unchanged.
            if(now - this.lastCallTime < 5000L) {
                String name = this.callName;
                zzdj.zzcz((new StringBuilder(34 + String.valueOf(name).length())).append("Excessive ").append(name).append(" detected; call ignored.").toString());
                return false;
            } else {
                if(this.tokens < (double)this.maxTokens) {
                    // A fraction of a token accrues. A 450000 ms gap adds 0.5 token, and 900000 ms
                    // adds a full token.
                    double refill = (double)(now - this.lastCallTime) / (double)this.refillIntervalMs;
                    if(refill > 0.0D) {
                        this.tokens = Math.min((double)this.maxTokens, this.tokens + refill);
                    }
                }

                // Updated before the token check, so a call refused for lack of tokens still
                // restarts the 5 s window.
                this.lastCallTime = now;
            }

            if(this.tokens >= 1.0D) {
                --this.tokens;
                return true;
            } else {
                String name = this.callName;
                zzdj.zzcz((new StringBuilder(34 + String.valueOf(name).length())).append("Excessive ").append(name).append(" detected; call ignored.").toString());
                return false;
            }
        }
    }
}
