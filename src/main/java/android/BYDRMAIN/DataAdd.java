package android.BYDRMAIN;

/**
 * Plain holder with package-private fields and no behaviour.
 */
public class DataAdd{
	//存放product.xml文件信息的实体类
	String type;//产品的类型 
	String name;//产品的名称
}
