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


	public ArrayList<TermsEntity> parseJson(Activity act, String result) {
		ArrayList<TermsEntity> entity = new ArrayList<TermsEntity>();

		// Placeholder entry shown first in the term selector
		TermsEntity termsEntity=new TermsEntity(new AppConstants().smpTerm);
		entity.add(termsEntity);

		try {
			if (new Utility().GetStatus(act, result).equalsIgnoreCase(new Utility().statusTrue)) {
				JSONObject jsonObjMain=new JSONObject(result);
				JSONArray dataArray=jsonObjMain.getJSONArray("data");

				if (dataArray.length() > 0) {
					for (int i = 0; i < dataArray.length(); i++) {

						JSONObject dataObj=dataArray.getJSONObject(i);

						TermsEntity enti = new TermsEntity();

						enti.setTerm_id(dataObj.getString("id"));
						enti.setName(dataObj.getString("name"));

						entity.add(enti);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}
}
