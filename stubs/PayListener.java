/**
 * Stand-in for the SMS billing SDK's result listener: chargeResult code 0 is paid, any other unpaid.
 */
public interface PayListener {
	void chargeResult(int code, String info);

	void saveBuyInfo(String info);
}
