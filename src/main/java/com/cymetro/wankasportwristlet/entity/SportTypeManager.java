/*
 * Turns a sport-type label given in Chinese or English into the same label in the current
 * language. sportsTypeIsEnOrZh finds its index, adding 4 for English, and getSportsType folds it
 * back to 0–3 and picks the array by Constants.localeLanguage.
 */
package com.cymetro.wankasportwristlet.entity;

import com.cymetro.wankasportwristlet.Constants;

/**
 * 描述:运动类型
 */
public class SportTypeManager {
    private static SportTypeManager manager;
    private String[] sportsTypeArr = {"运动发烧友", "运动爱好者", "一般运动强度", "不喜好运动"};
    private String[] enSportsTypeArr = {"Enthusiastic", "Amateur", "General", "Dislike"};

    private SportTypeManager() {

    }

    public static synchronized SportTypeManager getInstance() {
        if (manager == null) {
            manager = new SportTypeManager();
        }
        return manager;
    }

    /**
     * @param sportsType
     * @return 中文时为下标，英文时为下标加4，未找到时为0
     */
    private int sportsTypeIsEnOrZh(String sportsType) {

        // A null label throws inside the try and, like an unknown one, yields 0, the first type.
        try {
            for (int i = 0; i < sportsTypeArr.length; i++) {
                if (sportsType.equals(sportsTypeArr[i])) {
                    return i;
                }
            }
            for (int i = 0; i < enSportsTypeArr.length; i++) {
                if (sportsType.equals(enSportsTypeArr[i])) {
                    return i + 4;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;

    }

    /**
     * Example: "Amateur" gives 5, then 1, so the Chinese entry at index 1 when the language is
     * "zh"; any other language gets the English array.
     */
    public String getSportsType(String sportsType) {
        int i = sportsTypeIsEnOrZh(sportsType);
        if (i > 3) {
            i = i - 4;
        }
        String sp = null;
        try {
            sp = Constants.localeLanguage.equals("zh") ? sportsTypeArr[i] : enSportsTypeArr[i];
        } catch (Exception e) {
            sp = Constants.localeLanguage.equals("zh") ? sportsTypeArr[0] : enSportsTypeArr[0];
        }
        return sp;
    }
}
