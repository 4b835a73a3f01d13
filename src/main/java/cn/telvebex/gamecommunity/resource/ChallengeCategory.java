/*
 * Plain holder for one challenge entry, with public fields filled entirely by its constructor. It
 * is not a Resource and has no attribute mapping.
 */
package cn.telvebex.gamecommunity.resource;

public class ChallengeCategory {

	/**
	 * 挑战类型
	 */
	public int challengeType;

	/**
	 * 挑战名称
	 */
	public String title;

	/**
	 * 挑战描述
	 */
	public String description;

	/**
	 * 开始游戏调用的命令名称
	 */
	public String cmdName;

	public ChallengeCategory(int type, String titleName, String desc, String cmd) {
		this.challengeType = type;
		this.title = titleName;
		this.description = desc;
		this.cmdName = cmd;
	}
}
