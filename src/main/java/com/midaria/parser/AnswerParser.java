/*
 * Fills one AnswerEntity with the answer content and id taken from the first element of the
 * response's data array, but only when Utility.GetStatus matches statusTrue. On a failed status,
 * an empty array or any exception, the freshly created entity comes back with its fields unset, so
 * the result is never null.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.AnswerEntity;
import com.midaria.utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerParser {
	
	 public AnswerEntity parseJson(Activity context, String response) {
		 
		 AnswerEntity answerEntity  = new AnswerEntity();	 
		 
		 try {
			 
			 if(new Utility().GetStatus(context, response).equalsIgnoreCase(new Utility().statusTrue))
			 {
				 JSONObject Jobj = new JSONObject(response);
				
				 JSONArray array = Jobj.getJSONArray("data");
				 if (array.length() > 0) {
						
					JSONObject answerobjet = array.getJSONObject(0);
			    	
					answerEntity.setAnswerContent(answerobjet.getString("answer_content"));
					answerEntity.setAnswer_id(answerobjet.getString("answer_id"));
					
					
				}
								
			}
			 
			 
	     }  catch (Exception e) {
	        	
	        	e.printStackTrace();
	        }
	        return answerEntity;
	}
	

}
