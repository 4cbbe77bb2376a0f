/*
 * Shows the signed-in student's subscription. The view is inflated, its widgets are looked up and
 * fonts applied, and a GET request for the subscription details starts straight away. When the
 * response arrives it is parsed into a StudSubsDetailEntity held in a field, and setData copies
 * that entity into the text views. The end date chooses between the active layout, which may raise
 * a daily-limit dialog when no credit is left, and the ended layout, which always raises an expiry
 * dialog. The dialogs and both clickable views navigate by casting the host activity to
 * StudentHome and calling updateScreen.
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
import com.midaria.dialog.SubscriptionDialogue;
import com.midaria.dialog.Subscription_daily_limit_dialogue;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.interfaces.DialogResponseListener;
import com.midaria.model.StudSubsDetailEntity;
import com.midaria.parser.StudSubsDetailParser;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

public class FrgMySubscription extends Fragment implements View.OnClickListener {
    View view;
    Context mContext;
    Activity mActivity;
    TextView txt_package_name,txt_ques_ask_head,
            txt_ques_ask_count,txt_ques_view_head,txt_ques_view_count,
            txt_ques_ask_rem,txt_ques_view_rem, lbl_ques_ask_rem,lbl_ques_view_rem,txt_start_date,
            txt_start_mon,txt_start_head,txt_end_date,txt_end_mon,txt_end_head;
    Button btn_upgrade;

    /**
     * Starts as an empty entity so the field is never null; the parser's result replaces it once
     * the request returns.
     */
    StudSubsDetailEntity entity= new StudSubsDetailEntity();
    ImageView img_viewQuestion;
    /**
     * Static, so one value is shared by every instance and outlives the fragment.
     */
    public  static boolean supscription=false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view to the
        // container itself.
        view=inflater.inflate(R.layout.frg_my_subscription, null);
        mContext=getActivity();
        mActivity=getActivity();
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Order matters: the widgets must be found before fonts and listeners are applied, and before
     * the request starts, because setData writes straight into them.
     */
    private void initView() {
        initTxt();
        btn_upgrade=(Button) view.findViewById(R.id.btn_upgrade);
        btn_upgrade.setOnClickListener(this);

        img_viewQuestion=(ImageView) view.findViewById(R.id.img_viewQuestion);
        img_viewQuestion.setOnClickListener(this);
        setFonts();
        // Runs on every onCreateView, so each time the view is rebuilt the details are fetched
        // again.
        mySubscriptionAPI();

    }

    public void initTxt() {
        txt_package_name=(TextView) view.findViewById(R.id.txt_package_name);
        txt_ques_ask_head=(TextView) view.findViewById(R.id.txt_ques_ask_head);
        txt_ques_ask_count=(TextView)view.findViewById(R.id.txt_ques_ask_count);
        txt_ques_view_head=(TextView) view.findViewById(R.id.txt_ques_view_head);
        txt_ques_view_count=(TextView)view.findViewById(R.id.txt_ques_view_count);
        txt_ques_ask_rem=(TextView) view.findViewById(R.id.txt_ques_ask_rem);
        txt_ques_view_rem=(TextView) view.findViewById(R.id.txt_ques_view_rem);
        lbl_ques_ask_rem=(TextView) view.findViewById(R.id.lbl_ques_ask_rem);
        lbl_ques_view_rem=(TextView) view.findViewById(R.id.lbl_ques_view_rem);
        txt_start_date=(TextView) view.findViewById(R.id.txt_start_date);
        txt_start_mon=(TextView) view.findViewById(R.id.txt_start_mon);
        txt_start_head=(TextView) view.findViewById(R.id.txt_start_head);
        txt_end_date=(TextView) view.findViewById(R.id.txt_end_date);
        txt_end_mon=(TextView) view.findViewById(R.id.txt_end_mon);
        txt_end_head=(TextView) view.findViewById(R.id.txt_end_head);

    }

    private void setFonts() {
        Utility utility=new Utility();
        utility.FontOSansRegular(mContext,txt_package_name);
        utility.FontOSansRegular(mContext,txt_ques_ask_count);
        utility.FontOSansRegular(mContext,txt_ques_view_count);
        utility.FontOSansRegular(mContext,txt_ques_ask_rem);
        utility.FontOSansRegular(mContext, txt_ques_view_rem);
        utility.FontOSansRegular(mContext, lbl_ques_ask_rem);
        utility.FontOSansRegular(mContext, lbl_ques_view_rem);
        utility.FontOSansRegular(mContext, txt_ques_ask_rem);
        utility.FontOSansRegular(mContext, txt_start_head);
        utility.FontOSansRegular(mContext, txt_end_head);
        utility.FontOSansLight(mContext, txt_start_mon);
        utility.FontOSansLight(mContext, txt_end_mon);
        utility.FontOSansLight(mContext, txt_ques_ask_head);
        utility.FontOSansLight(mContext, txt_ques_view_head);
        utility.FontOSansBold(mContext, txt_start_date);
        utility.FontOSansBold(mContext, txt_end_date);
        utility.FontRobotoBold(mContext, btn_upgrade);
        
    }

    void mySubscriptionAPI(){
        AppConstants appConstants=new AppConstants();
     // The request shows a progress dialog with the shared loading message while it runs, and the
     // listener receives the raw response.
     new AsyncController(mActivity).setUrl(AppConstants.userSubsDetail)
            .setMethodType(appConstants.Method_Get).setHeaderStatus(true).setProgressVisibility(true,appConstants.load_msg).setListener(new AsyncResponseListener() {
         @Override
         public void onAsyncResponseListener(Object response) {
             // The response can arrive after the fragment is detached, when getActivity would be
             // null and the views gone, so it is dropped then.
             if (!isAdded()) return;
           entity= new StudSubsDetailParser().parseJson(getActivity(),response.toString());
             setData();
         }
     }).executeTaskWithoutParameter();


    }

    void setData(){
       Utility utility=new Utility();
        txt_package_name.setText(entity.getSubsName());
        txt_ques_ask_count.setText(entity.getAskedQuestion());
        txt_ques_view_count.setText(entity.getViewQuestion());
        // Integer.parseInt throws NumberFormatException on a null or non-numeric count, which
        // would stop setData before the dates and button are set.
        int askRemaining=Integer.parseInt(entity.getTotalAskQuestion())-Integer.parseInt(entity.getAskedQuestion());
        int viewRemaining=Integer.parseInt(entity.getTotalViewQuestion())-Integer.parseInt(entity.getViewQuestion());
        txt_ques_ask_rem.setText(entity.getTotalAskViewed());
        txt_ques_view_rem.setText(entity.getRemainingCredit());
        // The dates are sliced by fixed index, so they must be at least ten characters in
        // yyyy-MM-dd order: 8–10 is the day, 5–7 the month passed to monEdit, and 0–4 the year. A
        // shorter string throws StringIndexOutOfBoundsException.
        txt_start_date.setText(entity.getSubsStartDate().substring(8,10));
        txt_end_date.setText(entity.getSubsEndDate().substring(8,10));
        txt_start_mon.setText(utility.monEdit(mContext,entity.getSubsStartDate().substring(5,7))+" "+entity.getSubsStartDate().substring(0,4));
        txt_end_mon.setText(utility.monEdit(mContext,entity.getSubsEndDate().substring(5,7))+" "+entity.getSubsEndDate().substring(0,4));
        // Only package id 1 shows the upgrade button here; the ended branch below shows it again
        // for every package.
        if(entity.getPackageId()==1){
            btn_upgrade.setVisibility(View.VISIBLE);
        }else{
            btn_upgrade.setVisibility(View.GONE);
        }
        // The result of compareDate picks the branch: true colours the end date blue and labels it
        // as still running, and false colours it red and labels it as ended.
        if(new Utility().compareDate(entity.getSubsEndDate(),entity.getCurrentdate()))
        {


            txt_end_date.setTextColor(getResources().getColor(R.color.blue));
            txt_end_head.setText("SUBSCRIPTION ENDS");

            // Compared as text, so only exactly "0" counts as no credit left.
            if (entity.getRemainingCredit().equalsIgnoreCase("0")) {
                upgradePackagedialogue();
            }
        }
        else
        {
            btn_upgrade.setVisibility(View.VISIBLE);
            txt_end_date.setTextColor(getResources().getColor(R.color.red));
            txt_end_head.setText("SUBSCRIPTION ENDED");
            popupdialogue();
        }

    }
    /**
     * Package id 1 gets a dialog whose positive answer opens the subscription list; other packages
     * get an informational dialog whose listener does nothing.
     */
    private void upgradePackagedialogue() {
        if (entity.getPackageId() == 1) {
            new Subscription_daily_limit_dialogue(mContext, " You have reached the daily limit of the trial plan. Please re-try tomorrow. Or would you like to check our subscription plans?", false, new DialogResponseListener() {
                @Override
                public void onDialogResponse(boolean isResponseOk, Object response) {
                    // The cast assumes the host is StudentHome; any other activity throws
                    // ClassCastException.
                    if (isResponseOk) {
                        ((StudentHome) getActivity()).updateScreen(new FrgSubscriptionList(), getResources().getString(R.string.subscription_list));

                    }
                }
            }).show();
        } else {
            new Subscription_daily_limit_dialogue(mContext, " You have reached the daily limit of your plan. Please re-try tomorrow.", false, new DialogResponseListener() {
                @Override
                public void onDialogResponse(boolean isResponseOk, Object response) {

                }
            }).show();
        }
    }

    private void popupdialogue() {

        // The message is built from the subscription name and its duration in days, and confirming
        // opens the subscription list.
        new SubscriptionDialogue(mContext, "Your "+entity.getSubsName()+" plan of "+entity.getSubsDur() +" days has expired. Please subscribe to a plan to continue using our un-interrupted service.", false, new DialogResponseListener() {
            @Override
            public void onDialogResponse(boolean isResponseOk, Object response) {
                if(isResponseOk){
                    ((StudentHome) getActivity()).updateScreen(new FrgSubscriptionList(), getResources().getString(R.string.subscription_list));

                }
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        // Only the history image and the upgrade button register this listener; any other id falls
        // through with no effect.
        switch(v.getId()){
            case R.id.img_viewQuestion:
                ((StudentHome) getActivity()).updateScreen(new FrgHistory(), getResources().getString(R.string.history));
                    break;
            case R.id.btn_upgrade:((StudentHome) getActivity()).updateScreen(new FrgSubscriptionList(), getResources().getString(R.string.subscription_list));
                break;
        }
    }
}
