/*
 * Turns one CSV row of temple attendance into a model object and writes such objects back out as
 * CSV. The constructor reads eight tokens: temple name, date, five ordinance counts and notes. It
 * strips one pair of surrounding double quotes from the text fields, parses the date with the
 * adapter's display format and resolves the temple name to an id through the database adapter. The
 * header and record writers emit columns in TempleOrdinance declaration order.
 */
package blink.apps.lds_temples.model;

import blink.apps.lds_temples.db.TemplesDbAdapter;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Attendance {

	/**
	 * Matches a value wrapped in double quotes and captures what lies inside. For example, "Provo"
	 * yields Provo, while an unquoted value does not match and is kept unchanged.
	 */
	private static Pattern quotedPattern = Pattern.compile("^\"(.*?)\"$");

	public Integer id;
	public Long templeId;
	public Date date;
	public Map<TempleOrdinance, Integer> ordinances;
	public String notes;
	
	public Attendance() {}

	/**
	 * The tokens array needs at least eight entries. A non-numeric count makes parseInt throw
	 * NumberFormatException, which propagates to the caller.
	 */
	public Attendance(String[] tokens, TemplesDbAdapter dbAdapter) throws Exception {
		
		// Parse string array into an Attendance object.
		
		String templeName = tokens[0];
		Matcher templeMatcher = quotedPattern.matcher(templeName);
		if (templeMatcher.matches()) 
			templeName = templeMatcher.group(1);
		
		String dateStr = tokens[1];
		Matcher dateMatcher = quotedPattern.matcher(dateStr);
		if (dateMatcher.matches()) 
			dateStr = dateMatcher.group(1);
		Date date = null;
		try {
			date = TemplesDbAdapter.dispDateFormat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			throw new Exception("Date format must be MM/dd/yyyy, but found: " + dateStr + ".");
		}
		
		// Token positions 2 to 6 follow the enum order, so rows written by toCSVRecord read back
		// into the same keys.
		Integer baptisms = Integer.parseInt(tokens[2]);
		Integer confirmations = Integer.parseInt(tokens[3]);
		Integer initiatories = Integer.parseInt(tokens[4]);
		Integer endowments = Integer.parseInt(tokens[5]);
		Integer sealings = Integer.parseInt(tokens[6]);
		String notes = tokens[7];
		Matcher notesMatcher = quotedPattern.matcher(notes);
		if (notesMatcher.matches()) 
			notes = notesMatcher.group(1);
		
		this.templeId = dbAdapter.fetchTempleId(templeName);
		this.date = date;
		ordinances = new HashMap<TempleOrdinance, Integer>();
		ordinances.put(TempleOrdinance.baptism, baptisms);
		ordinances.put(TempleOrdinance.confirmation, confirmations);
		ordinances.put(TempleOrdinance.initiatory, initiatories);
		ordinances.put(TempleOrdinance.endowment, endowments);
		ordinances.put(TempleOrdinance.sealing, sealings);
		this.notes = notes;
	}
	
	public static String getCSVHeader() {
		
		String str = "";
		str += "Temple,";
		str += "Date,";
		for (TempleOrdinance tempOrd : TempleOrdinance.values())
			str += tempOrd.getDescription() + ",";
		return (str += "Notes");
	}
	
	public String toCSVRecord(Temple temple) {
	
		String str = "";
		// A double quote inside a quoted value is written twice, as CSV readers expect.
		str += "\"" + temple.name.replace("\"", "\"\"") + "\",";
		str += "\"" + TemplesDbAdapter.dispDateFormat.format(date) + "\",";
		for (TempleOrdinance tempOrd : TempleOrdinance.values()) {
			Integer ordCnt = ordinances.get(tempOrd);
			// A missing count is written as 0, so every row keeps the header's column count.
			ordCnt = ordCnt == null ? 0 : ordCnt;
			str += ordCnt + ",";
		}
		// String.valueOf keeps a null notes field from failing on replace.
		return (str += "\"" + String.valueOf(notes).replace("\"", "\"\"") + "\"");
	}
}
