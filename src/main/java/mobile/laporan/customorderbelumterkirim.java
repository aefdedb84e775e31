/*
 * Adds no behaviour to customlistfaktur; each row shows whatever name and total the caller puts in
 * its searchresults.
 */
package mobile.laporan;

import android.content.Context;

import java.util.ArrayList;

/**
 * Adapter of the unsent orders' list: each row shows the order number and its total.
 */
public class customorderbelumterkirim extends customlistfaktur {
	public customorderbelumterkirim(Context context, ArrayList<searchresults> results) {
		super(context, results);
	}
}
