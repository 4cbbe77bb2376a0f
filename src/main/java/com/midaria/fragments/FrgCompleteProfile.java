/*
 * Lets the user choose a curriculum and then a class in two spinners during registration, then
 * posts both choices to the server. Each spinner starts with a single placeholder entry. The
 * curriculum list is fetched as soon as the listeners are set up. Picking a curriculum at any
 * position other than 0 fetches its classes into the class spinner. The Next button checks both
 * selections and then sends ids looked up by spinner position in curriculumList and
 * classListCurri. The host must be StudLoginRegistration, which moves on to the personal details
 * screen after a successful reply.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.activity.StudLoginRegistration;
import com.midaria.adapter.ClassAdapter;
import com.midaria.adapter.CurriculumAdapter;
import com.midaria.adapter.StudRegClassAdap;
import com.midaria.asynctasks.AsyncController;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.model.ClassEntity;
import com.midaria.model.CurriculumEntity;
import com.midaria.model.StudClassesList;
import com.midaria.parser.ClassParser;
import com.midaria.parser.CurriculumParser;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FrgCompleteProfile extends Fragment implements View.OnClickListener {

Context mContext;
    Activity activity;

    View view;
    TextView txt_label;

    Spinner sp_curriculam, sp_class;
    CurriculumAdapter curriculumAdapter;
    /**
     * Holds the placeholder until the server list arrives and is then replaced by it. Its indexes
     * match the spinner positions, which the request code relies on.
     */
    ArrayList<CurriculumEntity> curriculumList = new ArrayList<>();

    StudRegClassAdap studClassAdapter;
    /**
     * Backs the placeholder-only StudRegClassAdap that the class spinner shows before or between
     * class fetches.
     */
    ArrayList<StudClassesList> classList = new ArrayList<>();

    /**
     * Holds the classes parsed for the chosen curriculum, indexed by class spinner position when
     * the registration is sent.
     */
    ArrayList<ClassEntity> classListCurri = new ArrayList<>();

    AppConstants appConstants = new AppConstants();

    Utility utility = new Utility();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_ attributes on the layout's root are not applied
        // from the container.
        view = inflater.inflate(R.layout.frg_complete_profile, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        activity = getActivity();
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    void initView(){
        txt_label = view.findViewById(R.id.txt_label);
        sp_curriculam = view.findViewById(R.id.sp_curriculam);
        sp_class = view.findViewById(R.id.sp_class);
        // A one-entry list built from astCurriculum fills the spinner until the fetched list
        // replaces it.
        curriculumList.add(new CurriculumEntity(appConstants.astCurriculum));

        curriculumAdapter = new CurriculumAdapter(mContext, R.layout.spinner_item, curriculumList, new AppConstants().ScreenSignUp);
        sp_curriculam.setAdapter(curriculumAdapter);
        classList.add(new StudClassesList(appConstants.astClass));
        studClassAdapter = new StudRegClassAdap(mContext, R.layout.spinner_item, classList);
        sp_class.setAdapter(studClassAdapter);
       // Fonts are set before the listeners, and setListners also starts the curriculum fetch.
       setFonts();
        setListners();
    }


    private void setFonts() {
        Utility utility = new Utility();
        utility.FontOSansRegular(mContext,txt_label);
    }



    private void setListners() {
        (view.findViewById(R.id.btn_next)).setOnClickListener(this);
        // The curriculum list is fetched by GET without parameters. The reply replaces
        // curriculumList and gets a fresh adapter, so later positions index into the parsed list.
        new AsyncController(activity).
                setUrl(AppConstants.curriculumList)
                .setMethodType(appConstants.Method_Get)
                .setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object object) {
                        curriculumList = new CurriculumParser().parseJson(getActivity(), object.toString());

                        curriculumAdapter = new CurriculumAdapter(mContext, R.layout.spinner_item, curriculumList, new AppConstants().ScreenSignUp);
                        sp_curriculam.setAdapter(curriculumAdapter);
                    }
                })
                .executeTaskWithoutParameter();

      // Spinner also reports its first selection after an adapter is set, so this handler runs
      // with position 0 once the list arrives. Every selection resets the class spinner first, so
      // any class chosen earlier is dropped.
      sp_curriculam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
              onClassReselect();
              if (position != 0) {
                  List<NameValuePair> nameValuePairs = new ArrayList<>();
                  // The curriculum id is taken from curriculumList at the selected position; for
                  // example, position 2 sends curriculumList.get(2).getId().
                  nameValuePairs.add(new BasicNameValuePair("curriculum_id",
                          curriculumList.get(sp_curriculam.getSelectedItemPosition()).getId()));
                  AppConstants appConstants = new AppConstants();
                  new AsyncController(activity)
                          .setUrl(AppConstants.classesList)
                          .setMethodType(appConstants.Method_Get)
                          .setParameters(nameValuePairs)
                          .setProgressVisibility(true, appConstants.load_msg)
                          .setListener(new AsyncResponseListener() {
                              @Override
                              public void onAsyncResponseListener(Object object) {
                                  System.out.println(object.toString());
                                  // The class reply is parsed into classListCurri, and a
                                  // ClassAdapter over it replaces the placeholder adapter. The
                                  // class spinner's positions now index into classListCurri.
                                  classListCurri = new ClassParser()
                                          .parseJson(getActivity(), object.toString());
                                  ClassAdapter classAdapter =
                                          new ClassAdapter(mContext, R.layout.spinner_item, classListCurri, new AppConstants().ScreenSignUp);
                                  sp_class.setAdapter(classAdapter);
                                  // classList is replaced by a new empty list, so the next
                                  // onClassReselect fills this new list and not the one held by
                                  // the earlier adapter.
                                  classList = new ArrayList<StudClassesList>();

                              }
                          }).executeTaskWithParameter();
              } else {
                  // Position 0 is the placeholder, so no class fetch is made. resetOther only
                  // calls onClassReselect, which already ran at the top of this handler.
                  resetOther();
              }
          }
          @Override
          public void onNothingSelected(AdapterView<?> parent) {

          }
      });

    }
    /**
     * The checks stop at the first failure and show a long alert. The curriculum spinner is
     * checked before the class spinner, so with a curriculum chosen and the class spinner at id 0,
     * only the utility.Class message appears.
     */
    private boolean validate() {
        Utility utility = new Utility();
        boolean isValid = false;
        if (sp_curriculam.getSelectedItemId() == 0)
            utility.showCustomAlertLong(mContext, utility.Curriculam);
        else if (sp_class.getSelectedItemId() == 0)
            utility.showCustomAlertLong(mContext, utility.Class);
        else
            isValid = true;
        return isValid;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only btn_next is handled; there is no default branch.
            case R.id.btn_next:
                if (validate()) {
                    RegisterUser();
                }
                break;
        }
    }

    /**
     * On success the message is shown first, and then the host, which must be
     * StudLoginRegistration, moves on to the personal details screen. Any exception while reading
     * the response is logged and shows the server error alert.
     */
    void RegisterUser() {
        AppConstants appConstants = new AppConstants();
        // The parameters are built when the request is created, so they reflect the spinner
        // positions at the moment Next was pressed.
        new AsyncController(activity).setUrl(AppConstants.registerSecond)
                .setMethodType(appConstants.Method_Post)
                .setHeaderStatus(true)
                .setParameters(getRegistrationParameters())
                .setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object object) {
                        Utility utility = new Utility();
                        try {
                            JSONObject rootObject = new JSONObject(object.toString());
                            String status = new Utility().GetStatus(activity, object.toString());
                            if (status.equalsIgnoreCase(new Utility().statusTrue)) {
                                utility.showCustomAlert_yes(mContext, rootObject.getString("msg"));
                                ((StudLoginRegistration) getActivity()).updateScreen(new FrgPersonalDetail(),
                                        "Personal Details");
                            } else {
                                utility.showCustomAlert(mContext, rootObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            // Any exception, not only a JSON one, is logged here and shows the
                            // server error alert.
                            e.printStackTrace();
                            utility.showCustomAlert(mContext, new AppConstants().server_error);
                        }
                    }
                }).executeTaskWithParameter();
    }

    /**
     * Both ids are looked up by spinner position. For example, class position 3 sends
     * classListCurri.get(3).getClass_id(), so each list must be the one currently backing its
     * spinner.
     */
    List<NameValuePair> getRegistrationParameters() {
        String device_id = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("curriculum_id",
                curriculumList.get(sp_curriculam.getSelectedItemPosition()).getId()));
        nameValuePairs.add(new BasicNameValuePair("curriculum_class_id",
                classListCurri.get(sp_class.getSelectedItemPosition()).getClass_id()));
        return nameValuePairs;
    }

    /**
     * Clears classList, adds back the single astClass placeholder and gives sp_class a new
     * adapter, so the class spinner always returns to one entry. classListCurri is not cleared
     * here.
     */
    void onClassReselect() {
        classList.clear();
        classList.add(new StudClassesList(appConstants.astClass));
        studClassAdapter = new StudRegClassAdap(mContext, R.layout.spinner_item, classList);
        sp_class.setAdapter(studClassAdapter);
    }
    void resetOther() {
        onClassReselect();
    }
}
