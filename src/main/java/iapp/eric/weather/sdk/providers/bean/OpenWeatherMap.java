/*
 * Turns numeric weather codes from a provider into display text, using fixed tables that the
 * static initializers fill once, when the class loads. Each getter picks the Chinese or English
 * table from the shared mLanguage switch and looks up the code as a String key. A code missing
 * from the chosen table comes back as null, and so does any language value other than 0 or 1. Two
 * further tables go the other way, from Chinese alert names and colour words to two-digit codes.
 */
package iapp.eric.weather.sdk.providers.bean;

import java.util.HashMap;
import java.util.Map;

public class OpenWeatherMap {
    /**
     * Shared language switch read by every language-aware getter: 0 selects the Chinese tables and
     * 1 the English ones. It starts at 0, so lookups give Chinese text until it is set to 1.
     */
    private static int mLanguage = 0; // 0-chn  1-eng

    /**
     * Unlike the other tables, this one is created at its declaration, before the first static
     * block runs. Keys are two-digit, zero-padded Strings, so "07" finds "小雨" while "7" finds
     * nothing and the getter returns null.
     */
    private static Map<String, String> mWeatherPhenomenonChn = new HashMap<String, String>();
    private static Map<String, String> mWeatherPhenomenonEng;
    private static Map<String, String> mWindDirectionChn;
    private static Map<String, String> mWindDirectionEng;
    private static Map<String, String> mWindStrongChn;
    private static Map<String, String> mWindStrongEng;
    private static Map<String, String> mAlertSignal;
    private static Map<String, String> mAlertLevel;

    static {
        mWeatherPhenomenonChn.put("00", "晴"); //00
        mWeatherPhenomenonChn.put("01", "多云"); //01
        mWeatherPhenomenonChn.put("02", "阴"); //02
        mWeatherPhenomenonChn.put("03", "阵雨"); //03
        mWeatherPhenomenonChn.put("04", "雷阵雨"); //04
        mWeatherPhenomenonChn.put("05", "雷阵雨伴有冰雹");//05
        mWeatherPhenomenonChn.put("06", "雨夹雪");//06
        mWeatherPhenomenonChn.put("07", "小雨"); //07
        mWeatherPhenomenonChn.put("08", "中雨");//08
        mWeatherPhenomenonChn.put("09", "大雨");//09
        mWeatherPhenomenonChn.put("10", "暴雨");//10
        mWeatherPhenomenonChn.put("11", "大暴雨");//11
        mWeatherPhenomenonChn.put("12", "特大暴雨");//12
        mWeatherPhenomenonChn.put("13", "降雪");//13
        mWeatherPhenomenonChn.put("14", "小雪");//14
        mWeatherPhenomenonChn.put("15", "中雪");//15
        mWeatherPhenomenonChn.put("16", "大雪");//16
        mWeatherPhenomenonChn.put("17", "暴雪");//17
        mWeatherPhenomenonChn.put("18", "雾");//18
        mWeatherPhenomenonChn.put("19", "冻雨");//19
        mWeatherPhenomenonChn.put("20", "沙尘暴");//20
        mWeatherPhenomenonChn.put("21", "小到中雨");//21
        mWeatherPhenomenonChn.put("22", "中到大雨");//22
        mWeatherPhenomenonChn.put("23", "大到暴雨");//23
        mWeatherPhenomenonChn.put("24", "暴雨到大暴雨");//24
        mWeatherPhenomenonChn.put("25", "大暴雨到特大暴雨");//25
        mWeatherPhenomenonChn.put("26", "小到中雪");//26
        mWeatherPhenomenonChn.put("27", "中到大雪");//27
        mWeatherPhenomenonChn.put("28", "大到暴雪");//28
        mWeatherPhenomenonChn.put("29", "浮尘");//29
        mWeatherPhenomenonChn.put("30", "扬沙");//30
        mWeatherPhenomenonChn.put("31", "强沙尘暴");//31
        // Entries are not put in numeric order, but a HashMap lookup does not depend on insertion
        // order, so the jump from 31 to 53, 99 and then back to 32 has no effect on results.
        mWeatherPhenomenonChn.put("53", "霾");//53
        mWeatherPhenomenonChn.put("99", "无");//99
        mWeatherPhenomenonChn.put("32", "浓雾");//32
        mWeatherPhenomenonChn.put("49", "强浓雾");//49
        mWeatherPhenomenonChn.put("54", "中度霾");//54
        mWeatherPhenomenonChn.put("55", "重度霾");//55
        mWeatherPhenomenonChn.put("56", "严重霾");//56
        mWeatherPhenomenonChn.put("57", "大雾");//57
        mWeatherPhenomenonChn.put("58", "特强浓雾");//58
    }

    static {
        // Holds the same set of keys as the Chinese table, so switching mLanguage changes the
        // wording but not which codes resolve; for example "18" gives "Foggy" here and "雾" in
        // Chinese.
        mWeatherPhenomenonEng = new HashMap<String, String>();
        mWeatherPhenomenonEng.put("00", "Sunny"); //00
        mWeatherPhenomenonEng.put("01", "Cloudy"); //01
        mWeatherPhenomenonEng.put("02", "Overcast"); //02
        mWeatherPhenomenonEng.put("03", "Shower"); //03
        mWeatherPhenomenonEng.put("04", "Thundershower"); //04
        mWeatherPhenomenonEng.put("05", "Thundershower with hail");//05
        mWeatherPhenomenonEng.put("06", "Sleet");//06
        mWeatherPhenomenonEng.put("07", "Light rain"); //07
        mWeatherPhenomenonEng.put("08", "Moderate rain");//08
        mWeatherPhenomenonEng.put("09", "Heavy rain");//09
        mWeatherPhenomenonEng.put("10", "Storm");//10
        mWeatherPhenomenonEng.put("11", "Heavy storm");//11
        mWeatherPhenomenonEng.put("12", "Severe storm");//12
        mWeatherPhenomenonEng.put("13", "Snow flurry");//13
        mWeatherPhenomenonEng.put("14", "Light snow");//14
        mWeatherPhenomenonEng.put("15", "Moderate snow");//15
        mWeatherPhenomenonEng.put("16", "Heavy snow");//16
        mWeatherPhenomenonEng.put("17", "Snowstorm");//17
        mWeatherPhenomenonEng.put("18", "Foggy");//18
        mWeatherPhenomenonEng.put("19", "Ice rain");//19
        mWeatherPhenomenonEng.put("20", "Duststorm");//20
        mWeatherPhenomenonEng.put("21", "Light to moderate rain");//21
        mWeatherPhenomenonEng.put("22", "Moderate to heavy rain");//22
        mWeatherPhenomenonEng.put("23", "Heavy rain to storm");//23
        mWeatherPhenomenonEng.put("24", "Storm to heavy storm");//24
        mWeatherPhenomenonEng.put("25", "Heavy to severe storm");//25
        mWeatherPhenomenonEng.put("26", "Light to moderate snow");//26
        mWeatherPhenomenonEng.put("27", "Moderate to heavy storm");//27
        mWeatherPhenomenonEng.put("28", "Heavy strom to snowstorm");//28
        mWeatherPhenomenonEng.put("29", "Dust");//29
        mWeatherPhenomenonEng.put("30", "Sand");//30
        mWeatherPhenomenonEng.put("31", "Sandstorm");//31
        mWeatherPhenomenonEng.put("53", "Haze");//53
        mWeatherPhenomenonEng.put("99", "Unknown");//99
        mWeatherPhenomenonEng.put("32", "Dense fog");//32
        mWeatherPhenomenonEng.put("49", "Strong fog");//49
        mWeatherPhenomenonEng.put("54", "Moderate haze");//54
        mWeatherPhenomenonEng.put("55", "Severe haze");//55
        mWeatherPhenomenonEng.put("56", "Severe haze");//56
        mWeatherPhenomenonEng.put("57", "Dense fog");//57
        mWeatherPhenomenonEng.put("58", "Extra heavy fog");//58
    }

    static {
        // Wind direction codes are single-digit keys "0" to "9"; a zero-padded "01" or a value
        // like "10" is not present and resolves to null.
        mWindDirectionChn = new HashMap<String, String>();
        mWindDirectionChn.put("0", "无持续风向");
        mWindDirectionChn.put("1", "东北风");
        mWindDirectionChn.put("2", "东风");
        mWindDirectionChn.put("3", "东南风");
        mWindDirectionChn.put("4", "南风");
        mWindDirectionChn.put("5", "西南风");
        mWindDirectionChn.put("6", "西风");
        mWindDirectionChn.put("7", "西北风");
        mWindDirectionChn.put("8", "北风");
        mWindDirectionChn.put("9", "旋转风");
    }

    static {
        mWindDirectionEng = new HashMap<String, String>();
        mWindDirectionEng.put("0", "No wind");
        mWindDirectionEng.put("1", "Northeast");
        mWindDirectionEng.put("2", "East");
        mWindDirectionEng.put("3", "Southeast");
        mWindDirectionEng.put("4", "South");
        mWindDirectionEng.put("5", "Southwest");
        mWindDirectionEng.put("6", "West");
        mWindDirectionEng.put("7", "Northwest");
        mWindDirectionEng.put("8", "North");
        mWindDirectionEng.put("9", "whirl wind");
    }

    static {
        // Chinese strength text is a range of wind grades, while the English table at the same key
        // holds a speed range, so key "3" gives "5-6级" in Chinese but "25~34m/h" in English.
        mWindStrongChn = new HashMap<String, String>();
        mWindStrongChn.put("0", "微风");
        mWindStrongChn.put("1", "3-4级");
        mWindStrongChn.put("2", "4-5级");
        mWindStrongChn.put("3", "5-6级");
        mWindStrongChn.put("4", "6-7级");
        mWindStrongChn.put("5", "7-8级");
        mWindStrongChn.put("6", "8-9级");
        mWindStrongChn.put("7", "9-10级");
        mWindStrongChn.put("8", "10-11级");
        mWindStrongChn.put("9", "11-12级");
    }

    static {
        mWindStrongEng = new HashMap<String, String>();
        mWindStrongEng.put("0", "<10m/h");
        mWindStrongEng.put("1", "10~17m/h");
        mWindStrongEng.put("2", "17~25m/h");
        mWindStrongEng.put("3", "25~34m/h");
        mWindStrongEng.put("4", "34~43m/h");
        mWindStrongEng.put("5", "43~54m/h");
        mWindStrongEng.put("6", "54~65m/h");
        mWindStrongEng.put("7", "65~77m/h");
        mWindStrongEng.put("8", "77~89m/h");
        mWindStrongEng.put("9", "89~102m/h");
    }

    static {
        // Reverse lookup from a Chinese alert-type name to a two-digit code. Fourteen names get
        // distinct codes "01" to "14", and every other listed name shares "00", so "00" alone
        // cannot tell which of those names was given.
        mAlertSignal = new HashMap<String, String>();
        mAlertSignal.put("台风", "01");
        mAlertSignal.put("暴雨", "02");
        mAlertSignal.put("暴雪", "03");
        mAlertSignal.put("寒潮", "04");
        mAlertSignal.put("大风", "05");
        mAlertSignal.put("沙尘暴", "06");
        mAlertSignal.put("高温", "07");
        mAlertSignal.put("干旱", "08");
        mAlertSignal.put("雷电", "09");
        mAlertSignal.put("冰雹", "10");
        mAlertSignal.put("霜冻", "11");
        mAlertSignal.put("大雾", "12");
        mAlertSignal.put("霾", "13");
        mAlertSignal.put("道路结冰", "14");
        mAlertSignal.put("寒冷", "00");
        mAlertSignal.put("灰霾", "00");
        mAlertSignal.put("雷雨大风", "00");
        mAlertSignal.put("森林火险", "00");
        mAlertSignal.put("降温", "00");
        mAlertSignal.put("道路冰雪", "00");
        mAlertSignal.put("干热风", "00");
        mAlertSignal.put("低温", "00");
        mAlertSignal.put("冰冻", "00");
    }


    static {
        // Alert colour names map to rising codes "01" to "04" in the order blue, yellow, orange,
        // red.
        mAlertLevel = new HashMap<String, String>();
        mAlertLevel.put("蓝色", "01");
        mAlertLevel.put("黄色", "02");
        mAlertLevel.put("橙色", "03");
        mAlertLevel.put("红色", "04");
    }

    /**
     * @param code 天气现象代码
     * @return 根据语言返回中文或英文
     */
    public static String getWeatherPhenomenon(String code) {
        // Chooses the table from mLanguage on every call, so a change to the switch affects the
        // next lookup without rebuilding anything. A null code also yields null, because none of
        // these HashMaps holds a null key.
        switch (mLanguage) {
            case 0:
                return mWeatherPhenomenonChn.get(code);

            case 1:
                return mWeatherPhenomenonEng.get(code);
            default:
                // Reached for any mLanguage other than 0 or 1, so callers get the same null as for
                // an unknown code and cannot tell the two cases apart.
                return null;
        }
    }

    /**
     * @param code 风向代码
     * @return 根据语言返回中文或英文
     */
    public static String getWindDirection(String code) {
        // Same selection rule as getWeatherPhenomenon, but over the single-digit direction tables;
        // for example "4" gives "南风" when mLanguage is 0 and "South" when it is 1.
        switch (mLanguage) {
            case 0:
                return mWindDirectionChn.get(code);
            case 1:
                return mWindDirectionEng.get(code);
            default:
                return null;
        }
    }

    /**
     * @param code 数值level
     * @return 根据语言返回中文或英文
     */
    public static String getWindStrong(String code) {
        // Looks up a strength level in the language's table; with mLanguage at 1 the result is the
        // speed-range text, the same string getWindVelocity returns for that code.
        switch (mLanguage) {
            case 0:
                return mWindStrongChn.get(code);
            case 1:
                return mWindStrongEng.get(code);
            default:
                return null;
        }
    }

    /**
     * @param code 数值level
     */
    public static String getWindVelocity(String code) {
        // Ignores mLanguage and always reads the English strength table, so it returns a speed
        // range such as "43~54m/h" for "5" even while Chinese is selected.
        return mWindStrongEng.get(code);
    }
}
