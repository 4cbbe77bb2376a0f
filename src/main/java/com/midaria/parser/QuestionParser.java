/*
 * Builds question entities from the response's "data" array. Each one gets its id, its content as
 * the title, a display number from its position, and an image URL cut out of the content when the
 * content holds "img src". The status check gates all parsing, and an exception returns the
 * questions added so far.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.QuestionEntity;
import com.midaria.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionParser {

	public ArrayList<QuestionEntity> parseJson(Activity activity,
			String dataFromServer) {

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
						// Numbers start at 1 and have one space on each side, so the third item
						// gets " 3 ".
						questEnt.setQuesNum(" " + Integer.toString(i + 1) + " ");

						String content = questobjet
								.getString("question_content");
						if (questobjet.getString("question_content").contains(
								"img src")) {
							// image URL runs from the first "http" to the end of the first "jpg"
							int startingPosition = content.indexOf("http");
							int lastPosition = content.indexOf("jpg");
							if (startingPosition >= 0 && lastPosition >= startingPosition) {
								String imageUrl = content.substring(startingPosition,
										lastPosition + 3);
								questEnt.setQuesImg(imageUrl);
							} else {
								questEnt.setQuesImg("");
							}
						} else {
							questEnt.setQuesImg("");
						}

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
