/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the app's callers
 * (DemondDetailActivity, LiveDetailsActivity): it keeps the comments it is given and draws none.
 */
package master.flame.danmaku.danmaku.parser.android;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Parses AcFun's form: a JSON array of objects {"c":"time,color,mode,size,user,sent","m":"text"},
 * time in seconds (may have a fraction), color a decimal RGB, mode a comment type (1 scrolls),
 * size the text size. An item that does not read so, or of an unknown mode, is skipped.
 */
public class AcFunDanmakuParser extends BaseDanmakuParser {

	@Override
	protected Danmakus parse() {
		Danmakus danmakus = new Danmakus();
		if (!(mDataSource instanceof JSONSource)) {
			return danmakus;
		}
		JSONArray array = ((JSONSource) mDataSource).data();
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject obj = array.getJSONObject(i);
				String[] values = obj.getString("c").split(",");
				BaseDanmaku item = mContext.mDanmakuFactory.createDanmaku(Integer.parseInt(values[2]));
				if (item == null) {
					continue;
				}
				item.setTime((long) (Float.parseFloat(values[0]) * 1000));
				item.textColor = (int) (0xff000000L | Long.parseLong(values[1]));
				item.textSize = Float.parseFloat(values[3]) * (mDisp.getDensity() - 0.6f);
				item.text = obj.getString("m");
				danmakus.addItem(item);
			} catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		return danmakus;
	}
}
