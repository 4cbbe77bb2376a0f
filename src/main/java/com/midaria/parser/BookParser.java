/*
 * Converts a JSON server response into a list of books, each carrying its own chapter list. Both
 * kinds of list begin with a fixed leading entry built from AppConstants: smpBook for books and
 * smpChapter for chapters. Real entries therefore start at index 1. parseJson checks the status
 * through Utility.GetStatus, then calls parseChapters on each book's chapters array.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.BookEntity;
import com.midaria.model.ChapterEntity;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookParser {
 public ArrayList<BookEntity> parseJson(Activity context, String response) {
		 
		 ArrayList<BookEntity> bookEntities = new ArrayList<BookEntity>();
		 
		 // The leading book is given a chapter list that holds only the smpChapter entry.
		 BookEntity bookSelect = new BookEntity(new AppConstants().smpBook);
			
		 bookEntities.add(bookSelect);
		 
		 ArrayList<ChapterEntity> 	 chapterEntities = new ArrayList<ChapterEntity>();
		 
		 chapterEntities.add(new ChapterEntity(new AppConstants().smpChapter));
		
		 bookSelect.setChapterEntities(chapterEntities);
		 
		 try {
			 if (new Utility().GetStatus(context, response).equalsIgnoreCase(
						new Utility().statusTrue)) {		
				 
				 JSONObject rootObject = new JSONObject(response);
				 JSONArray bookJsonArray = rootObject.getJSONArray("data");
					if (bookJsonArray.length() > 0) {	
						// Example: data with two books, the first having three chapters, yields
						// three books in all, and the first parsed book holds four chapters.
						for (int i = 0; i < bookJsonArray.length(); i++) {
							JSONObject jsonObject = bookJsonArray.getJSONObject(i);
							 BookEntity bookEntity = new BookEntity();
					    	
							 bookEntity.setBookId(jsonObject.getString("book_id"));
							 bookEntity.setBookName(jsonObject.getString("book_name"));
							 
							 JSONArray chapterSArray = jsonObject.getJSONArray("chapters");
							
							 bookEntity.setChapterEntities(parseChapters(chapterSArray));
							 
							 bookEntities.add(bookEntity);

							
						}
					}
			 }
			 
	     }  catch (Exception e) {
	        	
	        	e.printStackTrace();
	        }
	        return bookEntities;
	}

/**
 * A JSONException thrown while reading a book's chapters propagates to the catch in parseJson.
 * That book and every later one are then dropped, while earlier books stay in the list.
 */
private ArrayList<ChapterEntity> parseChapters(JSONArray chapterJosnArray) throws JSONException {
	
	ArrayList<ChapterEntity> chapterEntities = new ArrayList<ChapterEntity>();
	
	 chapterEntities.add(new ChapterEntity(new AppConstants().smpChapter));
	 
	 if (chapterJosnArray.length() > 0) {
			
			for (int i = 0; i < chapterJosnArray.length(); i++) {
					JSONObject jsonObject = chapterJosnArray.getJSONObject(i);
					ChapterEntity entity = new ChapterEntity();
					entity.setChapterId(jsonObject.getString("chapter_id"));
					entity.setChapterName(jsonObject.getString("chapter_name"));
					
					
					chapterEntities.add(entity);
					  
				}
			

			
		}
	return chapterEntities;
}
	
}
