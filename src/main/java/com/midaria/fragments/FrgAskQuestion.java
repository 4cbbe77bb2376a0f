/*
 * Builds an ask-question screen where the student picks a curriculum, then a class, then a subject
 * from three spinners, each filled by a network request through AsyncController. Choosing a
 * curriculum resets the class and subject spinners and requests the classes for it; choosing a
 * class resets the subject spinner and requests its subjects. When the curriculum list arrives,
 * the student's own curriculum and class are picked and both spinners are locked, which sets off
 * that same chain. The two buttons check the picks, then open either the write screen or a
 * one-photo picker, and the picked path leads to the upload screen. Chosen ids and names live in
 * static fields that the navigation calls read.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.midaria.R;
import com.midaria.activity.StudentHome;
import com.midaria.adapter.AddImageAdapter;
import com.midaria.adapter.ClassAdapter;
import com.midaria.adapter.CurriculumAdapter;
import com.midaria.adapter.SubjectAdapter;
import com.midaria.asynctasks.AsyncController;
import com.midaria.database.DbHelper;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.interfaces.OnActivityInterface;
import com.midaria.interfaces.OnFileSelect;
import com.midaria.model.ClassEntity;
import com.midaria.model.CurriculumEntity;
import com.midaria.model.SubjectEntity;
import com.midaria.parser.ClassParser;
import com.midaria.parser.CurriculumParser;
import com.midaria.parser.SubjectParser;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Handles clicks for the two buttons and receives picked image paths through the OnFileSelect
 * callbacks.
 */
public class FrgAskQuestion extends Fragment implements View.OnClickListener, OnActivityInterface, OnFileSelect {

    /**
     * Created in onCreateView.
     */
    DbHelper db;
    ArrayList<CurriculumEntity> curriculumList = new ArrayList<>();
    ArrayList<ClassEntity> classList = new ArrayList<>();
    ArrayList<SubjectEntity> subjectList = new ArrayList<>();
    Spinner sp_curriculam, sp_class, sp_subject;
    Button btn_write_ques, btn_upload_image;
    CurriculumAdapter curriculumAdapter;
    Activity mActivity;
    Context mContext;
    View view;
    ClassAdapter classAdapter;
    SubjectAdapter subjectAdapter;
    AddImageAdapter addImageAdapter;
    String profileImageUrl = "";
    /**
     * Written by the selection listeners and read when moving to the write or upload screen; being
     * static, the values outlive this fragment and keep earlier picks until a new non-placeholder
     * item is chosen.
     */
    public static String curriculum_id, class_id, subject_id, curriculum_name, class_name, subject_name;

    /**
     * Passed to the picker as its already-selected files.
     */
    ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Both static hooks point at the most recently created fragment, because onCreateView
     * overwrites them each time.
     */
    public static OnFileSelect onFileSelect;
    public static OnActivityInterface onActivityInterface;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through a ContextThemeWrapper so the layout's views take R.style.FrgTheme
        // rather than the activity theme.
        view = ((LayoutInflater) new ContextThemeWrapper(getActivity(), R.style.FrgTheme).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.frg_ask_question, container, false);

        mActivity = getActivity();
        mContext = getActivity();
        db = new DbHelper(mActivity);
        onFileSelect = this;
        onActivityInterface = this;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView, which has already stored the inflated view that
        // initView searches.
        initView();
    }

    private void initView() {
        sp_curriculam = view.findViewById(R.id.sp_curriculam);
        sp_class = view.findViewById(R.id.sp_class);
        sp_subject = view.findViewById(R.id.sp_subject);
        btn_write_ques = view.findViewById(R.id.btn_write_ques);
        btn_upload_image = view.findViewById(R.id.btn_upload_image);

        // Placeholder at index 0 so the spinner shows a prompt before the curriculum request
        // returns; the listeners treat position 0 as "nothing chosen".
        CurriculumEntity entity = new CurriculumEntity();
        entity.setId("0");
        entity.setName("Select Curriculum*");
        curriculumList.add(entity);
        curriculumAdapter = new CurriculumAdapter(mContext, R.layout.spinner_item_cotactus, curriculumList, new AppConstants().ScreenOther);
        sp_curriculam.setAdapter(curriculumAdapter);

        curriculumApi();
        setFonts();
        setListners();

        sp_curriculam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A list set after this selection was posted leaves the spinner without children
                // until its next layout.
                if (parent.getChildAt(0) != null) {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorGrayDark));
                }
                // Any curriculum choice first drops the class and subject spinners back to their
                // placeholders; only a real choice also stores the id and name and requests the
                // classes for that curriculum.
                if (position != 0) {
                    onCurriculumReselect();
                    curriculum_id = curriculumList.get(position).getId();
                    curriculum_name = curriculumList.get(position).getName();
                    classlistapi(position);
                } else if (position == 0) {
                    onCurriculumReselect();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder and is ignored, so a freshly set class adapter
                // sends no subject request.
                if (position != 0) {
                    onClassReselect();
                    class_id = classList.get(position).getClass_id();
                    class_name = classList.get(position).getName();

                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                    // Both ids come from the chosen class entity, not from the static
                    // curriculum_id.
                    nameValuePairs.add(new BasicNameValuePair("curriculum_id", classList.get(position).getCurriculum_id()));
                    nameValuePairs.add(new BasicNameValuePair("class_id", classList.get(position).getClass_id()));

                    new AsyncController(mActivity).setUrl(AppConstants.subjectlist).setMethodType(new AppConstants().Method_Get).setParameters(nameValuePairs).setHeaderStatus(true).setProgressVisibility(true, new AppConstants().load_msg).setListener(new AsyncResponseListener() {
                        @Override
                        public void onAsyncResponseListener(Object response) {
                            // The parsed list replaces subjectList, so subjectList and the spinner
                            // adapter keep the same indexes, which the subject listener relies on.
                            subjectList = new SubjectParser().parseJson(getActivity(), response.toString(), new AppConstants().typeAst);
                            subjectAdapter = new SubjectAdapter(mContext, R.layout.spinner_item_cotactus, subjectList, new AppConstants().ScreenOther);
                            sp_subject.setAdapter(subjectAdapter);
                        }
                    }).executeTaskWithParameter();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder leaves subject_id at its previous value; validate blocks
                // navigation while the placeholder is shown.
                if (position != 0) {
                    subject_id = subjectList.get(position).getCurriculumSubjectId();
                    subject_name = subjectList.get(position).getSubjectName();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Requests the classes for the curriculum at this position, swaps in the parsed list and a new
     * adapter, then tries to preselect the student's class.
     */
    private void classlistapi(final int position) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("curriculum_id", curriculumList.get(position).getId()));
        final AppConstants appConstants = new AppConstants();
        new AsyncController(mActivity).setUrl(AppConstants.classesList).setMethodType(appConstants.Method_Get).setParameters(nameValuePairs).setProgressVisibility(true, appConstants.load_msg).setListener(new AsyncResponseListener() {
            @Override
            public void onAsyncResponseListener(Object response) {
                System.out.println(response.toString());
                classList = new ClassParser().parseJson(getActivity(), response.toString());
                classAdapter = new ClassAdapter(mContext, R.layout.spinner_item_cotactus, classList, new AppConstants().ScreenOther);
                sp_class.setAdapter(classAdapter);
                setclassdata();
            }
        }).executeTaskWithParameter();
    }

    /**
     * Starts at 1 to skip the placeholder and picks the first class whose name equals the
     * student's class, ignoring case, then locks the spinner; if no name matches, the spinner
     * stays enabled on its placeholder.
     */
    private void setclassdata() {
        for (int i = 1; i < classList.size(); i++) {
            if (classList.get(i).getName().equalsIgnoreCase(FrgStudentHome.entity.getStud_class())) {
                sp_class.setSelection(i);
                sp_class.setEnabled(false);
                break;
            }
        }
    }

    /**
     * Matches by curriculum id, ignoring case. For a list [placeholder, id "3", id "5"] and a
     * student curriculum id "5", i=1 fails, i=2 matches, so item 2 is selected and the spinner is
     * locked. The selection then fires the curriculum listener, which loads classes and goes on to
     * setclassdata.
     */
    private void setdata() {
        for (int i = 1; i < curriculumList.size(); i++) {
            if (curriculumList.get(i).getId().equalsIgnoreCase(FrgStudentHome.entity.getCurriculum_id())) {
                sp_curriculam.setSelection(i);
                sp_curriculam.setEnabled(false);
                break;
            }
        }
    }

    private void setFonts() {
        Utility utility = new Utility();
        utility.FontRobotoBold(mContext, (Button) view.findViewById(R.id.btn_write_ques));
        utility.FontRobotoBold(mContext, (Button) view.findViewById(R.id.btn_upload_image));

    }

    private void setListners() {
        btn_write_ques.setOnClickListener(this);
        btn_upload_image.setOnClickListener(this);
    }

    /**
     * Checks curriculum, class and subject in that order and stops at the first whose selected
     * item id is 0, so at most one alert is shown per call.
     */
    private boolean validate() {
        Utility utility = new Utility();
        boolean result = true;

        if (sp_curriculam.getSelectedItemId() == 0) {
            result = false;
            utility.showCustomAlert(mContext, utility.Curriculam);
        } else if (sp_class.getSelectedItemId() == 0) {
            result = false;
            utility.showCustomAlert(mContext, utility.Class);
        } else if (sp_subject.getSelectedItemId() == 0) {
            result = false;
            utility.showCustomAlert(mContext, utility.Subject);
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_write_ques:
                // Opens the write screen with the ids and names the listeners stored.
                if (validate()) {
                    ((StudentHome) getActivity()).updateScreen(new FrgWriteQues(curriculum_id, class_id, subject_id, curriculum_name, class_name, subject_name), getResources().getString(R.string.ask_question));
                }
                break;
            case R.id.btn_upload_image:
                // The picker opens only when validation passes and all three permission checks
                // return true in the same click; a false result at any step ends the click.
                if (validate()) {
                    if (new Utility().checkAndGrantPermission(mContext, AppConstants.permissionGalleryForWriting, AppConstants.runtimePermissionCodeAfterGallery,"Gallery permission is required to uploading picture")) {
                        if (new Utility().checkAndGrantPermission(mContext, AppConstants.permissionGalleryForReading, AppConstants.runtimePermissionCode, "Gallery permission is required to upload  picture")) {
                            if (new Utility().checkAndGrantPermission(mContext, AppConstants.permissionsCamera, AppConstants.runtimePermissionCode, "Camera permission is required to take picture")) {

                                String[] projection = {MediaStore.Images.Media._ID};// only need the ID column
                                // Counts the images in external storage, reading only the _ID
                                // column.
                                Cursor cursor =
                                        getActivity().getContentResolver()
                                                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

                                // Throws if the cursor has no _ID column, before the count is
                                // taken.
                                cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                                int size = cursor.getCount();
                                cursor.close();
                                // An empty gallery gets the app logo inserted before the picker opens
                                if (size == 0) {
                                    // Assumes the app_logo drawable is a BitmapDrawable; the cast
                                    // fails otherwise.
                                    Drawable myDrawable = getResources().getDrawable(R.drawable.app_logo);
                                    Bitmap anImage = ((BitmapDrawable) myDrawable).getBitmap();
                                    String ImagePath =
                                            MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                                                    anImage, "Midaria", "Midaria");
                                    Uri.parse(ImagePath);
                                    // Both branches open the same picker, limited to one photo
                                    // with camera support and a folder view.
                                    FilePickerBuilder.getInstance().setMaxCount(1).setSelectedFiles(photoPaths)
                                            .setCameraPlaceholder(R.drawable.camera_icon)
                                            .showFolderView(true).enableCameraSupport(true).pickPhoto(mActivity);
                                } else {
                                    FilePickerBuilder.getInstance().setMaxCount(1).setSelectedFiles(photoPaths)
                                            .setCameraPlaceholder(R.drawable.camera_icon)
                                            .showFolderView(true).enableCameraSupport(true).pickPhoto(mActivity);
                                }
                            }
                        }
                    }
                }


                break;
        }
    }

    /**
     * Moves to the upload screen, passing the stored picks and the image path through the
     * FrgUploadQues constructor.
     */
    @Override
    public void onImageSelectSucess(String imageUrl) {
        profileImageUrl = imageUrl;
        Log.e("ImageUrl", "" + imageUrl);

        ((StudentHome) getActivity()).updateScreen(new FrgUploadQues(curriculum_id, class_id, subject_id, curriculum_name, class_name, subject_name,profileImageUrl), getResources().getString(R.string.ask_question));
    }

    /**
     * File size is reduced by integer division twice, so the check only fires at 2 MiB or more:
     * 2,621,440 bytes gives 2560 KB, then 2 MB, which is over 1 and shows the toast, while
     * 1,900,000 bytes gives 1855 KB, then 1 MB, and passes.
     */
    private void checkImageSize(String profileImages) {
        File file = new File(profileImages);
        Log.e("ImageUrl", "" + file.getAbsolutePath());
        long fileSizeInBytes = file.length();
        long fileSizeInKB = fileSizeInBytes / 1024;
        long fileSizeInMB = fileSizeInKB / 1024;
        if (fileSizeInMB > 1) {
            Utility.showToast(getActivity(), Utility.checkImageSize);
        } else {
            Bitmap image = StringToBitMap(profileImages);
            Uri tempUri = Uri.parse(file.getPath());
        }
    }

    /**
     * Returns null when decoding throws; BitmapFactory.decodeFile also returns null for a file it
     * cannot decode, so callers get null in both cases.
     */
    public Bitmap StringToBitMap(String filePath) {
        Bitmap image = null;
        try {
            image = BitmapFactory.decodeFile(filePath);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
        return image;
    }

    /**
     * Clears both lists in place, puts back their placeholders and gives each spinner a new
     * adapter, so no class or subject from an earlier curriculum stays selectable while the new
     * class request runs.
     */
    void onCurriculumReselect() {
        classList.clear();
        ClassEntity entity1 = new ClassEntity();
        entity1.setClass_id("0");
        entity1.setName("Select Class*");
        classList.add(entity1);
        classAdapter = new ClassAdapter(mContext, R.layout.spinner_item_cotactus, classList, new AppConstants().ScreenOther);
        sp_class.setAdapter(classAdapter);

        subjectList.clear();
        SubjectEntity entity2 = new SubjectEntity();
        entity2.setCurriculumSubjectId("0");
        entity2.setSubjectName("Select Subject*");
        subjectList.add(entity2);
        subjectAdapter = new SubjectAdapter(mContext, R.layout.spinner_item_cotactus, subjectList, new AppConstants().ScreenOther);
        sp_subject.setAdapter(subjectAdapter);
    }

    /**
     * Clears subjectList in place, puts back its placeholder and rebuilds the subject spinner,
     * before the subject request replaces subjectList.
     */
    void onClassReselect() {
        subjectList.clear();
        SubjectEntity entity2 = new SubjectEntity();
        entity2.setCurriculumSubjectId("0");
        entity2.setSubjectName("Select Subject*");
        subjectList.add(entity2);
        subjectAdapter = new SubjectAdapter(mContext, R.layout.spinner_item_cotactus, subjectList, new AppConstants().ScreenOther);
        sp_subject.setAdapter(subjectAdapter);
    }

    /**
     * Fetches all curricula with no parameters; the response replaces the placeholder list from
     * initView, and setdata then preselects the student's curriculum.
     */
    private void curriculumApi() {
        final AppConstants appConstants = new AppConstants();
        new AsyncController(mActivity).setUrl(AppConstants.curriculumList).setMethodType(appConstants.Method_Get).setProgressVisibility(true, appConstants.load_msg).setListener(new AsyncResponseListener() {
            @Override
            public void onAsyncResponseListener(Object response) {
                curriculumList.clear();
                // The parser result becomes the list the adapter and the curriculum listener index
                // into, so positions line up with the spinner rows.
                curriculumList = new CurriculumParser().parseJson(getActivity(), response.toString());
                curriculumAdapter = new CurriculumAdapter(mContext, R.layout.spinner_item_cotactus, curriculumList, new AppConstants().ScreenOther);
                sp_curriculam.setAdapter(curriculumAdapter);
                setdata();
            }
        }).executeTaskWithoutParameter();
    }

    /**
     * Moves to the upload screen, passing the stored picks and the image path as Bundle arguments
     * under these keys.
     */
    @Override
    public void onImageSelect(String imageUrl) {
        profileImageUrl = imageUrl;
        Log.e("ImageUrl", "" + imageUrl);
        File file = new File(profileImageUrl);
        Log.e("ImageUrl", "" + file.getAbsolutePath());
        Bitmap image = StringToBitMap(profileImageUrl);
        Uri tempUri = Uri.parse(file.getPath());

        FrgUploadQues uploadQues = new FrgUploadQues();
        Bundle args = new Bundle();
        args.putString("curriculum_id", curriculum_id);
        args.putString("class_id", class_id);
        args.putString("subject_id", subject_id);
        args.putString("curriculum_name", curriculum_name);
        args.putString("class_name", class_name);
        args.putString("subject_name", subject_name);
        args.putString("profileImageUrl", profileImageUrl);
        uploadQues.setArguments(args);
        ((StudentHome) getActivity()).updateScreen(uploadQues, getResources().getString(R.string.ask_question));
    }
}
