/*
 * Shows the signed-in teacher's name, profile picture and point total from the local database, and
 * routes its buttons and the point figure to other screens through the hosting TeacherHome
 * activity. On view creation it stores itself in the static updateHomeListner field so other code
 * can call onUpdateHome, where a true status runs viewDetails. viewDetails fetches the teacher
 * detail from the server, saves it through DbHelper and then re-runs updateStatus, so the screen
 * is always repainted from the database rather than from the response. getTeacherPoints is a
 * separate request that writes the points straight into the label without saving them. The views
 * must be bound by initView before updateStatus or either network callback runs, since all of them
 * write to the same text views.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.midaria.R;
import com.midaria.activity.TeacherHome;
import com.midaria.asynctasks.AsyncController;
import com.midaria.asynctasks.CheckUserStatus;
import com.midaria.database.DbHelper;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.interfaces.UpdateHomeListner;
import com.midaria.model.DetailEntity;
import com.midaria.model.PointEntityTeacher;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrgTeacherHome extends Fragment implements View.OnClickListener, UpdateHomeListner {
    View view;
    TextView userName, txt_point_lbl, txt_point;
    Button btn_ques_to_ans, btn_my_history;
    Context mContext;
    SimpleDraweeView userImage;
    PointEntityTeacher pointEntity;
    Activity mActivity;
    /**
     * Static, so it holds whichever instance last created its view; it is assigned in onCreateView
     * and nothing here clears it.
     */
    public static UpdateHomeListner updateHomeListner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.frg_teacher_home, container, false);
        mContext = getActivity();
        mActivity = getActivity();
        // Registered before initView, so a caller can reach onUpdateHome as soon as this view
        // exists.
        updateHomeListner = FrgTeacherHome.this;
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resets the shared static flag in CheckUserStatus each time the host activity finishes
        // creating with this fragment.
        CheckUserStatus.check = false;
        new Utility().setChatUpdate(mContext);
    }

    private void initView() {
        userName = view.findViewById(R.id.userName);
        userImage = view.findViewById(R.id.userImage);
        btn_ques_to_ans = view.findViewById(R.id.btn_ques_to_ans);
        btn_my_history = view.findViewById(R.id.btn_my_history);
        txt_point_lbl = view.findViewById(R.id.txt_point_lbl);
        txt_point = view.findViewById(R.id.txt_point);
        setFonts();
        setListeners();
        updateStatus();
    }

    private void setListeners() {
        btn_ques_to_ans.setOnClickListener(this);
        btn_my_history.setOnClickListener(this);
        txt_point.setOnClickListener(this);
    }

    /**
     * Public so the viewDetails callback can repaint after saving. With no stored detail row the
     * views keep their layout defaults, and a null image path leaves the picture as it was.
     */
    public void updateStatus() {

        DbHelper dbHelper = new DbHelper(mActivity);
        DetailEntity entity = dbHelper.get_teach_detail();

        if (entity != null) {
            userName.setText(entity.getName());
            if (entity.getProfile_image() != null) {
                Uri myUri = Uri.parse(entity.getProfile_image());
                userImage.setImageURI(myUri);
            }
            txt_point.setText(entity.getPoint());
        }

        // Closed on both paths, including when no row was found.
        dbHelper.close();

    }

    private void setFonts() {
        Utility utility = new Utility();
        utility.FontOSansRegular(mContext, userName);
        utility.FontOSansRegular(mContext, txt_point_lbl);
        utility.FontRobotoBold(mContext, btn_ques_to_ans);
        utility.FontRobotoBold(mContext, btn_my_history);
        utility.FontOSansBold(mContext, txt_point);
    }

    @Override
    public void onClick(View v) {
        // The point figure and the history button lead to the same history tab with the same
        // title.
        switch (v.getId()) {

            // The cast requires the host to be TeacherHome; any other activity makes it throw
            // ClassCastException.
            case R.id.txt_point:
                ((TeacherHome) getActivity()).updateScreen(new FrgTeachTabHistory(), getResources().getString(R.string.history));
                break;
            case R.id.btn_ques_to_ans:
                ((TeacherHome) getActivity()).updateScreen(new FrgQuesToAns(), getResources().getString(R.string.ques_to_ans));
                break;
            case R.id.btn_my_history:
                ((TeacherHome) getActivity()).updateScreen(new FrgTeachTabHistory(), getResources().getString(R.string.history));
                break;
            default:
                break;
        }

    }

    /**
     * Sends an authenticated GET and expects a body shaped like {"data":[{"points":...}]}. Only
     * the first array element is read; an empty array shows "0", and a JSON error leaves the label
     * unchanged.
     */
    void getTeacherPoints() {
        AppConstants constants = new AppConstants();
        new AsyncController(mActivity)
                .setUrl(AppConstants.teachPoint)
                .setMethodType(constants.Method_Get)
                .setHeaderStatus(true)
                .setProgressVisibility(true, constants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {

                        try {
                            // A new entity replaces the field on every response, with only its
                            // points set.
                            pointEntity = new PointEntityTeacher();
                            JSONObject rootObject = new JSONObject(response.toString());
                            JSONArray dataArray = rootObject.getJSONArray("data");
                            if (dataArray.length() > 0) {
                                JSONObject dataObject = dataArray.getJSONObject(0);
                                pointEntity.setPoints(dataObject.getString("points"));
                                txt_point.setText(dataObject.getString("points"));
                            } else {
                                txt_point.setText("0");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .executeTaskWithoutParameter();
    }

    void viewDetails() {
        DbHelper dbHelper = new DbHelper(mActivity);
        AppConstants constants = new AppConstants();
        new AsyncController(mActivity)
                .setUrl(AppConstants.teachDetail)
                .setMethodType(constants.Method_Get)
                .setHeaderStatus(true)
                .setProgressVisibility(true, constants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        try {

                            // The status is checked before parsing, so a false status shows the
                            // server's message and stores nothing.
                            if (new Utility().GetStatus(mActivity, response.toString()).equalsIgnoreCase(new Utility().statusTrue)) {
                                JSONObject rootObject = new JSONObject(response.toString());
                                JSONObject dataObject = rootObject.getJSONObject("data");

                                DetailEntity entity = new DetailEntity();

                                // Every getString throws JSONException on a missing key, which
                                // skips the insert and the repaint, so a partial record is never
                                // saved.
                                JSONObject userDetail = dataObject.getJSONObject("userDetail");
                                entity.setUserId(userDetail.getString("id"));
                                entity.setName(userDetail.getString("name"));
                                entity.setLast_name(userDetail.getString("last_name"));
                                entity.setMobile_no(userDetail.getString("mobile_no"));
                                entity.setAddress(userDetail.getString("address"));
                                entity.setEmail(userDetail.getString("email"));
                                entity.setProfile_image(userDetail.getString("profile_pic"));
                                entity.setDeleted_at(userDetail.getString("deleted_at"));
                                entity.setCreated_at(userDetail.getString("created_at"));
                                entity.setUpdate_at(userDetail.getString("updated_at"));

                                // The point total comes from the data object itself, not from
                                // userDetail.
                                entity.setPoint(dataObject.getString("point"));

                                dbHelper.insertTeachDetail(entity);
                                dbHelper.close();
                                // Repaints from the row just stored.
                                updateStatus();
                            } else {
                                Utility.showMessageFromJson(mContext, response.toString());
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                })
                .executeTaskWithoutParameter();
    }

    @Override
    public void onUpdateHome(boolean status) {
        // A false status does nothing.
        if(status)
            viewDetails();
    }
}
