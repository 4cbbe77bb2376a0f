/*
 * Fills one account entity from a response whose "data" object holds a "user" object and a
 * "user-Curriclum-Class" object. Contact details come from the first, and school, city, curriculum
 * and class names and ids from the second. The entity is always returned: when the status check
 * fails it has no fields set, and when a key is missing the fields set before it are kept while
 * later ones stay unset.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.MyAccountEntity;
import com.midaria.utils.Utility;

import org.json.JSONObject;

public class MyAccountParser {

	public MyAccountEntity parseJson (Activity activity, String dataFromServer){
		MyAccountEntity myAccountEntity= new MyAccountEntity();
		try{
			if((new Utility().GetStatus(activity, dataFromServer)).equalsIgnoreCase(new Utility().statusTrue)){
				JSONObject jsonobject_all = new JSONObject(dataFromServer);
				JSONObject jsonobject_student = jsonobject_all.getJSONObject("data");
				JSONObject jsonobject_user = jsonobject_student.getJSONObject("user");
				myAccountEntity.setMob_num(jsonobject_user.getString("mobile_no"));
				myAccountEntity.setEmail(jsonobject_user.getString("email"));
				myAccountEntity.setUser_name(jsonobject_user.getString("name"));
				JSONObject jsonobject_curriculumClass = jsonobject_student.getJSONObject("user-Curriclum-Class");
				myAccountEntity.setSchool(jsonobject_curriculumClass.getString("school_name"));
				myAccountEntity.setCity(jsonobject_curriculumClass.getString("city_name"));
				myAccountEntity.setCurriculum(jsonobject_curriculumClass.getString("curriculum_name"));
				myAccountEntity.setCurriculum_id(jsonobject_curriculumClass.getString("curriculum_id"));
				myAccountEntity.setStud_class(jsonobject_curriculumClass.getString("class_name"));
				myAccountEntity.setSchool_id(jsonobject_curriculumClass.getString("school_id"));
				myAccountEntity.setClass_id(jsonobject_curriculumClass.getString("class_id"));

			}//end if
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return myAccountEntity;

	}
}
