package com.brarovan.zajiang.http;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.brarovan.zajiang.utils.LogUtil;

import org.xutils.common.Callback;

/**
 * Callback of one request: prepare turns the raw text into the result on a worker thread, then
 * onSuccess or onError, and onFinished run on the main thread.
 * <p>
 * The owner ties the callback to a screen: when the request was sent with AppRequest and the
 * owning activity is destroyed, or the owning fragment detached, by the time the answer comes,
 * nothing is delivered. Other owners (the application, a context, an adapter, a listener, an
 * XCanceller) and the boolean constructor tie it to nothing, so results are always delivered.
 */
public abstract class XCallback<P, R> implements Callback.PrepareCallback<P, R> {

    private final Object owner;
    private Callback.Cancelable cancelable;

    public XCallback(Object owner) {
        this.owner = owner;
    }

    /**
     * A callback of the whole app, bound to no screen (true is the only value the code passes).
     */
    public XCallback(boolean appWide) {
        this.owner = null;
    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {
        LogUtil.i("request failed: " + throwable);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }

    /**
     * Cancels the request running for this callback, if AppRequest started one. xUtils then calls
     * onCancelled and onFinished.
     */
    public void cancel() {
        Callback.Cancelable c = cancelable;
        if (c != null && !c.isCancelled()) {
            c.cancel();
        }
    }

    void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * False once the owning activity is destroyed or the owning fragment has left its activity.
     */
    boolean isOwnerAlive() {
        if (owner instanceof Activity) {
            Activity activity = (Activity) owner;
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
        }
        if (owner instanceof Fragment) {
            return ((Fragment) owner).getActivity() != null;
        }
        return true;
    }
}
