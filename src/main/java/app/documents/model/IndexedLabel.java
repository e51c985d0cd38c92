/*
 * Mutable pair of an integer index and a text label; the fields start as 0 and null and are
 * package-visible, so same-package code can also set them directly.
 */
package app.documents.model;

public class IndexedLabel {
    int index;
    String label;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
