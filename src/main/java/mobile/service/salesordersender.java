/*
 * Drains the local sales-order queue one entry per service start. A background task reads the
 * first queued order number, posts the order header and its item lines to the server's
 * sendtoserver.php, then asks historynocheck.php whether the server now knows that order. Only
 * when the check answers "true" are the local history status updated and the queue entry deleted,
 * so an order that isn't confirmed stays queued for the next start. The queue fields are shared by
 * all tasks, and a class-level lock in the task makes their runs take turns.
 */
package mobile.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;

import java.util.ArrayList;

import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;
import mobile.database.tqueue;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class salesordersender extends Service{ 

	/**
	 * Connection used to read the queue; it stays open with its cursor while Tqueue2 deletes the
	 * entry.
	 */
	private tqueue Tqueue;
	private tqueue Tqueue2;
	
	/**
	 * Returning null means clients cannot bind, so the service only does work through start
	 * requests.
	 */
	@Override
	public IBinder onBind(Intent arg0) { 
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {

		 Toast.makeText(this, "Service Destroyed", Toast.LENGTH_SHORT).show();
		super.onDestroy();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId); 
		// Sends the next queued sales order in the background
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// On Honeycomb and later the thread-pool executor is used instead of the default
			// serial one, so tasks may start together; the lock in doInBackground still makes them
			// take turns. The argument strings are never read by the task.
			new BackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new String[] {});
		} else {
			new BackgroundTask().execute("Main");
		}
	}
	
	@Override
	public boolean onUnbind(Intent intent){
	     Toast.makeText(this, "MyAlarmService.onUnbind()", Toast.LENGTH_LONG).show(); 
	     return super.onUnbind(intent);
	}
	
	class BackgroundTask extends AsyncTask<String, Integer, Void> {

		@Override
		protected void onPreExecute() {
			// onPreExecute will run in the UI thread
		}

		@Override
		protected Void doInBackground(final String... args) {
		
			// Starts that come close together run their tasks one at a time, so each task reads the
			// queue after the one before has cleared its order.
			synchronized (salesordersender.class) {
				try {
					Tqueue = new tqueue(getBaseContext());
					Tqueue.open();
				
					// The row order returned by getAll decides which order is sent first.
					Cursor c = Tqueue.getAll(); 
					// Only the first queued order is handled per run
					if (c.getCount() != 0 && c.moveToFirst()) {
						// The String returned here is not used; the check on the next line alone
						// decides whether the entry is cleared, so a failed send for an order the
						// server already holds still clears it.
						SendToServer(c.getString(c.getColumnIndex("queue_no")));	
					
						// Any answer other than "true" leaves the order in the queue, including
						// "tidakadadata", "error", unparsed reply text or an exception message.
						if(functioncek(c.getString(c.getColumnIndex("queue_no"))).equals("true")){
							tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(getBaseContext());
							Tinsellorderhistory.open(); 
							Tinsellorderhistory.updateStatus(c.getString(c.getColumnIndex("queue_no")));
							Tinsellorderhistory.close();
						
							// A second connection is opened for the delete because the first still
							// holds the open cursor c.
							Tqueue2 = new tqueue(getBaseContext());
							Tqueue2.open();
							Tqueue2.delete(c.getString(c.getColumnIndex("queue_no")));
							Tqueue2.close();
						}
					}
					c.close();
					Tqueue.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {}
	}
	
	/**
	 * Builds a form post from the order's history row and its detail rows, and returns "true" only
	 * when the server's trimmed reply is exactly "sukses". If getData yields several rows, each
	 * row adds its own copy of the same header keys.
	 */
	public String SendToServer(String noso) {
		String vargloballink = Weblink.getLink();
		
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		
		tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(salesordersender.this);
		Tinsellorderhistory.open(); 
		Cursor c = Tinsellorderhistory.getData(noso);		
		if (c.getCount() != 0) {
			if (c.moveToFirst()) {
				do {
					postParameters.add(new BasicNameValuePair("noso", c.getString(c.getColumnIndex("history_no"))));
					postParameters.add(new BasicNameValuePair("cust_code", c.getString(c.getColumnIndex("cust_code"))));
					postParameters.add(new BasicNameValuePair("tanggal", c.getString(c.getColumnIndex("so_date"))));
					postParameters.add(new BasicNameValuePair("tanggal_kirim", c.getString(c.getColumnIndex("send_date"))));
					postParameters.add(new BasicNameValuePair("tanggal_kirim_so", c.getString(c.getColumnIndex("so_send_date"))));
					postParameters.add(new BasicNameValuePair("emp_id", c.getString(c.getColumnIndex("emp_id"))));
					postParameters.add(new BasicNameValuePair("max_paydate", c.getString(c.getColumnIndex("max_paydate"))));
					postParameters.add(new BasicNameValuePair("grand_totalnett", c.getString(c.getColumnIndex("grand_totalnett"))));
					postParameters.add(new BasicNameValuePair("grand_total", c.getString(c.getColumnIndex("grand_total"))));
					postParameters.add(new BasicNameValuePair("grand_totaldpp", c.getString(c.getColumnIndex("grand_totaldpp"))));
					postParameters.add(new BasicNameValuePair("grand_totalppn", c.getString(c.getColumnIndex("grand_totalppn"))));
					postParameters.add(new BasicNameValuePair("remark", c.getString(c.getColumnIndex("remark"))));
					postParameters.add(new BasicNameValuePair("term", c.getString(c.getColumnIndex("term"))));
					postParameters.add(new BasicNameValuePair("tipe_harga", c.getString(c.getColumnIndex("tipe_harga"))));
					postParameters.add(new BasicNameValuePair("id_gdg", c.getString(c.getColumnIndex("id_gdg"))));
					postParameters.add(new BasicNameValuePair("latitude", c.getString(c.getColumnIndex("latitude"))));
					postParameters.add(new BasicNameValuePair("longitude", c.getString(c.getColumnIndex("longitude"))));
				} while (c.moveToNext());
			}
		}
		c.close();
		Tinsellorderhistory.close();
		
		tinsellorderhistorydetail Tinsellorderhistorydetail = new tinsellorderhistorydetail(salesordersender.this);
		Tinsellorderhistorydetail.open();
		c = Tinsellorderhistorydetail.getDataByHistoryNo(noso);
		// Item keys carry a zero-based suffix: with 3 detail rows the post holds varcountitem=3
		// and item_code0 to item_code2, item_name0 to item_name2, and so on.
		Integer i = 0;
		// With no detail rows, neither varcountitem nor any item key is sent.
		if (c.getCount() != 0) {
			postParameters.add(new BasicNameValuePair("varcountitem", String.valueOf(c.getCount())));
			if (c.moveToFirst()) {
				do {					
					postParameters.add(new BasicNameValuePair("item_code" + i.toString(), c.getString(c.getColumnIndex("item_code"))));
					postParameters.add(new BasicNameValuePair("item_name" + i.toString(), c.getString(c.getColumnIndex("item_name"))));
					postParameters.add(new BasicNameValuePair("item_qty_big" + i.toString(), c.getString(c.getColumnIndex("item_qty_big"))));
					postParameters.add(new BasicNameValuePair("item_qty_small" + i.toString(), c.getString(c.getColumnIndex("item_qty_small"))));
					postParameters.add(new BasicNameValuePair("item_qty" + i.toString(), c.getString(c.getColumnIndex("item_qty"))));
					postParameters.add(new BasicNameValuePair("item_sellprice" + i.toString(), c.getString(c.getColumnIndex("item_sellprice"))));
					postParameters.add(new BasicNameValuePair("item_discprice" + i.toString(), c.getString(c.getColumnIndex("item_discprice"))));
					postParameters.add(new BasicNameValuePair("nilai_bruto" + i.toString(), c.getString(c.getColumnIndex("nilai_bruto"))));
					postParameters.add(new BasicNameValuePair("nilai_netto" + i.toString(), c.getString(c.getColumnIndex("nilai_netto"))));
					postParameters.add(new BasicNameValuePair("input_time" + i.toString(), c.getString(c.getColumnIndex("input_time"))));
					i = i + 1;
				} while (c.moveToNext());
			}
		}
		c.close();
		Tinsellorderhistorydetail.close();
		
		String st1="false";
		try {
			// Any failure in the post, such as a network error, is caught below and reported as
			// "false", like an "error" reply.
			String res = CustomHTTPClient.executeHttpPost(vargloballink + "sendtoserver.php", postParameters).toString();
			res = res.trim();

			if (res.equals("error")) {
				st1="false";
			} else if (res.equals("sukses")) {
				st1="true";
			} else {
				st1="false";
			}
		} catch (Exception e) {
			st1="false";
		}
		return st1;
	}
	
	/**
	 * Asks the server whether the order number exists. Returns "true", the server's own marker,
	 * the reply text when it isn't a JSON array, or an exception's text.
	 */
	public String functioncek(String history_no) {
		String vargloballink = Weblink.getLink();
		
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		
		try {
			postParameters.add(new BasicNameValuePair("noso", history_no));
			String res = CustomHTTPClient.executeHttpPost(vargloballink
					+ "historynocheck.php", postParameters).toString();
			res = res.trim();
			// Every char with a value of 0xfde8 or above is removed before the reply is compared
			// or parsed.
			StringBuilder properString = new StringBuilder("");
			char[] utf8 = res.toCharArray();
			for (int i = 0; i < utf8.length; i++) {
				if (utf8[i] < 0xfde8)
					properString.append(utf8[i]);
			}
			res = properString.toString();

			if (res.equals("tidakadadata")) {
				return "tidakadadata";
			} else if (res.equals("error")) {
				return "error";
			} else {
				try {
					// An empty array also gives "true", since the loop then has no elements to
					// check.
					JSONArray jArray = new JSONArray(res);

					for (int i = 0; i < jArray.length(); i++) {
						JSONObject json_data = jArray.getJSONObject(i);

						// getString throws JSONException when NO_TIKET is missing, so one element
						// without it makes the method return the cleaned reply text instead of
						// "true".
						json_data.getString("NO_TIKET");						
					}
					return "true";
				} catch (JSONException e) {
					return res;
				} catch (ParseException e1) {
					return e1.toString();
				}
			}

		} catch (Exception e) {
			return e.toString();
		}
	}

}
