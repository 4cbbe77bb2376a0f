package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.SubscriptionDetailEntity;
import com.midaria.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscriptionDetailParser {
	
	/**
	 * Returns an empty list when the status is not true. Each data item gets its own entity, with
	 * the response's status and msg; a response missing either one throws and comes back empty.
	 */
	public ArrayList<SubscriptionDetailEntity> parseJson (Activity activity, String dataFromServer){
		ArrayList<SubscriptionDetailEntity> subsdetailList = new ArrayList<SubscriptionDetailEntity>();
		try{
			if((new Utility().GetStatus(activity, dataFromServer)).equalsIgnoreCase(new Utility().statusTrue)){
					JSONObject jsonobject_all = new JSONObject(dataFromServer);
					// data must be an array; an empty one adds nothing.
					JSONArray jsonobject_Data = jsonobject_all.getJSONArray("data");
					if(jsonobject_Data.length()>0){
						for(int i=0;i<jsonobject_Data.length();i++){
							
							JSONObject dataobjet = jsonobject_Data.getJSONObject(i);
							SubscriptionDetailEntity subsdetEnt = new SubscriptionDetailEntity();
							subsdetEnt.setStatus(jsonobject_all.getString("status"));
							subsdetEnt.setMsg(jsonobject_all.getString("msg"));
							subsdetEnt.setId(dataobjet.getString("id"));
							subsdetEnt.setPackage_id(dataobjet.getString("package_id"));
							subsdetEnt.setAsk_question(dataobjet.getString("ask_question"));
							subsdetEnt.setView_answer(dataobjet.getString("view_answer"));
							subsdetEnt.setAmount(dataobjet.getString("amount"));
							subsdetEnt.setDeleted_at(dataobjet.getString("deleted_at"));
							subsdetEnt.setCreated_at(dataobjet.getString("created_at"));
							subsdetEnt.setUpdated_at(dataobjet.getString("updated_at"));
							subsdetailList.add(subsdetEnt);
						}//end of for
					}//end of if
			}//end of if
		}//end of try
		catch(Exception e){
			e.printStackTrace();
		}
		return subsdetailList;
	} 
}
