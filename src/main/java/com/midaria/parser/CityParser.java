/*
 * Maps the data array of a JSON server response to CityEntity objects carrying an id, a name and a
 * state id, once Utility.GetStatus matches statusTrue. No leading entry is added here, so a failed
 * status, an empty array or an early exception yields an empty list. A later exception keeps the
 * cities parsed before it.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.CityEntity;
import com.midaria.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityParser {

	public ArrayList<CityEntity> parseJson(Activity context, String response) {

		ArrayList<CityEntity> cityEntities = new ArrayList<CityEntity>();

		try {

			if (new Utility().GetStatus(context, response ).equalsIgnoreCase(new Utility().statusTrue)) {

				JSONObject Jobj = new JSONObject(response);

				JSONArray array = Jobj.getJSONArray("data");
				
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {

						JSONObject subObj = array.getJSONObject(i);
						CityEntity city = new CityEntity();
						city.setId(subObj.getString("id"));
						city.setName(subObj.getString("name"));
						city.setState_id(subObj.getString("state_id"));

						cityEntities.add(city);
					}

				}

			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		return cityEntities;
	}

}
