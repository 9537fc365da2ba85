/*
 * Lists five ordinance kinds, each with a plural label. Their declaration order sets the CSV
 * column order.
 */
package blink.apps.lds_temples.model;

public enum TempleOrdinance {

	baptism 	("Baptisms"),
	confirmation	("Confirmations"),
	initiatory	("Initiatories"),
	endowment	("Endowments"),
	sealing 	("Sealings");
	
	private String description;

	private TempleOrdinance(String desc) {
		this.description = desc;
	}
	
	public String getDescription() {
		return description;
	}
}
