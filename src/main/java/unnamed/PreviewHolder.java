package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A SurfaceHolder around an existing Surface, so a camera preview can be drawn into a Surface that
 * did not come from a SurfaceView (Camera.setPreviewDisplay takes only a holder). Callbacks are
 * kept but never fired, since this holder does not own the Surface's life cycle; size and format
 * requests are ignored.
 */
public class PreviewHolder implements SurfaceHolder {
    private final Surface mSurface;
    private final Rect mFrame = new Rect();
    private final List<Callback> mCallbacks = new ArrayList<Callback>();

    public PreviewHolder(Surface surface) {
        mSurface = surface;
    }

    @Override
    public void addCallback(Callback callback) {
        synchronized (mCallbacks) {
            if (callback != null && !mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        }
    }

    @Override
    public void removeCallback(Callback callback) {
        synchronized (mCallbacks) {
            mCallbacks.remove(callback);
        }
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    @Deprecated
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
        mFrame.set(0, 0, width, height);
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    @Override
    public Canvas lockCanvas() {
        return lockCanvas(null);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        if (mSurface == null || !mSurface.isValid()) {
            return null;
        }
        try {
            return mSurface.lockCanvas(dirty);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        if (mSurface != null && canvas != null) {
            mSurface.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public Rect getSurfaceFrame() {
        return new Rect(mFrame);
    }

    @Override
    public Surface getSurface() {
        return mSurface;
    }
}
