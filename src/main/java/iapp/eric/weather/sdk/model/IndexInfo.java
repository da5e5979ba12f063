/*
 * Holds five life-index texts for one city, one per field; toString prints them tagged, in
 * declaration order, joined by #.
 */
package iapp.eric.weather.sdk.model;

public class IndexInfo {
	public String dressing;	// 穿衣
	public String spf;		// 紫外线
	public String drying;	// 晾晒
	public String sports;	// 运动
	public String wash;		// 洗车

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[dressing]").append(dressing).append("#");
		sb.append("[spf]").append(spf).append("#");
		sb.append("[drying]").append(drying).append("#");
		sb.append("[sports]").append(sports).append("#");
		sb.append("[wash]").append(wash);
		return sb.toString();
	}
}
