/*
 * Builds a signed request URL for OpenWeatherProvider.MAIN_URL. The constructor does all the work.
 * It cuts the appid to its first six characters and builds the unsigned URL with the full appid.
 * It then signs that URL with HMAC-SHA1 under the private key and Base64-encodes the result.
 * generateUrl then emits the same query with the short appid and the encoded signature. areaid,
 * type and date are signed once, in the constructor. Changing these public fields later changes
 * the URL but not the key.
 */
package iapp.eric.weather.sdk.providers.bean;

import android.net.Uri;
import android.util.Base64;

import iapp.eric.weather.sdk.TraceX;
import iapp.eric.weather.sdk.providers.OpenWeatherProvider;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OpenWeahterParam {
    public static final String WEATHER_TYPE_LIVE = "observe";
    public static final String WEATHER_TYPE_FORCAST = "forecast4d";
    public static final String WEATHER_TYPE_INDEX = "index";
    public static final String WEATHER_TYPE_ALERT = "alarm";
    private static final String PARAM_NAME_AREA_ID = "areaid";
    private static final String PARAM_NAME_TYPE = "type";
    private static final String PARAM_NAME_DATE = "date";
    private static final String PARAM_NAME_APP_ID = "appid";
    private static final String PARAM_NAME_KEY = "key";
    public String areaid;
    public String type;
    public String date;
    public String fullAppid;
    public String shortAppid;
    private String key;
    private String privateKey;
    private String publicKey;

    public OpenWeahterParam(String areaid, String type, String date, String appid, String privateKey) {
        this.areaid = areaid;
        this.type = type;
        this.date = date;
        this.fullAppid = appid;
        this.privateKey = privateKey;
        // Order matters: calPublicKey must run before calKey, which reads publicKey. A null appid
        // throws NullPointerException here. An appid shorter than six characters throws
        // StringIndexOutOfBoundsException.
        shortAppid = calShortApppid();
        publicKey = calPublicKey();
        key = calKey();
    }

    private static String bytes2HexString(byte[] bytes, String separator) {
        StringBuilder hexString = new StringBuilder();
        for (byte value : bytes) {
            // Masking with 0xFF turns the signed byte into 0..255, so -1 gives "ff" instead of a
            // sign-extended value. 10 gives "a", which is padded to "0a".
            String hex = Integer.toHexString(value & 0xFF);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            // The separator is appended after every byte, including the last.
            hexString.append(hex).append(separator);
        }
        return hexString.toString();
    }

    // The unsigned request URL (with the full appid) that gets signed by calKey()
    private String calPublicKey() {
        StringBuilder sb = new StringBuilder();
        sb.append(OpenWeatherProvider.MAIN_URL).append("?");
        sb.append(PARAM_NAME_AREA_ID).append("=").append(areaid).append("&");
        sb.append(PARAM_NAME_TYPE).append("=").append(type).append("&");
        sb.append(PARAM_NAME_DATE).append("=").append(date).append("&");
        sb.append(PARAM_NAME_APP_ID).append("=").append(fullAppid);
        return sb.toString();
    }

    private String calKey() {
        String hash = null;
        try {
            String algorithm = "HmacSHA1";
            // Both strings are turned into bytes with the platform default charset.
            SecretKeySpec sks = new SecretKeySpec(privateKey.getBytes(), algorithm);
            Mac mac = Mac.getInstance(algorithm);
            mac.init(sks);
            byte[] digest = mac.doFinal(publicKey.getBytes());

            // The hex form is only logged. The URL carries the Base64 form, without line breaks
            // because of NO_WRAP.
            String hmac = bytes2HexString(digest, "");
            TraceX.Debug("hmac:" + hmac);
            hash = Base64.encodeToString(digest, Base64.NO_WRAP);
            TraceX.Debug("calKey base64:" + hash);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the key becomes "", and generateUrl then ends with "key=".
            return "";
        }
        return hash;
    }

    private String calShortApppid() {

        // Keeps characters 0 to 5, so "abcdefgh" becomes "abcdef".
        return fullAppid.substring(0, 6);
    }

    /**
     * Same parameters as calPublicKey but with shortAppid and the key appended; areaid, type and
     * date must match what was signed. The key is escaped, as Base64 has '+', '/' and '='.
     */
    public String generateUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(OpenWeatherProvider.MAIN_URL).append("?");
        sb.append(PARAM_NAME_AREA_ID).append("=").append(areaid).append("&");
        sb.append(PARAM_NAME_TYPE).append("=").append(type).append("&");
        sb.append(PARAM_NAME_DATE).append("=").append(date).append("&");
        sb.append(PARAM_NAME_APP_ID).append("=").append(shortAppid).append("&");
        sb.append(PARAM_NAME_KEY).append("=").append(Uri.encode(key));
        // The logged URL includes the signature.
        TraceX.Debug(sb.toString());
        return sb.toString();
    }
}
