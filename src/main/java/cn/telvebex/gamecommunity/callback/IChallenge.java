/*
 * Callback contract with a single challenge() method that takes no arguments and returns nothing.
 */
package cn.telvebex.gamecommunity.callback;

public interface IChallenge {
	
	public void challenge();

}
