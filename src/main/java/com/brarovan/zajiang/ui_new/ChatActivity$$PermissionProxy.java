/*
 * Routes permission results for ChatActivity by request code. A grant or denial for code 141 calls
 * requestCameraSuccess or requestCameraFailed, and any other code does nothing. No rationale is
 * ever requested, because needShowRationale always returns false.
 */
package com.brarovan.zajiang.ui_new;

import com.zhy.m.permission.PermissionProxy;

public class ChatActivity$$PermissionProxy implements PermissionProxy<ChatActivity> {
    @Override
    public void grant(ChatActivity source, int requestcode) {
        switch (requestcode) {
            case 141:
                source.requestCameraSuccess();
                break;
            default:
                break;
        }
    }
    @Override
    public void denied(ChatActivity source, int requestcode) {
        switch (requestcode) {
            case 141:
                source.requestCameraFailed();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(ChatActivity source, int requestcode) {

    }
    @Override
    public boolean needShowRationale(int requestcode) {
        return false;
    }


}
