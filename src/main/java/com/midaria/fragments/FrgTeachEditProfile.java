/*
 * Edits the signed-in teacher's profile. It reads the profile already loaded by FrgTeachMyProfile,
 * fills the name, mobile, address, curriculum, class and subject fields, and fetches the subjects
 * offered for the teacher's classes. Tapping the subject label opens TeacherSubjectDialog, and the
 * image button hands off to ImageSelect, which calls back with a file path. The save button checks
 * the name, then sends a multipart POST only when the name, address, image or subject selection
 * differs from the stored profile. A successful reply is written through DbHelper, the home screen
 * is told to refresh, and this fragment is popped off the back stack.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.midaria.R;
import com.midaria.activity.ImageSelect;
import com.midaria.activity.TeacherHome;
import com.midaria.adapter.StudClassAdapter;
import com.midaria.asynctasks.AsyncController;
import com.midaria.database.DbHelper;
import com.midaria.dialog.TeacherSubjectDialog;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.interfaces.DialogResponseListener;
import com.midaria.interfaces.OnActivityInterface;
import com.midaria.model.DetailEntity;
import com.midaria.model.SubjectEntity;
import com.midaria.model.TeachClassEntity;
import com.midaria.model.TeachCurriculumEntity;
import com.midaria.model.TeachMyProfileEntity;
import com.midaria.model.TeachSubjectEntity;
import com.midaria.parser.SubjectParser;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Progressdialog;
import com.midaria.utils.Utility;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Serves as its own click listener and as the OnActivityInterface target that ImageSelect calls
 * when a picture is chosen.
 */
public class FrgTeachEditProfile extends Fragment implements View.OnClickListener, OnActivityInterface {
    View view;
    Button btn_change_img,btn_edit_profile;
    EditText userName, txt_address;
    TextView txt_lbl_per_info, lbl_profile_image, txt_mob_num, txt_lbl_pro_detail;
    TextView txt_curriculum, txt_class,txt_subject;
    SimpleDraweeView userImage;
    private Context mContext;
    StudClassAdapter studClassAdapter;
    Progressdialog progressdialog;
    Activity activity;
    Spinner sp_class;
    DbHelper db;
    /**
     * Set once an image passes checkImageSize, so a new picture alone counts as a change.
     */
    boolean imageChange=false;
    /**
     * Points at FrgTeachMyProfile's shared static list once initView runs, so index 0 is the
     * profile being edited, and changes made to it here are seen there too.
     */
    ArrayList<TeachMyProfileEntity> entity = new ArrayList<TeachMyProfileEntity>();
    ArrayList<TeachClassEntity> classList= new ArrayList<TeachClassEntity>();
    ArrayList<TeachSubjectEntity> subList= new ArrayList<TeachSubjectEntity>();
    ArrayList<TeachCurriculumEntity> curriculumList= new ArrayList<TeachCurriculumEntity>();
    /**
     * Subjects picked in the subject dialog. It stays empty until the dialog answers or
     * getParameters fills it from the stored subjects, and validateContents reads an empty list as
     * an untouched selection.
     */
    ArrayList<SubjectEntity> selSubList = new ArrayList<SubjectEntity>();
    /**
     * All subjects offered for the teacher's classes, seeded with one entry in initView and
     * replaced by the parsed result when getSubjectList's request answers.
     */
    ArrayList<SubjectEntity> subjectList=new ArrayList<SubjectEntity>();
    /**
     * The three labels are built by appending in combineAndSetData. profileImageUrl stays empty
     * until a small enough image is picked, and while it is empty no file part is uploaded.
     */
    String text_class="",text_sub="",text_curriculum="",profileImageUrl="";
    public static String class_s;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Wraps the activity in R.style.FrgTheme so the inflated layout takes that theme rather
        // than the inflater passed in.
        LayoutInflater localInflater = ((LayoutInflater) new ContextThemeWrapper(getActivity(), R.style.FrgTheme)
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        view = localInflater.inflate(R.layout.frg_teach_edit_profile, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        activity = getActivity();
        // initView needs mContext and activity, and setListeners needs the views that initView
        // looks up, so these steps keep this order.
        db = new DbHelper(activity);
        initView();
        setListeners();
    }

    private void initView() {
        // Requires the profile screen to have loaded at least one entry. Replacing a stored "null"
        // address edits that shared entry, and the replaced text is what validateContents later
        // compares against.
        entity = FrgTeachMyProfile.entity;
        subList=entity.get(0).getSubjectEntities();
        if (entity.get(0).getAddress().equals("null"))
            entity.get(0).setAddress("No Address found.");
        userName = view.findViewById(R.id.userName);
        txt_address = view.findViewById(R.id.txt_address);

        txt_lbl_per_info = view.findViewById(R.id.txt_lbl_per_info);
        lbl_profile_image = view.findViewById(R.id.lbl_profile_image);
        txt_mob_num = view.findViewById(R.id.txt_mob_num);
        txt_lbl_pro_detail = view.findViewById(R.id.txt_lbl_pro_detail);
        txt_curriculum = view.findViewById(R.id.txt_curriculum);
        txt_class = view.findViewById(R.id.txt_class);
        txt_subject = view.findViewById(R.id.txt_subject);

        userImage = view.findViewById(R.id.userImage);
        userName.requestFocus();

        btn_edit_profile = view.findViewById(R.id.btn_edit_profile);
        btn_change_img= view.findViewById(R.id.btn_change_img);

        // Gives the subject dialog a non-empty list before the request started by getSubjectList
        // returns.
        subjectList.add(new SubjectEntity(new AppConstants().astSubject));
        // setData must run before getSubjectList, because combineAndSetData fills classList, which
        // getSubjectParameters turns into the request's class ids.
        setData();
        setFonts();
        getSubjectList();

    }

    private void setFonts() {
        Utility u = new Utility();
        u.FontOSansRegular(mContext, txt_lbl_per_info);
        u.FontOSansRegular(mContext, txt_lbl_pro_detail);
        u.FontOSansLight(mContext, lbl_profile_image);
        u.FontOSansLight(mContext, userName);
        u.FontOSansLight(mContext, txt_mob_num);
        u.FontOSansLight(mContext, txt_address);
        u.FontOSansLight(mContext, txt_curriculum);
        u.FontOSansLight(mContext, txt_class);
        u.FontOSansLight(mContext, txt_subject);
        u.FontRobotoBold(mContext, btn_edit_profile);
    }

    private void setData() {
        entity = FrgTeachMyProfile.entity;
        if (entity != null) {
            userName.setText(entity.get(0).getName());
            txt_mob_num.setText(entity.get(0).getMobile_no());
            txt_address.setText(entity.get(0).getAddress());
            // A picture path of one character or less is treated as absent, and the default image
            // stays.
            if (entity.get(0).getProfile_pic().length() > 1) {
                Uri uri = Uri.parse(entity.get(0).getProfile_pic());
                userImage.setImageURI(uri);
            }
            combineAndSetData();
        }


    }

    private boolean validate() {
        Utility u = new Utility();
        boolean isvalid = true;
        if (!u.hasText(mContext, userName, u.Name)) isvalid = false;
        return isvalid;
    }

    private void setListeners() {
        btn_edit_profile.setOnClickListener(this);
        btn_change_img.setOnClickListener(this);
        txt_subject.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_change_img:
                startActivity(new Intent(getActivity(), ImageSelect.class));
                // ImageSelect reports the chosen path back through this static reference, which
                // arrives in onImageSelectSucess.
                ImageSelect.successImageSelect = this;
                break;
            case R.id.btn_edit_profile:
                // Only the name is checked for text here, so the address may be left empty.
                if(validate())
                {
                    // No request is made when nothing differs from the stored profile, and the
                    // user gets the no-changes alert instead.
                    if (validateContents()) {
                        updateProfile();
                    }else  new Utility().showCustomAlert(mContext, new Utility().NoChangesMsg);

                }
                break;
            case R.id.txt_subject:
                showSubjectDialogBox(subjectList);
                break;
            default:
                break;

        }
    }

    @Override
    public void onImageSelectSucess(String imageUrl) {
        Log.e("ImageUrl",""+imageUrl);

        checkImageSize(imageUrl);
    }


    private void checkImageSize(String imagePath)
    {
        Bitmap bitmap;
        File file =new File(imagePath);
        Log.e("ImageUrl",""+file.getAbsolutePath());
        // Sizes are floored at each step, so only files of 2 MiB or more are refused. For example,
        // 2,621,440 bytes gives 2560 KB and 2 MB and is rejected, while 1,992,294 bytes gives 1945
        // KB and 1 MB and is accepted. A missing file has length 0 and passes.
        long fileSizeInBytes = file.length();
        long fileSizeInKB = fileSizeInBytes / 1024;
        long fileSizeInMB = fileSizeInKB / 1024;
        if (fileSizeInMB > 1) {
            Utility.showToast(getActivity(),Utility.checkImageSize);
        }else
        {
            profileImageUrl=imagePath;
            bitmap=StringToBitMap(imagePath);
            Uri uri=Uri.parse(file.getPath());
            userImage.setImageURI(Uri.parse("file://" + new File(imagePath).toString()));
            imageChange=true;
        }
    }

    /**
     * Returns null when the file can't be decoded, since decodeFile gives null and any exception
     * thrown here is swallowed.
     */
    public Bitmap StringToBitMap(String filePath) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath);
        }catch (Exception e){
            e.getMessage();
        }
        return bitmap;
    }

    void updateProfile() {
        // Sends the form as multipart data with header status on and a progress message.
        // setFileParameters takes the MultipartEntity that getParameters builds at this moment.
        new AsyncController(activity).setUrl(AppConstants.teachEditProfile)
                .setMethodType(new AppConstants().Method_Post)
                .setHeaderStatus(true)
                .setFileParameters(getParameters())
                .setProgressVisibility(true, new AppConstants().load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        System.out.println(response.toString());
                        DetailEntity entity = new DetailEntity();
                        Utility u = new Utility();
                        try {
                            JSONObject rootObject = new JSONObject(response.toString());
                            String status = new Utility().GetStatus(activity, response.toString());
                            // Only a true status updates local data; any other status shows the
                            // server's msg.
                            if (status.equalsIgnoreCase(new Utility().statusTrue)) {
                                DbHelper db = new DbHelper(activity);
                                // Every field is read with getString, so a key missing from data
                                // throws before anything is saved. The catch then shows the server
                                // error alert and leaves the screen open.
                                JSONObject teacherData = rootObject.getJSONObject("data");
                                entity.setUserId(teacherData.getString("id"));
                                entity.setName(teacherData.getString("name"));
                                entity.setLast_name(teacherData.getString("last_name"));
                                entity.setMobile_no(teacherData.getString("mobile_no"));
                                entity.setAddress(teacherData.getString("address"));
                                entity.setEmail(teacherData.getString("email"));
                                entity.setProfile_image(teacherData.getString("profile_pic"));
                                entity.setDeleted_at(teacherData.getString("deleted_at"));
                                entity.setCreated_at(teacherData.getString("created_at"));
                                entity.setUpdate_at(teacherData.getString("updated_at"));
                                String msg = rootObject.getString("msg");
                                // Stores the returned profile locally before
                                // TeacherHome.viewDetails runs and the home listener is notified.
                                db.updateUserDetails(entity);
                                db.close();
                                u.showCustomAlert_yes(mContext, rootObject.getString("msg"));

                                ((TeacherHome)getActivity()).viewDetails();
                                if(FrgTeachMyProfile.updateHomeListner!=null){
                                    FrgTeachMyProfile.updateHomeListner.onUpdateHome(true);
                                }
                                getFragmentManager().popBackStack();
                            } else {
                                u.showCustomAlert(mContext, rootObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            u.showCustomAlert(mContext, new AppConstants().server_error);
                        }
                    }
                }).executeTaskWithFileParameter();
    }

    MultipartEntity getParameters() {
        // When the dialog was never used, stored subjects are matched by name, ignoring case,
        // against the fetched subject list to find their curriculum subject ids. A stored subject
        // absent from subjectList gets no id and is not sent. This fills selSubList itself, so a
        // later validateContents sees a non-empty selection.
        if(selSubList.size()==0){
            for (int i=0;i<subList.size();i++){
                for (int j=0;j<subjectList.size();j++){
                    String storedSubject = subList.get(i).getSubject_name();
                    String listedSubject = subjectList.get(j).getSubjectName();
                    if (storedSubject.equalsIgnoreCase(listedSubject)) {
                        selSubList.add(subjectList.get(j));
                    }
                }
            }
        }
        MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            mpEntity.addPart("name", new StringBody(userName.getText().toString().trim(), Charset.forName("UTF-8")));
            mpEntity.addPart("address", new StringBody(txt_address.getText().toString().trim(), Charset.forName("UTF-8")));
            // last_name is always sent empty.
            mpEntity.addPart("last_name", new StringBody(""));
            if (selSubList.size()!=0) {
                for (int i=0;i<selSubList.size();i++){
                    // Adds one subject[] part per selected subject, carrying its curriculum
                    // subject id.
                    mpEntity.addPart("subject[]", new StringBody(selSubList.get(i).getCurriculumSubjectId()));
                }
            }
            if (profileImageUrl.trim().length() > 0) {
                mpEntity.addPart("profile_pic", new FileBody(new File(profileImageUrl)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mpEntity;
    }

    /**
     * Builds comma-joined labels for curriculum, class and subject. With several items each name
     * gets a ", " prefix and substring(2) then drops the leading comma and space. For example,
     * ["A","B"] becomes ", A, B" and then "A, B". A single item is used as is, and an empty list
     * leaves the label empty. The labels are appended to fields, so this expects to run once per
     * view.
     */
    private void combineAndSetData() {
        // The classList set here is what getSubjectParameters later sends.
        classList=entity.get(0).getClassEntities();
        subList=entity.get(0).getSubjectEntities();
        curriculumList=entity.get(0).getCurriculumEntities();
        if(classList.size()>0){
            for(int i=0;i<classList.size();i++){
                String className=classList.get(i).getClass_name();
                if(classList.size()>1){
                    text_class +=", "+className;
                }else {
                    text_class=className;
                }
            }
        }
        if(subList.size()>0){
            for(int i=0;i<subList.size();i++){
                String subName=subList.get(i).getSubject_name();
                if(subList.size()>1){
                    text_sub +=", "+subName;
                }else {
                    text_sub=subName;
                }
            }
        }

        if(curriculumList.size()>0){
            for(int i=0;i<curriculumList.size();i++){
                String curriculum=curriculumList.get(i).getCurriculum_name();
                if(curriculumList.size()>1){
                    text_curriculum +=", "+curriculum;
                }else {
                    text_curriculum=curriculum;
                }
            }
        }
        if(curriculumList.size()>1){
            text_curriculum= text_curriculum.substring(2);
        }
        if(classList.size()>1){
            text_class= text_class.substring(2);
        }
        if(subList.size()>1){
            text_sub= text_sub.substring(2);
        }

        txt_curriculum.setText(text_curriculum);
        txt_class.setText(text_class);
        txt_subject.setText(text_sub);
    }
    private void showSubjectDialogBox(ArrayList<SubjectEntity> subjectList) {
        // The stored subjects go to the dialog along with the full list. The dialog's response is
        // cast to a SubjectEntity list and replaces selSubList before the label is rebuilt.
        subList=entity.get(0).getSubjectEntities();
        new TeacherSubjectDialog(mContext, "Subjects List", subjectList, subList,new DialogResponseListener() {
            @Override
            public void onDialogResponse(boolean isResponseOk, Object response) {
                selSubList = (ArrayList<SubjectEntity>)response;
                setSubjectText();

            }
        }).show();
    }

    /**
     * Joins names with a bare comma and trims the last one: ["Math","Art"] gives "Math,Art," and
     * then "Math,Art". A single name is shown as is, and an empty selection clears the label.
     */
    void setSubjectText() {
        String tmp = "";
        if (selSubList.size() == 1) {
            txt_subject.setText(selSubList.get(0).getSubjectName());
        } else {
            for (int i = 0; i < selSubList.size(); i++) {
                tmp += selSubList.get(i).getSubjectName() + ",";
            }
            if (tmp.endsWith(",")) {
                tmp = tmp.substring(0, tmp.length() - 1);
            }
            txt_subject.setText(tmp);
        }

    }
    private void getSubjectList() {
        AppConstants appConstants = new AppConstants();
        new AsyncController(activity).setUrl(AppConstants.curriculumSubList)
                .setMethodType(appConstants.Method_Post)
                .setParameters(getSubjectParameters())
                .setProgressVisibility(true, appConstants.load_msg)
                .setListener(new AsyncResponseListener() {
                    @Override
                    public void onAsyncResponseListener(Object response) {
                        System.out.println(response.toString());
                        // Replaces the seeded list with the parsed subjects, then drops the
                        // parser's first entry, so remove(0) needs the parse to return at least
                        // one item.
                        subjectList = new SubjectParser().parseJson(getActivity(), response.toString(), new AppConstants().typeAst);
                        subjectList.remove(0);
                    }
                }).executeTaskWithParameter();
    }

    /**
     * Sends one curriculum_class_id[] pair per class from combineAndSetData; with no classes the
     * list is empty.
     */
    List<NameValuePair> getSubjectParameters() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        for(int i=0; i< classList.size(); i++){
            nameValuePairs.add(new BasicNameValuePair("curriculum_class_id[]", classList.get(i).getCurriculum_class_id()));
        }
        return nameValuePairs;
    }
    // true when the form differs from the stored profile
    private boolean validateContents() {
        // Both fields are trimmed before they are compared with the stored values. Because
        // initView swapped a "null" address for the placeholder text, leaving that text untouched
        // counts as unchanged.
        if(!userName.getText().toString().trim().equals(entity.get(0).getName())){
            return true;
        }else if(!txt_address.getText().toString().trim().equals(entity.get(0).getAddress())){
            return true;
        }
        else if (imageChange){
            return true;
        }else if (selSubList.size()==0 || validateSubject())
        {
            // An empty selSubList means the subject dialog was never used, since the dialog
            // refuses an empty selection. validateSubject true means the selected subjects match
            // the stored ones. Either way nothing in the form changed.
            return false;

        }
        // The subjects picked in the dialog differ from the stored ones.
        return true;
    }
    /**
     * Returns true only when at least as many subjects are selected as are stored, and the
     * case-insensitive name matches between stored and selected subjects reach the selected count.
     * With stored [Math, Art], selecting [Math, Art] gives 2 matches of 2, which is true.
     * Selecting [Math, Art, Bio] gives 2 of 3, which is false. Selecting [Math] is fewer than 2
     * stored, which is false.
     */
    private boolean validateSubject() {
        if (selSubList.size()<entity.get(0).getSubjectEntities().size()){
            return false;
        }else{
            int count=0;
            for (int i=0;i<entity.get(0).getSubjectEntities().size();i++){
                String oldSub = entity.get(0).getSubjectEntities().get(i).getSubject_name();
                for (int j=0;j<selSubList.size();j++){
                    if (oldSub.equalsIgnoreCase(selSubList.get(j).getSubjectName())){
                        count++;
                    }
                }
            }
            if (count<selSubList.size()){
                return false;
            }else return true;
        }
    }

}
