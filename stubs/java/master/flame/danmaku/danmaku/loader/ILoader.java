/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the app's callers
 * (DemondDetailActivity, LiveDetailsActivity): it keeps the comments it is given and draws none.
 */
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

/** Reads comment data in one site's form, for a parser of that form. */
public interface ILoader {

	void load(InputStream in) throws IllegalDataException;

	IDataSource<?> getDataSource();
}
