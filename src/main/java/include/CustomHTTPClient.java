/*
 * Builds a URL-encoded form from the pairs, posts it over one HttpURLConnection and reads the
 * whole reply into a UTF-8 string. The form is encoded before the connection opens, and the
 * connection is released whether the call returns or throws.
 */
package include;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class CustomHTTPClient {
	/**
	 * Posts the pairs as an application/x-www-form-urlencoded form in UTF-8 and returns the reply's
	 * body. A null value is sent empty. A failed connection or an error status throws.
	 */
	public static String executeHttpPost(String url, ArrayList<NameValuePair> postParameters) throws Exception {
		// Example: the pairs (a, "x y") and (b, null) give "a=x+y&b=", since URLEncoder turns a
		// space into '+' and every name is followed by '='.
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : postParameters) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
			if (pair.getValue() != null) {
				form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			// Closing the output finishes the request body before the reply is read.
			out.close();
			
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs after a read failure too, so the connection is not left open.
			conn.disconnect();
		}
	}
}
