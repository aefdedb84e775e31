/*
 * Reuses mainmenu's screen; the constructor sets the target and the button's text, and onCreate
 * reads them later.
 */
package mobile.kegiatan;

import login.main.R;

import mobile.laporan.laporandailyorder;
import mobile.mainmenu.mainmenu;

/**
 * The report menu: the main menu's screen, with its one button opening the daily order report with
 * the same bundleusername and bundlename.
 */
public class laporan extends mainmenu {
	public laporan() {
		lanjut = laporandailyorder.class;
		katalanjut = R.string.laporandailyorder;
	}
}
