package com.brarovan.zajiang.http;

import android.content.Context;

import com.brarovan.zajiang.bean.resp.Useronlineinfo_queryRecentStatus;
import com.brarovan.zajiang.utils.ICallbackComm;

import java.util.Map;

/**
 * The worker's on-duty state ("startword" or "knockoff"). The callback gets the decoded answer,
 * or null when the request failed, so the caller always hears back once.
 */
public class CommRequest {

    /**
     * The latest state of the user (userId, role).
     */
    public static void useronlineinfo_queryRecentStatus(Context context, Map<String, ?> map, ICallbackComm<Useronlineinfo_queryRecentStatus> callback) {
        send(context, "https://api.app.example//useronlineinfo/json/queryRecentStatus", map, callback);
    }

    /**
     * Records a new state (userId, platform, role, longitude, latitude, address, action) and
     * answers it.
     */
    public static void useronlineinfo_addNew(Context context, Map<String, ?> map, ICallbackComm<Useronlineinfo_queryRecentStatus> callback) {
        send(context, "https://api.app.example//useronlineinfo/json/addNew", map, callback);
    }

    private static void send(Context context, String url, Map<String, ?> map, final ICallbackComm<Useronlineinfo_queryRecentStatus> callback) {
        AppRequest request = new AppRequest(url, new XCallback<String, Useronlineinfo_queryRecentStatus>(context) {
            @Override
            public Useronlineinfo_queryRecentStatus prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, Useronlineinfo_queryRecentStatus.class);
            }

            @Override
            public void onSuccess(Useronlineinfo_queryRecentStatus result) {
                callback.onCallback(result);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                if (!isOnCallback) {
                    callback.onCallback(null);
                }
            }
        });
        request.setDataMap(map);
        request.start();
    }
}
