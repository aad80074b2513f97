package com.brarovan.zajiang.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that passes each message to a PerformInterface together with its
 * context. The context is held weakly: once it is gone, messages are dropped.
 */
public class PerformHandler extends Handler {

    public interface PerformInterface {
        void performSomething(Context context, Message msg);
    }

    private final WeakReference<Context> contextRef;
    private final PerformInterface performInterface;

    public PerformHandler(Context context, PerformInterface performInterface) {
        super(Looper.getMainLooper());
        this.contextRef = new WeakReference<>(context);
        this.performInterface = performInterface;
    }

    @Override
    public void handleMessage(Message msg) {
        Context context = contextRef.get();
        if (context != null && performInterface != null) {
            performInterface.performSomething(context, msg);
        }
    }
}
