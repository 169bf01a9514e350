/*
 * Callback that hands a single integer index to its listener.
 */
package app.account.callback;

public interface OnIndexCallback {

	public void onIndex(int index);
}
