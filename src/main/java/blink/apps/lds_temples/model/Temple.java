package blink.apps.lds_temples.model;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Temple {

	/**
	 * Five Ms give the full month name.
	 */
	public static SimpleDateFormat dateFormatDisplay = new SimpleDateFormat("MMMMM d, yyyy");
	
	private static DecimalFormat decimalFormat = new DecimalFormat("#.#");

	public Integer id;
	public String name;
	public String street;
	public String city;
	public String state;
	public String zip;
	public String country;
	public String region;
	public String phone;
	public Date dedication;
	public String sessionTimes;
	public int microLat;		// latitude * 1E6
	public int microLong;		// longitude * 1E6

	public Temple() {}
	
	public String formatedAddress() {
		
		return street + "\n" + 
				city + ", " + state + " " + zip + "\n" +
				country;
	}
	
	public String toString() {
		
		String tempStr = "";
		tempStr += "Name: " + name + "\n";
		tempStr += "Street: " + street + "\n";
		tempStr += "City: " + city + "\n";
		tempStr += "State: " + state + "\n";
		tempStr += "Zip: " + zip + "\n";
		tempStr += "Country: " + country + "\n";
		tempStr += "Region: " + region + "\n";
		tempStr += "Phone: " + phone + "\n";
		tempStr += "Dedication: " + dedication + "\n";
		return tempStr;		
	}
	
	public String formattedDedicationDate() {
		
		return dateFormatDisplay.format(dedication);
	}
	
	public double distanceFrom(double refLat, double refLon) {
	
		// Approximate distance in miles using a flat-earth projection.
		
		double templeLat = microLat / 1E6;
		double templeLon = microLong / 1E6;
		
		// Treats one degree of latitude as 69.1 miles, so a one-degree latitude difference with no
		// longitude difference gives 69.1.
		double x = 69.1 * (refLat - templeLat);
		// A degree of longitude is 69.1 miles at the equator, scaled by the cosine of the temple's
		// latitude; dividing by 57.3 converts degrees to radians.
		double y = 69.1 * (refLon - templeLon) * Math.cos(templeLat/57.3);
		double dist = 0;
		// Check for NumberFormatException here.
		try {
			// "#.#" formats in the default locale. If Double.valueOf can't read the text, for
			// example because of a comma decimal separator, the catch leaves the unrounded
			// distance.
			dist = Math.sqrt((x*x)+(y*y));
			// Round to one decimal position.
			dist = Double.valueOf(decimalFormat.format(dist));
		} catch (NumberFormatException e) { }
		
		return dist;
	}
}
