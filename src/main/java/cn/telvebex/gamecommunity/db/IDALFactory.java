/*
 * Lists one getter per table-specific data-access object. The return types are DataAccessFactory's
 * inner classes, so any implementation has to return those concrete types.
 */
package cn.telvebex.gamecommunity.db;

public interface IDALFactory {
	
	public DataAccessFactory.AchievementDal getAchievementDal();

	public DataAccessFactory.MovementDal getMovementDal();

	public DataAccessFactory.ScoreDal getScoreDal();
		
	public DataAccessFactory.UserDal getUserDal();
	
	public DataAccessFactory.ListStatusDal getListStatusDal();

	public DataAccessFactory.ModuleDal getModuleDal();	
	
	public DataAccessFactory.UserAchievementDal getUserAchievementDal();
	
	public DataAccessFactory.GameDal getGameDal();

	public DataAccessFactory.UserGameDal getUserGameDal();
	
	public DataAccessFactory.CategoryDal getCategoryDal();
	
	public DataAccessFactory.PendingDataDal getPendingDataDal();
}
