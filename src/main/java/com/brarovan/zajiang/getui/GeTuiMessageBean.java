package com.brarovan.zajiang.getui;

import java.util.Map;

/**
 * Pass-through push payload: bizType selects the screen, params carries its arguments (an "id" as
 * text).
 */
public class GeTuiMessageBean {

    private String bizType;
    private Map<String, Object> params;

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "GeTuiMessageBean{bizType=" + bizType + ", params=" + params + "}";
    }
}
