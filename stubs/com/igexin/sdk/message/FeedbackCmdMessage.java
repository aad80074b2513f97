// Stand-in for the GeTui push SDK: only what this app calls.
package com.igexin.sdk.message;

/**
 * Result of a receipt sent with PushManager.sendFeedbackMessage.
 */
public class FeedbackCmdMessage extends GTCmdMessage {

    private static final int ACTION = 10006;

    private final String taskId;
    private final String actionId;
    private final String result;
    private final long timeStamp;

    public FeedbackCmdMessage(String appid, String clientId, String taskId, String actionId, String result,
                              long timeStamp) {
        super(appid, clientId, ACTION);
        this.taskId = taskId;
        this.actionId = actionId;
        this.result = result;
        this.timeStamp = timeStamp;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getResult() {
        return result;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
