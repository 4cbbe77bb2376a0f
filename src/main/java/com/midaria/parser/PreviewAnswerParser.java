/*
 * Reads the top-level "answer_content" string into an answer entity once the response's status
 * matches statusTrue; after a failed check or a missing key, the returned entity has no content
 * set.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.AnswerEntity;
import com.midaria.utils.Utility;

import org.json.JSONObject;

public class PreviewAnswerParser {

	public AnswerEntity parseJson(Activity activity, String dataFromServer) {
		AnswerEntity answerEntity = new AnswerEntity();
		try {
			if ((new Utility().GetStatus(activity, dataFromServer))
					.equalsIgnoreCase(new Utility().statusTrue)) {
				JSONObject jsonobject_all = new JSONObject(dataFromServer);
				answerEntity.setAnswerContent(jsonobject_all
						.getString("answer_content"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return answerEntity;
	}
}
