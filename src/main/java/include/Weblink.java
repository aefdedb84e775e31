/*
 * Reads the properties on every call, so setting or clearing one takes effect on the next request
 * without a restart.
 */
package include;

/**
 * Base URLs of the office server, each ending in "/": getLink() is the public link used over mobile
 * data ("Paket Data"), getLinkLocal() the link on the office Wi-Fi. Both are settings, the system
 * properties weblink and weblinklocal, and both default to a server on this machine.
 */
public class Weblink {
	public static String getLink(){
		return System.getProperty("weblink", "http://localhost:8080/");
	}
	
	public static String getLinkLocal(){
		return System.getProperty("weblinklocal", "http://localhost:8080/");
	}
}
