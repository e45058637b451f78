/**
 * Stand-in for the SMS billing SDK's result listener.
 */
public interface PayListener {
	void chargeResult(int code, String info);

	void saveBuyInfo(String info);
}
