/*
 * Converts a status-checked response into subscription entities for display, one per "data" item.
 * Each merges the item's own id, name, duration and timestamps with the figures in its nested
 * "all_packages" object. Money, duration and discount are formatted as text here, so the entities
 * hold strings rather than numbers. An exception is printed, and the items added before it are
 * returned.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.SubscriptionListEntity;
import com.midaria.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscriptionListParser {
	
	public ArrayList<SubscriptionListEntity> parseJson (Activity activity, String dataFromServer){
		ArrayList<SubscriptionListEntity> subscriptionList= new ArrayList<SubscriptionListEntity>();
		try {
			if((new Utility().GetStatus(activity, dataFromServer)).equalsIgnoreCase(new Utility().statusTrue)){
				JSONObject jsonobject_all = new JSONObject(dataFromServer);
				// status and msg are read before the array, so a response missing either one
				// throws and returns an empty list.
				SubscriptionListEntity subscriptionListEntity = new SubscriptionListEntity();
				subscriptionListEntity.setStatus(jsonobject_all.getString("status"));
				subscriptionListEntity.setMsg(jsonobject_all.getString("msg"));
				JSONArray jsonobject_Data = jsonobject_all.getJSONArray("data");
				if(jsonobject_Data.length()>0){
					for(int i =0;i<jsonobject_Data.length();i++){
						JSONObject dataobjet = jsonobject_Data.getJSONObject(i);
						SubscriptionListEntity subscriptionMainListEntity = new SubscriptionListEntity();
						subscriptionMainListEntity.setSubs_id(dataobjet.getString("id"));
						subscriptionMainListEntity.setSubs_name(dataobjet.getString("name"));
						subscriptionMainListEntity.setSubs_dur(dataobjet.getString("days") + " Days");
						subscriptionMainListEntity.setCreated_at(dataobjet.getString("created_at"));
						subscriptionMainListEntity.setUpdated_at(dataobjet.getString("updated_at"));
						JSONObject all_package = dataobjet.getJSONObject("all_packages");
						subscriptionMainListEntity.setPackage_id(all_package.getString("package_id"));
						subscriptionMainListEntity.setTotal_ques_ask(all_package.getString("ask_question"));
						subscriptionMainListEntity.setTotal_ques_view(all_package.getString("view_answer"));
						subscriptionMainListEntity.setAmount("\u20b9 "+all_package.getString("amount"));
						subscriptionMainListEntity.setFinal_amount("\u20b9 "+all_package.getString("final_amount"));
						subscriptionMainListEntity.setQuestion_per_day(all_package.getString("questions_per_day"));
						subscriptionMainListEntity.setDiscount(all_package.getString("discount") +"% off");
						subscriptionList.add(subscriptionMainListEntity);
					}//end for			
				}//end if 
			}//end if
		}//end of try
		catch(Exception e){
			e.printStackTrace();
		}//end of catch
		
		return subscriptionList;
		}//end of parse Json
	}
