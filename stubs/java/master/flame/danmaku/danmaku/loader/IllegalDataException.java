/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the app's callers
 * (DemondDetailActivity, LiveDetailsActivity): it keeps the comments it is given and draws none.
 */
package master.flame.danmaku.danmaku.loader;

/** Comment data not in the loader's form. */
public class IllegalDataException extends Exception {

	public IllegalDataException(Throwable cause) {
		super(cause);
	}
}
