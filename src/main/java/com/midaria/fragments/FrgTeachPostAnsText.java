/*
 * Lets a teacher build an answer to one question as an ordered mix of text entries and picked
 * images, shows the question in two WebViews, and sends the entries to the server for a preview or
 * as the final answer. The question arrives in the fragment arguments and must be present before
 * initView runs, because both WebViews read its title. The shared raw list of TypeEntity items is
 * the single source for the on-screen adapter and for both multipart builders. Text entries are
 * added through a ReplyDialog, and images come back through onImageSelect or onImageSelectSucess.
 * Preview hands server-built HTML to FrgPreviewAns, while a successful post restarts TeacherHome.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.activity.TeacherHome;
import com.midaria.adapter.AddImageAdapter;
import com.midaria.asynctasks.AsyncController;
import com.midaria.dialog.ReplyDialog;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.interfaces.DialogResponseListener;
import com.midaria.interfaces.OnActivityInterface;
import com.midaria.interfaces.OnFileSelect;
import com.midaria.model.AnswerEntity;
import com.midaria.model.DetailEntity;
import com.midaria.model.QuestionEntity;
import com.midaria.model.TypeEntity;
import com.midaria.parser.PreviewAnswerParser;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * Acts as the click handler for its own buttons and for rows built by AddImageAdapter. It also
 * receives picked image paths through the OnFileSelect callbacks.
 */
public class FrgTeachPostAnsText extends Fragment implements View.OnClickListener, OnActivityInterface, OnFileSelect {

    View view;
    Context mContext;
    Button btn_add_text, btn_submit, btn_preview;
    EditText et_write_ans;
    LinearLayout add_txt_field;
    /**
     * Set to the current instance in onCreateView, so code holding only the class can deliver a
     * picked image path to the instance whose view was created last.
     */
    public static OnFileSelect onFileSelect;
    /**
     * Holds TypeEntity items in answer order; type 0 keeps typed text in its text field, and any
     * other type keeps a file path there. Its size counts both kinds against maxLimt.
     */
    ArrayList list = new ArrayList();
    AnswerEntity entity = new AnswerEntity();
    /**
     * Collects picked image paths alongside list; the lyr_root click reads only its size.
     */
    List<String> imageList = new ArrayList<>();
    RecyclerView recycle_add_image;
    AddImageAdapter addImageAdapter;
    /**
     * The cap checked before a new entry is offered; it applies to text and images together,
     * because both live in list.
     */
    int maxLimt = 5;
    /**
     * Increases by one for each inflated text row and serves as that row's view id, so a remove
     * button can find its own row.
     */
    int count = 0;
    int index = -1;
    Bundle arg = new Bundle();
    LinearLayout lyr_wb, lyr_text_answer, webview_lyr;
    RelativeLayout webview_container;
    ImageView image_cross;
    QuestionEntity questionEntity;
    Activity mActivity;
    WebView web_ques;
    WebView web_question, web_question_expand;
    /**
     * Filled by previewAnswer with the full preview page before it is passed to FrgPreviewAns.
     */
    String previewHtml;
    ArrayList<String> photoPaths = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent; the fragment manager attaches the returned root itself.
        view = inflater.inflate(R.layout.frg_teach_post_ans_text, null);
        mContext = getActivity();
        mActivity = getActivity();
        // Publishes this instance for the static OnFileSelect hook before any picker can return.
        onFileSelect = this;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments questionEntity stays null, yet initWebview and initWebviewexpand
            // both call getQuestTitle on it, so callers must always supply this key.
            questionEntity = (QuestionEntity) bundle.getSerializable(AppConstants.keyQuesDetail);
        }
        initView();
        setListeners();

        return view;
    }

    private void initView() {
        recycle_add_image = view.findViewById(R.id.recycle_add_image);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recycle_add_image.setLayoutManager(linearLayoutManager);

        et_write_ans = view.findViewById(R.id.et_write_ans);
        lyr_text_answer = view.findViewById(R.id.lyr_text_answer);
        // Clears the container so the single row added later by inflateTextViews is its only
        // child.
        lyr_text_answer.removeAllViews();
        add_txt_field = view.findViewById(R.id.add_txt_field);
        btn_add_text = view.findViewById(R.id.btn_add_text);
        btn_submit = view.findViewById(R.id.btn_submit);
        btn_preview = view.findViewById(R.id.btn_preview);
        lyr_wb = view.findViewById(R.id.wb_lyr);
        webview_lyr = view.findViewById(R.id.webview_lyr);
        webview_container = view.findViewById(R.id.webview_container);
        web_ques = view.findViewById(R.id.web_ques);
        image_cross = view.findViewById(R.id.image_cross);
        // Both WebViews are built after the lookups above because they attach themselves to lyr_wb
        // and web_ques.
        initWebview();
        initWebviewexpand();
    }

    private void setListeners() {

        btn_submit.setOnClickListener(this);
        btn_preview.setOnClickListener(this);
        add_txt_field.setOnClickListener(this);
        btn_add_text.setOnClickListener(this);
        webview_lyr.setOnClickListener(this);
        image_cross.setOnClickListener(this);

        // Adds one removable text row, then binds the adapter over the still-empty list in mode 1.
        inflateTextViews();
        updateGrid();
    }

    void initWebview() {
        web_question = new WebView(mContext);
        web_question.setBackgroundColor(Color.TRANSPARENT);
        web_question.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web_question.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        web_question.getSettings().setTextSize(WebSettings.TextSize.LARGER);

        web_question.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        web_question.setClickable(true);

        web_question.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                return true;
            }
        });
        // Tapping the small question view opens the expanded one
        web_question.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                // Only the finger-up event opens the enlarged question; returning false leaves the
                // touch to the WebView, so it can still scroll.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    webview_container.setVisibility(View.VISIBLE);
                }
                return false;
            }

        });

        web_question.setLongClickable(false);
        web_question.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // htmlEncode escapes markup characters in the title so it shows as literal text, and pre
        // keeps its line breaks and spacing.
        String Quesion = "<pre>" + "Question: " + TextUtils.htmlEncode(questionEntity.getQuestTitle()) + "</pre>";
        web_question.loadDataWithBaseURL(null, "<font size='6'>" + Quesion + "</font>", "text/html", "utf-8", null);
        web_question.setVisibility(View.VISIBLE);
        // Wide viewport together with overview mode zooms the page out so its content fits the
        // view width.
        web_question.getSettings().setUseWideViewPort(true);
        web_question.getSettings().setLoadWithOverviewMode(true);
        lyr_wb.addView(web_question);
    }

    void initWebviewexpand() {
        web_question_expand = new WebView(mContext);
        web_question_expand.setBackgroundColor(Color.TRANSPARENT);
        web_question_expand.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        web_question_expand.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        web_question_expand.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        web_question_expand.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Raises the current text zoom by 80 percentage points, so a default of 100 becomes 180 in
        // the enlarged view.
        web_question_expand.getSettings().setTextZoom(web_question_expand.getSettings().getTextZoom() + 80);
        // Built-in zoom with visible controls lets the reader pinch or tap to enlarge the question
        // further.
        web_question_expand.getSettings().setBuiltInZoomControls(true);
        web_question_expand.getSettings().setDisplayZoomControls(true);

        web_question_expand.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                return true;
            }
        });

        web_question_expand.setLongClickable(false);
        web_question_expand.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


        String Quesion = "<Big>" + "<pre>" + "Question: " + TextUtils.htmlEncode(questionEntity.getQuestTitle()) + "</pre>" + "</Big>";
        web_question_expand.loadDataWithBaseURL(null, Quesion, "text/html", "utf-8", null);
        web_question_expand.setVisibility(View.VISIBLE);
        web_question_expand.getSettings().setUseWideViewPort(true);
        web_question_expand.getSettings().setLoadWithOverviewMode(true);
        // The enlarged view lives in webview_container, which is shown by tapping the small view
        // or wb_lyr and hidden again by image_cross.
        web_ques.addView(web_question_expand);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.image_cross:
                webview_container.setVisibility(View.GONE);
                break;
            case R.id.wb_lyr:
                webview_container.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_add_text:
                // list holds both text and image entries, so with 5 entries of any mix no further
                // entry can be started.
                if (list.size() < maxLimt) {
                    new ReplyDialog(mContext, AppConstants.Replymsg, true, new DialogResponseListener() {
                        @Override
                        public void onDialogResponse(boolean isResponseOk, Object response) {

                            // A positive reply adds a blank text entry; any other reply starts the
                            // picture path below.
                            if (isResponseOk) {
                                list.add(new TypeEntity(0, "", 0));
                                // The adapter is rebuilt in mode 0 over the whole list, so the new
                                // blank entry appears next to the existing ones.
                                addImageAdapter = new AddImageAdapter(mContext, list, 0, FrgTeachPostAnsText.this);
                                recycle_add_image.setAdapter(addImageAdapter);
                            } else {

                                // The three permission checks are nested, so the picker opens only
                                // when every check returns true in this click.
                                if (new Utility().checkAndGrantPermission(mContext, AppConstants.permissionGalleryForWriting, AppConstants.runtimePermissionCodeAfterGallery, "Gallery permission is required to uploading picture")) {

                                    if (new Utility().checkAndGrantPermission(mContext, AppConstants.permissionGalleryForReading, AppConstants.runtimePermissionCode, "Gallery permission is required to upload  picture")) {

                                        if (new Utility().checkAndGrantPermission(mContext, AppConstants.permissionsCamera, AppConstants.runtimePermissionCode, "Camera permission is required to take picture")) {

                                            // Only the image ids are queried, because the code
                                            // needs just the number of images in shared storage.
                                            String[] projection = {MediaStore.Images.Media._ID};
                                            Cursor cursor = getActivity().getContentResolver().query(
                                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                                            int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                                            int size = cursor.getCount();
                                            cursor.close();
                                            // With an empty gallery, the app logo is inserted before opening the picker
                                            if (size == 0) {
                                                Drawable drawable = getResources().getDrawable(R.drawable.app_logo);
                                                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                                String ImagePath = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, "Midaria", "Midaria");
                                                Uri uri = Uri.parse(ImagePath);
                                                // At most one photo per pick; photoPaths is handed
                                                // over as the current selection, and the result goes
                                                // back through the hosting activity.
                                                FilePickerBuilder.getInstance().setMaxCount(1)
                                                        .setSelectedFiles(photoPaths)
                                                        .setCameraPlaceholder(R.drawable.camera_icon)
                                                        .showFolderView(true)
                                                        .enableCameraSupport(true)
                                                        .pickPhoto(mActivity);
                                            } else {
                                                FilePickerBuilder.getInstance().setMaxCount(1)
                                                        .setSelectedFiles(photoPaths)
                                                        .setCameraPlaceholder(R.drawable.camera_icon)
                                                        .showFolderView(true)
                                                        .enableCameraSupport(true)
                                                        .pickPhoto(mActivity);
                                            }
                                        }
                                    }

                                }


                            }

                        }

                    }).show();
                } else {
                    // The message uses maxLimt, so it stays correct if the cap changes.
                    new Utility().showCustomAlert(mContext, "Maximum " + maxLimt + " fields allowed.");
                }

                break;
            case R.id.btn_submit:
                // Submit needs a non-empty list and at least one entry with non-empty text; see
                // notEmpty for how image entries count.
                if (list.size() != 0 && notEmpty()) {
                    postAnswer();

                } else {
                    new Utility().showCustomAlert(mContext, new Utility().Textans);
                }
                break;
            case R.id.btn_preview:

                if (list.size() != 0 && notEmpty()) {
                    previewAnswer();

                } else {
                    new Utility().showCustomAlert(mContext, new Utility().Textans);
                }
                break;
            case R.id.btn_remove_txt:
                // The button's tag is read as the index into list, so the tag must match the
                // entry's current position.
                int pos = (int) v.getTag();
                if (list != null) {
                    new Utility().hideSoftKeyboard(mActivity);
                }
                list.remove(pos);

                // Rebuilds the adapter in mode 0 so the positions in the tags match the shortened
                // list.
                updateGrid1();
                break;
            case R.id.lyr_root:
                // Only warns once the picked image count reaches the cap; below the cap nothing
                // happens here.
                if (imageList.size() >= maxLimt) {
                    new Utility().showCustomAlert(mContext, "Maximum " + maxLimt + " images allowed.");
                }
                break;
            case R.id.btn_remove_img:
                // Removes by the tag index and then rebuilds in mode 1, so later rows get fresh
                // positions.
                int position = (int) v.getTag();
                if (list != null) {
                    list.remove(position);
                }
                updateGrid();
                break;
        }
    }

    /**
     * Returns true as soon as any entry, of either type, has non-empty text. Image entries carry
     * their path there, so a list holding [text "", image "/p.jpg"] passes, while [text ""] alone
     * fails.
     */
    private boolean notEmpty() {
        boolean hasText = false;
        for (int i = 0; i < list.size(); i++) {
            TypeEntity entity = (TypeEntity) list.get(i);
            if (entity.text != null && !entity.text.isEmpty()) {
                if (entity.text.length() != 0) {
                    hasText = true;
                }
            }
        }
        return hasText;
    }

    private boolean validate() {
        boolean flag = false;
        Utility utility = new Utility();

        for (int i = 0; i < lyr_text_answer.getChildCount(); i++) {
            View parent = lyr_text_answer.getChildAt(i);
            if (parent instanceof LinearLayout) {
                LinearLayout ll = (LinearLayout) parent;
                View child = ll.getChildAt(0);
                RelativeLayout rl = (RelativeLayout) child;
                View rlView = rl.getChildAt(0);
                EditText et = (EditText) rlView;

                if (!utility.hasText(mContext, et, utility.TextAns)) {
                    return false;
                }

            }
        }
        if (imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get(i).equalsIgnoreCase(AppConstants.keyAdd)) {
                    flag = false;
                    utility.showCustomAlert(mContext, utility.ImageF);
                    return flag;
                } else {
                    flag = true;
                    break;
                }

            }
        } else {
            flag = false;
            utility.showCustomAlert(mContext, utility.ImageF);
            return flag;

        }

        return flag;
    }

    void inflateTextViews() {
        // With row_size 1 the loop below runs exactly once, for index 0, adding a single row per
        // call.
        int row_size = 1;
        LayoutInflater inflater_dnamic = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewParent[] = new View[row_size];
        TextView et_write_ans[] = new TextView[row_size];
        ImageView btn_remove_txt[] = new ImageView[row_size];
        LinearLayout rootView[] = new LinearLayout[row_size];
        for (int i = row_size - 1; i < row_size; i++) {
            viewParent[i] = inflater_dnamic.inflate(R.layout.post_answer_text_item, null);
            et_write_ans[i] = (TextView) viewParent[i].findViewById(R.id.et_write_ans);
            btn_remove_txt[i] = (ImageView) viewParent[i].findViewById(R.id.btn_remove_txt);
            rootView[i] = (LinearLayout) viewParent[i].findViewById(R.id.rootView);
            // The row and its remove button get the same id, count, which lets the button's
            // listener find the row among lyr_text_answer's children.
            rootView[i].setId(count);
            btn_remove_txt[i].setId(count);
            btn_remove_txt[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    // Every direct LinearLayout child whose id equals the button's id is removed;
                    // ids are unique because count increases after each row.
                    for (int k = 0; k < lyr_text_answer.getChildCount(); k++) {
                        View parent = lyr_text_answer.getChildAt(k);
                        if (parent instanceof LinearLayout) {
                            LinearLayout ll = (LinearLayout) parent;
                            if (ll.getId() == id) {
                                lyr_text_answer.removeViewAt(k);
                            }
                        }

                    }

                }
            });

            // Increasing after the ids are assigned gives the next row a different id.
            count++;
            lyr_text_answer.addView(viewParent[i]);
            viewParent[i].setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onImageSelectSucess(String imageUrl) {
        // A null path is ignored; otherwise the path is stored in imageList and appended to list
        // as a type-1 entry, then the adapter is rebuilt in image mode.
        if (imageUrl != null) {
            imageList.add(imageUrl);
            list.add(new TypeEntity(1, imageUrl, 1));
            updateGrid();
        }
    }

    void updateGrid() {
        addImageAdapter = new AddImageAdapter(mContext, list, 1, FrgTeachPostAnsText.this);
        recycle_add_image.setAdapter(addImageAdapter);
    }

    void updateGrid1() {
        addImageAdapter = new AddImageAdapter(mContext, list, 0, FrgTeachPostAnsText.this);
        recycle_add_image.setAdapter(addImageAdapter);
    }

    private void previewAnswer() {
        // Uploads the current entries as multipart to the preview endpoint with the auth header
        // flag set, and shows a progress message while it runs.
        new AsyncController(mActivity)
                .setUrl(AppConstants.teachQuestionAnswerPreview)
                .setMethodType(new AppConstants().Method_Post)
                .setHeaderStatus(true)
                .setFileParameters(previewPerameter())
                .setProgressVisibility(true, new AppConstants().load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {

                        System.out.println(response.toString());
                        // The parsed preview is kept in the entity field for later use of its
                        // answer content.
                        entity = new PreviewAnswerParser().parseJson(getActivity(), response.toString());
                        Utility utility = new Utility();
                        try {
                            JSONObject rootObject = new JSONObject(response.toString());
                            // Success is decided by GetStatus matching statusTrue, ignoring case;
                            // any other status shows the server's msg text.
                            if (new Utility().GetStatus(mActivity, response.toString()).equalsIgnoreCase(new Utility().statusTrue)) {

                                // The title is escaped, but answer_content is inserted as
                                // returned, so the server's HTML for text and images renders
                                // inside the Answer block under the grey Question block.
                                previewHtml = "<style>*{padding:0; margin: 0px;}</style>" + "<div>" + "<div style=" + "'" + "background: #EFF1F3; padding:20px; width:100%;" + "'" + "> " + "<strong style='font-size:25px'>Question</strong>" + " <br>" + TextUtils.htmlEncode(questionEntity.getQuestTitle()) + " " + "</div>" + "<div style=" + "padding:10px;" + "'" + ">" + "<p style=" + "'" + "padding:10px;" + "'" + ">" + "<strong style='font-size:25px'>Answer</strong>" + "</br>" + "</p>" + rootObject.getString("answer_content") + "</div>" + "</div>";
                                System.out.println("WebViewHtml =" + previewHtml);
                                System.out.println("WebAns =" + rootObject.getString("answer_content"));
                                ((TeacherHome) getActivity()).updateScreen(new FrgPreviewAns(questionEntity.getQuesId(), questionEntity.getQuestTitle(), previewHtml), "Preview Answer");

                            } else {
                                utility.showCustomAlert(mContext, rootObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .executeTaskWithFileParameter();
    }

    String getData() {
        previewHtml = "<style>*{padding:0; margin: 0px;}</style>" + "<div>" + "<div style=" + "'" + "background: #EFF1F3; padding:20px; width:100%;" + "'" + "> " + "<strong style='font-size:25px'>Question</strong>" + " <br>" + TextUtils.htmlEncode(questionEntity.getQuestTitle()) + " " + "</div>" + "<div style=" + "padding:10px;" + "'" + ">" + "<p style=" + "'" + "padding:10px;" + "'" + ">" + "<strong style='font-size:25px'>Answer</strong>" + "</br>" + "</p>" + entity.getAnswerContent() + "</div>" + "</div>";
        System.out.println("WebViewHtml =" + previewHtml);
        System.out.println("WebAns =" + entity.getAnswerContent());
        return previewHtml;
    }

    MultipartEntity previewPerameter() {
        // Browser-compatible mode is used for the multipart body that both preview and post send.
        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            mpEntity.addPart("question_id", new StringBody(questionEntity.getQuesId()));
            // Entries are sent in list order. For [text "a", image "/p.jpg", text "b"] this gives
            // contents[] = a, b, file[] = /p.jpg and order[] = T, I, T, so the server can
            // interleave the parts again.
            for (int i = 0; i < list.size(); i++) {
                TypeEntity entity = (TypeEntity) list.get(i);
                if (entity.type == 0) {
                    mpEntity.addPart("contents[]", new StringBody(entity.text));
                    mpEntity.addPart("order[]", new StringBody("T"));
                } else {
                    mpEntity.addPart("file[]", new FileBody(new File(entity.text)));
                    mpEntity.addPart("order[]", new StringBody("I"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mpEntity;
    }

    void postAnswer() {
        // Same request setup as previewAnswer, but aimed at the endpoint that stores the answer,
        // with parts from getParameters.
        new AsyncController(mActivity)
                .setUrl(AppConstants.teachQuestionAnswer)
                .setMethodType(new AppConstants().Method_Post)
                .setHeaderStatus(true)
                .setFileParameters(getParameters())
                .setProgressVisibility(true, new AppConstants().load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {

                        System.out.println(response.toString());
                        DetailEntity entity = new DetailEntity();
                        Utility utility = new Utility();
                        try {
                            JSONObject rootObject = new JSONObject(response.toString());
                            if (new Utility().GetStatus(mActivity, response.toString()).equalsIgnoreCase(new Utility().statusTrue)) {
                                // A success reads the message key, while a failure reads msg; each
                                // branch needs its own key present in the response.
                                utility.showCustomAlert_yes(mContext, rootObject.getString("message"));
                                // Starts TeacherHome again and finishes the current activity, so
                                // the compose screen is removed from the back stack.
                                Intent i = new Intent(getActivity(), TeacherHome.class);
                                startActivity(i);
                                mActivity.finish();

                            } else {
                                utility.showCustomAlert(mContext, rootObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .executeTaskWithFileParameter();
    }

    /**
     * Builds the same part layout as previewPerameter: question_id, then contents[] or file[] for
     * each entry, each paired with an order[] marker of T or I.
     */
    MultipartEntity getParameters() {
        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            mpEntity.addPart("question_id", new StringBody(questionEntity.getQuesId()));
            for (int i = 0; i < list.size(); i++) {
                TypeEntity entity = (TypeEntity) list.get(i);
                if (entity.type == 0) {
                    mpEntity.addPart("contents[]", new StringBody(entity.text));
                    mpEntity.addPart("order[]", new StringBody("T"));
                } else {
                    mpEntity.addPart("file[]", new FileBody(new File(entity.text)));
                    mpEntity.addPart("order[]", new StringBody("I"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mpEntity;
    }


    @Override
    public void onImageSelect(String imageUrl) {
        // Handles a picked image the same way as onImageSelectSucess, appending it as a type-1
        // entry and rebuilding the adapter in image mode.
        if (imageUrl != null) {
            imageList.add(imageUrl);
            list.add(new TypeEntity(1, imageUrl, 1));
            updateGrid();
        }
    }
}
