/*
 * Parses a status-checked response into history entries like HistoryParser does, but each entry
 * takes an answer_id and gets no path list or type. Entries are built only when GetStatus matches
 * statusTrue, ignoring case; a failed check gives an empty list.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.HistoryEntity;
import com.midaria.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryParserTeach {

	public ArrayList<HistoryEntity> parseJson(Activity activity,
			String dataFromServer) {
		ArrayList<HistoryEntity> historyEntities = new ArrayList<HistoryEntity>();
		try {
			if ((new Utility().GetStatus(activity, dataFromServer))
					.equalsIgnoreCase(new Utility().statusTrue)) {
				JSONObject jsonobject_all = new JSONObject(dataFromServer);
				JSONArray jsonobject_Data = jsonobject_all.getJSONArray("data");

				if (jsonobject_Data.length() > 0) {
					for (int i = 0; i < jsonobject_Data.length(); i++) {
						JSONObject historyobjet = jsonobject_Data
								.getJSONObject(i);
						HistoryEntity historyEnt = new HistoryEntity();
						historyEnt.setText(historyobjet.getString("text"));
						historyEnt.setDate(historyobjet.getString("date"));
						historyEnt
						.setAnswer_id(historyobjet.getString("answer_id"));
						historyEnt
								.setQuestion_id(historyobjet.getString("question_id"));
						historyEnt.setSubjectname(historyobjet.getString("subject_name"));
						historyEnt.setSubject_id(historyobjet.getString("subject_id"));
						// An entry is added only after all six keys are read. An exception stops
						// the loop and is printed by the catch, and the earlier entries are still
						// returned.
						historyEntities.add(historyEnt);
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return historyEntities;
	}
}
