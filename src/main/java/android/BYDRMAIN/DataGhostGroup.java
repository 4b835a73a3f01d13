/*
 * Record pairing a group name with its ghost names and reward flag.
 */
package android.BYDRMAIN;

import java.util.Vector;

public class DataGhostGroup{
	//存放ghostGroup文件中的关于ghostGroup的实体类
	String name;//鬼火的组合名称
	Vector<String> ghosts = new Vector<String>();//鬼火的集合   
	int reward;//是否可以获得额外奖励
}
