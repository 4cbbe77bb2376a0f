/*
 * Builds a list of ChapterEntity objects from a JSON server response, starting with a leading
 * entry made from AppConstants smpChapter. If Utility.GetStatus matches statusTrue, each element
 * of the data array is mapped field by field, including the book, term and signature values.
 * Exceptions are printed and swallowed, so the caller always receives at least the leading entry.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.ChapterEntity;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterParser {
	
	 public ArrayList<ChapterEntity> parseJson(Activity context, String response) {
		 
		 ArrayList<ChapterEntity> chapterEntities = new ArrayList<ChapterEntity>();
		 ChapterEntity chapterSelect= new ChapterEntity(new AppConstants().smpChapter);
			
		 chapterEntities.add(chapterSelect);
		 
		 
		 try {
			 
			 if(new Utility().GetStatus(context, response ).equalsIgnoreCase(new Utility().statusTrue))
			 {
				 JSONObject Jobj = new JSONObject(response );
				
				 JSONArray array = Jobj.getJSONArray("data");
				 if (array.length() > 0) {
						
					for (int i = 0; i < array.length(); i++) {
						
					// These keys are id and name, not the chapter_id and chapter_name that
					// BookParser reads. A missing key throws and ends the loop, keeping the
					// chapters added before it.
					JSONObject subObj = array.getJSONObject(i);
					ChapterEntity chapter = new ChapterEntity();
					chapter.setChapterId(subObj.getString("id"));
					chapter.setChapterName(subObj.getString("name"));
					chapter.setCreated_by(subObj.getString("created_by"));
					chapter.setBook_id(subObj.getString("book_id"));
					chapter.setTerm_id(subObj.getString("term_id"));
					chapter.setSignature(subObj.getString("signature"));
					chapter.setCreated_at(subObj.getString("created_at"));
					chapter.setUpdated_at(subObj.getString("updated_at"));
					    						   
					
					chapterEntities.add(chapter);				     
				}					
				
				}
								
			}
			 
			 
	     }  catch (Exception e) {
      	
      	 e.printStackTrace();
      }
      return chapterEntities;
	}

}
