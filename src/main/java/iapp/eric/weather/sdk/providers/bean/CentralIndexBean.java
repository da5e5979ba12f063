package iapp.eric.weather.sdk.providers.bean;

/**
 * Each ...Index field pairs with a ...Tips field that holds its advice text. All fields are plain
 * strings with no defaults, so any may be null.
 */
public class CentralIndexBean {
    public String cityName;
    public String cityCode;
    public String week;
    public String moon;// 农历
    public String jieqi;// 节气
    /**
     * Kept as a raw string; nothing here parses or checks its format.
     */
    public String dateTime;
    public String clothingIndex;// 穿衣指数
    public String clothingTips;// 穿衣指数的启示
    public String coldIndex;// 感冒指数
    public String coldTips;// 感冒指数的启示
    public String airIndex;// 空气指数
    public String airTips;// 空气指数的启示
    public String cleanAutoIndex;// 洗车指数
    public String cleanAutoTips;// 洗车指数的启示
    public String comfortIndex;// 舒适度指数
    public String comfortTips;// 舒适度指数的启示
    public String ultravioletIndex;// 紫外线指数
    public String ultravioletTips;// 紫外线指数的启示
    public String pollutionIndex;// 污染指数
    public String pollutionTips;// 污染指数的启示
    public String morningExerciseIndex;// 晨练指数
    public String morningExerciseTips;// 晨练指数的启示
    public String trafficIndex;// 交通指数
    public String trafficTips;// 交通指数的启示
    public String sportsIndex;// 体育锻炼指数
    public String sportsTips;// 体育锻炼指数的启示
    public String travelIndex;// 旅游指数
    public String travelTips;// 旅游指数的启示
    public String makeupIndex;// 美容指数
    public String makeupTips;// 美容指数的启示
    public String fishIndex;// 钓鱼指数
    public String fishTips;// 钓鱼指数的启示
    public String datingIndex;// 约会指数
    public String datingTips;// 约会指数的启示
    public String umbrellaIndex;// 带伞指数
    public String umbrellaTips;// 带伞指数的启示
    public String roadConditionIndex;// 路况指数
    public String roadConditionTips;// 路况指数的启示
    public String boatIndex;// 行船指数
    public String boatTips;// 行船指数的启示
    public String nightLifeIndex;// 夜生活指数
    public String nightLifeTips;// 夜生活指数的启示
    public String windowshoppingIndex;// 逛街指数
    public String windowshoppingTips;// 逛街指数的启示
    public String hairdoIndex;// 发型指数
    public String hairdoTips;// 发型指数的启示
}
