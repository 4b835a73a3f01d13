// Stand-in for China Mobile's billing SDK (cn.cmgame): the result of a charging request.
package cn.cmgame.billing.result;

public class ConsumeResult {

	private String data;

	public String getData() {
		return data;
	}
}
