/*
 * Answers every request from a fixed four-city table, so its replies show nothing about the real
 * services. Dates, weekdays and times come from the clock when the request arrives. Forecast day i
 * gets a high of mHigh minus i mod 3 and a low of mLow minus i mod 2, so 北京's day 1 is 4 and -7.
 * The location property is read on each locate request, so a test can change it between calls.
 */
package weatherstub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the weather web services the SDK's providers call (weather.com.cn, m.weather.com.cn,
 * code.weather.gov.cn, open.weather.com.cn and api.3g.ifeng.com), which can't be reached here.
 * It is an HTTP proxy target: the JVM's http.proxyHost/http.proxyPort point HttpURLConnection at it,
 * so each request arrives with its absolute URL. Every answer is computed from the small table
 * below; an unknown host, path or city code gives 404, and nothing is forwarded anywhere.
 * Setting: system property weatherstub.location, the city code the Ifeng locate answers for.
 */
public class WeatherServiceStub {
	/** one city of the table; day i of a forecast takes the condition codes i and i+1 of mConditions */
	static class City {
		String mCode, mName, mProvince;
		int mTemp, mHumidity, mHigh, mLow;
		String mWindDirection, mWindPower;
		String[] mConditions;
		String[][] mIndexes;	// {code, level, tip} for ct, uv, xc, yd, ls
		String[][] mAlerts;		// {type code, type, level code, level, content}

		City(String code, String name, String province, int temp, int humidity, int high, int low,
				String windDirection, String windPower, String[] conditions, String[][] indexes, String[][] alerts) {
			mCode = code; mName = name; mProvince = province; mTemp = temp; mHumidity = humidity;
			mHigh = high; mLow = low; mWindDirection = windDirection; mWindPower = windPower;
			mConditions = conditions; mIndexes = indexes; mAlerts = alerts;
		}

		String dayCode(int day) { return mConditions[day % mConditions.length]; }
		String nightCode(int day) { return mConditions[(day + 1) % mConditions.length]; }
		int high(int day) { return mHigh - day % 3; }
		int low(int day) { return mLow - day % 2; }
		String condition(int day) {
			String d = PHENOMENA.get(dayCode(day)), n = PHENOMENA.get(nightCode(day));
			return d.equals(n) ? d : d + "转" + n;
		}
		String index(String code, int field) {
			for (String[] i : mIndexes) {
				if (i[0].equals(code)) {
					return i[field];
				}
			}
			return null;
		}
	}

	static final Map<String, City> CITIES = new LinkedHashMap<String, City>();
	static final Map<String, String> PHENOMENA = new HashMap<String, String>();
	static final Map<String, String> DIRECTIONS = new HashMap<String, String>();
	static final Map<String, String> POWERS = new HashMap<String, String>();
	// {code, name, alias, element of the life XML}
	static final String[][] INDEXES = {
		{"ct", "穿衣指数", "穿衣", "clothing"},
		{"uv", "紫外线指数", "紫外线", "ultraviolet"},
		{"xc", "洗车指数", "洗车", "clean_auto"},
		{"yd", "运动指数", "运动", "sports"},
		{"ls", "晾晒指数", "晾晒", null},
	};

	static {
		PHENOMENA.put("00", "晴");
		PHENOMENA.put("01", "多云");
		PHENOMENA.put("02", "阴");
		PHENOMENA.put("03", "阵雨");
		PHENOMENA.put("07", "小雨");
		DIRECTIONS.put("2", "东风");
		DIRECTIONS.put("3", "东南风");
		DIRECTIONS.put("8", "北风");
		POWERS.put("0", "微风");
		POWERS.put("1", "3-4级");
		POWERS.put("2", "4-5级");
		add(new City("101280601", "深圳", "广东", 22, 65, 24, 17, "3", "0", new String[] {"01", "01", "03"},
				new String[][] {{"ct", "舒适", "建议穿长袖衬衫"}, {"uv", "中等", "外出涂防晒霜"}, {"xc", "较不宜", "有阵雨，不宜洗车"},
					{"yd", "较适宜", "适宜户外运动"}, {"ls", "不宜", "有阵雨，不宜晾晒"}},
				new String[][] {}));
		add(new City("101010100", "北京", "北京", 2, 30, 5, -6, "8", "2", new String[] {"00", "00", "01"},
				new String[][] {{"ct", "冷", "建议穿棉衣、羽绒服"}, {"uv", "弱", "可不涂防晒"}, {"xc", "适宜", "天气晴好，适宜洗车"},
					{"yd", "较不宜", "风大，减少户外运动"}, {"ls", "适宜", "天气晴好，适宜晾晒"}},
				new String[][] {{"05", "大风", "02", "黄色", "北京市气象台发布大风黄色预警：今天阵风可达8级"}}));
		add(new City("101020100", "上海", "上海", 9, 72, 11, 5, "2", "1", new String[] {"02", "07", "01"},
				new String[][] {{"ct", "较冷", "建议穿厚外套"}, {"uv", "最弱", "无需防晒"}, {"xc", "不宜", "有小雨，不宜洗车"},
					{"yd", "较不宜", "有小雨，宜室内运动"}, {"ls", "不宜", "有小雨，不宜晾晒"}},
				new String[][] {{"07", "大雾", "01", "蓝色", "上海市气象台发布大雾蓝色预警：能见度小于500米"}}));
		// not in the SDK's city database
		add(new City("101030100", "天津", "天津", 3, 40, 6, -4, "8", "1", new String[] {"00"}, new String[][] {}, new String[][] {}));
	}

	private static void add(City city) {
		CITIES.put(city.mCode, city);
	}

	private static final Gson GSON = new Gson();
	private static HttpServer mServer = null;

	/**
	 * Serves on 127.0.0.1:port until the JVM ends. A port that already has a server (an earlier
	 * start in this JVM) is left to it.
	 */
	public static synchronized void start(int port) throws IOException {
		if (mServer != null) {
			return;
		}
		try {
			mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			return;
		}
		mServer.createContext("/", WeatherServiceStub::handle);
		mServer.start();
	}

	/** start on the port of the JVM's http.proxyPort setting */
	public static void start() throws IOException {
		start(Integer.parseInt(System.getProperty("http.proxyPort")));
	}

	private static void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String body = answer(uri.getHost(), uri.getPath(), query(uri.getRawQuery()));
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> q = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return q;
	}

	/** the body for a request, or null for 404 */
	static String answer(String host, String path, Map<String, String> q) {
		if ("api.3g.ifeng.com".equals(host) && path.equals("/phoneweather")) {
			City located = CITIES.get(System.getProperty("weatherstub.location", "101010100"));
			return located == null ? null : ifeng(located);
		}
		if ("open.weather.com.cn".equals(host) && path.equals("/data/")) {
			City city = CITIES.get(q.get("areaid"));
			return city == null ? null : open(city, q.get("type"));
		}
		String dir = path.substring(0, path.lastIndexOf('/') + 1);
		City city = CITIES.get(path.substring(dir.length()).replaceAll("\\.(html|xml)$", ""));
		if (city == null) {
			return null;
		}
		if ("www.weather.com.cn".equals(host) && path.endsWith(".html")) {
			if (dir.equals("/data/sk/")) {
				return chinaLive(city);
			} else if (dir.equals("/data/cityinfo/")) {
				return chinaCityInfo(city);
			}
		} else if ("m.weather.com.cn".equals(host) && dir.equals("/atad/") && path.endsWith(".html")) {
			return chinaForecast(city);
		} else if ("code.weather.gov.cn".equals(host) && path.endsWith(".xml")) {
			if (dir.equals("/service/data/predict/")) {
				return centralForecast(city);
			} else if (dir.equals("/service/data/life/")) {
				return centralLife(city);
			}
		}
		return null;
	}

	private static String week(LocalDate date) {
		return "星期" + "一二三四五六日".charAt(date.getDayOfWeek().getValue() - 1);
	}

	private static String now(String pattern) {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
	}

	private static String weatherinfo(Map<String, Object> info) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("weatherinfo", info);
		return GSON.toJson(m);
	}

	private static String chinaLive(City city) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("city", city.mName);
		m.put("cityid", city.mCode);
		m.put("temp", String.valueOf(city.mTemp));
		m.put("WD", DIRECTIONS.get(city.mWindDirection));
		m.put("WS", POWERS.get(city.mWindPower));
		m.put("SD", city.mHumidity + "%");
		m.put("WSE", city.mWindPower);
		m.put("time", now("HH:mm"));
		return weatherinfo(m);
	}

	private static String chinaCityInfo(City city) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("city", city.mName);
		m.put("cityid", city.mCode);
		m.put("weather", city.condition(0));
		return weatherinfo(m);
	}

	private static String chinaForecast(City city) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("city", city.mName);
		m.put("cityid", city.mCode);
		m.put("week", week(LocalDate.now()));
		m.put("date_y", now("yyyy年M月d日"));
		for (int i = 0; i < 6; i++) {
			m.put("temp" + (i + 1), city.high(i) + "℃~" + city.low(i) + "℃");
			m.put("weather" + (i + 1), city.condition(i));
			m.put("wind" + (i + 1), DIRECTIONS.get(city.mWindDirection) + POWERS.get(city.mWindPower));
		}
		m.put("index_d", city.index("ct", 1));
		m.put("index_uv", city.index("uv", 1));
		m.put("index_ls", city.index("ls", 1));
		m.put("index_xc", city.index("xc", 1));
		return weatherinfo(m);
	}

	private static String centralForecast(City city) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<predict_data city_name=\"").append(city.mName).append("\" city_code=\"").append(city.mCode)
			.append("\" date_time=\"").append(now("yyyy-MM-dd HH:mm")).append("\">");
		String direct = DIRECTIONS.get(city.mWindDirection), power = POWERS.get(city.mWindPower);
		for (int i = 0; i < 5; i++) {
			sb.append("<detail date=\"").append(LocalDate.now().plusDays(i)).append("\" pt=\"").append(now("yyyy-MM-dd 08:00")).append("\">");
			sb.append("<day><weather info=\"").append(PHENOMENA.get(city.dayCode(i))).append("\" img=\"").append(city.dayCode(i))
				.append("\" temperature=\"").append(city.high(i)).append("\"/>");
			sb.append("<wind direct=\"").append(direct).append("\" power=\"").append(power).append("\"/></day>");
			sb.append("<night><weather info=\"").append(PHENOMENA.get(city.nightCode(i))).append("\" img=\"").append(city.nightCode(i))
				.append("\" temperature=\"").append(city.low(i)).append("\"/>");
			sb.append("<wind direct=\"").append(direct).append("\" power=\"").append(power).append("\"/></night></detail>");
		}
		return sb.append("</predict_data>").toString();
	}

	private static String centralLife(City city) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<life_data city_code=\"").append(city.mCode).append("\" city_name=\"").append(city.mName)
			.append("\" week=\"").append(week(LocalDate.now())).append("\" date_time=\"").append(now("yyyy-MM-dd HH:mm")).append("\">");
		for (String[] index : INDEXES) {
			if (index[3] != null) {
				sb.append("<").append(index[3]).append(" value=\"").append(city.index(index[0], 1)).append("\">")
					.append(city.index(index[0], 2)).append("</").append(index[3]).append(">");
			}
		}
		return sb.append("</life_data>").toString();
	}

	private static String open(City city, String type) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if ("observe".equals(type)) {
			Map<String, String> l = new LinkedHashMap<String, String>();
			l.put("l1", String.valueOf(city.mTemp));
			l.put("l2", String.valueOf(city.mHumidity));
			l.put("l3", city.mWindPower);
			l.put("l4", city.mWindDirection);
			l.put("l5", city.dayCode(0));
			l.put("l6", "0");
			l.put("l7", now("HH:mm"));
			m.put("l", l);
		} else if ("forecast4d".equals(type)) {
			Map<String, String> c = new LinkedHashMap<String, String>();
			c.put("c1", city.mCode);
			c.put("c3", city.mName);
			m.put("c", c);
			List<Map<String, String>> days = new ArrayList<Map<String, String>>();
			for (int i = 0; i < 4; i++) {
				Map<String, String> d = new LinkedHashMap<String, String>();
				d.put("fa", city.dayCode(i));
				d.put("fb", city.nightCode(i));
				d.put("fc", String.valueOf(city.high(i)));
				d.put("fd", String.valueOf(city.low(i)));
				d.put("fh", city.mWindPower);
				days.add(d);
			}
			Map<String, Object> f = new LinkedHashMap<String, Object>();
			f.put("f1", days);
			f.put("f0", now("yyyyMMdd0800"));
			m.put("f", f);
		} else if ("index".equals(type)) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (String[] index : INDEXES) {
				Map<String, String> i = new LinkedHashMap<String, String>();
				i.put("i1", index[0]);
				i.put("i2", index[1]);
				i.put("i3", index[2]);
				i.put("i4", city.index(index[0], 1));
				i.put("i5", city.index(index[0], 2));
				list.add(i);
			}
			m.put("i", list);
		} else if ("alarm".equals(type)) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (String[] alert : city.mAlerts) {
				Map<String, String> w = new LinkedHashMap<String, String>();
				w.put("w1", city.mProvince);
				w.put("w2", city.mName);
				w.put("w3", "");
				w.put("w4", alert[0]);
				w.put("w5", alert[1]);
				w.put("w6", alert[2]);
				w.put("w7", alert[3]);
				w.put("w8", now("yyyyMMddHHmm"));
				w.put("w9", alert[4]);
				w.put("w10", city.mCode + now("yyyyMMdd") + alert[0] + alert[2]);
				list.add(w);
			}
			m.put("w", list);
		} else {
			return null;
		}
		return GSON.toJson(m);
	}

	private static String ifeng(City city) {
		List<Map<String, String>> days = new ArrayList<Map<String, String>>();
		for (int i = 0; i < 5; i++) {
			Map<String, String> d = new LinkedHashMap<String, String>();
			LocalDate date = LocalDate.now().plusDays(i);
			d.put("country", "中国");
			d.put("city_code", city.mCode);
			d.put("city_name", city.mName);
			d.put("city_province", city.mProvince);
			d.put("date_time", date.toString());
			d.put("week", week(date));
			d.put("detail_day_info", PHENOMENA.get(city.dayCode(i)));
			d.put("detail_night_info", PHENOMENA.get(city.nightCode(i)));
			d.put("detail_day_temperature", String.valueOf(city.high(i)));
			d.put("detail_night_temperature", String.valueOf(city.low(i)));
			d.put("detail_day_direct", DIRECTIONS.get(city.mWindDirection));
			d.put("detail_night_direct", DIRECTIONS.get(city.mWindDirection));
			d.put("detail_day_power", POWERS.get(city.mWindPower));
			d.put("detail_night_power", POWERS.get(city.mWindPower));
			days.add(d);
		}
		return GSON.toJson(days);
	}
}
