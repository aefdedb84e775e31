/*
 * A plain holder whose total is a boxed Double, so null can stand for no total, which the adapter
 * draws as empty text.
 */
package mobile.laporan;

/**
 * One row of the report's lists: a name and, where the list has one, a total.
 */
public class searchresults {
	private String name;
	private Double total;
	
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setTotal(Double total) {
		this.total = total;
	}
	public Double getTotal() {
		return total;
	}
}
