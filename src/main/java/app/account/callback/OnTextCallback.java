package app.account.callback;

public interface OnTextCallback {

	/**
	 * 文本处理回调接口
	 * @param value 回调的值
	 */
	public void onText(String value);
}
