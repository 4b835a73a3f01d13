/*
 * Shared integer codes, used by implementing the interface: bomb states, ghost states, game modes
 * and ghost movement kinds. Each family is numbered from zero, so the same values repeat across
 * families and only have meaning next to the field they are stored in.
 */
package android.BYDRMAIN;

public interface Constant {

	public static final int B_STATE_LAND=0;
	public static final int B_STATE_BOMB=1;
	public static final int B_STATE_NULL=2;
	public static final int B_STATE_MOVE=3;
	public static final int B_STATE_BOMBSHOW=4;
	public static final int B_STATE_READY=5; // 等待飞地图爆炸
	public static final int G_STATE_MOVE=0;
	public static final int G_STATE_CATCH=1;
	public static final int G_STATE_NULL=2;
	public static final int G_STATE_COIN=3;
	
	public static final int MODE_GOAL=0;
	public static final int MODE_ENDLESS=1;
	public static final int MODE_MATRIX=2;
	
	public static final int G_MOVE_NORMAL=0;
	public static final int G_MOVE_JUMP_UP=1;
	public static final int G_MOVE_JUMP_DOWN=2;
	public static final int G_MOVE_JUMP_STAND=3;
	public static final int G_MOVE_MATRIX=4;
	public static final int G_MOVE_PIXIU=5;
	public static final int G_MOVE_WUCHANG=6;
	
	public static final int MOVE_NOMATRIX=3;
}
