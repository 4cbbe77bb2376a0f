/*
 * Builds a curriculum list that opens with a CurriculumEntity made from AppConstants'
 * astStateCurriculum value, then adds one entity per "data" item with its id, name and created_by.
 * The leading item is added outside the try, so even a failed status check or a parse error
 * returns a list of at least one.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.CurriculumEntity;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StateCurriculumParser {

	public ArrayList<CurriculumEntity> parseJson(Activity activity,
			String dataFromServer) {

		ArrayList<CurriculumEntity> curriculumEntities = new ArrayList<CurriculumEntity>();

		curriculumEntities.add(new CurriculumEntity(new AppConstants().astStateCurriculum));
		try {
			if ((new Utility().GetStatus(activity, dataFromServer))
					.equalsIgnoreCase(new Utility().statusTrue)) {

				JSONObject jsonobject_all = new JSONObject(dataFromServer);
				JSONArray jsonobject_Data = jsonobject_all.getJSONArray("data");

				if (jsonobject_Data.length() > 0) {

					for (int i = 0; i < jsonobject_Data.length(); i++) {

						JSONObject curriculumjObject = jsonobject_Data
								.getJSONObject(i);
						CurriculumEntity curriculumEnt = new CurriculumEntity();
						curriculumEnt.setId(curriculumjObject.getString("id"));
						curriculumEnt.setName(curriculumjObject
								.getString("name"));
						curriculumEnt.setCreatedBy(curriculumjObject
								.getString("created_by"));
						// Items keep the server's order after the leading entry; a missing key
						// stops the loop at that item.
						curriculumEntities.add(curriculumEnt);
					}//end for
				}//end if 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return curriculumEntities;
	}
}
