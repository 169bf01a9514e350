package plugin.provider;

/**
 * @param <T> type of the provided value
 */
public abstract class ResultProvider<T> {

	public ResultProvider() {
		throw new RuntimeException("Stub!");
	}

	public T get() {
		throw new RuntimeException("Stub!");
	}
}
