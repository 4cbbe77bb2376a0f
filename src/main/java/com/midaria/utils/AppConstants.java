/*
 * Holds the app's shared constants: permission names and request codes, user-facing messages, the
 * server base URL, relative endpoint paths, request parameter keys and question-type codes.
 * Everything up to keyAdd is static and is read through the class. The fields from ScreenSignUp
 * onward are instance fields and need an AppConstants object, as in new AppConstants().smpTerm.
 */
package com.midaria.utils;

import android.Manifest;
import android.widget.Toast;

public class AppConstants
{

	/**
	 * TEXT_TYPE and IMAGE_TYPE are the only final constants here; every other static field is
	 * mutable and can be reassigned at runtime.
	 */
	public static final int TEXT_TYPE = 0;
	public static final int IMAGE_TYPE = 1;
	/**
	 * The permission names come from android.Manifest, so they match the platform strings exactly.
	 */
	public static String permissionsCamera= Manifest.permission.CAMERA;
	public static String permissionGalleryForWriting= Manifest.permission.WRITE_EXTERNAL_STORAGE;
	public static String permissionGalleryForReading= Manifest.permission.READ_EXTERNAL_STORAGE;
	/**
	 * The three request codes 145, 150 and 151 are distinct values, so each permission request can
	 * be told apart by its code.
	 */
	public static int runtimePermissionCode = 145;
	public static int runtimePermissionCodeAfterCamera = 150;
	public static int runtimePermissionCodeAfterGallery = 151;
	public static String msgLimitExceed="Your daily limit of 10 credits per day has expired. Please re-try tomorrow.";
	public static String msgrReedem="Your 1 credit point will be reduced if you proceed to view the answer. Do you wish to continue?";
	public static String askQuestionReedem="Your 1 credit point will be reduced if you proceed to ask the Question. Do you wish to continue?";
	public static String Replymsg="You Want to Add:";
	public static int chatAlarmId=12345;
	/**
	 * A single Toast reference shared across the app through this static field.
	 */
	public static Toast toast;
	public static int chatUpdateTime=5;

	/**
	 * The base URL can be overridden with the system property midaria.base_url. The fallback ends
	 * with a slash and none of the paths below starts with one, so joining a path to it gives
	 * exactly one separator.
	 */
	public static String BASE_URL = System.getProperty("midaria.base_url", "http://203.0.113.10/api/");
	public static String register = "student/register";
	public static String login = "user/login";
	public static String forgot = "password/reset";
	public static String curriculumList = "curriculum/list";
	public static String schoolList = "curriculum/list/school";
	public static String classesList = "curriculum/list/classes";
	public static String citylist_all="city/list";
	public static String userdetail="user/detail";
	public static String subjectlist="subject/list";
	public static String subjectbookslist="subject/books/list";
	public static String questionlist="questions/list";
	public static String questionattach="questions/attachment";
	public static String answer="questions/answer";
	public static String searchQuestion="question/search";
	public static String termList="term/list";
	public static String chapterList="term/chapter";
	public static String exerciseList="subject/exercise/list";
	public static String myAccountList="user/myaccount";
	public static String studCurriculum="school/curriculum";
	public static String studClassesList="school/curriculum/classes";
	public static String profileUpdate="user/edit";
	public static String changePwd="change-password";
	public static String customQues="custom/question";
	public static String allHistory="history";
	public static String alertsList="alert";
	public static String subscriptionList="package/list";
	public static String subscriptionDetail="package/detail";
	public static String userSubsDetail="user/package/detail";
	public static String instaMojo="insta-mojo";
	public static String checkStatus="check-payment-status";
	public static String quesStatus="questions/status";
	public static String customAns="custom/answer";

	public static String scustomAns="student/custom/answer";
	public static String searchKeyword="search";
	public static String registerSecond="student/register-second";
	public static String profileSetting="student/profile-setting";
	public static String curriculumSubList="curriculum/subject/list";
	public static String checksttatus="check/secondary/login";
	public static String logout="logout";
	public static String requestOTP="resend/email-otp";
	public static String verifyOtp="student/verify/email-otp";
	public static String teacherverifyotp="teacher/verify/email-otp";
	/**
	 * pageCount and the question-type codes below are held as strings, not numbers.
	 */
	public static String pageCount="10" ;
	public static String keyQestionId="question_id";
	public static String keyQuesType="type";
	public static String keyPaginate="paginate";
	public static String keyPaged="paged";
	public static String customQuesType="1";
	public static String genricQuesType="0";
	public static String allQuesType="2";
	/**
	 * Date pattern made of a four-digit year, a two-digit month and a two-digit day, joined by
	 * hyphens.
	 */
	public static String Format_yyyyMMdd="yyyy-MM-dd";

	/**
	 * Teacher-side paths. Most start with teacher/, but teachCustomAns and registrationCheck do
	 * not, and teachCustomAns holds the same path as customAns.
	 */
	public static String teachLogin="teacher/login";
	public static String teachDetail="teacher/detail";
	public static String teachQuesList="teacher/questions/list/paginate";
	public static String teachHistory="teacher/history";
	public static String teachPointsEarned="teacher/history/point/earned";
	public static String teacherPreviewCancel="teacher/question/answer/cancel";
	public static String teacherPreviewSubmit="teacher/question/answer/submit/preview";
	public static String teachPoint="teacher/point";
	public static String teachForgot="teacher/password/reset";
	public static String teachChangePwd="teacher/change-password";
	public static String teachRegister="teacher/register";
	public static String teachAlerts="teacher/alert";
	public static String teachMyProfile="teacher/myaccount";
	public static String teachCurriculum="teacher/curriculum/list";
	public static String teachEditProfile="teacher/edit";
	public static String teachQuestionAnswer="teacher/question/answer";
	public static String teachQuestionAnswerPreview="teacher/question/answer/preview";
	public static String teachCustomAns="custom/answer";
	public static String teachUpdateImage="teacher/profile-setting";
	public static String teachRegistrationSecond="teacher/register-second";
	public static String registrationCheck="check/registration/complete";


	public static String keyQuesDetail="quesDetail";
	public static String keyAdd="Add";



	public String ScreenSignUp="SignUp";
	public String ScreenOther="Other";

	/**
	 * User-facing error and progress texts, plus the HTTP method names POST and GET.
	 */
	public String net_error="No Internet Connection.";
	public String server_error="Something went wrong. Please try again.";
	public String Method_Post="POST";
	public String Method_Get="GET";
	public String load_msg="Please wait.....";

	/**
	 * Selector labels come in two sets: each ast label ends with an asterisk, and the matching smp
	 * label is the same text without it. typeAst is 1 and typeSmp is 2.
	 */
	public String astCurriculum="Select Curriculum*";
	public String astClass="Select Class*";
	public String astSubject="Select Subject*";
	public String astBook="Select Book*";
	public String astTerm="Select Term*";
	public String astChapter="Select Chapter*";
	public String astExcercise="Select Excercise*";
	public String astSchool="Enter School Name*";

	public String smpCurriculum="Select Curriculum";
	public String smpClass="Select Class";
	public String smpSubject="Select Subject";
	public String smpBook="Select Book";
	public String smpTerm="Select Term";
	public String smpChapter="Select Chapter";
	public String smpExcercise="Select Excercise";
	public String smpSchool="Enter School Name";

	public int typeAst=1;
	public int typeSmp=2;
	public String logOutMsg="Do you really want to Log out?";
	public String termsAndCon="Terms & Conditions";

	/**
	 * astStateCurriculum has no matching smp label.
	 */
	public String astStateCurriculum="Select State Curriculum*";
}
