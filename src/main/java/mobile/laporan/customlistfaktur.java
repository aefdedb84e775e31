/*
 * Draws searchresults rows into the listorder layout and reuses a recycled row whenever the list
 * offers one. Each row's position is also its id, and the list passed in is held as given.
 */
package mobile.laporan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;

import login.main.R;

/**
 * Adapter of the customers' list: each row shows the name and the formatted total. A row without a
 * total shows the name alone.
 */
public class customlistfaktur extends BaseAdapter {
	private ArrayList<searchresults> searchArrayList;
	private LayoutInflater mInflater;
	
	public customlistfaktur(Context context, ArrayList<searchresults> results) {
		searchArrayList = results;
		mInflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		return searchArrayList.size();
	}
	
	public Object getItem(int position) {
		return searchArrayList.get(position);
	}
	
	public long getItemId(int position) {
		// The position is the id, so an id stays valid only while the rows keep their order.
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds both TextViews; only a new row is inflated, and it is not
		// attached to parent here.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listorder, parent, false);
		}
		searchresults sr = searchArrayList.get(position);
		((TextView) convertView.findViewById(R.id.txtnamarow)).setText(sr.getName());
		((TextView) convertView.findViewById(R.id.txttotalrow)).setText(
				sr.getTotal() == null ? "" : NumberFormat.getNumberInstance().format(sr.getTotal()));
		return convertView;
	}
}
