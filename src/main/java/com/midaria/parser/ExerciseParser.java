/*
 * Builds a list of ExcerciseEntity objects from a JSON server response, with an exercise id and
 * name taken from each element of the data array. The list always starts with an entry built from
 * AppConstants smpExcercise, so parsed exercises begin at index 1. The array is read only when
 * Utility.GetStatus matches statusTrue.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.ExcerciseEntity;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseParser {
	
	 public ArrayList<ExcerciseEntity> parseJson(Activity context, String response ) {
		 
		 ArrayList<ExcerciseEntity> excerciseEntities = new ArrayList<ExcerciseEntity>();
		 ExcerciseEntity excerciseSelect = new ExcerciseEntity(new AppConstants().smpExcercise);		
		 excerciseEntities.add(excerciseSelect);	
			 
		 try {
			 
			 if(new Utility().GetStatus(context, response ).equalsIgnoreCase(new Utility().statusTrue))
			 {
				 JSONObject Jobj = new JSONObject(response );
				
				 JSONArray array = Jobj.getJSONArray("data");
				 if (array.length() > 0) {
						
					for (int i = 0; i < array.length(); i++) {
						
					// A missing exercise_id or exercise_name throws into the catch, which prints
					// the error. Exercises added before it are kept, so three elements with a bad
					// second return a list of size 2.
					JSONObject subObj = array.getJSONObject(i);
					ExcerciseEntity exercise = new ExcerciseEntity();
					exercise.setExerciseId(subObj.getString("exercise_id"));
					exercise.setExerciseName(subObj.getString("exercise_name"));
					
					excerciseEntities.add(exercise);				     
				}				
				
				}
								
			}
			 
			 
	     }  catch (Exception e) {
     	
     	 e.printStackTrace();
     }
     return excerciseEntities;
	}

}
