/*
 * Turns a server response into a list of history entries. Each entry carries text, date, question
 * and subject ids, an integer type and a list of path entities read from its nested "path" array.
 * Nothing is parsed unless Utility's GetStatus result for the response equals its statusTrue
 * value, ignoring case; otherwise the list comes back empty. Any exception is printed and
 * swallowed, so the caller gets the entries completed before the failure.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.HistoryEntity;
import com.midaria.model.PathEntity;
import com.midaria.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryParser {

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

						JSONArray jsonobject_path = historyobjet
								.getJSONArray("path");
						// Each entry gets its own path list, which stays empty when "path" has no
						// items; a missing "path" key throws instead.
						ArrayList<PathEntity> patharry = new ArrayList<PathEntity>();
						if (jsonobject_path.length() > 0) {

							for (int j = 0; j < jsonobject_path.length(); j++) {
								JSONObject historyobjet_Path = jsonobject_path
										.getJSONObject(j);
								PathEntity historypathEnt = new PathEntity();
								historypathEnt.setPath(historyobjet_Path
										.getString("path"));
								patharry.add(historypathEnt);
							}

						}
						historyEnt.setPathList(patharry);
						historyEnt.setDate(historyobjet.getString("date"));

						historyEnt.setQuestion_id(historyobjet
								.getString("question_id"));
						// getInt throws on a value that cannot be read as a number, which ends the
						// loop and drops this entry.
						historyEnt.setType(historyobjet.getInt("type"));
						historyEnt.setSubjectname(historyobjet
								.getString("subject_name"));
						historyEnt.setSubject_id(historyobjet.getString("subject_id"));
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
