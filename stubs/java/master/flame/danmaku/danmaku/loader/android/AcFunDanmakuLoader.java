/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the app's callers
 * (DemondDetailActivity, LiveDetailsActivity): it keeps the comments it is given and draws none.
 */
package master.flame.danmaku.danmaku.loader.android;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

/** Reads AcFun's form: one JSON array of comment objects. */
public class AcFunDanmakuLoader implements ILoader {

	private JSONSource dataSource;

	@Override
	public void load(InputStream in) throws IllegalDataException {
		try {
			dataSource = new JSONSource(in);
		} catch (JSONException | IOException e) {
			throw new IllegalDataException(e);
		}
	}

	@Override
	public JSONSource getDataSource() {
		return dataSource;
	}
}
