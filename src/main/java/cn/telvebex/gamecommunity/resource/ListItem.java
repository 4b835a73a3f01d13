/*
 * Pairs a value with display text. toString returns the text, and ordering compares the values as
 * integers when both parse, otherwise as strings.
 */
package cn.telvebex.gamecommunity.resource;

public class ListItem implements Comparable<ListItem> {

    private String mValue;
    private String mText;

    public ListItem(String value, String text) {
        setValue(value);
        setText(text);
    }

    @Override
    public String toString() {
        return mText;
    }

    public void setValue(String mValue) {
        this.mValue = mValue;
    }

    public String getValue() {
        return mValue;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public String getText() {
        return mText;
    }

    @Override
    public int compareTo(ListItem another) {
        if (another == null) {
            // A null argument is treated as equal rather than throwing.
            return 0;
        } else {
            try {
                int thisVal = Integer.valueOf(mValue);
                int anotherVal = Integer.valueOf(another.getValue());
                // For example, values 10 and 9 give 1, while string order would put 10 first.
                // mValue must be non-null for the fallback to work.
                return thisVal - anotherVal;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Non-numeric values fall back to plain string order
        return mValue.compareTo(another.getValue());
    }

}
