/*
 * Holds one help page: its id and the positioned image or text items drawn on it.
 */
package android.BYDRMAIN;

import java.util.Vector;

public class HelpData {
    int id;//帮助的内容id
    Vector<HelpItem> helpItem = new Vector<HelpItem>();
    class HelpItem{
        int x,Y;
        String strSize;
        String image;//图片
        String str;//文字
    }
}
