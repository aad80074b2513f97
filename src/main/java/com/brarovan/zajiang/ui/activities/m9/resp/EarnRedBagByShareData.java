package com.brarovan.zajiang.ui.activities.m9.resp;

import com.brarovan.zajiang.bean.SuperBean;

/**
 * Answer to a red packet earned by sharing; only its status is checked.
 */
public class EarnRedBagByShareData extends SuperBean {

}
