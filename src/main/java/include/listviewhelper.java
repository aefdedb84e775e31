/*
 * Measures every row the adapter can make and fixes the list's height to their sum, so the list
 * never needs to scroll by itself.
 */
package include;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class listviewhelper {
	/**
	 * Sets the list's height to its rows' heights plus the dividers, so that every row shows while
	 * the list sits inside a ScrollView. Call it after the adapter is set.
	 */
	public static void getListViewSize(ListView myListView) {
		ListAdapter myListAdapter = myListView.getAdapter();
		int totalHeight = 0;
		for (int i = 0; i < myListAdapter.getCount(); i++) {
			View listItem = myListAdapter.getView(i, null, myListView);
			// Zero specs mean UNSPECIFIED, so each freshly made row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = myListView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 40 with a 1-pixel divider give 122, and an
		// empty list gets 0 rather than -1.
		params.height = totalHeight + myListView.getDividerHeight() * Math.max(0, myListAdapter.getCount() - 1);
		myListView.setLayoutParams(params);
	}
}
