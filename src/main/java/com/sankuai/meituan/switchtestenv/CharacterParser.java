/*
 * Converts Chinese text to pinyin spellings or initials using a table from the pinyin asset. init
 * reads and parses that asset on a background thread into two parallel lists of codes and
 * spellings. The converters then map each multi-byte character to its GB2312 code and pick a
 * spelling from those lists. Until loading completes, multi-byte characters produce no output, and
 * after any load failure both converters return null from then on.
 */
package com.sankuai.meituan.switchtestenv;

import android.content.Context;
import android.text.TextUtils;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.CloseableUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 汉字转拼音。配套的有assets/pinyin
 */
class CharacterParser {
    static volatile List<String> pystr;// 拼音
    static volatile List<Integer> pyvalue;// 拼音对应的编码值
    /**
     * Starts true and only ever becomes false; once false, init never retries and both converters
     * return null.
     */
    static volatile boolean isSuccess = true;

    /**
     * 初始化资源。页面加载的时候初始化
     *
     * @param context Context
     */
    static void init(final Context context) {
        //初始化失败就不再初始化了
        if (!isSuccess) {
            return;
        }
        // Skips reloading when both lists are already filled and have the same length.
        if (pyvalue != null && pystr != null && pyvalue.size() > 0 && pystr.size() == pyvalue.size()) {
            return;
        }
        Thread serviceChildThread = Jarvis.newThread("switchtestenv-CharacterParser", new Runnable() {
            @Override
            public void run() {
                //读取字符对照表文件
                String pinyin = null;
                InputStream in = null;
                try {
                    in = context.getAssets().open("pinyin");
                    int size = in.available();
                    byte[] buffer = new byte[size];
                    in.read(buffer);
                    pinyin = new String(buffer, "utf8");
                } catch (Exception e) {
                    isSuccess = false;
                } finally {
                    CloseableUtils.closeQuietly(in);
                }
                if (pinyin == null) {
                    return;
                }

                try {
                    // Each match is a negative number and a lowercase word separated by a comma,
                    // for example "-20319,a" adds -20319 to values and "a" to spellings.
                    Pattern p = Pattern.compile("-[1-9]\\d*,[a-z]+");
                    Matcher m = p.matcher(pinyin);
                    List<Integer> values = new ArrayList<Integer>();//拼音对应的编码值
                    List<String> spellings = new ArrayList<String>();//拼音
                    while (m.find()) {
                        String group = m.group();
                        //从对应表中读取数字和字符
                        String num = group.split(",")[0];
                        values.add(Integer.valueOf(num));
                        spellings.add(group.split(",")[1]);
                    }
                    // The lists are built locally and assigned only after the whole table parses,
                    // so readers never see a half-filled list.
                    pystr = spellings;
                    pyvalue = values;
                } catch (Exception e) {
                    isSuccess = false;
                    pyvalue = null;
                    pystr = null;
                }
            }
        });
        serviceChildThread.start();
    }

    /**
     * 汉字转换为汉语拼音
     *
     * @param chs ChineseSpelling字符串
     * @return 转换后的汉语拼音
     */
    static String getSpelling(String chs) {
        if (!isSuccess) {
            return null;
        }
        String key, value;
        StringBuilder upperSbd = new StringBuilder();
        int length = chs.length();
        for (int index = 0; index < length; index++) {
            key = chs.substring(index, index + 1);
            // Characters that take two or more bytes in the platform default charset are looked
            // up; single-byte characters are kept as they are.
            if (key.getBytes().length >= 2) {
                value = convertSpelling(key);
            } else {
                value = key;
            }
            // Characters with no spelling, because the lookup failed or the table is not loaded
            // yet, are dropped rather than appended.
            if (!TextUtils.isEmpty(value)) {
                upperSbd.append(value);
            }
        }
        return upperSbd.toString();
    }

    /**
     * 提取每个汉字的首字母
     *
     * @param chs ChineseSpelling字符串
     * @return 每个汉字的首字母
     */
    static String getFirstLetter(String chs) {
        if (!isSuccess) {
            return null;
        }
        String key, value;
        StringBuilder upperSbd = new StringBuilder();
        int length = chs.length();
        for (int index = 0; index < length; index++) {
            key = chs.substring(index, index + 1);
            if (key.getBytes().length >= 2) {
                value = convertFirstChar(key);
            } else {
                value = String.valueOf(key.charAt(0));
            }
            if (!TextUtils.isEmpty(value)) {
                upperSbd.append(value);
            }
        }
        return upperSbd.toString();
    }

    /**
     * 根据汉字，得到gb2312编码值
     *
     * @param chs String
     * @return int值，单字节字符为其本身的值，
     * 双字节字符为负值，出错为0
     */

    private static int getChsAscii(String chs) {
        // Stays 0 when encoding fails or yields more than two bytes, because the catch below
        // swallows the exception.
        int asc = 0;
        try {
            byte[] bytes = chs.getBytes("gb2312");

            if (bytes == null || bytes.length > 2 || bytes.length <= 0) {
                // 错误
                throw new RuntimeException(
                        "illegal resource string");
            }
            if (bytes.length == 1) {
                asc = bytes[0];
            }
            if (bytes.length == 2) {
                // Two bytes become a negative code: bytes -80 and -95 give highByte 176 and
                // lowByte 161, so 176*256+161-65536 = -20319.
                int highByte = 256 + bytes[0];
                int lowByte = 256 + bytes[1];
                asc = (256 * highByte + lowByte) - 65536;
            }
        } catch (Exception e) {
        }
        return asc;
    }

    /**
     * 传入汉字，得到对应的拼音
     * 从后往前遍历pyvalue，返回第一个不大于该编码值的项对应的拼音
     */
    private static String convertSpelling(String chs) {
        int ascii = getChsAscii(chs);
        // 非汉字字符,如果是ASCII码则返回其本身
        String spelling;
        // Positive codes below 160 are returned as the character itself instead of being looked
        // up.
        if (ascii > 0 && ascii < 160) {
            spelling = String.valueOf((char) ascii);
        } else {
            if (pyvalue != null && pyvalue.size() > 0) {
                // Walks from the end and returns the first code not above ascii: with codes
                // [-20319, -20317] and ascii -20318, index 1 fails and index 0 returns pystr[0]. A
                // code below every entry falls through to null.
                for (int i = pyvalue.size() - 1; i >= 0; i--) {
                    if (pyvalue.get(i) <= ascii) {
                        //pyvalue不大于ascii，返回对应的拼音
                        return pystr.get(i);
                    }
                }
            }

            //找不到则返回null
            spelling = null;
        }
        return spelling;
    }

    /**
     * 传入汉字，返回对应拼音的首字母
     *
     * @param chs String
     * @return String
     */

    private static String convertFirstChar(String chs) {
        // Only the first letter of the spelling is returned, or null when none was found, which
        // getFirstLetter then drops.
        String spelling = convertSpelling(chs);
        if (TextUtils.isEmpty(spelling)) {
            return null;
        }
        return String.valueOf(spelling.charAt(0));
    }

}
