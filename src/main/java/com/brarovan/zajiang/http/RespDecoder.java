package com.brarovan.zajiang.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.utils.LogUtil;

/**
 * Turns the server's JSON answers into beans and tells accepted answers from refused ones.
 */
public class RespDecoder {

    /**
     * The status the server answers for a request it carried out.
     */
    public static final String STATUS_OK = "100";

    /**
     * Parses the raw text into the given type with fastjson; null when the text is empty or is no
     * JSON of that shape.
     */
    public static <T> T getRespResult(String rawData, Class<T> clazz) {
        try {
            return JSON.parseObject(rawData, clazz);
        } catch (Exception e) {
            LogUtil.i("cannot decode " + clazz.getSimpleName() + ": " + rawData);
            return null;
        }
    }

    /**
     * True when the answer is there and its status is "100". Shows nothing: the callers tell the
     * user about a refused answer themselves (usually with its cause).
     */
    public static boolean verifyData(Context context, SuperBean result) {
        if (result == null) {
            return false;
        }
        if (!STATUS_OK.equals(result.getStatus())) {
            LogUtil.i("refused: " + result.getStatus() + " " + result.getCause());
            return false;
        }
        return true;
    }
}
