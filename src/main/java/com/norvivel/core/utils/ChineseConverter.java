package com.norvivel.core.utils;

/**
 * 简繁转换, for the relative times and the place names shown in the lists.
 */
public class ChineseConverter {
    private static final String SIMPLIFIED = "钟时个后纪刚从现县莲湾区东岛门尔兰亚马罗坝阳宁广龙云贵库伦苏乌岭图鲁鲜韩达腊萨纳维诺宾来济滨";
    private static final String TRADITIONAL = "鐘時個後紀剛從現縣蓮灣區東島門爾蘭亞馬羅壩陽寧廣龍雲貴庫倫蘇烏嶺圖魯鮮韓達臘薩納維諾賓來濟濱";

    public static String toTraditional(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            int i = SIMPLIFIED.indexOf(c);
            sb.append(i < 0 ? c : TRADITIONAL.charAt(i));
        }
        return sb.toString();
    }
}
