/*
 * Hands out one data-access object per table, each a subclass of AbstractDataAccessBase that only
 * fixes its table name and default sort order from TableFields. Every getter builds a new instance
 * on each call and nothing is cached; the objects hold no state beyond those names. All of them
 * use the two-argument base constructor, so their primary key is "_id" and their default order is
 * ascending _id rather than the base class's "_id desc". The DAL types are inner (non-static)
 * classes, so code outside this class needs a DataAccessFactory instance to construct one.
 */
package cn.telvebex.gamecommunity.db;

import cn.telvebex.gamecommunity.db.TableFields.AchievementField;
import cn.telvebex.gamecommunity.db.TableFields.CategoryField;
import cn.telvebex.gamecommunity.db.TableFields.GameField;
import cn.telvebex.gamecommunity.db.TableFields.ListStatusField;
import cn.telvebex.gamecommunity.db.TableFields.ModuleField;
import cn.telvebex.gamecommunity.db.TableFields.MovementField;
import cn.telvebex.gamecommunity.db.TableFields.PendingDataField;
import cn.telvebex.gamecommunity.db.TableFields.ScoreField;
import cn.telvebex.gamecommunity.db.TableFields.UserAchievementField;
import cn.telvebex.gamecommunity.db.TableFields.UserField;
import cn.telvebex.gamecommunity.db.TableFields.UserGameField;

public class DataAccessFactory implements IDALFactory {

	public AchievementDal getAchievementDal() {
		return new AchievementDal();
	}

	public MovementDal getMovementDal() {
		return new MovementDal();
	}

	public ScoreDal getScoreDal() {
		return new ScoreDal();
	}

	public UserDal getUserDal() {
		return new UserDal();
	}
		
	/**
	 * Each DAL class adds no methods; all of its behaviour comes from AbstractDataAccessBase.
	 */
	public class AchievementDal extends AbstractDataAccessBase
	{
		public AchievementDal()
		{
			super(AchievementField.TABLE_NAME, AchievementField.DEFAULT_ORDER_BY);
		}
	}
	
	public class MovementDal extends AbstractDataAccessBase
	{
		public MovementDal()
		{
			super(MovementField.TABLE_NAME, MovementField.DEFAULT_ORDER_BY);
		}
	}
	
	public class ScoreDal extends AbstractDataAccessBase
	{
		public ScoreDal() 
		{
			super(ScoreField.TABLE_NAME, ScoreField.DEFAULT_ORDER_BY);
		}
	}
	
	public class UserDal extends AbstractDataAccessBase
	{
		public UserDal()
		{
			super(UserField.TABLE_NAME, UserField.DEFAULT_ORDER_BY);
		}
	}

	public ListStatusDal getListStatusDal() {		
		return new ListStatusDal();
	}
	
	public class ListStatusDal extends AbstractDataAccessBase
	{
		public ListStatusDal()
		{
			super(ListStatusField.TABLE_NAME, ListStatusField.DEFAULT_ORDER_BY);
		}
	}

	public ModuleDal getModuleDal() {
		return new ModuleDal();
	}

	public class ModuleDal extends AbstractDataAccessBase{

		public ModuleDal() {
			super(ModuleField.TABLE_NAME, ModuleField.DEFAULT_ORDER_BY);
		}		
	}

	public UserAchievementDal getUserAchievementDal() {
		return new UserAchievementDal();
	}
	
	//通过游戏下的用户成就返回获得到的成就信息
	public class UserAchievementDal extends AbstractDataAccessBase{

		public UserAchievementDal() {
			super(UserAchievementField.TABLE_NAME, UserAchievementField.DEFAULT_ORDER_BY);
		}
	}

	public GameDal getGameDal() {
		return new GameDal();
	}
	
	public class GameDal extends AbstractDataAccessBase{

		public GameDal() {
			super(GameField.TABLE_NAME, GameField.DEFAULT_ORDER_BY);
		}
		
	}
	
	public UserGameDal getUserGameDal() {
		return new UserGameDal();
	}
	
	public class UserGameDal extends AbstractDataAccessBase{

		public UserGameDal() {
			// Passes UserGameField._ID directly, which equals UserGameField.DEFAULT_ORDER_BY, so
			// this class orders rows the same way as the other DAL classes.
			super(UserGameField.TABLE_NAME,UserGameField._ID);
		}
		
	}
	
	public CategoryDal getCategoryDal(){
		return new CategoryDal();
	}
	public class CategoryDal extends AbstractDataAccessBase {
		
		public CategoryDal(){
			super(CategoryField.TABLE_NAME,CategoryField.DEFAULT_ORDER_BY);			
		}		
	}
	
	public PendingDataDal getPendingDataDal(){
		return new PendingDataDal();
	}
	public class PendingDataDal extends AbstractDataAccessBase{
		public PendingDataDal(){
			// PendingDataField.TABLE_NAME is "SavedData", so this class reads and writes that
			// table.
			super(PendingDataField.TABLE_NAME,PendingDataField.DEFAULT_ORDER_BY);			
		}
	}
	
	
}
