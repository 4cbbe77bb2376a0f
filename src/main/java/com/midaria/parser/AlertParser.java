/*
 * Turns a JSON server response into a list of AlertEntity objects. Utility.GetStatus first decides
 * whether the response counts as successful, and only then is the data array read and each element
 * mapped to an alert. Any exception is caught and printed, and the list built so far is returned,
 * so callers get an empty or partial list rather than an error.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.AlertEntity;
import com.midaria.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertParser {
	
	 public ArrayList<AlertEntity> parseJson(Activity context, String response) {
		 
		 ArrayList<AlertEntity> alertList = new ArrayList<AlertEntity>();
		 
		 try {
			 
			 if(new Utility().GetStatus(context, response).equalsIgnoreCase(new Utility().statusTrue))
			 {
				 JSONObject Jobj = new JSONObject(response);
				 AlertEntity alertdetails = new AlertEntity();
				 alertdetails.setStatus(Jobj.getString("status"));
				 alertdetails.setMsg(Jobj.getString("msg"));
				 JSONArray array = Jobj.getJSONArray("data");
				 if (array.length() > 0) {
									
					for (int i = 0; i < array.length(); i++) {
						 
						
						 // getString throws if a key is missing, which jumps to the catch but
						 // keeps the alerts already added. For example, a failure on the third
						 // element returns two alerts.
						 JSONObject subObj = array.getJSONObject(i);
						 AlertEntity alert = new AlertEntity();						
						 alert.setId(subObj.getString("id"));
						 alert.setMessage(subObj.getString("message"));
						 alert.setQues_id(subObj.getString("question_id"));
						 alert.setAns_id(subObj.getString("answer_id"));
						 alert.setTeacher_id(subObj.getString("teacher_id"));
						 alert.setUser_id(subObj.getString("user_id"));
						 alert.setMsg_type(subObj.getString("msg_type"));
						 alert.setRead_status(subObj.getString("read_status"));
						 alert.setCreated_at(subObj.getString("created_at"));
						 alert.setUpdated_at(subObj.getString("updated_at"));
						 alertList.add(alert);
					}					
					
				}
								
			}
			 
			 
	     }  catch (Exception e) {
	        	
	        	e.printStackTrace();
	        }
	        return alertList;
	}
	

}
