/*
 * Builds the entries for a term selector from a term-list JSON response. The list always starts
 * with a placeholder whose label is AppConstants.smpTerm, followed by one TermsEntity per item in
 * the data array.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.TermsEntity;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TermsParser {


	public TermsParser() {

	}


	/**
	 * The result is never empty. On a non-true status or a parse failure only the placeholder
	 * remains. Example: a data array of 3 terms gives 4 entries, with the server terms at indexes
	 * 1 to 3.
	 */
	public ArrayList<TermsEntity> parseJson(Activity act, String result) {
		ArrayList<TermsEntity> termsEntities = new ArrayList<TermsEntity>();

		// Placeholder entry shown first in the term selector
		TermsEntity termsEntity=new TermsEntity(new AppConstants().smpTerm);
		termsEntities.add(termsEntity);

		try {
			if (new Utility().GetStatus(act, result).equalsIgnoreCase(new Utility().statusTrue)) {
				JSONObject jsonObjMain=new JSONObject(result);
				JSONArray dataArray=jsonObjMain.getJSONArray("data");

				if (dataArray.length() > 0) {
					for (int i = 0; i < dataArray.length(); i++) {

						JSONObject dataObj=dataArray.getJSONObject(i);

						TermsEntity term = new TermsEntity();

						term.setTerm_id(dataObj.getString("id"));
						term.setName(dataObj.getString("name"));

						// Each term is added as soon as it is read, so a failure on a later item
						// keeps the terms read before it.
						termsEntities.add(term);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return termsEntities;
	}
}
