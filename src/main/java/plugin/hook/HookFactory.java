/*
 * Declares a static getInstance accessor returning a HookFactory.
 */
package plugin.hook;

public class HookFactory {

	public static HookFactory getInstance() {
		throw new RuntimeException("Stub!");
	}

}
