package com.brarovan.zajiang.utils;

import com.brarovan.zajiang.bean.City;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Pinyin initials for the city list and its letter index.
 */
public class PYUtils {

    /**
     * The group of cities whose initial is no letter.
     */
    public static final String OTHER = "#";

    /**
     * Groups the cities by initial letter: the first letter of the city's key (its pinyin, as the
     * list's letter index reads it), or when the key has none, the pinyin initial of the first
     * character of its name. Groups come A to Z with "#" last; cities keep their order inside a
     * group.
     */
    public static Map<String, List<City>> getCityMaps(List<City> cities) {
        Map<String, List<City>> maps = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                if (a.equals(b)) return 0;
                if (OTHER.equals(a)) return 1;
                if (OTHER.equals(b)) return -1;
                return a.compareTo(b);
            }
        });
        for (City city : cities) {
            String letter = initialOf(city.getKey());
            if (OTHER.equals(letter)) {
                letter = initialOf(city.getName());
            }
            List<City> group = maps.get(letter);
            if (group == null) {
                group = new ArrayList<>();
                maps.put(letter, group);
            }
            group.add(city);
        }
        return maps;
    }

    /**
     * Upper-case initial of the text: a Latin letter as it is, a Chinese character by the first
     * reading of its pinyin, "#" for anything else.
     */
    public static String initialOf(String text) {
        if (text == null || text.trim().isEmpty()) {
            return OTHER;
        }
        char c = text.trim().charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (readings != null && readings.length > 0 && !readings[0].isEmpty()) {
                return readings[0].substring(0, 1);
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            LogUtil.i("pinyin failed: " + e);
        }
        return OTHER;
    }
}
