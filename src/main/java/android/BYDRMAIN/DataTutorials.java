/*
 * Holds one tutorial's id, intro text, type, and the positioned notes shown on it.
 */
package android.BYDRMAIN;

import java.util.Vector;

public class DataTutorials {
	//存放tuorials文件中的关于tuorials的实体类
	int id;//教程的编号
	String text;//进入教程的描述
	String type;//教程的类型
	Vector<TutorialsTest> pointText = new Vector<TutorialsTest>();//对图片进行描述
	
	class TutorialsTest{
		int x,y;
		String textType;
		String text;
		String imageName;
	}
}
