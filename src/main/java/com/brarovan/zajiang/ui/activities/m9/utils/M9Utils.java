/*
 * Builds prize text for display: getWinPrizeStr turns a prize item into "获得 <price> <unit>" with
 * the price coloured red, and getWinPrizeUnit maps the same type keys to the unit alone. Both
 * match the type case-insensitively through the same chain of keys and labels, so adding a prize
 * type means editing both methods.
 */
package com.brarovan.zajiang.ui.activities.m9.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.brarovan.zajiang.ui.activities.m9.resp.GetRedBagByPropertyData;

/**
 * 摇一摇的公用类
 */
public class M9Utils {


    /**
     * 返回摇一摇中奖的string
     */
    public static SpannableString getWinPrizeStr(GetRedBagByPropertyData.ResponseDataBean item) {
        // item, its price type and its price must be non-null, since each branch calls methods on
        // them.
        SpannableString spanRed;
        // 奖励获得的商品
        if (item.getPriceType().equalsIgnoreCase("zagold")) {
            spanRed = new SpannableString("获得 " + item.getPrice() + " 咋金币");
            // The red span starts at 3, the length of the prefix 获得 plus its space, and ends after
            // the price; for price 50 the text is 获得 50 咋金币 and indices 3 to 5 cover exactly 50.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge uncoloured.
            spanRed.setSpan(new ForegroundColorSpan(Color.RED), 3, item.getPrice().length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (item.getPriceType().equalsIgnoreCase("balance")) {
            spanRed = new SpannableString("获得 " + item.getPrice() + " 元");
            spanRed.setSpan(new ForegroundColorSpan(Color.RED), 3, item.getPrice().length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (item.getPriceType().equalsIgnoreCase("huafei")) {
            spanRed = new SpannableString("获得 " + item.getPrice() + " 话费");
            spanRed.setSpan(new ForegroundColorSpan(Color.RED), 3, item.getPrice().length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (item.getPriceType().equalsIgnoreCase("chongdianbao")) {
            spanRed = new SpannableString("获得 " + item.getPrice() + " 充电宝");
            spanRed.setSpan(new ForegroundColorSpan(Color.RED), 3, item.getPrice().length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (item.getPriceType().equalsIgnoreCase("bigprice")) {
            spanRed = new SpannableString("获得 " + item.getPrice() + " 神秘大奖");
            spanRed.setSpan(new ForegroundColorSpan(Color.RED), 3, item.getPrice().length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (item.getPriceType().equalsIgnoreCase("seed")) {
            spanRed = new SpannableString("获得 " + item.getPrice() + " 尊享金");
            spanRed.setSpan(new ForegroundColorSpan(Color.RED), 3, item.getPrice().length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (item.getPriceType().equalsIgnoreCase("awards")) {
            // Awards has no unit, so the string ends right after the price and the span end equals
            // the string length.
            spanRed = new SpannableString("获得 " + item.getPrice());
            spanRed.setSpan(new ForegroundColorSpan(Color.RED), 3, item.getPrice().length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Any unrecognised type still shows the price, followed by the label 未知.
            spanRed = new SpannableString("获得 " + item.getPrice() + " 未知");
            spanRed.setSpan(new ForegroundColorSpan(Color.RED), 3, item.getPrice().length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanRed;
    }

    public static String getWinPrizeUnit(String priceType) {
        String unit;
        // 奖励获得的商品
        if (priceType.equalsIgnoreCase("zagold")) {
            unit = "咋金币";
        } else if (priceType.equalsIgnoreCase("balance")) {
            unit = "元";
        } else if (priceType.equalsIgnoreCase("huafei")) {
            unit = "话费";
        } else if (priceType.equalsIgnoreCase("chongdianbao")) {
            unit = "充电宝";
        } else if (priceType.equalsIgnoreCase("bigprice")) {
            unit = "神秘大奖";
        } else if (priceType.equalsIgnoreCase("seed")) {
            unit = "尊享金";
        } else if (priceType.equalsIgnoreCase("awards")) {
            // The empty unit for awards matches getWinPrizeStr, which adds no suffix for that
            // type.
            unit = "";
        } else {
            unit = "未知";
        }

        return unit;
    }
}
