/*
 * Holds a label and orders items by a numeric sort key; only the first constructor argument is
 * stored.
 */
package app.chat;

public class SortableItem implements Comparable<SortableItem> {

    private Long sortKey;
    private String label;

    public SortableItem(String date, String s) {
        this.label = date;
    }

    @Override
    public int compareTo(SortableItem o) {
        // Any exception thrown during the comparison is printed, and the pair is treated as equal
        // by returning 0.
        try {
            return sortKey.compareTo(o.sortKey);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }

    public String getLabel() {
        return label;
    }
}
