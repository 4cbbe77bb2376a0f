/*
 * Turns a teacher-profile JSON response into a list that holds at most one TeachMyProfileEntity.
 * parseJson checks the response status through Utility and reads the user fields from data.user.
 * It then passes the three arrays inside data's "Teacher-Curriclum-Class-Subject" object to
 * parseClass, parseSubject and parseCurriculum, and each of these maps its array items, in order,
 * to entities. A JSONException thrown in a helper reaches parseJson's catch, so the caller gets
 * either a fully built profile or an empty list.
 */
package com.midaria.parser;

import android.app.Activity;

import com.midaria.model.TeachClassEntity;
import com.midaria.model.TeachCurriculumEntity;
import com.midaria.model.TeachMyProfileEntity;
import com.midaria.model.TeachSubjectEntity;
import com.midaria.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This TeachMyProfileParser class used to get my profile details
 */
public class TeachMyProfileParser {


    public TeachMyProfileParser() {

    }


    /**
     * The list is never null. It comes back empty when the status does not equal statusTrue
     * (compared ignoring case), or when any required key is missing or has the wrong type.
     */
    public ArrayList<TeachMyProfileEntity> parseJson(Activity act, String result) {
        ArrayList<TeachMyProfileEntity> teachMyProfileList = new ArrayList<TeachMyProfileEntity>();
        try {
            if (new Utility().GetStatus(act, result).equalsIgnoreCase(new Utility().statusTrue))
            {
                TeachMyProfileEntity entity = new TeachMyProfileEntity();
                JSONObject jsonObjMain=new JSONObject(result);

                // Every lookup below uses getJSONObject, getJSONArray, getString or getInt, and
                // each of these throws on a missing key, so all user fields and all three arrays
                // are required.
                JSONObject jsonObject = jsonObjMain.getJSONObject("data");

                JSONObject usderObj = jsonObject.getJSONObject("user");

                    // id must be numeric; all the other user fields are read as strings.
                    entity.setId(usderObj.getInt("id"));
                    entity.setName(usderObj.getString("name"));
                    entity.setLast_name(usderObj.getString("last_name"));
                    entity.setMobile_no(usderObj.getString("mobile_no"));
                    entity.setAddress(usderObj.getString("address"));
                    entity.setEmail(usderObj.getString("email"));

                    entity.setProfile_pic(usderObj.getString("profile_pic"));
                    entity.setNews_letter(usderObj.getString("news_letter"));
                    entity.setDeleted_at(usderObj.getString("deleted_at"));
                    entity.setCreated_at(usderObj.getString("created_at"));
                    entity.setUpdated_at(usderObj.getString("updated_at"));

                // This key must match the response exactly, including its spelling.
                JSONObject teacherClassSubjectObj = jsonObject.getJSONObject("Teacher-Curriclum-Class-Subject");
                JSONArray teacherClassArray=teacherClassSubjectObj.getJSONArray("TeacherClass");
                entity.setClassEntities(parseClass(teacherClassArray));

                JSONArray teacherSubjectArray=teacherClassSubjectObj.getJSONArray("TeacherSubject");
                entity.setSubjectEntities(parseSubject(teacherSubjectArray));

                JSONArray teacherCurriculumeArray=teacherClassSubjectObj.getJSONArray("TeacherCurriculums");
                entity.setCurriculumEntities(parseCurriculum(teacherCurriculumeArray));

                // The entity is added only after every part has parsed, so an exception anywhere
                // above leaves the list empty instead of holding a half-filled entity.
                teachMyProfileList.add(entity);

            }
        } catch (Exception e) {
            // Failures are only printed; callers see them only as an empty result.
            e.printStackTrace();
        }
        return teachMyProfileList;
    }

    /**
     * Maps each TeacherClass item to a TeachClassEntity with three string fields, keeping array
     * order. An empty array gives an empty list, and a bad item throws, which drops the whole
     * profile. Example: two items give a two-element list with item 0 first.
     */
    private ArrayList<TeachClassEntity> parseClass(JSONArray teacherClassArray) throws JSONException
    {
        ArrayList<TeachClassEntity> teachClassEntities=new ArrayList<TeachClassEntity>();
        if(teacherClassArray.length()>0)
        {
            for(int i=0;i<teacherClassArray.length();i++)
            {
                JSONObject teacherClassObj = teacherClassArray.getJSONObject(i);
                TeachClassEntity teachClassEntity=new TeachClassEntity();
                teachClassEntity.setTeacher_class(teacherClassObj.getString("teacher_class"));
                teachClassEntity.setClass_name(teacherClassObj.getString("class_name"));
                teachClassEntity.setCurriculum_class_id(teacherClassObj.getString("curriculum_class_id"));
                teachClassEntities.add(teachClassEntity);
            }
        }
        return teachClassEntities;

    }

    /**
     * Follows the same pattern as parseClass for TeacherSubject items, copying teacher_subjects
     * and subject_name.
     */
    private ArrayList<TeachSubjectEntity> parseSubject(JSONArray teacherSubjectArray) throws JSONException
    {
        ArrayList<TeachSubjectEntity> teachSubjectEntities=new ArrayList<TeachSubjectEntity>();
        if(teacherSubjectArray.length()>0)
        {
            for(int i=0;i<teacherSubjectArray.length();i++)
            {
                JSONObject teacherSubjectObj = teacherSubjectArray.getJSONObject(i);
                TeachSubjectEntity teachSubjectEntity=new TeachSubjectEntity();
                teachSubjectEntity.setTeacher_subjects(teacherSubjectObj.getString("teacher_subjects"));
                teachSubjectEntity.setSubject_name(teacherSubjectObj.getString("subject_name"));
                teachSubjectEntities.add(teachSubjectEntity);
            }
        }
        return teachSubjectEntities;

    }

    /**
     * Follows the same pattern for TeacherCurriculums items, copying only curriculum_name.
     */
    private ArrayList<TeachCurriculumEntity> parseCurriculum(JSONArray teacherCurriculumArray) throws JSONException
    {
        ArrayList<TeachCurriculumEntity> teachCurriculumEntities=new ArrayList<TeachCurriculumEntity>();
        if(teacherCurriculumArray.length()>0)
        {
            for(int i=0;i<teacherCurriculumArray.length();i++)
            {
                JSONObject teacherCurriculumObj = teacherCurriculumArray.getJSONObject(i);
                TeachCurriculumEntity teachCurriculumEntity=new TeachCurriculumEntity();
                teachCurriculumEntity.setCurriculum_name(teacherCurriculumObj.getString("curriculum_name"));
                teachCurriculumEntities.add(teachCurriculumEntity);
            }
        }
        return teachCurriculumEntities;

    }


}
