/*
 * Shows a salesperson's daily order report from the local database and can push queued sales
 * orders to a server. onCreate fills route, order and queue counters synchronously, then starts
 * BackgroundTask to build the three order lists off the UI thread and show them when it finishes.
 * The send button asks whether to use the local or the public base link, stores it in
 * vargloballink, and runs BackgroundTaskSender. For each queued number, that task posts the order
 * with SendToServer, confirms it with functioncek, and on confirmation marks the order sent and
 * removes it from the queue. It then restarts this activity so the counters are recomputed.
 */
package mobile.laporan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import include.CustomHTTPClient;
import include.Weblink;
import include.listviewhelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

import login.main.R;

import mobile.database.tinsalesroutehistory;
import mobile.database.tinsellorderhistory;
import mobile.database.tinsellorderhistorydetail;
import mobile.database.tqueue;
import mobile.kegiatan.laporan;
import mobile.mainmenu.mainmenu;
import mobile.salesorderdetailoffline.salesorderdetailoffline;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Expects the launching intent to carry the extras "bundleusername" and "bundlename", and passes
 * both on to every activity it starts.
 */
public class laporandailyorder extends Activity {
	 /**
	  * Assigned only inside BackgroundTaskSender, where it holds the queue cursor's source across
	  * the whole send loop.
	  */
	 private tqueue Tqueue;
	 /**
	  * Separate handle used to delete a queue row while the cursor from Tqueue is still open.
	  */
	 private tqueue Tqueue2;
		Button btnsend;
		Button btnso;
		Button btnsync;
		TextView txtusername;
		TextView txtheadlink;
		private String paramname;
		private String paramusername;
		String errorcode = "sukses";//GlobalVariabel
		/**
		 * Starts as the public link; the send dialog overwrites it before each send, so the sender
		 * always uses the last choice.
		 */
		String vargloballink = Weblink.getLink(); 
		/**
		 * Filled from Calendar in onCreate; month keeps Calendar's zero-based numbering, so every
		 * date builder here adds 1.
		 */
		private int year;
		private int month;
		private int day;
		/**
		 * Today as "yyyy-MM-dd", used as the key for the route queries.
		 */
		private String todt = "";
		/**
		 * Created in BackgroundTask.onPreExecute and dismissed in its onPostExecute.
		 */
		private ProgressDialog bar;
		private ListView lvlistorder;
		private ListView lvorderbelumterkirim;
		private ListView lvorderdalamqueue;
		/**
		 * Running sum of customer totals, added to by GetSearchResults and displayed by
		 * BackgroundTask.
		 */
		private Double total = 0.0;
		Cursor c;
		final Context context = this;
		TextView txttotalrute;
		  TextView txtruteterkunjungi;
		  TextView txtrutetakterkunjungi;
		  TextView txtjumlahfakturorder;
		  TextView txtterkirim;
		  TextView txtbelumterkirim;
		  TextView txtdalamqueue;
		  TextView txttotalorderan;
		/**
		 * Row lists built on the background thread and read in onPostExecute, which runs only
		 * after doInBackground returns.
		 */
		ArrayList<searchresults> searchResults;
		ArrayList<searchresults> searchOrderBelumTerkirim;
		ArrayList<searchresults> searchOrderDalamQueue;
		
		/**
		 * Builds the screen and wires navigation and the send flow, then fills the counters
		 * directly from the local tables before starting the list task.
		 */
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.laporandailyorder);
	       
	   // getExtras() is dereferenced at once, so launching this activity without extras fails
	   // here.
	   Bundle bundle = this.getIntent().getExtras();
	  	paramusername = bundle.getString("bundleusername");  
	  	
	  	txtusername  = (TextView)findViewById(R.id.constusername);
	  	txtusername.setText(paramusername);
	  	txtusername.setOnClickListener(new View.OnClickListener() {
	  		
	  		@Override
	  		public void onClick(View v) {
	  	
	  		}
	  	});
	  	
	   paramname = bundle.getString("bundlename"); 
	  	TextView txtname  = (TextView)findViewById(R.id.txtname);
	  	txtname.setText(paramname);
	  	
	  	// The header text returns to the main menu and forwards the same user extras.
	  	txtheadlink = (TextView)findViewById(R.id.txtmainmenu);
		txtheadlink.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(laporandailyorder.this.getBaseContext(), mainmenu.class);
				Bundle bundle = new Bundle();
						bundle.putString("bundleusername", paramusername);
			            bundle.putString("bundlename", paramname);
			            i.putExtras(bundle);
			    startActivityForResult(i, 0);
			}
		});
		
		btnsend=(Button)findViewById(R.id.btnSendQueue);
		 btnsend.setOnClickListener(new View.OnClickListener() {
			 
			    @Override
			    public void onClick(View v) {
			    	
			    	
			    	// Non-cancelable dialog: the user must pick a transport, and each button sets
			    	// the link before the sender starts.
			    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					 
					// set title
					alertDialogBuilder.setTitle("");
				 
					// set dialog message
					alertDialogBuilder
						.setMessage("Silahkan pilih cara mengirim data..")
						.setCancelable(false)
						.setPositiveButton("Wi-Fi",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// "Wi-Fi" selects the local base URL.
							vargloballink = Weblink.getLinkLocal();
							new BackgroundTaskSender().execute("main");
						}
					  })
					
					.setNegativeButton("Paket Data",new DialogInterface.OnClickListener() {
						// "Paket Data" selects the public base URL.
						public void onClick(DialogInterface dialog,int id) {
							vargloballink = Weblink.getLink();
							new BackgroundTaskSender().execute("main");
						}
					});
				 
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
				 
						// show it
						alertDialog.show();
			    }
			});
		 
		 txttotalrute= (TextView)findViewById(R.id.txttotalrute);
			txtruteterkunjungi= (TextView)findViewById(R.id.txtruteterkunjungi);
			txtrutetakterkunjungi= (TextView)findViewById(R.id.txtrutetakterkunjungi);
			txtjumlahfakturorder= (TextView)findViewById(R.id.txtjumlahfakturorder);
			txtterkirim= (TextView)findViewById(R.id.txtterkirim);
			txtbelumterkirim= (TextView)findViewById(R.id.txtbelumterkirim);
			txtdalamqueue= (TextView)findViewById(R.id.txtdalamqueue);
			txttotalorderan= (TextView)findViewById(R.id.txttotalorderan);		
			lvlistorder = (ListView)findViewById(R.id.lvlistorder);
			lvorderbelumterkirim= (ListView)findViewById(R.id.lvorderbelumterkirim);	
			lvorderdalamqueue= (ListView)findViewById(R.id.lvorderdalamqueue);	
			
			
			final Calendar cal = Calendar.getInstance();
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH);
			day = cal.get(Calendar.DAY_OF_MONTH);

			String StrYear = String.valueOf(year);
			String StrMonth = "";
			String StrDay = "";

			// Zero-pads month and day so the date matches a "yyyy-MM-dd" string, e.g. month index
			// 2 becomes "03" and day 5 becomes "05".
			if ((month+1) <10)
			{
				StrMonth = "0" + String.valueOf(month+1);
			}else
			{
				StrMonth = String.valueOf(month+1);
			}

			if (day <10)
			{
				StrDay = "0" + String.valueOf(day);
			}else
			{
				StrDay = String.valueOf(day);
			}
			todt = new StringBuilder().append(StrYear).append("-").append(StrMonth).append("-").append(StrDay).toString();
   
			// Opens and closes the route table around each query so each cursor is released before
			// the next one is taken.
			tinsalesroutehistory Rute = new tinsalesroutehistory(getBaseContext());
			 Rute.open();
			   // Counts today's routes for this user of type "DalamRute"; only the row count is
			   // kept.
			   c = Rute.getDataByDate(todt,paramusername,"DalamRute","");
			   txttotalrute.setText(String.valueOf(c.getCount()));
				 c.close();	
				 Rute.close();
				 
				 Rute.open();
				   c = Rute.getDataByDateTerkunjungi(todt,paramusername,"DalamRute");
				   txtruteterkunjungi.setText(String.valueOf(c.getCount()));
					 c.close();	
					 Rute.close();
					 
					 // Unvisited routes are derived by reading back the two counts just shown,
					 // e.g. 10 planned minus 7 visited displays 3.
					 txtrutetakterkunjungi.setText(String.valueOf(Integer.parseInt(txttotalrute.getText().toString()) - Integer.parseInt(txtruteterkunjungi.getText().toString())));
					 
			    // The order counters use getAll and status queries that take no date or user, so
			    // they reflect the whole order table.
			    tinsellorderhistory Order = new tinsellorderhistory(getBaseContext());
			    Order.open();
					   c = Order.getAll();
					   txtjumlahfakturorder.setText(String.valueOf(c.getCount()));
						 c.close();	
						 Order.close();
						 
						 Order.open();
						   // Status "true" marks orders already sent; "false" marks orders still
						   // waiting, the same status that updateStatus changes after a confirmed
						   // send.
						   c = Order.getDataByStatus("true");
						   txtterkirim.setText(String.valueOf(c.getCount()));
							 c.close();	
							 Order.close();
							 
							 Order.open();
							   c = Order.getDataByStatus("false");
							   txtbelumterkirim.setText(String.valueOf(c.getCount()));
								 c.close();	
								 Order.close();
								 
									 // This local variable hides the Tqueue field, so the field
									 // stays unset until the sender runs.
									 tqueue 	Tqueue = new tqueue(getBaseContext());
									 Tqueue.open();
							   			c = Tqueue.getDataByTipe("Sales Order");
							   		 txtdalamqueue.setText(String.valueOf(c.getCount()));
									 c.close();	
									 Tqueue.close();
									 
									 // Runs asynchronously; the lists and the formatted total
									 // appear only in onPostExecute.
									 new BackgroundTask().execute("main");
									 // Shows the current value of total right away; BackgroundTask
									 // overwrites this text with the formatted sum once it
									 // finishes.
									 txttotalorderan.setText(String.valueOf(total));
									 lvorderbelumterkirim.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										    @Override
										    public void onItemClick(AdapterView<?> arg0, View v, int position,long id) {

										        // Rows in this list hold history_no as their name
										        // (see GetOrderBelumTerkirim), which is forwarded as
										        // the order number to open.
										        searchresults fullObject = (searchresults)lvorderbelumterkirim.getItemAtPosition(position);
									
										      Intent i = new Intent(laporandailyorder.this.getBaseContext(), salesorderdetailoffline.class);
												Bundle bundle = new Bundle();
												bundle.putString("bundleusername", paramusername);
										            bundle.putString("bundlename", paramname);
										            bundle.putString("bundlenoso", fullObject.getName());
										            // Tells the detail screen which screen opened it.
										            bundle.putString("bundlefrommenu", "laporandailyorder");
										            i.putExtras(bundle);
										    startActivityForResult(i, 0);

										    }

										});

		
		}
		
		/**
		 * Posts one order, header plus lines, as form fields and maps the reply to "true", "false"
		 * or an exception message.
		 */
		public String SendToServer(String noso,String vargloballink )
		{
			String text = "false";
			
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			tinsellorderhistory Tinsellorderhistory= new tinsellorderhistory(this);
			Tinsellorderhistory.open();
			Cursor c = Tinsellorderhistory.getData(noso);
			 
			// If the header query returns several rows, each row appends another full set of the
			// same keys.
			if (c.getCount() != 0)
			{
				if (c.moveToFirst())
				{
			        do {
						
							postParameters.add(new BasicNameValuePair("noso",c.getString(c.getColumnIndex("history_no"))));
							postParameters.add(new BasicNameValuePair("cust_code",c.getString(c.getColumnIndex("cust_code"))));
							postParameters.add(new BasicNameValuePair("tanggal",c.getString(c.getColumnIndex("so_date"))));
							postParameters.add(new BasicNameValuePair("tanggal_kirim",c.getString(c.getColumnIndex("send_date"))));
							postParameters.add(new BasicNameValuePair("tanggal_kirim_so",c.getString(c.getColumnIndex("so_send_date"))));
							postParameters.add(new BasicNameValuePair("emp_id",c.getString(c.getColumnIndex("emp_id"))));
							postParameters.add(new BasicNameValuePair("max_paydate",c.getString(c.getColumnIndex("max_paydate"))));
							postParameters.add(new BasicNameValuePair("grand_totalnett",c.getString(c.getColumnIndex("grand_totalnett"))));
							postParameters.add(new BasicNameValuePair("grand_total",c.getString(c.getColumnIndex("grand_total"))));
							postParameters.add(new BasicNameValuePair("grand_totaldpp",c.getString(c.getColumnIndex("grand_totaldpp"))));
							postParameters.add(new BasicNameValuePair("grand_totalppn",c.getString(c.getColumnIndex("grand_totalppn"))));
							postParameters.add(new BasicNameValuePair("remark",c.getString(c.getColumnIndex("remark"))));
							postParameters.add(new BasicNameValuePair("term",c.getString(c.getColumnIndex("term"))));
							postParameters.add(new BasicNameValuePair("tipe_harga",c.getString(c.getColumnIndex("tipe_harga"))));
							postParameters.add(new BasicNameValuePair("id_gdg",c.getString(c.getColumnIndex("id_gdg"))));
							postParameters.add(new BasicNameValuePair("latitude",c.getString(c.getColumnIndex("latitude"))));
							postParameters.add(new BasicNameValuePair("longitude",c.getString(c.getColumnIndex("longitude"))));
					 
					    } while(c.moveToNext());
					}
				}
			
			c.close();
			Tinsellorderhistory.close();
			// The lines are read only after the header cursor and table are closed.
			tinsellorderhistorydetail Tinsellorderhistorydetail = new tinsellorderhistorydetail(this);
			Tinsellorderhistorydetail.open();
			c = Tinsellorderhistorydetail.getDataByHistoryNo(noso);
			
			if (c.getCount() != 0)
			{
			            // Sent only when there are lines, so the server can loop over the indexed
			            // keys below.
			            postParameters.add(new BasicNameValuePair("varcountitem",String.valueOf(c.getCount())));
				
				if (c.moveToFirst())
				{
					
					// Line fields get a zero-based suffix, e.g. the second line sends "item_code1"
					// and "item_qty1".
					Integer i =0;
			        do {
							
							postParameters.add(new BasicNameValuePair("item_code"+ i,c.getString(c.getColumnIndex("item_code"))));
							postParameters.add(new BasicNameValuePair("item_name"+ i,c.getString(c.getColumnIndex("item_name"))));
							postParameters.add(new BasicNameValuePair("item_qty_big"+ i,c.getString(c.getColumnIndex("item_qty_big"))));
							postParameters.add(new BasicNameValuePair("item_qty_small"+ i,c.getString(c.getColumnIndex("item_qty_small"))));
							postParameters.add(new BasicNameValuePair("item_qty"+ i,c.getString(c.getColumnIndex("item_qty"))));
							postParameters.add(new BasicNameValuePair("item_sellprice"+ i,c.getString(c.getColumnIndex("item_sellprice"))));
							postParameters.add(new BasicNameValuePair("item_discprice"+ i,c.getString(c.getColumnIndex("item_discprice"))));
							postParameters.add(new BasicNameValuePair("nilai_bruto"+ i,c.getString(c.getColumnIndex("nilai_bruto"))));
							postParameters.add(new BasicNameValuePair("nilai_netto"+ i,c.getString(c.getColumnIndex("nilai_netto"))));
							postParameters.add(new BasicNameValuePair("input_time"+ i,c.getString(c.getColumnIndex("input_time"))));
				
							i = i+1;
				
			        } while(c.moveToNext());
					}
				}
			
			c.close();
			Tinsellorderhistorydetail.close();
			// Any exception during the post is caught, so this method returns a string instead of
			// throwing.
			try{
					String res=CustomHTTPClient.executeHttpPost(vargloballink + "sendtoserver.php", postParameters).toString();

					res = res.trim();
					
					// Only the exact trimmed reply "sukses" counts as success; "error" and any
					// other text both give "false".
					if (res.equals("error"))
					{
						text = "false";
					}
					 else if (res.equals("sukses"))
					 {
					 	text = "true";
					 }
					 else
					 {
						 text = "false";
					 }
				}
		        catch(Exception e)
		        {
		        	
		        	  // The exception message is returned in place of "true"/"false", so callers
		        	  // comparing to "true" treat it as failure.
		        	  text = e.getMessage(); 
				   }
			
			
			return text;
		}
		
		
		/**
		 * Asks the server whether an order number was received; returns "true" only when the reply
		 * parses as a JSON array whose entries all carry NO_TIKET.
		 */
		public String functioncek(String history_no,String vargloballink)
		{   
			String ErrorCode;
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			StringBuilder  properString;
			
			try{
				  postParameters.add(new BasicNameValuePair("noso",history_no));
				  // The reply is trimmed before the character filtering and comparisons below.
				  String res=CustomHTTPClient.executeHttpPost(vargloballink + "historynocheck.php", postParameters).toString();
				  res = res.trim();
		
				   properString = new StringBuilder("");
		          char[] utf8JSONString = res.toCharArray();
		          for (int i = 0; i < utf8JSONString.length; i++)
		          {
		              // drop characters at or above U+FDE8
		              if (utf8JSONString[i] < 0xFDE8)
		              {
		                  properString.append(utf8JSONString[i]);
		              }
		          }
		          res = properString.toString();
				   
				// The server's fixed words "tidakadadata" and "error" are passed through
				// unchanged.
				if(res.equals("tidakadadata"))
				{
					ErrorCode= "tidakadadata";
				}
				else if(res.equals("error"))
    			{
    				ErrorCode= "error";
    			}
				 else
				 {
				  try{
				  
				  // Anything else must be a JSON array; an empty array "[]" passes the loop below
				  // and still yields "true".
				  JSONArray jArray = new JSONArray(res);
		           
				  for (int i = 0; i < jArray.length(); i++)
				            {
				              // each entry must carry a NO_TIKET field
				              jArray.getJSONObject(i).getString("NO_TIKET");
				            }
				  
				  // Reached only when every entry had the field, because getString throws
				  // JSONException otherwise.
				  ErrorCode = "true";
				 
					}
					catch (JSONException e)
			        {
						
						// On malformed JSON the raw reply becomes the result, which never equals
						// "true" unless the server literally replied "true".
						ErrorCode = res;
			        }
			        catch (ParseException e1)
			        {
			        ErrorCode = e1.toString();
			        }
				}
			}
			catch(Exception e)
			  {
				// Network or other failures become the exception's text.
				ErrorCode = e.toString(); 
			  }

			return ErrorCode;
		} 
		
		
		
		
	    /**
	     * Lists the numbers of every queue entry of type "Sales Order" for the third list view.
	     */
	    private ArrayList<searchresults> GetOrderDalamQueue() {
	        ArrayList<searchresults> results = new ArrayList<searchresults>();
	        searchresults sr = new searchresults();
	        tqueue Tqueue = new tqueue(this);
	        
	        final String StrYear = String.valueOf(year);
			String StrMonth = "";
			String StrDay = "";

			if ((month+1) <10)
			{
				StrMonth = "0" + String.valueOf(month+1);
			}else
			{
				StrMonth = String.valueOf(month+1);
			}

			if (day <10)
			{
				StrDay = "0" + String.valueOf(day);
			}else
			{
				StrDay = String.valueOf(day);
			}
			final String todt = new StringBuilder().append(StrYear).append("-").append(StrMonth).append("-").append(StrDay).toString();
	        Tqueue.open();
			// Same type filter as the queue counter in onCreate, so the list length matches that
			// count.
			Cursor c = Tqueue.getDataByTipe("Sales Order");
			if (c.getCount() != 0)
			{
		        if (c.moveToFirst())
				{
			        do {
			        	sr = new searchresults();
			        	sr.setName(c.getString(c.getColumnIndex("queue_no")));
			        	results.add(sr);
			        } while (c.moveToNext());
			    
				}
		    }
			c.close();
			Tqueue.close();
	        return results;
	        
	    }
		
		/**
		 * Builds the per-customer totals list from getDataSum and adds each row's total to the
		 * total field.
		 */
		private ArrayList<searchresults> GetSearchResults() {
	        ArrayList<searchresults> results = new ArrayList<searchresults>();
	        searchresults sr = new searchresults();
	        tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(this);
	        
	        final String StrYear = String.valueOf(year);
			String StrMonth = "";
			String StrDay = "";

			if ((month+1) <10)
			{
				StrMonth = "0" + String.valueOf(month+1);
			}else
			{
				StrMonth = String.valueOf(month+1);
			}

			if (day <10)
			{
				StrDay = "0" + String.valueOf(day);
			}else
			{
				StrDay = String.valueOf(day);
			}
			final String todt = new StringBuilder().append(StrYear).append("-").append(StrMonth).append("-").append(StrDay).toString();
	        Tinsellorderhistory.open();
			Cursor c = Tinsellorderhistory.getDataSum();
			if (c.getCount() != 0)
			{
		        if (c.moveToFirst())
				{
			        do {
			        	sr = new searchresults();
			        	sr.setName(c.getString(c.getColumnIndex("cust_name")));
			        	sr.setTotal(c.getDouble(c.getColumnIndex("total")));
			        	// Adds to the field instead of a local, so total keeps any earlier sum; it
			        	// starts at 0.0 on each new activity instance.
			        	total = total + c.getDouble(c.getColumnIndex("total"));
			        	results.add(sr);
			        } while (c.moveToNext());
			    
				}
		    }
			c.close();
			Tinsellorderhistory.close();
	        return results;
	        
	    }
		/**
		 * Lists unsent orders (status "false") by number and net grand total; the click handler in
		 * onCreate relies on the number being stored as the name.
		 */
		private ArrayList<searchresults> GetOrderBelumTerkirim() {
	        ArrayList<searchresults> results = new ArrayList<searchresults>();
	        searchresults sr = new searchresults();
	        tinsellorderhistory Tinsellorderhistory = new tinsellorderhistory(this);
	        
	        final String StrYear = String.valueOf(year);
			String StrMonth = "";
			String StrDay = "";

			if ((month+1) <10)
			{
				StrMonth = "0" + String.valueOf(month+1);
			}else
			{
				StrMonth = String.valueOf(month+1);
			}

			if (day <10)
			{
				StrDay = "0" + String.valueOf(day);
			}else
			{
				StrDay = String.valueOf(day);
			}
			final String todt = new StringBuilder().append(StrYear).append("-").append(StrMonth).append("-").append(StrDay).toString();
	        Tinsellorderhistory.open();
			Cursor c = Tinsellorderhistory.getDataByStatus("false");
			if (c.getCount() != 0)
			{
		        if (c.moveToFirst())
				{
			        do {
			        	sr = new searchresults();
			        	sr.setName(c.getString(c.getColumnIndex("history_no")));
			        	sr.setTotal(c.getDouble(c.getColumnIndex("grand_totalnett")));
			        	results.add(sr);
			        } while (c.moveToNext());
			    
				}
		    }
			c.close();
			Tinsellorderhistory.close();
	        return results;
	        
	    }

		
		/**
		 * Loads the three lists without blocking the UI and then binds them in a fixed order.
		 */
		class BackgroundTask extends AsyncTask<String, Integer, Void> {
    		protected void onPreExecute() {
    			
    			// The dialog is indeterminate because the queries report no progress.
    			bar = new ProgressDialog(laporandailyorder.this);
    			bar.setMessage("Processing..");
    			bar.setIndeterminate(true);
    			bar.show();
    		}
    		
    	    /**
    	     * Only database reads run here; the views are touched in onPostExecute, which runs on
    	     * the UI thread.
    	     */
    	    protected Void doInBackground(final String... args) {
	    	    	
    	    	
    	    	searchResults = GetSearchResults();
    	    	searchOrderBelumTerkirim = GetOrderBelumTerkirim();
    	    	searchOrderDalamQueue = GetOrderDalamQueue();
    	        
    	        return null;
	    	}
	    	
    		@Override
    		protected void onPostExecute(final Void unused) {
    			
    			// Dismissed before binding, so the dialog closes even if binding throws.
    			bar.dismiss();
    			
    			
    			try{
                NumberFormat formatter = NumberFormat.getNumberInstance();
    			   // Adapter that understands how to create each row
    				// Set it to your list
    				
    			   lvlistorder.setAdapter(new customlistfaktur(getBaseContext(),searchResults));
    			   // Each list gets its own adapter class, which fixes how its rows are drawn.
    			   lvorderbelumterkirim.setAdapter(new customorderbelumterkirim(getBaseContext(),searchOrderBelumTerkirim));
    			   lvorderdalamqueue.setAdapter(new customorderdalamqueue(getBaseContext(),searchOrderDalamQueue));
    			   // Formats the sum with the device locale's number format.
    			   txttotalorderan.setText(formatter.format(total));
    			   
    			   // listviewhelper is called on each list after its adapter is set.
    			   listviewhelper.getListViewSize(lvlistorder);
    			   listviewhelper.getListViewSize(lvorderbelumterkirim);
    			   listviewhelper.getListViewSize(lvorderdalamqueue);
    			   }
    			   catch (Exception e)
    			   {
    			     // Binding errors are shown as a toast instead of closing the activity.
    			     Toast.makeText(getBaseContext(),e.toString(), Toast.LENGTH_LONG).show();
    			   }
    		}
    		
    	}
		
		
		/**
		 * Sends every queued entry and clears the ones the server confirms, then reloads this
		 * screen.
		 */
		class BackgroundTaskSender extends AsyncTask<String, Integer, Void> {
    		protected void onPreExecute() {
    			
    		}
    		
    	    /**
    	     * Reads the queue with getAll, so entries of every type are sent, not only "Sales
    	     * Order".
    	     */
    	    protected Void doInBackground(final String... args) {
	    	    	
		    			 try
			                {
			            	 
			                 	 Tqueue = new tqueue(getBaseContext());
			                 	Tqueue.open();
			                 	Cursor c = Tqueue.getAll();
			         			if (c.getCount() != 0)
			         			{
			         		        if (c.moveToFirst())
			         				{
			         			        do {
			         			        	
			         			        	
			         							 // The result of the post is ignored; the server
			         							 // check on the next line decides whether the entry
			         							 // counts as sent.
			         							 SendToServer(c.getString(c.getColumnIndex("queue_no")),vargloballink);
			         							 String cekfunc = functioncek(c.getString(c.getColumnIndex("queue_no")),vargloballink);
			         							// Only a confirmed order is marked sent and
			         							// dequeued; any other reply leaves the entry queued
			         							// for the next send.
			         							if (cekfunc.equals("true"))
			         							{
			         								
			         								tinsellorderhistory Order = new tinsellorderhistory(getBaseContext());
			         								Order.open();
			         								// Marks the order sent, so it leaves the "belum
			         								// terkirim" list and counter on reload.
			         								Order.updateStatus(c.getString(c.getColumnIndex("queue_no")));
			         								Order.close();
			         								
			         								 Tqueue2 = new tqueue(getBaseContext());
			         								 Tqueue2.open();
			         								 // Deleting through a second handle keeps the outer
			         								 // cursor's loop running.
			         								 Tqueue2.delete(c.getString(c.getColumnIndex("queue_no")));
			         								 Tqueue2.close();
			         							}
			         							
			         			        } while (c.moveToNext());
			         			    }
			         		    }
			         			
			         		
			         			c.close();
			         			Tqueue.close();
			                 
			                 }catch(SQLException e)
			                 {  
			                 	// Only SQLException is caught here; network errors are already
			                 	// turned into strings by the two helper methods.
			                 	e.printStackTrace();
			                 }
	        
	        return null;
	    	}
	    	
    		/**
    		 * Starts a fresh instance of this activity with the same extras so every counter and
    		 * list is rebuilt after sending.
    		 */
    		@Override
    		protected void onPostExecute(final Void unused) {
    		   
    				Intent i = new Intent(laporandailyorder.this.getBaseContext(), laporandailyorder.class);
		  			Bundle bundle = new Bundle();
		  					bundle.putString("bundleusername", paramusername);
		  			            bundle.putString("bundlename", paramname);
		  			            i.putExtras(bundle);
		  			    startActivityForResult(i, 0);
    			
    		}
    		
    	}

		/**
		 * Back goes to the laporan screen with the user extras instead of the default behaviour.
		 */
		@Override
		public void onBackPressed() {
			Intent i = new Intent(laporandailyorder.this.getBaseContext(), laporan.class);
			Bundle bundle = new Bundle();
					bundle.putString("bundleusername", paramusername);
		            bundle.putString("bundlename", paramname);
		            i.putExtras(bundle);
		    startActivityForResult(i, 0);
		}
		
		
	
}
