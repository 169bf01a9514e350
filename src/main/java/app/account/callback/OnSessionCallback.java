/*
 * Callback delivering a session's id, user name, token, mobile and money.
 */
package app.account.callback;

public interface OnSessionCallback {

	public void onSession(int sessionId, String userName, String token, String mobile, String money);
}
