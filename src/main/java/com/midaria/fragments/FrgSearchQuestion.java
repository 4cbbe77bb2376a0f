/*
 * Drives a cascading search form of seven spinners (curriculum, class, subject, book, term,
 * chapter, exercise) plus a free-text question box. The rest* methods fill each spinner with a
 * single prompt entry at index 0, and the listeners treat position 0 as no choice. Picking a real
 * entry at one level resets every level below through the rest* chain, then fetches the next list
 * with AsyncController; the callback swaps the list field and installs a new adapter. Curriculum
 * and class are preselected from FrgStudentHome.entity and locked. Find passes the static
 * selections to FrgSearchResult, and the question box leads to FrgSearchKeyword.
 */
package com.midaria.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.midaria.R;
import com.midaria.activity.StudentHome;
import com.midaria.adapter.BookAdapter;
import com.midaria.adapter.ChapterAdapter;
import com.midaria.adapter.ClassAdapter;
import com.midaria.adapter.CurriculumAdapter;
import com.midaria.adapter.ExerciseAdapter;
import com.midaria.adapter.SubjectAdapter;
import com.midaria.adapter.TermsAdapter;
import com.midaria.asynctasks.AsyncController;
import com.midaria.database.DbHelper;
import com.midaria.interfaces.AsyncResponseListener;
import com.midaria.model.BookEntity;
import com.midaria.model.ChapterEntity;
import com.midaria.model.ClassEntity;
import com.midaria.model.CurriculumEntity;
import com.midaria.model.DetailEntity;
import com.midaria.model.ExcerciseEntity;
import com.midaria.model.SubjectEntity;
import com.midaria.model.TermsEntity;
import com.midaria.parser.BookParser;
import com.midaria.parser.ChapterParser;
import com.midaria.parser.ClassParser;
import com.midaria.parser.ClassSParser;
import com.midaria.parser.CurriculumSParser;
import com.midaria.parser.ExerciseParser;
import com.midaria.parser.SubjectParser;
import com.midaria.parser.TermsParser;
import com.midaria.utils.AppConstants;
import com.midaria.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the click listener for btn_find and btn_search, which setListners wires to this
 * instance.
 */
public class FrgSearchQuestion extends Fragment implements View.OnClickListener {

    View view;
    ImageView btn_search;
    /**
     * Listed in cascade order; each spinner's selected position indexes the matching list field
     * below.
     */
    Spinner sp_curriculam, sp_class, sp_subject, sp_book, sp_terms, sp_chapter, sp_exercise;
    Context mContext;

    EditText txt_question;
    /**
     * Each list must always be the one behind its spinner's current adapter, because listeners
     * read entries by spinner position; every replacement of a list is followed by a new adapter.
     */
    ArrayList<CurriculumEntity> curriculumList = new ArrayList<CurriculumEntity>();
    ArrayList<ClassEntity> classList = new ArrayList<ClassEntity>();
    ArrayList<SubjectEntity> subjectList = new ArrayList<SubjectEntity>();
    ArrayList<BookEntity> bookList = new ArrayList<BookEntity>();
    ArrayList<TermsEntity> termList = new ArrayList<TermsEntity>();
    ArrayList<ChapterEntity> chapterList = new ArrayList<ChapterEntity>();
    ArrayList<ExcerciseEntity> exerciseList = new ArrayList<ExcerciseEntity>();
    //Curriculum
    CurriculumAdapter curriculumAdapter;
    //Class
    ClassAdapter classAdapter;
    //Subject
    SubjectAdapter subjectAdapter;
    //Book
    BookAdapter bookAdapter;
    //Terms
    TermsAdapter termsAdapter;
    //Chapter
    ChapterAdapter chapterAdapter;
    //Exercise
    ExerciseAdapter exerciseAdapter;
    /**
     * Supplies request URLs, method types, the loading message and the prompt labels for the rest*
     * methods.
     */
    AppConstants appConstants = new AppConstants();
    Button btn_find;
    /**
     * Shown only when the chosen curriculum's term flag is "1", so the term spinner it holds
     * appears only for curricula with terms.
     */
    LinearLayout lyr_spinner;
    Activity activity;
    /**
     * Opened in onCreateView; setDefaultCurriculum opens its own local DbHelper instead of using
     * this one.
     */
    DbHelper db;
    /**
     * Assigned only in setDefaultCurriculum and read by setDefaultClass, so setDefaultClass has to
     * run after it or it dereferences null.
     */
    DetailEntity userDetails;

    /**
     * These hold the latest selection at each level and are passed to FrgSearchResult by the Find
     * button. They are static, so they outlive this fragment instance. The selection listeners
     * assign them; of the rest* methods only restTerm clears one, term_s, so a curriculum without
     * terms passes no term.
     */
    public static String curriculum_s;
    public static String class_s;
    public static String sub_s;
    public static String book_s;
    public static String term_s;
    public static String chapter_s;
    public static String exercise_s;
    public static String book_id_s;
    public static String exe_id_s;
    public static String curriculumName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the view is not attached here and the fragment manager
        // adds it to the container.
        view = inflater.inflate(R.layout.frg_search_question, null);
        mContext = getActivity();
        activity = getActivity();
        db = new DbHelper(activity);
        // initView has to run before setListners, because setListners uses btn_find and
        // btn_search, which initView looks up.
        initView();
        setListners();
        return view;
    }

    /**
     * Looks up the views, resets every level, starts the curriculum request and attaches a
     * selection listener to each spinner plus the Enter-key handler.
     */
    private void initView() {
        txt_question = view.findViewById(R.id.txt_question);
        btn_search = view.findViewById(R.id.btn_search);
        sp_curriculam = view.findViewById(R.id.sp_curriculam);
        sp_class = view.findViewById(R.id.sp_class);
        sp_subject = view.findViewById(R.id.sp_subject);
        sp_book = view.findViewById(R.id.sp_book);
        lyr_spinner = view.findViewById(R.id.lyr_spinner);
        sp_terms = view.findViewById(R.id.sp_terms);
        sp_chapter = view.findViewById(R.id.sp_chapter);
        sp_exercise = view.findViewById(R.id.sp_exercise);
        // The reset chain gives every spinner a one-entry adapter, so the position reads in the
        // listeners and in validate always find an entry at index 0 before any response arrives.
        restCurriculum();
        btn_find = view.findViewById(R.id.btn_find);
        setFonts();
        // The curriculum response later replaces the list and calls setdata, which selects the
        // student's curriculum and so fires the curriculum listener below.
        curriculumApi();

        sp_curriculam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both branches reset class and everything under it, so a new curriculum never
                // keeps a class, subject, book, term, chapter or exercise from the old one.
                if (position == 0) {
                    restClass();
                    lyr_spinner.setVisibility(View.GONE);
                }
                if (position != 0) {
                    restClass();
                    // For example, a curriculum whose term flag is "1" shows the term row and book
                    // selection then requests terms; with any other value the row is hidden and
                    // chapters come from the book.
                    if (curriculumList.get(position).getTerm_exist().equals("1")) {
                        lyr_spinner.setVisibility(View.VISIBLE);
                    } else {
                        lyr_spinner.setVisibility(View.GONE);
                    }
                    curriculum_s=curriculumList.get(position).getName();
                    curriculumName = curriculumList.get(position).getName();
                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                    // The class list request is a GET whose only parameter is the chosen
                    // curriculum's id.
                    nameValuePairs.add(new BasicNameValuePair("curriculum_id", curriculumList.get(position).getId()));
                    AppConstants appConstants = new AppConstants();
                    new AsyncController(activity)
                            .setUrl(AppConstants.classesList)
                            .setMethodType(appConstants.Method_Get)
                            .setParameters(nameValuePairs)
                            .setProgressVisibility(true, appConstants.load_msg)
                            .setListener(new AsyncResponseListener() {
                                @Override
                                public void onAsyncResponseListener(Object response) {
                                    System.out.println(response.toString());
                                    new ClassParser().parseJson(activity, response.toString());
                                    // classList takes the ClassSParser result; once the adapter is
                                    // set, setclassdata selects the student's class, which fires
                                    // the class listener and the subject request.
                                    classList = new ClassSParser().parseJson(getActivity(), response.toString());
                                    classAdapter = new ClassAdapter(mContext, R.layout.spinner_item, classList, new AppConstants().ScreenSignUp);
                                    classAdapter.setDropDownViewResource(R.layout.spinner_item);
                                    sp_class.setAdapter(classAdapter);
                                    setclassdata();
                                }
                            }).executeTaskWithParameter();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 only clears subject and below; class_s keeps its previous value.
                if (position == 0) {
                    restSubject();
                }
                if (position != 0) {
                    restSubject();

                    class_s=classList.get(position).getName();
                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                    // Both ids come from the chosen class entity, not from the curriculum spinner.
                    nameValuePairs.add(new BasicNameValuePair("curriculum_id", classList.get(position).getCurriculum_id()));
                    nameValuePairs.add(new BasicNameValuePair("class_id", classList.get(position).getClass_id()));
                    new AsyncController(activity).setUrl(appConstants.subjectlist).setMethodType(appConstants.Method_Get)
                            .setParameters(nameValuePairs).setHeaderStatus(true).setProgressVisibility(true, appConstants.load_msg).setListener(new AsyncResponseListener() {
                        @Override
                        public void onAsyncResponseListener(Object response) {
                            // The parser receives appConstants.typeSmp in addition to the response
                            // text.
                            subjectList = new SubjectParser().parseJson(getActivity(), response.toString(), FrgSearchQuestion.this.appConstants.typeSmp);
                            subjectAdapter = new SubjectAdapter(mContext, R.layout.spinner_item, subjectList, new AppConstants().ScreenSignUp);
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
                // Position 0 clears book and below; sub_s is left as it was.
                if (position == 0) {
                    restBook();

                }
                if (position != 0) {
                    restBook();

                    sub_s=subjectList.get(position).getSubjectName();

                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                    // Books are requested by the curriculum-subject id of the chosen subject.
                    nameValuePairs.add(new BasicNameValuePair("curriculum_subject_id", subjectList.get(position).getCurriculumSubjectId()));
                    new AsyncController(activity).setUrl(appConstants.subjectbookslist).setMethodType(appConstants.Method_Get)
                            .setParameters(nameValuePairs).setHeaderStatus(true).setProgressVisibility(true, appConstants.load_msg).setListener(new AsyncResponseListener() {
                        @Override
                        public void onAsyncResponseListener(Object response) {
                            bookList = new BookParser().parseJson(getActivity(), response.toString());
                            bookAdapter = new BookAdapter(mContext, R.layout.spinner_item, bookList);
                            sp_book.setAdapter(bookAdapter);
                        }
                    }).executeTaskWithParameter();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_book.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 clears term, chapter and exercise through restTerm.
                if (position == 0) {
                    restTerm();
                }
                if (position != 0) {
                    // The term flag is read from the curriculum currently selected in
                    // sp_curriculam, so this branch follows the same rule that showed or hid
                    // lyr_spinner.
                    if (curriculumList.get(sp_curriculam.getSelectedItemPosition()).getTerm_exist().equals("1")) {
                        // Resets term and below before the new term list arrives, which also
                        // clears term_s.
                        restTerm();
                        book_s=bookList.get(position).getBookName();
                        book_id_s = bookList.get(position).getBookId();

                        List<NameValuePair> nameValuePairs = new ArrayList<>();
                        // Terms are requested by curriculum id with a POST; the chosen book is not
                        // sent here but is read again when a term is picked.
                        nameValuePairs.add(new BasicNameValuePair("curriculum_id", curriculumList.get(sp_curriculam.getSelectedItemPosition()).getId()));
                        new AsyncController(activity).setUrl(appConstants.termList).setMethodType(appConstants.Method_Post)
                                .setParameters(nameValuePairs).setHeaderStatus(true).setProgressVisibility(true, appConstants.load_msg).setListener(new AsyncResponseListener() {
                            @Override
                            public void onAsyncResponseListener(Object response) {
                                System.out.println(response.toString());
                                termList = new TermsParser().parseJson(getActivity(), response.toString());
                                termsAdapter = new TermsAdapter(mContext, R.layout.spinner_item, termList);
                                sp_terms.setAdapter(termsAdapter);

                            }
                        }).executeTaskWithParameter();

                    } else {
                        // Without terms, chapters come straight from the selected book
                        book_s=bookList.get(position).getBookName();
                        book_id_s = bookList.get(position).getBookId();
                        // The chapter list is the book entity's own list, so this path makes no
                        // request; the chapter spinner then indexes into it directly.
                        chapterList = bookList.get(position).getChapterEntities();
                        chapterAdapter = new ChapterAdapter(mContext, R.layout.spinner_item, chapterList);
                        sp_chapter.setAdapter(chapterAdapter);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_terms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 clears chapter and exercise; term_s keeps its previous value.
                if (position == 0) {
                    restChapter();
                }
                if (position != 0) {
                    restChapter();

                    term_s=termList.get(position).getName();
                    List<NameValuePair> nameValuePairs = new ArrayList<>();
                    nameValuePairs.add(new BasicNameValuePair("term_id", termList.get(position).getTerm_id()));
                    // The book id is read from bookList at sp_book's current position, so bookList
                    // must still match the book spinner's adapter.
                    nameValuePairs.add(new BasicNameValuePair("book_id", bookList.get(sp_book.getSelectedItemPosition()).getBookId()));
                    new AsyncController(activity).setUrl(appConstants.chapterList).setMethodType(appConstants.Method_Post)
                            .setParameters(nameValuePairs).setHeaderStatus(true).setProgressVisibility(true, appConstants.load_msg).setListener(new AsyncResponseListener() {
                        @Override
                        public void onAsyncResponseListener(Object response) {
                            System.out.println(response.toString());
                            chapterList = new ChapterParser().parseJson(getActivity(), response.toString());
                            chapterAdapter = new ChapterAdapter(mContext, R.layout.spinner_item, chapterList);
                            sp_chapter.setAdapter(chapterAdapter);

                        }
                    }).executeTaskWithParameter();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_chapter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 clears exercise only; chapter_s keeps its previous value.
                if (position == 0) {
                    restExercise();
                }
                if (position != 0) {
                    restExercise();

                    chapter_s = chapterList.get(position).getChapterName();
                    List<NameValuePair> nameValuePairs = new ArrayList<>();

                    // Exercises are requested with the selected book's id and the chosen chapter's
                    // id via GET.
                    nameValuePairs.add(new BasicNameValuePair("book_id", bookList.get(sp_book.getSelectedItemPosition()).getBookId()));
                    nameValuePairs.add(new BasicNameValuePair("chapter_id", chapterList.get(position).getChapterId()));
                    new AsyncController(activity).setUrl(appConstants.exerciseList).setMethodType(appConstants.Method_Get)
                            .setParameters(nameValuePairs).setHeaderStatus(true).setProgressVisibility(true, appConstants.load_msg).setListener(new AsyncResponseListener() {
                        @Override
                        public void onAsyncResponseListener(Object response) {
                            System.out.println(response.toString());
                            exerciseList = new ExerciseParser().parseJson(getActivity(), response.toString());
                            exerciseAdapter = new ExerciseAdapter(mContext, R.layout.spinner_item, exerciseList);
                            sp_exercise.setAdapter(exerciseAdapter);
                        }
                    }).executeTaskWithParameter();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_exercise.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 leaves exe_id_s and exercise_s unchanged; validate blocks Find in
                // that case because it checks the exercise spinner itself.
                if (position != 0) {
                    exe_id_s = exerciseList.get(position).getExerciseId();
                    exercise_s = exerciseList.get(position).getExerciseName();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        txt_question.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN makes one Enter press trigger a single search rather than
                // one on key down and another on key up.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                        && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    new Utility().hideSoftKeyboard(activity);
                    // Routes Enter through the same onClick path as tapping the search icon, so
                    // the connectivity and empty-text checks still apply; returning true consumes
                    // the key.
                    btn_search.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Starts at index 1 to skip the prompt entry and compares class names case-insensitively with
     * the student's class. On the first match it selects and disables the spinner; with no match
     * the prompt stays selected and the spinner stays enabled.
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
     * Only btn_find gets the bold Roboto font.
     */
    private void setFonts() {
        Utility utility = new Utility();
        utility.FontRobotoBold(mContext, (Button) view.findViewById(R.id.btn_find));

    }

    private void setListners() {
        btn_find.setOnClickListener(this);
        btn_search.setOnClickListener(this);
    }

    /**
     * Sends a GET with no parameters; the response replaces curriculumList and its adapter, then
     * setdata preselects the student's curriculum.
     */
    private void curriculumApi() {
        new AsyncController(activity).setUrl(appConstants.curriculumList).setMethodType(appConstants.Method_Get).setProgressVisibility(true, appConstants.load_msg).setListener(new AsyncResponseListener() {
            @Override
            public void onAsyncResponseListener(Object response) {
                curriculumList = new CurriculumSParser().parseJson(getActivity(), response.toString());
                curriculumAdapter = new CurriculumAdapter(mContext, R.layout.spinner_item, curriculumList, new AppConstants().ScreenSignUp);
                sp_curriculam.setAdapter(curriculumAdapter);
                setdata();
            }
        }).executeTaskWithoutParameter();
    }

    /**
     * Matches by curriculum id, not by name, against FrgStudentHome.entity, starting at index 1.
     * On a match it selects the entry, which fires the curriculum listener, and disables the
     * spinner so the student cannot change it.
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

    /**
     * Takes the user's curriculum id from the local database and selects the matching entry
     * without disabling the spinner. It also stores userDetails for setDefaultClass.
     */
    private void setDefaultCurriculum() {
        // This local helper shadows the field and is closed right after the single read.
        DbHelper db = new DbHelper(activity);
        userDetails = db.get_user_detail();
        db.close();
        for (int i = 1; i < curriculumList.size(); i++) {
            if (curriculumList.get(i).getId().equalsIgnoreCase(userDetails.getUser_curriculum_id())) {
                sp_curriculam.setSelection(i);
                break;
            }
        }
    }

    /**
     * Matches by class id against userDetails, starting at index 1, and leaves the spinner
     * enabled.
     */
    private void setDefaultClass() {
        for (int i = 1; i < classList.size(); i++) {
            if (classList.get(i).getClass_id().equalsIgnoreCase(userDetails.getUser_classes_id())) {
                sp_class.setSelection(i);
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons check connectivity first and only show the net_error toast when it fails,
        // before any validation runs.
        switch (view.getId()) {
            case R.id.btn_search:
                if (Utility.isConnectingToInternet(mContext)) {
                    // An empty question box stops here; validateET shows the alert itself.
                    if (validateET()) {
                        ((StudentHome) getActivity()).updateScreen(new FrgSearchKeyword(txt_question.getText().toString().trim()), getResources().getString(R.string.search_result));
                    }
                } else {
                    Utility.showToast(activity, new AppConstants().net_error);
                }
                break;
            case R.id.btn_find:
                if (Utility.isConnectingToInternet(mContext)) {
                    // The book name passed on is read from bookList at the current spinner
                    // position rather than from book_s. term_s is null when restTerm last cleared
                    // it, which is how a curriculum without terms reaches FrgSearchResult.
                    if (validate()) {
                        ((StudentHome) getActivity()).updateScreen(new FrgSearchResult(curriculum_s, class_s,
                                sub_s, bookList.get(sp_book.getSelectedItemPosition()).getBookName(), term_s,
                                chapter_s, exercise_s, book_id_s, exe_id_s), getResources().getString(R.string.search_result));
                    }
                } else {
                    Utility.showToast(activity, new AppConstants().net_error);
                }
                break;
        }
    }

    /**
     * Checks levels top-down and stops at the first spinner whose selected item id is 0, showing
     * one alert for that level only. The term spinner is checked last and only when the selected
     * curriculum's term flag is "1". For example, with terms in use, a term at id 0 fails even if
     * the chapter and exercise are set.
     */
    private boolean validate() {
        Utility utility = new Utility();
        boolean result;
        if (sp_curriculam.getSelectedItemId() == 0) {
            utility.showCustomAlert(mContext, utility.Curriculam);
            result = false;
        } else if (sp_class.getSelectedItemId() == 0) {
            utility.showCustomAlert(mContext, utility.Class);
            result = false;
        } else if (sp_subject.getSelectedItemId() == 0) {
            utility.showCustomAlert(mContext, utility.Subject);
            result = false;
        } else if (sp_book.getSelectedItemId() == 0) {
            utility.showCustomAlert(mContext, utility.Book);
            result = false;
        } else if (sp_chapter.getSelectedItemId() == 0) {
            utility.showCustomAlert(mContext, utility.Chapter);
            result = false;
        } else if (sp_exercise.getSelectedItemId() == 0) {
            utility.showCustomAlert(mContext, utility.Exercise);
            result = false;
        } else if (curriculumList.get(sp_curriculam.getSelectedItemPosition()).getTerm_exist().equals("1")) {
            if (sp_terms.getSelectedItemId() == 0) {
                utility.showCustomAlert(mContext, utility.Term);
                result = false;
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Returns Utility.hasText's verdict for the question field, passing the Question label for its
     * alert.
     */
    private boolean validateET() {
        boolean result;
        Utility utility = new Utility();
        result = utility.hasText(mContext, txt_question, utility.Question);
        return result;
    }

    /**
     * Each rest* method calls the next one down: curriculum, class, subject, book, term, chapter,
     * exercise. Resetting one level therefore clears every level beneath it; restSubject, for
     * example, clears subject, book, term, chapter and exercise but keeps curriculum and class.
     */
    void restCurriculum() {
        curriculumList = new ArrayList<CurriculumEntity>();
        curriculumList.add(new CurriculumEntity(appConstants.smpCurriculum));
        curriculumAdapter = new CurriculumAdapter(mContext, R.layout.spinner_item, curriculumList, new AppConstants().ScreenSignUp);
        sp_curriculam.setAdapter(curriculumAdapter);
        restClass();
    }

    /**
     * Uses the same one-entry list pattern as restCurriculum and also sets the drop-down layout,
     * as the class response handler does.
     */
    void restClass() {
        classList = new ArrayList<ClassEntity>();
        classList.add(new ClassEntity(appConstants.smpClass));
        classAdapter = new ClassAdapter(mContext, R.layout.spinner_item, classList, new AppConstants().ScreenSignUp);
        classAdapter.setDropDownViewResource(R.layout.spinner_item);
        sp_class.setAdapter(classAdapter);
        restSubject();
    }

    void restSubject() {
        subjectList = new ArrayList<SubjectEntity>();
        subjectList.add(new SubjectEntity(appConstants.smpSubject));
        subjectAdapter = new SubjectAdapter(mContext, R.layout.spinner_item, subjectList, new AppConstants().ScreenSignUp);
        sp_subject.setAdapter(subjectAdapter);
        restBook();
    }

    /**
     * Clears the book list but not book_s or book_id_s, which keep their last values until a new
     * book is chosen.
     */
    void restBook() {
        bookList = new ArrayList<BookEntity>();
        bookList.add(new BookEntity(appConstants.smpBook));
        bookAdapter = new BookAdapter(mContext, R.layout.spinner_item, bookList);
        sp_book.setAdapter(bookAdapter);
        restTerm();
    }

    /**
     * The term level is reset even for curricula without terms, so a term list or term from an
     * earlier curriculum does not carry over.
     */
    void restTerm() {
        term_s = null;
        termList = new ArrayList<TermsEntity>();
        termList.add(new TermsEntity(appConstants.smpTerm));
        termsAdapter = new TermsAdapter(mContext, R.layout.spinner_item, termList);
        sp_terms.setAdapter(termsAdapter);
        restChapter();
    }

    /**
     * Clears chapters and exercises; chapter_s is not cleared here.
     */
    void restChapter() {
        chapterList = new ArrayList<ChapterEntity>();
        chapterList.add(new ChapterEntity(appConstants.smpChapter));
        chapterAdapter = new ChapterAdapter(mContext, R.layout.spinner_item, chapterList);
        sp_chapter.setAdapter(chapterAdapter);
        restExercise();
    }

    /**
     * End of the reset chain; it resets only the exercise list and adapter and leaves exe_id_s and
     * exercise_s as they were.
     */
    void restExercise() {
        exerciseList = new ArrayList<ExcerciseEntity>();
        exerciseList.add(new ExcerciseEntity(appConstants.smpExcercise));
        exerciseAdapter = new ExerciseAdapter(mContext, R.layout.spinner_item, exerciseList);
        sp_exercise.setAdapter(exerciseAdapter);
    }
}
