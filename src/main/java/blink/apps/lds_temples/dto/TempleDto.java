package blink.apps.lds_temples.dto;

import java.util.Date;

/**
 * One temple as the temples web service sends it in JSON. The JSON binding fills the fields
 * through their getters' names; dedication comes as epoch milliseconds.
 */
public class TempleDto {

	private Long id;
	private String name;
	private String region;
	private String country;
	private String street;
	private String city;
	private String state;
	private String zip;
	private String phone;
	private Date dedication;
	private String sessionTimesUrl;
	private int microLat;		// latitude * 1E6
	private int microLong;		// longitude * 1E6

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRegion() {
		return region;
	}

	public String getCountry() {
		return country;
	}

	public String getStreet() {
		return street;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getZip() {
		return zip;
	}

	public String getPhone() {
		return phone;
	}

	public Date getDedication() {
		return dedication;
	}

	public String getSessionTimesUrl() {
		return sessionTimesUrl;
	}

	public int getMicroLat() {
		return microLat;
	}

	public int getMicroLong() {
		return microLong;
	}
}
