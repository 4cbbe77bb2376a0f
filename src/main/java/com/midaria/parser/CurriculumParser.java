/*
 * Builds a list of CurriculumEntity objects from a JSON server response, reading id, name,
 * term_exist and created_by from each element. The list always begins with an entry built from
 * AppConstants astCurriculum, so real curricula start at index 1. The data array is read only when
 * Utility.GetStatus matches statusTrue.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.CurriculumEntity;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurriculumParser {
	
	 public ArrayList<CurriculumEntity> parseJson(Activity context, String response) {
		 
		 ArrayList<CurriculumEntity> curriculumEntities = new ArrayList<CurriculumEntity>();
		 
		 CurriculumEntity entity = new CurriculumEntity(new AppConstants().astCurriculum);
		 
		 curriculumEntities.add( entity);
		 
		 try {
			 
			 if(new Utility().GetStatus(context, response ).equalsIgnoreCase(new Utility().statusTrue))
			 {
				 JSONObject Jobj = new JSONObject(response );
				
				 JSONArray array = Jobj.getJSONArray("data");
				 if (array.length() > 0) {
						
					for (int i = 0; i < array.length(); i++) {
						
					// A missing key throws into the catch, which prints it. For example, if the
					// second of three elements lacks term_exist, the result holds the leading
					// entry plus one curriculum.
					JSONObject subObj = array.getJSONObject(i);
					 CurriculumEntity curriculum = new  CurriculumEntity();
					curriculum.setId(subObj.getString("id"));
					curriculum.setName(subObj.getString("name"));					
					curriculum.setTerm_exist(subObj.getString("term_exist"));
					curriculum.setCreatedBy(subObj.getString("created_by"));
								    						   
					
					curriculumEntities.add(curriculum);				     
				}					
				
				}
								
			}
			 
			 
	     }  catch (Exception e) {
      	
      	 e.printStackTrace();
      }
      return  curriculumEntities;
	}

}
