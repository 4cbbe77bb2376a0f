/*
 * Builds a class list headed by a StudClassesList made from AppConstants' astClass value, then
 * adds one entry per "data" item. The leading entry is added before the try, so callers always get
 * at least one item.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.StudClassesList;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudClassesParser {
	
	
	public ArrayList<StudClassesList> parseJson (Activity activity, String dataFromServer){
		ArrayList<StudClassesList> classList= new ArrayList<StudClassesList>();
		classList.add(new StudClassesList(new AppConstants().astClass));
		try {
			if((new Utility().GetStatus(activity, dataFromServer)).equalsIgnoreCase(new Utility().statusTrue)){
				JSONObject jsonobject_all = new JSONObject(dataFromServer);
				JSONArray jsonobject_Data = jsonobject_all.getJSONArray("data");
				if(jsonobject_Data.length()>0){
					for(int i =0;i<jsonobject_Data.length();i++){
						JSONObject classObject = jsonobject_Data.getJSONObject(i);
						StudClassesList studClass = new StudClassesList();
						studClass.setClass_id(classObject.getString("class_id"));
						// Each item's own class_id is stored apart from the "id" and "name" of its
						// nested "get_classes" object. A missing nested object throws and ends the
						// loop, keeping earlier entries.
						JSONObject getClassesObject= classObject.getJSONObject("get_classes");
						studClass.setClass_root_id(getClassesObject.getString("id"));
						studClass.setClass_name(getClassesObject.getString("name"));
						classList.add(studClass);
						}//end of for
				}//end of if
			}//end of if
		} catch (Exception e) {
			e.printStackTrace();
		}//end of catch
		return classList;
	}//end of parse Json
	}
