/*
 * Fetches weather data for a city code from remote XML services and turns it into the SDK's model
 * objects, as one IWeatherProvider implementation. Callers get the single instance through
 * getInstance, which also creates the two shared SAX handlers. The forecast and index methods each
 * build a URL from the city code, download the text as UTF-8, parse it with the matching handler,
 * and convert the bean that handler filled into ForecastWeatherInfo or IndexInfo. Live weather is
 * delegated to ChinaWeatherProvider, and getAllWeather gathers all four kinds into one
 * WeatherInfo. The handlers and the last valid city code are static state shared by every call;
 * each handler replaces its bean in startDocument, so one parse does not carry over data from the
 * previous one.
 */
package iapp.eric.weather.sdk.providers;

import iapp.eric.weather.sdk.TraceX;
import iapp.eric.weather.sdk.Utils;
import iapp.eric.weather.sdk.WeatherApi;
import iapp.eric.weather.sdk.model.AlertWeatherInfo;
import iapp.eric.weather.sdk.model.DayWeather;
import iapp.eric.weather.sdk.model.ForecastWeatherInfo;
import iapp.eric.weather.sdk.model.IWeatherProvider;
import iapp.eric.weather.sdk.model.IndexInfo;
import iapp.eric.weather.sdk.model.LiveWeatherInfo;
import iapp.eric.weather.sdk.model.WeatherInfo;
import iapp.eric.weather.sdk.providers.bean.CentralForecastBean;
import iapp.eric.weather.sdk.providers.bean.CentralIndexBean;
import iapp.eric.weather.sdk.providers.bean.CentralWeatherDayBean;

import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 中央气象台天气提供者
 */
public class CentralWeatherProvider implements IWeatherProvider {
	
	/**
	 * Base addresses; the URL builders below append the city code and a file suffix to them.
	 */
	private static final String LIVE_URL = "http://www.weather.com.cn/data/sk/";
	private static final String FORECAST_URL = "http://code.weather.gov.cn/service/data/predict/";
	private static final String INDEX_URL = "http://code.weather.gov.cn/service/data/life/";
	private static final String ALERT_URL = "http://code.weather.gov.cn/service/alert/alertsignalcurrent.do?method=xml";
	// HTML文件后缀名
	private static final String URL_TAIL1 = ".html";
	// XML文件后缀名
	private static final String URL_TAIL2 = ".xml";

	/**
	 * Holds the last valid city code passed to any URL builder. Each successful builder call
	 * overwrites it, so this default only lasts until the first valid code arrives.
	 */
	private static String mCityCode = "101280601";
	/**
	 * Created lazily by getInstance; because the constructor is private, that is the only place an
	 * instance is built.
	 */
	private static CentralWeatherProvider mInstance = null;
	/**
	 * Handlers reused across parses. The provider reads their beans after reader.parse returns, so
	 * a parse must finish before its result is taken.
	 */
	private static ForecastHandler mForecastXmlHandler = null;
	private static IndexHandler mIndexXmlHandler = null;

	private CentralWeatherProvider() {
		super();
	}

	/**
	 * Returns an empty string for an invalid code instead of a URL. A valid code such as 101280601
	 * gives LIVE_URL followed by 101280601.html.
	 */
	private static String getLiveUrl(String cityCode) {
		if (WeatherApi.isCityCodeValid(cityCode)) {
			mCityCode = cityCode;
		} else {
			return "";
		}
		return LIVE_URL + mCityCode + URL_TAIL1;
	}
	
	/**
	 * Same pattern as getLiveUrl but with the .xml suffix, so 101280601 gives FORECAST_URL
	 * followed by 101280601.xml.
	 */
	private static String getForecastUrl(String cityCode) {
		if (WeatherApi.isCityCodeValid(cityCode)) {
			mCityCode = cityCode;
		} else {
			return "";
		}
		return FORECAST_URL + mCityCode + URL_TAIL2;
	}
	
	/**
	 * Builds the life-index address the same way; an invalid code yields an empty string and
	 * leaves mCityCode unchanged.
	 */
	private static String getIndexUrl(String cityCode) {
		if (WeatherApi.isCityCodeValid(cityCode)) {
			mCityCode = cityCode;
		} else {
			return "";
		}
		return INDEX_URL + mCityCode + URL_TAIL2;
	}
	
	private static String getAlertUrl(String cityCode) {
		if (WeatherApi.isCityCodeValid(cityCode)) {
			mCityCode = cityCode;
		} else {
			return "";
		}
		return ALERT_URL + mCityCode + URL_TAIL2;
	}
	
	// 关闭外部实体解析；解析器不支持的特性忽略
	private static void disableExternalEntities(XMLReader reader) {
		// Each feature sits in its own try, so a parser that rejects the first still gets the
		// second turned off.
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (SAXException e) {
		}
		try {
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
		}
	}
	
	/**
	 * Copies the city code and name, then turns each raw day bean into one DayWeather in the same
	 * order. Temperatures get a ℃ suffix and week is left empty.
	 */
	private static ForecastWeatherInfo forecastBean2ForecastWeatherInfo(CentralForecastBean cfBean) {
		ForecastWeatherInfo fwInfo = new ForecastWeatherInfo();
		fwInfo.cityCode = cfBean.cityCode;
		fwInfo.cityName = cfBean.cityName;
		
		for (CentralWeatherDayBean day : cfBean.days) {
			DayWeather d = new DayWeather();
			d.tempHigh = day.dayTemperature + "℃";
			d.tempLow = day.nightTemperature + "℃";
			d.date = day.date;
			d.week = "";
			// Equal day and night descriptions are shown once; different ones are joined with 转,
			// so 晴 and 多云 become 晴转多云.
			if (day.dayInfo.equals(day.nightInfo)) {
				d.condition = day.dayInfo;
			} else {
				d.condition = day.dayInfo + "转" + day.nightInfo;
			}
			// A power of 999 on one side is left out of the text. 3 and 3 give 3, 3 and 4 give
			// 3/4, 999 and 4 give 4, and 3 and 999 give 3. When both sides are 999, every branch
			// fails and the result is the fixed text 风力未知.
			if (day.dayPower.equals(day.nightPower) && !day.dayPower.equals("999")) {
				d.power = day.dayPower;
			} else {
				if (!day.dayPower.equals("999") && !day.nightPower.equals("999")) {
					d.power = day.dayPower + "/" + day.nightPower;
				} else if (day.dayPower.equals("999") && !day.nightPower.equals("999")) {
					d.power = day.nightPower;
				} else if (!day.dayPower.equals("999") && day.nightPower.equals("999")) { 
					d.power = day.dayPower;
				} else {
					d.power = "风力未知";
				}
			}
			fwInfo.daysWeatherInfo.add(d);
		}
		
		return fwInfo;
	}
	
	/**
	 * Copies five of the bean's index values into IndexInfo: drying comes from the air value and
	 * wash from the clean_auto value. The tips texts are not carried over.
	 */
	public static IndexInfo indexBean2IndexInfo(CentralIndexBean ciBean) {
		IndexInfo ii = new IndexInfo();
		ii.dressing = ciBean.clothingIndex;
		ii.drying = ciBean.airIndex;
		ii.spf = ciBean.ultravioletIndex;
		ii.sports = ciBean.sportsIndex;
		ii.wash = ciBean.cleanAutoIndex;
		return ii;
	}

	/**
	 * Builds the provider before the handlers because they are inner classes and need an enclosing
	 * instance. Each object is created only while its field is still null.
	 */
	public static CentralWeatherProvider getInstance() {
		if (mInstance == null) {
			mInstance = new CentralWeatherProvider();
		}
		if (mForecastXmlHandler == null) {
			mForecastXmlHandler = mInstance.new ForecastHandler();
		}
		if (mIndexXmlHandler == null) {
			mIndexXmlHandler = mInstance.new IndexHandler();
		}
		return mInstance;
	}
	
	@Override
	public LiveWeatherInfo getLiveWeather(String cityCode) {
		// Live data comes from ChinaWeatherProvider, not from LIVE_URL.
		return ChinaWeatherProvider.getInstance().getLiveWeather(cityCode);
	}

	@Override
	public ForecastWeatherInfo getForecastWeather(String cityCode) {
		try {
			// The whole downloaded body is held as a string and parsed from memory.
			String xml = Utils.get(getForecastUrl(cityCode), "utf-8");
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Namespace awareness makes the parser fill localName, which both handlers compare
            // against element names.
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            disableExternalEntities(reader);
            // The shared handler resets itself in its own startDocument at the start of this
            // parse.
            reader.setContentHandler(mForecastXmlHandler);
            InputSource is = new InputSource(new StringReader(xml));
            reader.parse(is);
            // The handler's bean is only complete once parse returns. Any exception on this path
            // is printed, and the method then returns null.
            return forecastBean2ForecastWeatherInfo(mForecastXmlHandler.mCentralForecast);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	@Override
	public IndexInfo getIndexWeather(String cityCode) {
		try {
			// Mirrors the forecast path but uses IndexHandler; failures are printed and produce
			// null.
			String xml = Utils.get(getIndexUrl(cityCode), "utf-8");
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            disableExternalEntities(reader);
            reader.setContentHandler(mIndexXmlHandler);
            InputSource is = new InputSource(new StringReader(xml));
            reader.parse(is);
            return indexBean2IndexInfo(mIndexXmlHandler.mCentralIndexBean);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public AlertWeatherInfo getAlertWeather(String cityCode) {
		return null;
	}
	
	@Override
	public WeatherInfo getAllWeather(String cityCode) {
		// Runs the four lookups one after another on the same code. A forecast or index failure
		// leaves that field null without stopping the other lookups.
		WeatherInfo wi = new WeatherInfo();
		wi.mLiveWeatherInfo = getLiveWeather(cityCode);
		wi.mForecastWeatherInfo = getForecastWeather(cityCode);
		wi.mIndexInfo = getIndexWeather(cityCode);
		wi.mAlertWeatherInfo = getAlertWeather(cityCode);
		return wi;
	}
	
	/**
	 * Builds a CentralForecastBean from predict_data, detail, day, night, weather and wind
	 * elements. isDay decides whether weather and wind attributes go to the day or the night
	 * fields of the current CentralWeatherDayBean. The end tag of a detail appends that bean to
	 * the forecast.
	 */
	public class ForecastHandler extends DefaultHandler {
	    private int mStep = 0;
	    /**
	     * True routes weather and wind attributes to day fields, false to night fields.
	     */
	    private boolean isDay = true;
	    final int STEP_ROOT = 1000;
	    final int STEP_DETAIL = 100;
	    final int STEP_WEATHER = 101;
	    final int STEP_WIND = 102;
	    final int STEP_DAY = 103;
	    final int STEP_NIGHT = 104;

	    /**
	     * Replaced in startDocument; the provider reads it after parsing.
	     */
	    CentralForecastBean mCentralForecast;
	    /**
	     * The day being filled; it is created at each detail start tag and added at its end tag.
	     */
	    CentralWeatherDayBean mCentralWeatherDay;

	    @Override
	    public void characters(char[] ch, int start, int length)
	            throws SAXException {
	        String t = new String(ch, start, length);
	        TraceX.Debug("mStep=" + mStep + "#" + "text=" + t);
	        switch (mStep) {
	        case STEP_DETAIL:
	            break;
	        case STEP_WEATHER:
	            break;
	        case STEP_WIND:
	            break;
	        case STEP_DAY:
	            break;
	        case STEP_NIGHT:
	            break;
	        }
	        // Text content is only logged here, and mStep is cleared after every text callback.
	        mStep = 0;
	    }

	    @Override
	    public void endDocument() throws SAXException {
	        super.endDocument();
	    }

	    @Override
	    public void endElement(String uri, String localName, String qName)
	            throws SAXException {
	        TraceX.Debug("endElement:" + localName + "#" + qName);
	        if (localName.equals("detail")) {
	            // Appends the day collected since the matching detail start tag. Because that
	            // start tag creates a fresh bean, each day in the list is a separate object.
	            mCentralForecast.addDay(mCentralWeatherDay);
	            return;
	        }
	        if (localName.equals("day")) {
	            // Once the day block ends, later weather or wind elements go to the night fields,
	            // even before a night start tag.
	            isDay = false;
	            return;
	        }
	    }

	    @Override
	    public void startDocument() throws SAXException {
	        super.startDocument();
	        TraceX.Debug("startDocument");
	        // Starts each parse with a new bean, so days from an earlier response are not appended
	        // again.
	        mCentralForecast = null;
	        mCentralWeatherDay = null;
	        mCentralForecast = new CentralForecastBean();
	        mStep = 0;
	        isDay = true;
	    }

	    @Override
	    public void startElement(String uri, String localName, String qName,
	            Attributes attributes) throws SAXException {
	        // attributes.getValue(0) returns null for an element without attributes, so the log
	        // call still works.
	        TraceX.Debug("startElement:" + localName + "#" + attributes.getValue(0));
	        if (localName.equals("predict_data")) {
	            mStep = 0;
	            isDay = true;
	            // Absent attributes leave these fields null, because getValue returns null for
	            // names that are not present.
	            mCentralForecast.cityName = attributes.getValue("city_name");
	            mCentralForecast.cityCode = attributes.getValue("city_code");
	            mCentralForecast.updateTime = attributes.getValue("date_time");
	        } else if (localName.equals("detail")) {
	            mCentralWeatherDay = new CentralWeatherDayBean();
	            mCentralWeatherDay.date = attributes.getValue("date");
	            mCentralWeatherDay.updateTime = attributes.getValue("pt");
	            mStep = STEP_DETAIL;
	        } else if (localName.equals("day")) {
	            isDay = true;
	            mStep = STEP_DAY;
	        } else if (localName.equals("night")) {
	            isDay = false;
	            mStep = STEP_NIGHT;
	        } else if (localName.equals("weather")) {
	            mStep = STEP_WEATHER;
	            if (isDay) {
	                // For a weather element inside a day block, isDay is true, so info, img and
	                // temperature land in dayInfo, dayImg and dayTemperature.
	                mCentralWeatherDay.dayInfo = attributes.getValue("info");
	                mCentralWeatherDay.dayImg = attributes.getValue("img");
	                mCentralWeatherDay.dayTemperature = attributes.getValue("temperature");
	            } else {
	                mCentralWeatherDay.nightInfo = attributes.getValue("info");
	                mCentralWeatherDay.nightImg = attributes.getValue("img");
	                mCentralWeatherDay.nightTemperature = attributes.getValue("temperature");
	            }
	        } else if (localName.equals("wind")) {
	            mStep = STEP_WIND;
	            if (isDay) {
	                mCentralWeatherDay.dayDirect = attributes.getValue("direct");
	                mCentralWeatherDay.dayPower = attributes.getValue("power");
	            } else {
	                mCentralWeatherDay.nightDirect = attributes.getValue("direct");
	                mCentralWeatherDay.nightPower = attributes.getValue("power");
	            }
	        } else {
	            mStep = 0;
	        }
	    }
	}
	
	/**
	 * Fills a CentralIndexBean from a life_data root and its index elements. Each known element's
	 * value attribute is stored when its start tag arrives, and mStep records which tips field the
	 * following text should fill.
	 */
	public class IndexHandler extends DefaultHandler {
		CentralIndexBean mCentralIndexBean;
		int mStep = 0;
		final int STEP_ROOT = 1000;
		final int STEP_CLOTHING = 100;
		final int STEP_COLD = 101;
		final int STEP_AIR = 102;
		final int STEP_CLEAN_AUTO = 103;
		final int STEP_COMFORT = 104;
		final int STEP_ULTRAVIOLET = 105;
		final int STEP_POLLUTION = 106;
		final int STEP_MORNINGEXERCISE = 107;
		final int STEP_TRAFFIC = 108;
		final int STEP_SPORTS = 109;
		final int STEP_TRAVEL = 110;
		final int STEP_MAKEUP = 111;
		final int STEP_FISH = 112;
		final int STEP_DATING = 113;
		final int STEP_UMBRELLA = 114;
		final int STEP_ROADCONDITION = 115;
		final int STEP_BOAT = 116;
		final int STEP_NIGHTLIFE = 117;
		final int STEP_WINDOWSHOPPING = 118;
		final int STEP_HAIRDO = 119;
		
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			TraceX.Debug("startDocument");
			mCentralIndexBean = null;
			// A new bean per parse stops fields from an earlier response surviving when the new
			// response lacks an element.
			mCentralIndexBean = new CentralIndexBean();
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
			TraceX.Debug("endDocument");
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			TraceX.Debug("startElement");
			if (localName.equals("life_data")) {
				mCentralIndexBean.cityCode = attributes.getValue("city_code");
				mCentralIndexBean.cityName = attributes.getValue("city_name");
				mCentralIndexBean.week = attributes.getValue("week");
				mCentralIndexBean.moon = attributes.getValue("moon");
				mCentralIndexBean.jieqi = attributes.getValue("jie_qi");
				mCentralIndexBean.dateTime = attributes.getValue("date_time");
				
				// The root has no case in characters, so any text after this tag is ignored.
				mStep = STEP_ROOT;
			} else if (localName.equals("clothing")) {
				mCentralIndexBean.clothingIndex = attributes.getValue("value");
				mStep = STEP_CLOTHING;
			} else if (localName.equals("cold")) {
				mCentralIndexBean.coldIndex = attributes.getValue("value");
				mStep = STEP_COLD;
			} else if (localName.equals("air")) {
				mCentralIndexBean.airIndex = attributes.getValue("value");
				mStep = STEP_AIR;
			} else if (localName.equals("clean_auto")) {
				mCentralIndexBean.cleanAutoIndex = attributes.getValue("value");
				mStep = STEP_CLEAN_AUTO;
			} else if (localName.equals("comfort")) {
				mCentralIndexBean.comfortIndex = attributes.getValue("value");
				mStep = STEP_COMFORT;
			} else if (localName.equals("ultraviolet")) {
				mCentralIndexBean.ultravioletIndex = attributes.getValue("value");
				mStep = STEP_ULTRAVIOLET;
			} else if (localName.equals("pollution")) {
				mCentralIndexBean.pollutionIndex = attributes.getValue("value");
				mStep = STEP_POLLUTION;
			} else if (localName.equals("morningexercise")) {
				mCentralIndexBean.morningExerciseIndex = attributes.getValue("value");
				mStep = STEP_MORNINGEXERCISE;
			} else if (localName.equals("traffic")) {
				mCentralIndexBean.trafficIndex = attributes.getValue("value");
				mStep = STEP_TRAFFIC;
			} else if (localName.equals("sports")) {
				mCentralIndexBean.sportsIndex = attributes.getValue("value");
				mStep = STEP_SPORTS;
			} else if (localName.equals("travel")) {
				mCentralIndexBean.travelIndex = attributes.getValue("value");
				mStep = STEP_TRAVEL;
			} else if (localName.equals("makeup")) {
				mCentralIndexBean.makeupIndex = attributes.getValue("value");
				mStep = STEP_MAKEUP;
			} else if (localName.equals("fish")) {
				mCentralIndexBean.fishIndex = attributes.getValue("value");
				mStep = STEP_FISH;
			} else if (localName.equals("dating")) {
				mCentralIndexBean.datingIndex = attributes.getValue("value");
				mStep = STEP_DATING;
			} else if (localName.equals("umbrella")) {
				mCentralIndexBean.umbrellaIndex = attributes.getValue("value");
				mStep = STEP_UMBRELLA;
			} else if (localName.equals("roadcondition")) {
				mCentralIndexBean.roadConditionIndex = attributes.getValue("value");
				mStep = STEP_ROADCONDITION;
			} else if (localName.equals("boat")) {
				mCentralIndexBean.boatIndex = attributes.getValue("value");
				mStep = STEP_BOAT;
			} else if (localName.equals("nightlife")) {
				mCentralIndexBean.nightLifeIndex = attributes.getValue("value");
				mStep = STEP_NIGHTLIFE;
			} else if (localName.equals("windowshopping")) {
				mCentralIndexBean.windowshoppingIndex = attributes.getValue("value");
				mStep = STEP_WINDOWSHOPPING;
			} else if (localName.equals("hairdo")) {
				mCentralIndexBean.hairdoIndex = attributes.getValue("value");
				mStep = STEP_HAIRDO;
			} else {
				// Unknown elements clear mStep, so their text is not written into the previous
				// element's tips.
				TraceX.Debug("unhandle local name:" + localName);
				mStep = 0;
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			TraceX.Debug("endElement");
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			TraceX.Debug("characters");
			String text = new String(ch, start, length);
			// air and the root have no case here, so their text is dropped.
			switch (mStep) {
			case STEP_CLOTHING:
				mCentralIndexBean.clothingTips = text;
				break;
			case STEP_COLD:
				mCentralIndexBean.coldTips = text;
				break;
			case STEP_CLEAN_AUTO:
				mCentralIndexBean.cleanAutoTips = text;
				break;
			case STEP_COMFORT:
				mCentralIndexBean.comfortTips = text;
				break;
			case STEP_ULTRAVIOLET:
				mCentralIndexBean.ultravioletTips = text;
				break;
			case STEP_POLLUTION:
				mCentralIndexBean.pollutionTips = text;
				break;
			case STEP_MORNINGEXERCISE:
				mCentralIndexBean.morningExerciseTips = text;
				break;
			case STEP_TRAFFIC:
				mCentralIndexBean.trafficTips = text;
				break;
			case STEP_SPORTS:
				mCentralIndexBean.sportsTips = text;
				break;
			case STEP_TRAVEL:
				mCentralIndexBean.travelTips = text;
				break;
			case STEP_MAKEUP:
				mCentralIndexBean.makeupTips = text;
				break;
			case STEP_FISH:
				mCentralIndexBean.fishTips = text;
				break;
			case STEP_DATING:
				mCentralIndexBean.datingTips = text;
				break;
			case STEP_UMBRELLA:
				mCentralIndexBean.umbrellaTips = text;
				break;
			case STEP_ROADCONDITION:
				mCentralIndexBean.roadConditionTips = text;
				break;
			case STEP_BOAT:
				mCentralIndexBean.boatTips = text;
				break;
			case STEP_NIGHTLIFE:
				mCentralIndexBean.nightLifeTips = text;
				break;
			case STEP_WINDOWSHOPPING:
				mCentralIndexBean.windowshoppingTips = text;
				break;
			case STEP_HAIRDO:
				mCentralIndexBean.hairdoTips = text;
				break;
			}
			// Clearing mStep means only the first text callback after a start tag is stored. Later
			// callbacks, including whitespace after the end tag, match no case.
			mStep = 0;
		}
	}
}
