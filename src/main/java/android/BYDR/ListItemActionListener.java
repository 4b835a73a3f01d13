package android.BYDR;

/**
 * 列表项事件监听
 *
 */
public interface ListItemActionListener {

	/**
	 * 动作
	 * @param item 列表项事件传入的item
	 * @param id 列表项的id
	 */
	abstract void action(ListItem item,int id);

}
