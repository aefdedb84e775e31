/*
 * Reads the order header through tinsellorderhistory and its lines through
 * tinsellorderhistorydetail, closing each before the next opens. The lines are then shown in a
 * plain list with one text per row. An unknown bundlenoso leaves the header text as the layout has
 * it and the list empty.
 */
package mobile.salesorderdetailoffline;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;

import login.main.R;

import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;

/**
 * Shows one order that is not sent yet, opened with bundlenoso: its header (customer, dates, grand
 * total, remark) and its lines (item name, qty, netto).
 */
public class salesorderdetailoffline extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesorderdetailoffline);
		
		String paramnoso = this.getIntent().getExtras().getString("bundlenoso");
		NumberFormat formatter = NumberFormat.getNumberInstance();
		
		tinsellorderhistory Order = new tinsellorderhistory(this);
		Order.open();
		Cursor c = Order.getDataByNoso(paramnoso);
		// The row is read without moving the cursor, so this relies on getDataByNoso returning it
		// already on its first row; a count of 0 leaves the header untouched.
		if (c.getCount() != 0)
		{
			TextView txtheader = (TextView)findViewById(R.id.txtheader);
			// Example: "SO1\n<cust_name>\n<so_date> / <send_date>\n15,000\ncatatan SO1", with the
			// amount in the default locale's format.
			txtheader.setText(paramnoso + "\n"
					+ c.getString(c.getColumnIndex("cust_name")) + "\n"
					+ c.getString(c.getColumnIndex("so_date")) + " / " + c.getString(c.getColumnIndex("send_date")) + "\n"
					+ formatter.format(c.getDouble(c.getColumnIndex("grand_totalnett"))) + "\n"
					+ c.getString(c.getColumnIndex("remark")));
		}
		c.close();
		Order.close();
		
		ArrayList<String> lines = new ArrayList<String>();
		tinsellorderhistorydetail Detail = new tinsellorderhistorydetail(this);
		Detail.open();
		c = Detail.getDataByHistoryNo(paramnoso);
		if (c.getCount() != 0)
		{
			// do-while reads the row the cursor already sits on before moving on; a plain while on
			// moveToNext would skip the first line.
			do {
				// Example line: "Barang 1  1  5,000", with the fields joined by two spaces.
				lines.add(c.getString(c.getColumnIndex("item_name")) + "  "
						+ formatter.format(c.getDouble(c.getColumnIndex("item_qty"))) + "  "
						+ formatter.format(c.getDouble(c.getColumnIndex("nilai_netto"))));
			} while (c.moveToNext());
		}
		c.close();
		Detail.close();
		
		ListView lvdetail = (ListView)findViewById(R.id.lvdetail);
		// ArrayAdapter shows each string as it stands in simple_list_item_1.
		lvdetail.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
	}
}
