/*
 * Parses the same id, title and number fields as QuestionParser, without image extraction, and
 * shifts each question's number by the caller's pageCount.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.QuestionEntity;
import com.midaria.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionParserNew {

	public ArrayList<QuestionEntity> parseJson(Activity activity,
			String dataFromServer, int pageCount) {

		ArrayList<QuestionEntity> quesList = new ArrayList<QuestionEntity>();

		try {

			if ((new Utility().GetStatus(activity, dataFromServer))
					.equalsIgnoreCase(new Utility().statusTrue)) {

				JSONObject jsonobject_all = new JSONObject(dataFromServer);
				JSONArray jsonobject_Data = jsonobject_all.getJSONArray("data");

				if (jsonobject_Data.length() > 0) {

					for (int i = 0; i < jsonobject_Data.length(); i++) {

						JSONObject questobjet = jsonobject_Data
								.getJSONObject(i);
						QuestionEntity questEnt = new QuestionEntity();
						questEnt.setQuesId(questobjet.getString("question_id"));
						questEnt.setQuestTitle(questobjet
								.getString("question_content"));
						// With pageCount 10, the first item (i = 0) is numbered " 11 "; pageCount
						// 0 gives the same numbers as QuestionParser.
						questEnt.setQuesNum(" " + Integer.toString(i + 1 + pageCount) + " ");

						quesList.add(questEnt);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return quesList;

	}
}
