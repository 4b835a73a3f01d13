package android.BYDR;

/**
 * Callback receiving the item that was operated on.
 */
public interface ItemActionListener {
/**
 * 
 * @param item 操作的item组件
 */
 void action(Item item);
}
