/*
 * Shows the search filters the student picked, loads the matching questions into a list, and opens
 * an answer screen when a question is tapped. onCreate restores the filters from the arguments
 * into static fields. onCreateView then runs initView, which fills the labels and starts the
 * question request, and after that calls mySubscriptionAPI. The subscription response replaces
 * entity, and a daily-limit dialog appears when remaining credit is "0". Each tap on a question
 * first sends a GET for that question's status, and StudentHome swaps in FrgQuesAnswer only when
 * the limit is not exceeded. The question and subscription requests are asynchronous, so their
 * callbacks can run in either order.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.activity.StudentHome;
import com.midaria.adapter.QuestionAdapter;
import com.midaria.asynctasks.AsyncController;
import com.midaria.dialog.ConfirmDialog;
import com.midaria.dialog.Subscription_daily_limit_dialogue;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.interfaces.DialogResponseListener;
import com.midaria.model.PointEntity;
import com.midaria.model.QuestionEntity;
import com.midaria.model.StudSubsDetailEntity;
import com.midaria.parser.QuestionParser;
import com.midaria.parser.ReedemParser;
import com.midaria.parser.StudSubsDetailParser;
import com.midaria.utils.AppConstants;
import com.midaria.utils.SimpleDividerItemDecoration;
import com.midaria.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * onClick serves both the "search other" button and any R.id.lyr_ques view whose tag holds an int
 * position into quesList; the adapter is built with this fragment as its third argument.
 */
public class FrgSearchResult extends Fragment implements View.OnClickListener {
    /**
     * These are static, so every instance reads the values passed to the most recently constructed
     * (or re-created) FrgSearchResult, not its own.
     */
    static String class_name, curriculum, subject, book, term, chapter, exercise,book_id_s,exercise_id;
    Context mContext;
    Activity activity;
    View view;
    TextView txt_curriculam,txt_subject,txt_class,txt_book,txt_term,txt_chapter,txt_exercise;

    RecyclerView recycle_question;
    /**
     * Replaced as a whole by each question response; onClick reads positions from whichever list
     * was assigned last.
     */
    ArrayList<QuestionEntity> quesList = new ArrayList<>();
    QuestionAdapter quesAdapter;
    LinearLayoutManager mLayoutManager;
    public String ques_id = "";
    LinearLayout lyr_terms;
    /**
     * A blank placeholder until the subscription response arrives; upgradePackagedialogue reads it
     * only after that assignment.
     */
    StudSubsDetailEntity entity=new StudSubsDetailEntity();

    /**
     * The framework re-creates fragments through this constructor, so the filter values come back
     * only through the arguments that onCreate reads.
     */
    public FrgSearchResult() {}

    /**
     * Stores the chosen search filters, also in the arguments, for display and for the question
     * request. term_s may be null; that hides the term row.
     */
    public FrgSearchResult(String curriculum_s, String class_s, String sub_s, String book_s, String term_s,
                           String chapter_s, String exercise_s,String book_id,String exe_id) {

        curriculum = curriculum_s;
        class_name = class_s;
        subject = sub_s;
        book = book_s;
        term = term_s;
        chapter = chapter_s;
        exercise = exercise_s;
        book_id_s = book_id;
        exercise_id = exe_id;
        Bundle args = new Bundle();
        args.putString("curriculum", curriculum_s);
        args.putString("class_name", class_s);
        args.putString("subject", sub_s);
        args.putString("book", book_s);
        args.putString("term", term_s);
        args.putString("chapter", chapter_s);
        args.putString("exercise", exercise_s);
        args.putString("book_id_s", book_id);
        args.putString("exercise_id", exe_id);
        setArguments(args);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the static filters keep whatever the last instance stored, and both
        // the labels and the request use those values.
        if (getArguments() != null) {
            curriculum = getArguments().getString("curriculum");
            class_name = getArguments().getString("class_name");
            subject = getArguments().getString("subject");
            book = getArguments().getString("book");
            term = getArguments().getString("term");
            chapter = getArguments().getString("chapter");
            exercise = getArguments().getString("exercise");
            book_id_s = getArguments().getString("book_id_s");
            exercise_id = getArguments().getString("exercise_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frg_search_result, null);
        mContext = getActivity();
        activity = getActivity();
        // initView must come first because it binds the views that both response callbacks use,
        // including recycle_question.
        initView();
        mySubscriptionAPI();
        return view;
    }
    private void initView() {
        txt_curriculam = view.findViewById(R.id.txt_curriculam);
        txt_subject = view.findViewById(R.id.txt_subject);
        txt_class = view.findViewById(R.id.txt_class);
        txt_book = view.findViewById(R.id.txt_book);
        txt_term = view.findViewById(R.id.txt_term);
        txt_chapter = view.findViewById(R.id.txt_chapter);
        txt_exercise = view.findViewById(R.id.txt_exercise);
        lyr_terms= view.findViewById(R.id.lyr_terms);

        txt_curriculam.setText(curriculum);
        txt_class.setText(class_name);
        txt_subject.setText(subject);
        txt_book.setText(book);
        // Only null hides the term row; an empty string still shows the row with blank text.
        if(term!=null){
            txt_term.setText(term);
        }else{
            lyr_terms.setVisibility(View.GONE);
        }

        txt_chapter.setText(chapter);
        txt_exercise.setText(exercise);
        view.findViewById(R.id.btn_search_other).setOnClickListener(this);

        recycle_question = view.findViewById(R.id.recycle_question);

        //For vertical
        mLayoutManager = new LinearLayoutManager(getActivity());
        recycle_question.setLayoutManager(mLayoutManager);

       recycle_question.addItemDecoration(new SimpleDividerItemDecoration(getContext(), getResources().getColor(android.R.color.transparent), 5));
        recycle_question.setNestedScrollingEnabled(false);
        // The request is asynchronous, so setFonts runs before the list is filled.
        questionList();
        setFonts();

    }
    private void setFonts(){
        Utility utility= new Utility();
        utility.FontOSansRegular(mContext,txt_curriculam);
        utility.FontOSansRegular(mContext,txt_subject);
        utility.FontOSansRegular(mContext,txt_class);
        utility.FontOSansRegular(mContext,txt_book);
        utility.FontOSansRegular(mContext,txt_term);
        utility.FontOSansRegular(mContext,txt_chapter);
        utility.FontOSansRegular(mContext,txt_exercise);
        utility.FontOSansRegular(mContext,(TextView)view.findViewById(R.id.lbl1));
        utility.FontOSansRegular(mContext,(TextView)view.findViewById(R.id.lbl2));
        utility.FontOSansRegular(mContext,(TextView)view.findViewById(R.id.lbl3));
        utility.FontOSansRegular(mContext,(TextView)view.findViewById(R.id.lbl4));
        utility.FontOSansRegular(mContext,(TextView)view.findViewById(R.id.lbl5));
        utility.FontOSansRegular(mContext,(TextView)view.findViewById(R.id.lbl6));
        utility.FontOSansRegular(mContext,(TextView)view.findViewById(R.id.lbl7));
        utility.FontRobotoBold(mContext,(Button)view.findViewById(R.id.btn_search_other));
    }
    /**
     * POSTs exercise_id and book_id to searchQuestion with headers and a progress indicator, then
     * parses the reply into a new quesList and binds a fresh QuestionAdapter to it.
     */
    void questionList() {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("exercise_id", exercise_id));
        nameValuePairs.add(new BasicNameValuePair("book_id", book_id_s));
        final AppConstants appConstants = new AppConstants();
        new AsyncController(activity).setUrl(AppConstants.searchQuestion).setMethodType(appConstants.Method_Post)
                .setParameters(nameValuePairs).setHeaderStatus(true)
                .setProgressVisibility(true, appConstants.load_msg).setListener(new AsyncResponseListener() {
            @Override
            public void onAsyncResponseListener(Object response) {
                QuestionParser parser=new QuestionParser();
                // The parsed list replaces the field before the adapter is built, so the positions
                // in onClick index the same list the adapter shows.
                quesList=parser.parseJson(getActivity(),response.toString());
                quesAdapter = new QuestionAdapter(getActivity(), quesList, FrgSearchResult.this);
                recycle_question.setAdapter(quesAdapter);
            }
        }).executeTaskWithParameter();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_other:
                // Pops the previous back-stack entry instead of building a new screen.
                getFragmentManager().popBackStack();
                break;
            case R.id.lyr_ques:
                // The tapped view's tag must be an Integer inside quesList's range; for example,
                // tag 2 picks the third parsed question.
                int pos = (int) v.getTag();
                // Both values are final so the anonymous response and dialog listeners can capture
                // them for FrgQuesAnswer.
                final  String ques_id =quesList.get(pos).getQuesId();
                final  String ques = quesList.get(pos).getQuestTitle();
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                // Sends the question id plus the generic question type as GET parameters to
                // quesStatus.
                nameValuePairs.add(new BasicNameValuePair(AppConstants.keyQestionId, ques_id));
                nameValuePairs.add(new BasicNameValuePair(AppConstants.keyQuesType, AppConstants.genricQuesType));
                final AppConstants appConstants = new AppConstants();
                new AsyncController(activity).setUrl(AppConstants.quesStatus).setMethodType(appConstants.Method_Get)
                        .setHeaderStatus(true).setParameters(nameValuePairs)
                        .setProgressVisibility(true, appConstants.load_msg).setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        try {
                            final PointEntity entity = new ReedemParser().parseJson(response.toString());
                            // A null entity or an exceeded limit leaves the screen unchanged, with
                            // no message.
                            if (entity != null) {
                                if (!entity.isLimitExceed()){
                                    // When redeem status is false the answer opens at once; when
                                    // it is true a ConfirmDialog with msgrReedem must be accepted
                                    // first.
                                    if (!entity.isReedemStatus()) {
                                        ((StudentHome) getActivity()).updateScreen(new FrgQuesAnswer(ques_id,ques),
                                                getResources().getString(R.string.ques_answer));
                                    } else {
                                        new ConfirmDialog(mContext, AppConstants.msgrReedem, true, new DialogResponseListener() {
                                            @Override
                                            public void onDialogResponse(boolean isResponseOk, Object response) {
                                                if (isResponseOk) {
                                                    ((StudentHome) getActivity()).updateScreen(new FrgQuesAnswer(ques_id,ques),
                                                            getResources().getString(R.string.ques_answer));
                                                }
                                            }
                                        }).show();
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // Any exception in parsing or in the StudentHome cast and navigation
                            // ends here, shown to the user as the generic server error alert.
                            e.printStackTrace();
                            new Utility().showCustomAlert(mContext, new AppConstants().server_error);
                        }
                    }

                }).executeTaskWithParameter();

                break;
        }

    }
    /**
     * GETs userSubsDetail with headers, no parameters and no progress indicator, then stores the
     * parsed details in entity and checks the daily limit.
     */
    void mySubscriptionAPI() {
        final AppConstants appConstants = new AppConstants();
        new AsyncController(activity).setUrl(AppConstants.userSubsDetail).setMethodType(appConstants.Method_Get).setHeaderStatus(true)
                .setProgressVisibility(false, appConstants.load_msg).setListener(new AsyncResponseListener() {
            @Override
            public void onAsyncResponseListener(Object response) {
                entity = (new StudSubsDetailParser()).parseJson(getActivity(), response.toString());
                upgradePackagedialogue();
            }
        }).executeTaskWithoutParameter();
    }
    private void upgradePackagedialogue(){
        // Remaining credit is compared as text against "0", so only that exact string
        // (case-insensitive) counts as exhausted; "00", for example, does not.
        if(entity.getRemainingCredit().equalsIgnoreCase("0")) {
            // Package id 1 gets a dialog offering the subscription plans, and OK opens
            // FrgSubscriptionList; any other package gets a notice whose listener does nothing.
            if (entity.getPackageId() == 1) {
                new Subscription_daily_limit_dialogue(mContext, " You have reached the daily limit of the trial plan. Please re-try tomorrow. Or would you like to check our subscription plans?", false, new DialogResponseListener() {
                    @Override
                    public void onDialogResponse(boolean isResponseOk, Object response) {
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
    }
}
