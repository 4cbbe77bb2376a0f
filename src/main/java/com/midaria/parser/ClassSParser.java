/*
 * Builds a list of ClassEntity objects from a JSON server response using the same keys as
 * ClassParser. The leading entry here is built from AppConstants smpClass rather than astClass, so
 * parsed classes start at index 1. The data array is read only when Utility.GetStatus matches
 * statusTrue.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.ClassEntity;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassSParser {
	
	 public ArrayList<ClassEntity> parseJson(Activity context, String response ) {
		 
		 ArrayList<ClassEntity> classEntities = new ArrayList<ClassEntity>();		 
		 ClassEntity entity = new ClassEntity(new AppConstants().smpClass);		 
		 classEntities.add(entity);
		 
		 try {
			 
			 if(new Utility().GetStatus(context, response).equalsIgnoreCase(new Utility().statusTrue))
			 {
				 JSONObject Jobj = new JSONObject(response);
				 
				 JSONArray array = Jobj.getJSONArray("data");
				 
				 if (array.length() > 0) {
					 						
					for (int i = 0; i < array.length(); i++) {
						
						// Exceptions are printed and swallowed, and earlier classes are kept. A
						// failed status or an empty data array leaves only the leading entry,
						// giving a list of size 1.
						JSONObject subObj = array.getJSONObject(i);
						ClassEntity classEntity = new ClassEntity();
						classEntity.setClass_id(subObj.getString("class_id"));
						classEntity.setName(subObj.getString("name"));
						classEntity.setCurriculum_class_id(subObj.getString("curriculum_class_id"));
						classEntity.setCurriculum_id(subObj.getString("curriculum_id"));
						
						classEntities.add(classEntity);
					}
							
				}
				
				
			 }
			 
			 
	     }  catch (Exception e) {
	        	
	        	e.printStackTrace();
	        }
	        return classEntities;
	}
	

}
