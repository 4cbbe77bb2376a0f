/*
 * Walks a teacher through picking a curriculum, classes and subjects, then posts the choices. Each
 * curriculum pick resets the class and subject choices and fetches a class list, either directly
 * or, for curriculum id "3", only after a second spinner of state curricula is filled and used.
 * Choosing classes in a dialog clears the subjects and fetches the subjects for those classes.
 * Next checks every choice, posts them and, on success, asks the host activity to show the profile
 * image screen. The list fields are shared between the async callbacks, the dialogs and the
 * parameter builders, so each one holds whatever the latest response put there.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.activity.TeachLoginRegistration;
import com.midaria.adapter.ClassAdapter;
import com.midaria.adapter.CurriculumAdapter;
import com.midaria.adapter.SubjectAdapter;
import com.midaria.asynctasks.AsyncController;
import com.midaria.dialog.TeacherClassDialog;
import com.midaria.dialog.TeacherSubjectDialog;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.interfaces.DialogResponseListener;
import com.midaria.model.ClassEntity;
import com.midaria.model.CurriculumEntity;
import com.midaria.model.SubjectEntity;
import com.midaria.parser.ClassParser;
import com.midaria.parser.CurriculumParser;
import com.midaria.parser.StateCurriculumParser;
import com.midaria.parser.SubjectParser;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FrgTeachCompleteProfile extends Fragment implements View.OnClickListener {
    View view;
    AppConstants appConstants = new AppConstants();
    TextView txt_lbl_pro_info, txt_label, txt_class, txt_subject;
    Button btn_next;
    Spinner sp_teach_curriculum, sp_teach_curriculum_state;
    Activity activity;
    Context mContext;
    CurriculumAdapter curriculumAdapter,stateCurriculumAdapter;
    ClassAdapter classAdapter;
    SubjectAdapter subjectAdapter;
    /**
     * Replaced wholesale by the matching async callback; until a response arrives, each list holds
     * only the single placeholder entry added in initView.
     */
    ArrayList<CurriculumEntity> curriculumList = new ArrayList<>();
    ArrayList<ClassEntity> classList = new ArrayList<>();
    ArrayList<SubjectEntity> subjectList = new ArrayList<>();
    ArrayList<CurriculumEntity> stateCurriculumList = new ArrayList<>();
    /**
     * The user's current picks from the dialogs; resetClass and resetSub replace these with empty
     * lists whenever an upstream choice changes.
     */
    ArrayList<ClassEntity> selClassList = new ArrayList<>();
    ArrayList<SubjectEntity> selSubList = new ArrayList<>();
    LinearLayout lyr_spinner;
    Utility utility = new Utility();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_teach_complete_profile, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        activity = getActivity();
        initView();
        setFonts();
        setListners();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    void initView() {
        txt_lbl_pro_info = view.findViewById(R.id.txt_lbl_pro_info);
        txt_label = view.findViewById(R.id.txt_label);
        txt_class = view.findViewById(R.id.txt_class);
        txt_subject = view.findViewById(R.id.txt_subject);
        btn_next = view.findViewById(R.id.btn_next);
        // Must come after txt_class and txt_subject are found, since resetClass writes placeholder
        // text into both.
        resetClass();
        sp_teach_curriculum = view.findViewById(R.id.sp_teach_curriculum);
        // The placeholder at index 0 keeps spinner position 0 meaning "nothing chosen", which the
        // selection listeners and validate rely on.
        curriculumList.add(new CurriculumEntity(appConstants.astCurriculum));
        curriculumAdapter = new CurriculumAdapter(mContext, R.layout.spinner_item, curriculumList, new AppConstants().ScreenSignUp);
        sp_teach_curriculum.setAdapter(curriculumAdapter);
        lyr_spinner = view.findViewById(R.id.lyr_spinner);
        sp_teach_curriculum_state = view.findViewById(R.id.sp_teach_curriculum_state);
        classList.add(new ClassEntity(appConstants.astClass));
        classAdapter = new ClassAdapter(mContext, R.layout.spinner_item, classList, new AppConstants().ScreenSignUp);
        subjectList.add(new SubjectEntity(appConstants.astSubject));
        subjectAdapter = new SubjectAdapter(mContext, R.layout.spinner_item, subjectList, new AppConstants().ScreenSignUp);
        setCurriculumSpinner();
    }

    private void setFonts() {
        Utility utility = new Utility();
        utility.FontOSansRegular(mContext, txt_label);
        utility.FontOSansRegular(mContext, txt_class);
        utility.FontOSansRegular(mContext, txt_subject);
        utility.FontOSansBold(mContext, txt_lbl_pro_info);
    }

    private void setListners() {
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        txt_class.setOnClickListener(this);
        txt_subject.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    /**
     * Checks curriculum, then classes, then subjects, and reports only the first missing choice,
     * so one alert at most is shown per tap.
     */
    private boolean validate() {
        boolean flag = false;
        Utility utility = new Utility();
        if (sp_teach_curriculum.getSelectedItemId() == 0) {
            utility.showCustomAlert(mContext, utility.Curriculam);
        } else if (selClassList.size() == 0) {
                utility.showCustomAlert(mContext, utility.Class);
            } else if (selSubList.size() == 0) {
                utility.showCustomAlert(mContext, utility.Subject);
            } else flag = true;
        return flag;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                if (validate())
                    completeProfileAPI();
                break;
            case R.id.txt_class:
                // The class dialog needs a curriculum first; for the entry at position 3 it also
                // needs a state curriculum picked in the second spinner.
                if (sp_teach_curriculum.getSelectedItemPosition() == 0) {
                    Utility utility = new Utility();
                    utility.showCustomAlert(mContext, utility.Curriculam);
                } else if (sp_teach_curriculum.getSelectedItemPosition() == 3) {

                    if (sp_teach_curriculum_state.getSelectedItemPosition() == 0) {
                        Utility utility = new Utility();
                        utility.showCustomAlert(mContext, utility.Subject);
                    } else {
                        // Passes the classList field as it is now, so if the class request has not
                        // answered yet the dialog gets only the placeholder list.
                        showClassDialogBox(classList);
                    }
                } else {
                    showClassDialogBox(classList);
                }
                break;
            case R.id.txt_subject:
                // No curriculum or class check here; subjects come from getSubjectList, which only
                // runs after classes are chosen.
                showSubjectDialogBox(subjectList);
                break;
        }
    }

    private void setCurriculumSpinner() {
        // Loads the curriculum list asynchronously; the callback swaps both the list and the
        // adapter so spinner positions keep indexing into curriculumList.
        new AsyncController(activity)
                .setUrl(appConstants.curriculumList)
                .setMethodType(appConstants.Method_Get)
                .setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        curriculumList = new CurriculumParser().parseJson(getActivity(), response.toString());
                        curriculumAdapter = new CurriculumAdapter(mContext, R.layout.spinner_item, curriculumList, new AppConstants().ScreenSignUp);
                        sp_teach_curriculum.setAdapter(curriculumAdapter);
                    }
                })
                .executeTaskWithoutParameter();

        // Registered right away instead of in the callback, so a selection of position 0 before
        // the data arrives just hides the class and subject fields.
        sp_teach_curriculum.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                if (position == 0) {
                    lyr_spinner.setVisibility(View.GONE);
                    // hideShow also calls resetClass, so any return to the placeholder clears
                    // chosen classes and subjects.
                    hideShow(false);
                } else {
                    // Curriculum id "3" needs a state curriculum chosen first
                    if (curriculumList.get(position).getId().equals("3")) {
                        getStateCurriculum();
                        lyr_spinner.setVisibility(View.VISIBLE);
                    }else if(!curriculumList.get(position).getId().equals("3")){
                        lyr_spinner.setVisibility(View.GONE);
                        getClassList(getClassesParameters());
                    }
                    // Runs after the fetch is started, so the fields show again with placeholder
                    // text while the request is still pending.
                    hideShow(true);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_teach_curriculum_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking a state curriculum fetches classes with the state entry's id in place of
                // the main curriculum id.
                if (position == 0) {
                    hideShow(false);
                } else {
                    hideShow(true);
                    getClassList(getStateClassesParameters());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Fills the second spinner; stateCurriculumList and its adapter are swapped together so
     * getStateClassesParameters can index the list by spinner position.
     */
    private void getStateCurriculum(){
        final AppConstants appConstants = new AppConstants();
        new AsyncController(activity)
                .setUrl(appConstants.teachCurriculum)
                .setMethodType(appConstants.Method_Get)
                .setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        System.out.println(response.toString());
                        stateCurriculumList = new StateCurriculumParser().parseJson(getActivity(), response.toString());
                        stateCurriculumAdapter = new CurriculumAdapter(mContext, R.layout.spinner_item, stateCurriculumList, new AppConstants().ScreenSignUp);
                        sp_teach_curriculum_state.setAdapter(stateCurriculumAdapter);
                    }
                })
                .executeTaskWithoutParameter();
    }
    /**
     * Sends the given curriculum id and replaces classList with the parsed response, dropping the
     * first parsed entry before the dialog can use the list.
     */
    private void getClassList(List<NameValuePair> nameValuePairs) {
        final AppConstants appConstants = new AppConstants();
        new AsyncController(activity)
                .setUrl(appConstants.classesList)
                .setMethodType(appConstants.Method_Get)
                .setParameters(nameValuePairs)
                .setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        System.out.println(response.toString());
                        classList = new ClassParser().parseJson(getActivity(), response.toString());
                        // Throws if the parser returns an empty list, since remove(0) needs at
                        // least one element.
                        classList.remove(0);
                    }
                })
                .executeTaskWithParameter();
    }

    /**
     * Reads the id at the spinner's position in curriculumList; this works because the adapter was
     * built from the same list instance.
     */
    List<NameValuePair> getClassesParameters() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("curriculum_id", curriculumList.get(sp_teach_curriculum.getSelectedItemPosition()).getId()));
        return nameValuePairs;
    }

    List<NameValuePair> getStateClassesParameters() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("curriculum_id", stateCurriculumList.get(sp_teach_curriculum_state.getSelectedItemPosition()).getId()));
        return nameValuePairs;
    }


    /**
     * The dialog returns its selection as an Object that is cast to a class list; any new pick
     * clears subjects and starts a fresh subject fetch.
     */
    private void showClassDialogBox(final ArrayList<ClassEntity> classList) {
        new TeacherClassDialog(mContext, "Classes List", classList, new DialogResponseListener() {
            @Override
            public void onDialogResponse(boolean status, Object objectList) {
                System.out.println(objectList.toString());
                selClassList = (ArrayList<ClassEntity>) objectList;
                setClassText();
                resetSub();
                getSubjectList();
                System.out.println("Java String converted to ArrayList: " + selClassList);
            }
        }).show();
    }

    /**
     * Joins names with commas, e.g. picks "A" and "B" build "A,B," and the trailing comma is cut
     * to give "A,B"; an empty selection leaves the field blank.
     */
    void setClassText() {
        String tmp = "";
        if (selClassList.size() == 1) {
            txt_class.setText(selClassList.get(0).getName());
        } else {

            for (int i = 0; i < selClassList.size(); i++) {
                tmp = tmp + selClassList.get(i).getName() + ",";
            }
            if (tmp.endsWith(",")) {
                tmp = tmp.substring(0, tmp.length() - 1);
            }

            txt_class.setText(tmp);
        }
    }

    /**
     * Same joining rule as setClassText, using each subject's name.
     */
    void setSubjectText() {
        String tmp = "";
        if (selSubList.size() == 1) {
            txt_subject.setText(selSubList.get(0).getSubjectName());
        } else {
            for (int i = 0; i < selSubList.size(); i++) {
                tmp = tmp + selSubList.get(i).getSubjectName() + ",";
            }
            if (tmp.endsWith(",")) {
                tmp = tmp.substring(0, tmp.length() - 1);
            }
            txt_subject.setText(tmp);
        }
    }

    /**
     * Every call ends in resetClass, so showing or hiding the fields always clears both selections
     * as well.
     */
    void hideShow(boolean visible) {
        if (visible) {
            txt_class.setVisibility(View.VISIBLE);
            txt_subject.setVisibility(View.VISIBLE);
        } else {
            txt_class.setVisibility(View.GONE);
            txt_subject.setVisibility(View.GONE);
        }
        resetClass();
    }

    void resetClass() {
        txt_class.setText(new AppConstants().astClass);
        selClassList = new ArrayList<>();
        resetSub();
    }

    void resetSub() {
        txt_subject.setText(new AppConstants().astSubject);
        selSubList = new ArrayList<>();
    }

    /**
     * Posts the selected class ids and replaces subjectList with the parsed result minus its first
     * entry; the subject dialog shows whatever this list holds when it is tapped.
     */
    private void getSubjectList() {
        final AppConstants appConstants = new AppConstants();
        new AsyncController(activity)
                .setUrl(appConstants.curriculumSubList)
                .setMethodType(appConstants.Method_Post)
                .setParameters(getSubjectParameters())
                .setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        System.out.println(response.toString());
                        subjectList = new SubjectParser().parseJson(getActivity(), response.toString(), new AppConstants().typeAst);
                        subjectList.remove(0);
                    }
                })
                .executeTaskWithParameter();
    }

    /**
     * Adds one "curriculum_class_id[]" pair per selected class, e.g. two classes give two pairs
     * with the same key.
     */
    List<NameValuePair> getSubjectParameters() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        for (int i = 0; i < selClassList.size(); i++) {
            nameValuePairs.add(new BasicNameValuePair("curriculum_class_id[]", selClassList.get(i).getCurriculum_class_id()));
        }


        return nameValuePairs;
    }


    /**
     * Overwrites selSubList with the dialog's result, and validate then checks that list.
     */
    private void showSubjectDialogBox(ArrayList<SubjectEntity> subjectList) {
        new TeacherSubjectDialog(mContext, "Subjects List", subjectList, new DialogResponseListener() {
            @Override
            public void onDialogResponse(boolean status, Object objectList) {
                selSubList = (ArrayList<SubjectEntity>) objectList;
                setSubjectText();
            }
        }).show();
    }

    /**
     * Builds the request in a fixed order: device id, curriculum id, then one repeated pair per
     * class and per subject. The device id is the platform ANDROID_ID, and the curriculum id is
     * always the main spinner's entry, not the state entry.
     */
    List<NameValuePair> getCompleteProfileParameters() {
        String unique_id = Settings.Secure.getString(this.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("device_token", unique_id));
        nameValuePairs.add(new BasicNameValuePair("curriculum_id", curriculumList.get(sp_teach_curriculum.getSelectedItemPosition()).getId()));
        for (int i = 0; i < selClassList.size(); i++) {
            nameValuePairs.add(new BasicNameValuePair("curriculum_class_id[]", selClassList.get(i).getCurriculum_class_id()));
        }
        for (int i = 0; i < selSubList.size(); i++) {
            nameValuePairs.add(new BasicNameValuePair("curriculum_class_subject[]", selSubList.get(i).getCurriculumSubjectId()));
        }
        return nameValuePairs;
    }

    /**
     * Runs only after validate passes, so the curriculum, class and subject lists are all
     * non-empty when the parameters are built.
     */
    void completeProfileAPI() {
        final AppConstants appConstants = new AppConstants();
        new AsyncController(activity)
                .setUrl(appConstants.teachRegistrationSecond)
                .setMethodType(appConstants.Method_Post)
                .setParameters(getCompleteProfileParameters())
                .setHeaderStatus(true)
                .setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        Utility utility = new Utility();
                        try {
                            JSONObject rootObject = new JSONObject(response.toString());
                            // Success is a case-insensitive match of the parsed status against
                            // statusTrue; anything else shows the server's "msg" text as an error
                            // alert.
                            if (new Utility().GetStatus(activity, response.toString()).equalsIgnoreCase(new Utility().statusTrue)) {
                                utility.showCustomAlert_yes(mContext, rootObject.getString("msg"));
                                ((TeachLoginRegistration) getActivity()).updateScreen(new FrgTeachUploadProfileImage(), "Upload Profile Image");
                            } else {
                                utility.showCustomAlert(mContext, rootObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            utility.showCustomAlert(mContext, new AppConstants().server_error);
                        }
                    }
                })
                .executeTaskWithParameter();
    }

}
