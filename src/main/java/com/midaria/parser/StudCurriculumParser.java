/*
 * Produces a curriculum list whose first item is a StudCurriculumEntity built from AppConstants'
 * astCurriculum value. One entity follows per "data" item, holding its id, name and term_exist as
 * strings. The first item is added before the try, so every path returns it, including a failed
 * status check.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.StudCurriculumEntity;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudCurriculumParser {

	
	
	public ArrayList<StudCurriculumEntity> parseJson (Activity activity, String dataFromServer){
		ArrayList<StudCurriculumEntity> studCurriculumEntities = new ArrayList<StudCurriculumEntity>();
		studCurriculumEntities.add(new StudCurriculumEntity(new AppConstants().astCurriculum));
		try {
			if((new Utility().GetStatus(activity, dataFromServer)).equalsIgnoreCase(new Utility().statusTrue)){
				JSONObject jsonobject_all= new JSONObject(dataFromServer);
				JSONArray jsonobject_Data= jsonobject_all.getJSONArray("data");
				if(jsonobject_Data.length()>0){
					for(int i=0;i<jsonobject_Data.length();i++){
						JSONObject curriculumObj =  jsonobject_Data.getJSONObject(i);
						StudCurriculumEntity curriculumEnt = new StudCurriculumEntity();
						curriculumEnt.setCurriculum_id(curriculumObj.getString("id"));
						curriculumEnt.setCurriculum_name(curriculumObj.getString("name"));
						// term_exist is kept as the raw string; a missing key throws, and the
						// remaining items are skipped.
						curriculumEnt.setTerm_exist(curriculumObj.getString("term_exist"));
						studCurriculumEntities.add(curriculumEnt);
					}
				}
			}//end if
		} catch (Exception e) {
			e.printStackTrace();
		}
		return studCurriculumEntities;
	}
}
