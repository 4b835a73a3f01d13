/*
 * Holds one formation's cell size, speed, name and ghosts at grid positions.
 */
package android.BYDRMAIN;

import java.util.Vector;

public class DataMatrix{
	//存放matrix文件信息的实体类
	int cellW,cellH;//matrix的单元格的宽高
	float speed;//移动的速度
	String name;//matrix的名称
	Vector<MGhost> ghosts=new Vector<MGhost>();//存放鬼火的集合
	
	class MGhost{
		int x,y;
		String name;
	}
}
