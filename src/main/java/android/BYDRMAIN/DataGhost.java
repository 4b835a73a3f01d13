package android.BYDRMAIN;

class DataGhost{
	String name;
	String image;//图片名称
	String type;//类型
	String moveType;//移动方式
	int r;//捕获范围
	int pointX;//锚点x
	int pointY;//锚点y
	int t0;//ai时间范围
	int t1;//ai时间范围
	float dx0;//移动范围
	float dx1;//移动范围
	float dy0;//移动范围
	float dy1;//移动范围
	int catchRate;//捕获率
	int value;//价值
    int exp;   //获得经验
	int mp;
	
	/**
	 * An hidingCount1 of zero turns hiding off; otherwise each upper bound must exceed its lower.
	 */
	int hidingCount0=0;
	int hidingCount1=0;
	int hidingShow0=0;
	int hidingShow1=0;
}
