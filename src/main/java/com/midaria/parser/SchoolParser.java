/*
 * Returns school entities whose first item is always a SchoolEntity built from AppConstants'
 * astSchool value. That item is added before parsing, so it survives a failed status check or an
 * exception. Schools from the "data" array follow in server order, each with id, name, created_by,
 * registration_status, ref_code, discount, curriculum_id and city_id.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.SchoolEntity;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolParser {
	
	public ArrayList<SchoolEntity> parseJson (Activity activity, String dataFromServer){
		ArrayList<SchoolEntity> schoolEntities= new ArrayList<SchoolEntity>();
		schoolEntities.add(new SchoolEntity(new AppConstants().astSchool));
		try {
			if((new Utility().GetStatus(activity, dataFromServer)).equalsIgnoreCase(new Utility().statusTrue)){
				JSONObject jsonobject_all= new JSONObject(dataFromServer);
				JSONArray jsonobject_Data= jsonobject_all.getJSONArray("data");
				if(jsonobject_Data.length()>0){
					for(int i=0;i<jsonobject_Data.length();i++){
						JSONObject schoolobjet =  jsonobject_Data.getJSONObject(i);
						SchoolEntity schoolEnt = new SchoolEntity();
						schoolEnt.setId(schoolobjet.getString("id"));
						schoolEnt.setName(schoolobjet.getString("name"));
						schoolEnt.setCreatedBy(schoolobjet.getString("created_by"));
						schoolEnt.setRegistrationStatus(schoolobjet.getString("registration_status"));
						schoolEnt.setRefCode(schoolobjet.getString("ref_code"));
						schoolEnt.setDiscount(schoolobjet.getString("discount"));
						schoolEnt.setCurriculumId(schoolobjet.getString("curriculum_id"));
						schoolEnt.setCity_id(schoolobjet.getString("city_id"));
						// A school missing any of the eight keys throws before it is added, which
						// ends the loop; schools added earlier are kept.
						schoolEntities.add(schoolEnt);
					}//end for
				}//end if
			}//if ends
		} catch (Exception e) {
			e.printStackTrace();
		}
		SchoolEntity OtherSchool= new SchoolEntity();
		OtherSchool.setId("0");
		OtherSchool.setName("Other");
		OtherSchool.setCreatedBy("0");
		OtherSchool.setRegistrationStatus("");
		OtherSchool.setRefCode("");
		OtherSchool.setDiscount("");
		OtherSchool.setCurriculumId("");
		return schoolEntities;
	}
}
