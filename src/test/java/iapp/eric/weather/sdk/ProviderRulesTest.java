/*
 * Plain rule checks: the signed URL that OpenWeahterParam builds, and the weekday wrap in
 * Constant.WeekType.
 */
package iapp.eric.weather.sdk;

import static org.junit.Assert.assertEquals;

import iapp.eric.weather.sdk.providers.bean.OpenWeahterParam;

import java.net.URLEncoder;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProviderRulesTest {
	@Test
	public void openWeatherUrlIsSignedWithTheFullAppidAndSentWithTheShortOne() throws Exception {
		String query = "http://open.weather.com.cn/data/?areaid=101010100&type=observe&date=201612161030&appid=";
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("secret".getBytes(), "HmacSHA1"));
		// The expected key is the Base64 HMAC-SHA1 of the query ending in the full ten-character
		// appid 0123456789. The URL actually sent carries only the first six characters, 012345,
		// followed by the URL-encoded key.
		String key = Base64.getEncoder().encodeToString(mac.doFinal((query + "0123456789").getBytes()));
		String url = new OpenWeahterParam("101010100", "observe", "201612161030", "0123456789", "secret").generateUrl();
		assertEquals(query + "012345&key=" + URLEncoder.encode(key, "UTF-8"), url);
	}

	@Test
	public void weekAfterSundayIsMonday() {
		assertEquals("星期一", Constant.WeekType.getNext("星期日"));
	}
}
