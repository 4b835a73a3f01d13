/*
 * Carries a page of high scores plus one Score for the current user. getResourceClass registers
 * "leaderboardResponse" with a factory for empty instances and two attributes: a nested
 * "currentUserHighScore" for the single score and an array "highScores" for the list. Both
 * attributes write the fields directly, so the setters are not involved.
 */
package cn.telvebex.gamecommunity.response;

import cn.telvebex.gamecommunity.attribute.ArrayAttribute;
import cn.telvebex.gamecommunity.attribute.NestedAttribute;
import cn.telvebex.gamecommunity.resource.Resource;
import cn.telvebex.gamecommunity.resource.ResourceClass;
import cn.telvebex.gamecommunity.resource.Score;

import java.util.List;

/**
 * 积分排行榜返回类
 */
public class LeaderboardResponse extends ListResponse{

	private List<Score> highScores;
	/**
	 * Kept apart from highScores, and null when no such score has been set.
	 */
	private Score currentUserHighScore;

	public List<Score> getHighScores() {
		return highScores;
	}

	public void setHighScores(List<Score> highScores) {
		this.highScores = highScores;
	}

	public Score getCurrentUserHighScore() {
		return currentUserHighScore;
	}

	public void setCurrentUserHighScore(Score currentUserHighScore) {
		this.currentUserHighScore = currentUserHighScore;
	}
	
	public static ResourceClass getResourceClass(){
		ResourceClass klass = new ResourceClass(LeaderboardResponse.class,"leaderboardResponse") {
			@Override
			public Resource factory() {
				return new LeaderboardResponse();
			}
		};
		// The nested attribute takes one Resource and casts it to Score, so a value that is not a
		// Score throws ClassCastException.
		klass.getAttributes().put("currentUserHighScore", new NestedAttribute(Score.class) {
			@Override
			public void set(Resource obj, Resource val) {
				((LeaderboardResponse) obj).currentUserHighScore = (Score) val;
			}

			@Override
			public Resource get(Resource obj) {
				return ((LeaderboardResponse) obj).currentUserHighScore;
			}
		});
		klass.getAttributes().put("highScores", new ArrayAttribute(Score.class) {
			@Override
			public void set(Resource obj, List<?> vals) {
				((LeaderboardResponse) obj).highScores = (List<Score>) vals;
			}

			@Override
			public List<? extends Resource> get(Resource obj) {
				return ((LeaderboardResponse) obj).highScores;
			}
		});
		return klass;
	}
}
