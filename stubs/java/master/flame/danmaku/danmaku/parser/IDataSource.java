/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the app's callers
 * (DemondDetailActivity, LiveDetailsActivity): it keeps the comments it is given and draws none.
 */
package master.flame.danmaku.danmaku.parser;

/** Data a loader has read, in the form its parser takes. */
public interface IDataSource<T> {

	T data();
}
