/*
 * On create, fills the name from the extras and labels the button; a click then starts lanjut with
 * those same extras. Subclasses change only lanjut and katalanjut, which must be set before
 * onCreate runs.
 */
package mobile.mainmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import login.main.R;

import mobile.kegiatan.laporan;

/**
 * The main menu, opened with bundleusername and bundlename. It shows the user's name and one button
 * that opens the report menu with the same extras.
 */
public class mainmenu extends Activity {
	// The screen that the button opens and the word on it; the report menu sets its own.
	protected Class<?> lanjut = laporan.class;
	protected int katalanjut = R.string.laporan;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		
		// The intent must carry extras; the bundle is final so the click listener can forward this
		// same bundle.
		final Bundle bundle = this.getIntent().getExtras();
		TextView txtname = (TextView)findViewById(R.id.txtname);
		txtname.setText(bundle.getString("bundlename"));
		
		Button btnlanjut = (Button)findViewById(R.id.btnlanjut);
		// katalanjut is a string resource id, so the int overload looks up the text.
		btnlanjut.setText(katalanjut);
		btnlanjut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), lanjut);
				i.putExtras(bundle);
				// Request code 0; the username and name travel on in the bundle.
				startActivityForResult(i, 0);
			}
		});
	}
}
