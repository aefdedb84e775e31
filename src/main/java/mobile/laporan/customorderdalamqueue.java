/*
 * Draws rows exactly as customlistfaktur does, so a row whose total is left null gets an empty
 * total field.
 */
package mobile.laporan;

import android.content.Context;

import java.util.ArrayList;

/**
 * Adapter of the queued orders' list: queue rows carry no total, so each shows its queue number
 * alone.
 */
public class customorderdalamqueue extends customlistfaktur {
	public customorderdalamqueue(Context context, ArrayList<searchresults> results) {
		super(context, results);
	}
}
