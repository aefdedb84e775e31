/*
 * Drives laporandailyorder the way a device would, then walks its view tree and prints it. The
 * username and name come from the bundleusername and bundlename system properties. Nothing is
 * inserted first, so the lists show only what the file already holds.
 */
package mobile.laporan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import login.main.R;

import mobile.datauji;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example that does the host's part under Robolectric: it starts the daily order report with the
 * extras given on the command line, lets its background task finish and prints what the screen
 * shows. It is not part of the test run; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class contohlaporan {

	@Test
	public void jalankan() {
		// Must come before the activity starts, so its AsyncTask runs in place.
		datauji.tugasLangsung();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), laporandailyorder.class)
				.putExtra("bundleusername", System.getProperty("bundleusername"))
				.putExtra("bundlename", System.getProperty("bundlename"));
		laporandailyorder screen = Robolectric.buildActivity(laporandailyorder.class, intent).setup().get();
		// Runs what the background task posted back, so the screen holds its results before
		// anything is printed.
		shadowOf(Looper.getMainLooper()).idle();
		cetak(screen.findViewById(android.R.id.content));
	}

	/** Prints each text of the screen on a line, and each row of a list as "- name  total". */
	private static void cetak(View v) {
		// Checked before ViewGroup because a ListView is one, and its children would be only the
		// rows on screen; the rows are asked from the adapter instead.
		if (v instanceof ListView) {
			ListView lv = (ListView) v;
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				// A fresh row per position, drawn as the adapter draws it.
				View row = lv.getAdapter().getView(i, null, lv);
				System.out.println("  - " + ((TextView) row.findViewById(R.id.txtnamarow)).getText()
						+ "  " + ((TextView) row.findViewById(R.id.txttotalrow)).getText());
			}
		} else if (v instanceof TextView) {
			System.out.println(((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				cetak(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
