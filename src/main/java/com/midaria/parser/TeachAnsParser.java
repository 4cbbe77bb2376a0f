/*
 * Turns a status-checked response into answer entities, one per item of the "data" array, each
 * holding the answer_id, answer_content and points strings. When GetStatus does not match
 * statusTrue the list is empty. An exception partway through the array is printed, and the answers
 * built before it are still returned.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.TeachAnsEntity;
import com.midaria.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeachAnsParser {

	public ArrayList<TeachAnsEntity> parseJson(Activity activity, String dataFromServer) {

		ArrayList<TeachAnsEntity> ansList = new ArrayList<TeachAnsEntity>();

		try {

			if ((new Utility().GetStatus(activity, dataFromServer))
					.equalsIgnoreCase(new Utility().statusTrue)) {

				JSONObject jsonobject_all = new JSONObject(dataFromServer);
				JSONArray jsonobject_Data = jsonobject_all.getJSONArray("data");

				if (jsonobject_Data.length() > 0) {

					for (int i = 0; i < jsonobject_Data.length(); i++) {

						JSONObject answerobjet = jsonobject_Data.getJSONObject(i);
						TeachAnsEntity answerEntity = new TeachAnsEntity();
						answerEntity.setAnswer_id(answerobjet.getString("answer_id"));
						answerEntity.setContents(answerobjet.getString("answer_content"));
						answerEntity.setPoints(answerobjet.getString("points"));
						ansList.add(answerEntity);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ansList;
	}
}
