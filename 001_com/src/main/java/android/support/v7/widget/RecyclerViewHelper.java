package android.support.v7.widget;

/**
 * Lets the sticky-header cache reach RecyclerView's package-private adapter helper.
 */
public class RecyclerViewHelper {

    public static int convertPreLayoutPositionToPostLayout(RecyclerView recyclerView, int position) {
        return recyclerView.mAdapterHelper.findPositionOffset(position);
    }
}
