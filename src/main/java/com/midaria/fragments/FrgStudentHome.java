/*
 * Shows the student home screen: counts of asked and remaining questions read from the local
 * database, plus buttons that open the history, search and ask screens in the StudentHome host. On
 * creation it publishes itself through the static updateHomeListner, fills the counters from the
 * stored user detail and fetches account data into the static entity. When onUpdateHome(true) is
 * called, it fetches the user detail from the server, saves it with insertUserDetail and redraws
 * the counters from the database. The screen therefore shows what was last stored, not the raw
 * reply.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.activity.StudentHome;
import com.midaria.asynctasks.AsyncController;
import com.midaria.asynctasks.CheckUserStatus;
import com.midaria.database.DbHelper;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.interfaces.UpdateHomeListner;
import com.midaria.model.DetailEntity;
import com.midaria.model.MyAccountEntity;
import com.midaria.parser.MyAccountParser;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrgStudentHome extends Fragment implements View.OnClickListener, UpdateHomeListner {

    /**
     * Static so that code outside the fragment can call onUpdateHome. It holds whichever instance
     * ran onCreateView last.
     */
    public static UpdateHomeListner updateHomeListner;
    TextView Txt_ask_ques, Txt_pend_ques;
    Context mContext;
    Activity activity;
    View view;

    ImageView img_viewQuestion;
    /**
     * Replaced wholesale with the parsed reply each time myAccountApi's response arrives; being
     * static, it outlives this fragment instance.
     */
    public static MyAccountEntity entity = new MyAccountEntity();
    DbHelper db;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_student_home, null);
        mContext = getActivity();
        activity = getActivity();
        updateHomeListner = this;

        // Context and activity are assigned above because initView ends in updateStatus and
        // myAccountApi, and both need activity.
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears CheckUserStatus's static check flag each time this fragment's activity is
        // created.
        CheckUserStatus.check = false;

        new Utility().setChatUpdate(mContext);

    }

    void myAccountApi() {
        final AppConstants appConstants = new AppConstants();
        // Requests account data with headers on and no progress indicator. The listener hands the
        // body to MyAccountParser without any status test.
        new AsyncController(activity).setUrl(AppConstants.myAccountList).setMethodType(appConstants.Method_Get).setHeaderStatus(true).setProgressVisibility(false, appConstants.load_msg).setListener(new AsyncResponseListener() {
            @Override
            public void onAsyncResponseListener(Object response) {
                System.out.println(response.toString());
                entity = new MyAccountParser().parseJson(getActivity(), response.toString());
                new AsyncController(activity).setProgressVisibility(false, appConstants.load_msg);
            }
        }).executeTaskWithoutParameter();
    }

    private void initView() {
        Txt_ask_ques = view.findViewById(R.id.txt_ques_ask_rem);
        img_viewQuestion = view.findViewById(R.id.img_viewQuestion);
        img_viewQuestion.setOnClickListener(this);
        Txt_pend_ques = view.findViewById(R.id.txt_ques_view_rem);
        view.findViewById(R.id.btn_search_ques).setOnClickListener(this);
        view.findViewById(R.id.btn_ask_ques).setOnClickListener(this);

        setFonts();
        // The counters are filled from the database before any network call, so the screen shows
        // stored values straight away.
        updateStatus();

        myAccountApi();
    }

    /**
     * Also assigns the db field that viewDetails later writes through. When no stored detail
     * exists, the two text views keep whatever text they had.
     */
    public void updateStatus() {
        db = new DbHelper(activity);
        DetailEntity entity = db.get_user_detail();
        if (entity != null) {
            Txt_ask_ques.setText(entity.getAsked_question());
            Txt_pend_ques.setText(entity.getLeft_question());
        }
        // The helper is closed after this single read; each call creates a new one.
        db.close();
    }

    private void setFonts() {
        Utility utility = new Utility();
        utility.FontOSansRegular(mContext, (TextView) view.findViewById(R.id.txt_ques_ask_rem));
        utility.FontOSansRegular(mContext, (TextView) view.findViewById(R.id.txt_ques_view_rem));
        utility.FontOSansRegular(mContext, (TextView) view.findViewById(R.id.lbl1));
        utility.FontOSansRegular(mContext, (TextView) view.findViewById(R.id.lbl1));
        utility.FontRobotoBold(mContext, (Button) view.findViewById(R.id.btn_search_ques));
        utility.FontRobotoBold(mContext, (Button) view.findViewById(R.id.btn_ask_ques));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_viewQuestion:
                ((StudentHome) getActivity()).updateScreen(new FrgHistory(), getResources().getString(R.string.history));
                break;
            case R.id.btn_search_ques:
                ((StudentHome) getActivity()).updateScreen(new FrgSearchQuestion(), getResources().getString(R.string.search_question));
                break;

            case R.id.btn_ask_ques:
                ((StudentHome) getActivity()).updateScreen(new FrgAskQuestion(), getResources().getString(R.string.ask_question));
                break;

        }
    }

    @Override
    public void onUpdateHome(boolean status) {

        // A false status does nothing; only true triggers a server refresh.
        if (status)
            viewDetails();
    }

    //    method to call api
    void viewDetails() {
        final AppConstants appConstants = new AppConstants();

        new AsyncController(activity).setUrl(AppConstants.userdetail).setMethodType(appConstants.Method_Get).setHeaderStatus(true).setProgressVisibility(false, appConstants.load_msg).setListener(new AsyncResponseListener() {
            @Override
            public void onAsyncResponseListener(Object response) {
                try {

                    // Only a reply whose status matches statusTrue, ignoring case, is parsed. Any
                    // other reply is shown to the user through showMessageFromJson.
                    if (new Utility().GetStatus(activity, response.toString()).equalsIgnoreCase(new Utility().statusTrue)) {

                        JSONObject rootObject = new JSONObject(response.toString());
                        DetailEntity entity = new DetailEntity();
                        JSONObject data = rootObject.getJSONObject("data");

                        entity.setLeft_question(data.getString("leftQuestion"));
                        entity.setAsked_question(data.getString("askedQuestion"));

                        JSONObject userData = data.getJSONObject("user");
                        entity.setUserId(userData.getString("id"));
                        entity.setName(userData.getString("name"));
                        entity.setLast_name(userData.getString("last_name"));
                        entity.setMobile_no(userData.getString("mobile_no"));
                        entity.setAddress(userData.getString("address"));
                        entity.setEmail(userData.getString("email"));
                        entity.setCreated_at(userData.getString("created_at"));
                        entity.setUpdate_at(userData.getString("updated_at"));
                        entity.setProfile_image(userData.getString("profile_pic"));

                        // Each array element overwrites the same two setters, so only the last
                        // entry's curriculum and class ids are kept. With entries A then B, B's
                        // ids are saved.
                        JSONArray user_curriculum_detail = data.getJSONArray("user-Curriclum-Class");

                        if (user_curriculum_detail.length() > 0) {
                            for (int i = 0; i < user_curriculum_detail.length(); i++) {
                                JSONObject cObject = user_curriculum_detail.getJSONObject(i);
                                entity.setUser_curriculum_id(cObject.getString("curriculum_id"));
                                entity.setUser_classes_id(cObject.getString("class_id"));
                            }
                        }

                        // The fresh detail is written first and updateStatus then reads it back,
                        // so the counters reflect what the database now holds.
                        db.insertUserDetail(entity);
                        updateStatus();
                        new AsyncController(activity).setProgressVisibility(false, appConstants.load_msg);

                    } else {
                        Utility.showMessageFromJson(mContext, response.toString());
                    }

                } catch (JSONException e) {
                    // A missing key or malformed JSON is only printed. The counters stay as they
                    // were and no message is shown.
                    e.printStackTrace();
                }


            }
        }).executeTaskWithoutParameter();
    }
}
