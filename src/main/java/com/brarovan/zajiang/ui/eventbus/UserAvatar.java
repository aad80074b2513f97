package com.brarovan.zajiang.ui.eventbus;

/**
 * Bus data bean.
 */
public class UserAvatar {

}
