/*
 * Reads the booleans "reedemStatus" and "LimitExceed" with no status check. A null response, bad
 * JSON or a missing key leaves the entity's defaults in place.
 */
package com.midaria.parser;

import com.midaria.model.PointEntity;

import org.json.JSONObject;

public class ReedemParser {

	public PointEntity parseJson(String response) {
		PointEntity user = new PointEntity();
		try {
			JSONObject reader = new JSONObject(response.toString());
			user.setReedemStatus(reader.getBoolean("reedemStatus"));
			user.setLimitExceed(reader.getBoolean("LimitExceed"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}
}
