/*
 * Builds Temple models from transfer objects by copying each field across, either for one object
 * or for a whole list, in the list's order.
 */
package blink.apps.lds_temples.util;

import blink.apps.lds_temples.dto.TempleDto;
import blink.apps.lds_temples.model.Temple;

import java.util.ArrayList;
import java.util.List;

public class TempleConverter {

	private TempleConverter() {}

	public static List<Temple> convertTempleList(List<TempleDto> dtos) {
		
		List<Temple> temples = new ArrayList<Temple>();
		for (TempleDto dto : dtos)
			temples.add(convertTempleFormat(dto));
		return temples;
	}

	public static Temple convertTempleFormat(TempleDto dto) {
		
		Temple temple = new Temple();
		// intValue narrows the id, and a null id fails here with a NullPointerException.
		temple.id = dto.getId().intValue();
		temple.name = dto.getName();
		temple.region = dto.getRegion();
		temple.country = dto.getCountry();
		temple.street = dto.getStreet();
		temple.city = dto.getCity();
		temple.state = dto.getState();
		temple.zip = dto.getZip();
		temple.phone = dto.getPhone();
		temple.dedication = dto.getDedication();
		temple.sessionTimes = dto.getSessionTimesUrl();
		// Coordinates stay as integer degrees times one million, the scale that Temple expects.
		temple.microLat = dto.getMicroLat();
		temple.microLong = dto.getMicroLong();
		return temple;
	}
}
