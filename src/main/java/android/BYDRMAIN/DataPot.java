package android.BYDRMAIN;

class DataPot{
	//存放关卡文件中的关于pot的实体类
	int rate;//几率
	/**
	 * Each array is indexed by star level 0 to 2.
	 */
	int time[]=new int[3];//每个星级出现的时间
	int timeTotal[]=new int[3];//到达此pot点的时间
	String[] ghost=new String[3]; //每个星级要出现的ghost
	String name; //同一组的名字
}
