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
		// The astClass placeholder is always first, so parsed classes start at index 1 and the
		// list is never empty.
		classList.add(new StudClassesList(new AppConstants().astClass));
		try {
			if((new Utility().GetStatus(activity, dataFromServer)).equalsIgnoreCase(new Utility().statusTrue)){
				JSONObject jsonobject_all = new JSONObject(dataFromServer);
				JSONArray jsonobject_Data = jsonobject_all.getJSONArray("data");
				if(jsonobject_Data.length()>0){
					for(int i =0;i<jsonobject_Data.length();i++){
						JSONObject studPkgDetObject = jsonobject_Data.getJSONObject(i);
						StudClassesList studPk = new StudClassesList();
						studPk.setClass_id(studPkgDetObject.getString("class_id"));
						// class_id comes from the outer entry, while id and name come from the
						// nested get_classes object, so the two ids are stored separately.
						JSONObject getObject= studPkgDetObject.getJSONObject("get_classes");
						studPk.setClass_root_id(getObject.getString("id"));
						studPk.setClass_name(getObject.getString("name"));
						classList.add(studPk);
						}//end of for
				}//end of if
			}//end of if
		} catch (Exception e) {
			e.printStackTrace();
		}//end of catch
		return classList;
	}//end of parse Json
	}
