package recycleview.stickyheaders.widget;

/**
 * Simple enumeration that allows you to specify whether you want headers drawn over items
 * in the list or under.
 */
public enum DrawOrder {
    /**
     * Declaration order fixes ordinal() and values() results, so reordering changes both.
     */
    OverItems,
    UnderItems
}
