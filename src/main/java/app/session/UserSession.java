package app.session;

/**
 * Fields start as empty strings, never null, until a setter is called.
 */
public class UserSession {
	public static UserSession instance;

	public String userId = "";
	public String token = "";
	public String channelId = "";
	public String extra = "";

	/**
	 * Created lazily on first call; later calls return the same object.
	 */
	public static UserSession getInstance() {
		if (instance == null)
			instance = new UserSession();
		return instance;
	}

	/**
	 * @param channelId
	 *            the channelId to set
	 */
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/**
	 * @param token
	 *            the token to set
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

}
