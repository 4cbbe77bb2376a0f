/*
 * Fills one subscription-detail entity from a status-checked response by walking four levels. The
 * top object gives status and msg; "data" gives question counts, remaining credit and current
 * date; its "totalAskOrView" object gives the totals; "packageUserDetail" and its nested "package"
 * give package ids, dates, and the package name and days. Fields are set in that order, so a
 * missing key keeps everything read before it and leaves the rest unset.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.StudSubsDetailEntity;
import com.midaria.utils.Utility;

import org.json.JSONObject;

public class StudSubsDetailParser {
	
	public StudSubsDetailEntity parseJson (Activity activity, String dataFromServer){
		StudSubsDetailEntity studSubsDetailEntity= new StudSubsDetailEntity();
		try {
			if((new Utility().GetStatus(activity, dataFromServer)).equalsIgnoreCase(new Utility().statusTrue)){
				JSONObject jsonobject_all= new JSONObject(dataFromServer);
				studSubsDetailEntity.setStatus(jsonobject_all.getString("status"));
				studSubsDetailEntity.setMsg(jsonobject_all.getString("msg"));
				JSONObject jsonobject_data= jsonobject_all.getJSONObject("data");
				studSubsDetailEntity.setAskedQuestion(jsonobject_data.getString("askedQuestion"));
				studSubsDetailEntity.setViewQuestion(jsonobject_data.getString("viewQuestion"));
				studSubsDetailEntity.setTotalAskViewed(jsonobject_data.getString("questionViewedAsked"));
				studSubsDetailEntity.setRemainingCredit(jsonobject_data.getString("remainCredit"));
				studSubsDetailEntity.setCurrentdate(jsonobject_data.getString("current_date"));
				JSONObject jsonobject_askOrview= jsonobject_data.getJSONObject("totalAskOrView");
				studSubsDetailEntity.setTotalAskQuestion(jsonobject_askOrview.getString("ask_question"));
				studSubsDetailEntity.setTotalViewQuestion(jsonobject_askOrview.getString("view_answer"));
				
				JSONObject jsonobject_PackageDetail= jsonobject_data.getJSONObject("packageUserDetail");
				studSubsDetailEntity.setStudentId(jsonobject_PackageDetail.getString("student_id"));
				// package_id feeds two fields: the subscription id as a string, and the package id
				// through getInt, which throws if the value cannot be read as a number.
				studSubsDetailEntity.setSubsId(jsonobject_PackageDetail.getString("package_id"));
				studSubsDetailEntity.setPackageId(jsonobject_PackageDetail.getInt("package_id"));
				// The end date comes from "time", while the start date two lines below comes from
				// "created_at".
				studSubsDetailEntity.setSubsEndDate(jsonobject_PackageDetail.getString("time"));
				studSubsDetailEntity.setPayment_request_id(jsonobject_PackageDetail.getString("payment_request_id"));
				studSubsDetailEntity.setSubsStartDate(jsonobject_PackageDetail.getString("created_at"));
				
				JSONObject jsonobject_package= jsonobject_PackageDetail.getJSONObject("package");
				studSubsDetailEntity.setSubsName(jsonobject_package.getString("name"));
				studSubsDetailEntity.setSubsDur(jsonobject_package.getString("days"));
				
				}
		}//end of try
		catch(Exception e){
			e.printStackTrace();
		}//end of catch
		return studSubsDetailEntity;
	}//end of parseJson

}
