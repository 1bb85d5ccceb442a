package amf.deserialize;

/**
 * The context that context-aware adapters are adapted in; one per thread.
 */
public class AdaptContext {
	private static final ThreadLocal current = new ThreadLocal() {
		protected Object initialValue() {
			return new AdaptContext();
		}
	};

	public static AdaptContext current() {
		return (AdaptContext) current.get();
	}
}
