/*
 * Builds a subject list whose first entry depends on the caller's type, followed by one entity per
 * "data" item with its curriculum_class_subject_id and subject_name.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.SubjectEntity;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectParser {
	public ArrayList<SubjectEntity> parseJson(Activity activity,
			String dataFromServer, int type) {
		AppConstants appConstants = new AppConstants();
		ArrayList<SubjectEntity> subjectEntities = new ArrayList<SubjectEntity>();
		// A type equal to appConstants.typeAst selects the astSubject entry, and any other value
		// selects smpSubject. This entry is added outside the try, so it comes first even when
		// parsing fails.
		if (type == appConstants.typeAst) {
			subjectEntities.add(new SubjectEntity(appConstants.astSubject));
		} else {
			subjectEntities.add(new SubjectEntity(appConstants.smpSubject));
		}
		try {
			if ((new Utility().GetStatus(activity, dataFromServer))
					.equalsIgnoreCase(new Utility().statusTrue)) {
				JSONObject jsonobject_all = new JSONObject(dataFromServer);
				JSONArray jsonobject_Data = jsonobject_all.getJSONArray("data");

				if (jsonobject_Data.length() > 0) {

					for (int i = 0; i < jsonobject_Data.length(); i++) {

						JSONObject subjectObject = jsonobject_Data
								.getJSONObject(i);
						SubjectEntity subjectEnt = new SubjectEntity();
						subjectEnt.setCurriculumSubjectId(subjectObject
								.getString("curriculum_class_subject_id"));
						subjectEnt.setSubjectName(subjectObject
								.getString("subject_name"));
						subjectEntities.add(subjectEnt);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subjectEntities;

	}

}
