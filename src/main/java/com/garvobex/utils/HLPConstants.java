/*
 * Shared application constants: preference and intent keys, broadcast action names, content URIs,
 * time units, date patterns, and several int-coded enums whose value field carries each constant's
 * number. A few fields near the top are public and non-final, so they act as process-wide state
 * that other classes assign and read, while the rest are fixed at class load. Only ApplyType
 * offers a reverse lookup from a numeric string back to its constant.
 */
package com.garvobex.utils;

import android.os.Environment;

import com.garvobex.framwork.SLApplication;

public class HLPConstants {

	/**
	 * Mutable global that starts empty and holds whatever another class last assigned, so readers
	 * must not assume it is set before that assignment runs.
	 */
	public static String SYS_PACKAGE = "";
	/**
	 * Screen size in these two fields stays 0 until some caller writes it, so code that divides by
	 * them or sizes views from them must run after that.
	 */
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static int DB = 0;
	public static String NEW_DB_VERSION = "privarex.freedeliver_NEW_DB_VERSION";
	public static String OLD_DB_VERSION = "privarex.freedeliver_OLD_DB_VERSION";
	public static String secret = "YOUR_APP_SECRET";
	public static int ORIENTATION = 0;
	public static final String TRIPPLUS = "privarex.freedeliver";
	public static final String UPDATE = "privarex.freedeliver_update_intent_activon";
	
	public static int id = 1052688;
	
	/**
	 * Time spans in seconds: HOUR is 3600 and DAY is 86400.
	 */
	public static final int HOUR = 60 * 60;
	public static final int DAY = 60 * 60 * 24;
	/**
	 * 60 * 1000 = 60000, the milliseconds in one minute, unlike MINITE which counts the seconds in
	 * a minute (60).
	 */
	public static final int MINISECOND = 60 * 1000;
	public static final int MINITE = 60;
	/**
	 * SimpleDateFormat-style pattern with 24-hour hours (HH) and seconds; formatted output is 19
	 * characters long.
	 */
	public static final String STANDARD_DATEF_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * Same pattern text as STANDARD_DATEF_FORMAT, so either constant gives identical output.
	 */
	public static final String JSON_STANDARD_DATEF_FORMAT_18 = "yyyy-MM-dd HH:mm:ss"; 
	/**
	 * Date-only pattern whose formatted output is 10 characters, year first.
	 */
	public static final String JSON_STANDARD_DATEF_FORMAT_10 = "yyyy-MM-dd"; 

	public static final String ORG_UID = "2";
	public static final String VERSION = "VERSION";
	public static final String ALREADY_DOWNLOAD_VIERSION = "ALREADY_DOWNLOAD_VIERSION";
	public static final String PASSWORD = "password";
	public static final String APK_LENGTH = "apk_length";
	public static final String KEY_NEW_COMMENT = "KEY_NEW_COMMENT";
	public static final String KEY_NOTIFICATION = "KEY_NOTIFICATION";
	public static final String KEY_SHOW_NEW_RECORD = "KEY_SHOW_NEW_RECORD";
	public static final String KEY_SHOW_CHANGE_RECORD = "KEY_SHOW_CHANGE_RECORD";
	public static final String KEY_SCHE_MULTI_STUDENT_COMMENT = "KEY_SCHE_MULTI_STUDENT_COMMENT";
	public static final String KEY_RECONNECTION_XMPP_FLAG = "KEY_RECONNECTION_XMPP_FLAG";
	public static final String _KEY_TRANSPOND_CREATE_WEIBO = "key_transpond_or_create";
	public static final String KEY_STATI = "KEY_STATI";
	
    public static final String KEY_SINGLE_COMMENT_ID = "key_comment_id";
    
	public static final String APPLY_TYPE = "APPLY_TYPE";
	public static final String IS_HULAQUAN_OR_WEIBO = "IS_HULAQUAN_OR_WEIBO";
	public static final String TYPE_TO_WEBVIEW = "TYPE_TO_WEBVIEW";
	public static final String FRIEND_SPACE = "FRIEND_SPACE";
	
	public static final String ACTION_SCHE_NOTIFY = "ACTION_SCHE_NOTIFY";
	public static final String ACTION_STOP_LOAD_SCHE = "ACTION_STOP_LOAD_SCHE";
	public static final String ACTION_START_LOAD_SCHE = "ACTION_START_LOAD_SCHE";
	public static final String _KEY_EMPOWER = "key_empower";
	public static final String _KEY_SCHE_NOTIFY = "key_sche_notify";
	public static final String ACCOUNT = "account";
	
	/**
	 * Each kind of apply request is tagged with the int stored in value; the numbers run 1 to 8
	 * without gaps, matching the cases in getType, so ordinal() + 1 equals value here.
	 */
	public enum ApplyType {
		_VALUE_STU_ADD_TEACHER(1),
		_VALUE_TEACHER_ADD_STU(2),
		_VALUE_ORG_ADD_TEACHER(3),
		_VALUE_TEACHER_ADD_ORG(4),
		_VALUE_FRIEND_APPLY(5),
		_VALUE_STU_ADD_ORG(6),
		_VALUE_ORG_ADD_STU(7),
		_VALUE_EMPOWER(8),;
		/**
		 * Public and not final, so any caller can overwrite a constant's number for the whole
		 * process.
		 */
		public int value;
		ApplyType(int value) {
			this.value = value;
		}
		/**
		 * Parses the string as an int and maps it to the constant with that number, e.g. "5" gives
		 * _VALUE_FRIEND_APPLY while "9" falls to default and returns null; a null, blank or
		 * non-numeric string makes Integer.valueOf throw NumberFormatException, so callers must
		 * handle both a null result and that exception.
		 */
		public static ApplyType getType(String type) {
			ApplyType app = null;
			switch (Integer.valueOf(type)) {
			case 1:
				app = HLPConstants.ApplyType._VALUE_STU_ADD_TEACHER;
				break;
			case 2:
				app = HLPConstants.ApplyType._VALUE_TEACHER_ADD_STU;
				break;
			case 3:
				app = HLPConstants.ApplyType._VALUE_ORG_ADD_TEACHER;
				break;
			case 4:
				app = HLPConstants.ApplyType._VALUE_TEACHER_ADD_ORG;
				break;
			case 5:
				app = HLPConstants.ApplyType._VALUE_FRIEND_APPLY;
				break;
			case 6:
				app = HLPConstants.ApplyType._VALUE_STU_ADD_ORG;
				break;
			case 7:
				app = HLPConstants.ApplyType._VALUE_ORG_ADD_STU;
				break;
			case 8:
				app = HLPConstants.ApplyType._VALUE_EMPOWER;
				break;

			default:
				break;
			}
			return app;
		}
	}
	
	/**
	 * Comment kinds are coded 1 to 11, then a separate range starting at 100 holds SCHE_CREATE and
	 * SCHE_UPDATE, so the two groups never share a number.
	 */
	public enum CourseCommentType {
		_VALUE_COMMENT_STUDENT(1),
		_VALUE_REPLY_COMMENT(2),
		_VALUE_REPLY_PERSON_COMMENT(3),
		_VALUE_COMMENT_SINGLE_STUDENT(4),
		_VALUE_TEACHER_COMMENT_STUDENT(5),
		_VALUE_STUDENT_COMMENT_TEACHER(6),
		_VALUE_TEACHER_SEND_SCHE_NOTIFY(7),
		_VALUE_TEACHER_SEND_ALL_NOTIFY(8),
		_VALUE_STUDENT_COMMENT_SCHOOL(9),
		_VALUE_TEACHER_COMMENT_SCHOOL(10),
		_VALUE_ENROLL_COMMENT_SCHOOL(11),
		SCHE_CREATE(100),
		SCHE_UPDATE(101),
		;
		public int value;
		CourseCommentType(int value) {
			this.value = value;
		}
	}
	
	/**
	 * OTHER uses 100, apart from the 1 to 6 range of the other constants, so it never collides
	 * with them.
	 */
	public enum ScheStudentType {
		_VALUE_SCHE_COMMENT_STUDENT(1),
		_VALUE_SCHE_NOTIFY_STUDENT(2),
		_VALUE_ALL_NOTIFY_STUDENT(3),
		_VALUE_SCHE_STUDENT(4),
		CLASS_STUDENT(5),	//个人日程学生列表
		NEW_SCHE_SELECT_STUDENT(6),	//从新建日程跳转至选择学生
		OTHER(100),
		;
		public int value;
		ScheStudentType(int value) {
			this.value = value;
		}
	}
	
	/**
	 * Destination codes 1 to 4 plus OTHER at 100; the enum has no lookup method, so callers
	 * compare value directly.
	 */
	public enum GuangChangType {
		_VALUE_TO_MINE(1),
		_VALUE_TO_HOT_WEIBO(2),
		_VALUE_TO_ORG_WEIBO(3),
		_VALUE_TO_ATTENTION_LIST(4),
		OTHER(100),
		;
		public int value;
		GuangChangType(int value) {
			this.value = value;
		}
	}
	
	public enum SchoolDataType {
		_VALUE_TEACHER(1),
		_VALUE_STUDENT(2),
		OTHER(100),
		;
		public int value;
		SchoolDataType(int value) {
			this.value = value;
		}
	}
	
	/**
	 * Codes run 1 to 15 in declaration order, so ordinal() + 1 equals value for every constant
	 * here.
	 */
	public enum WeiboType {
		_VALUE_CREATE_WEIBO(1), 
		_VALUE_TRANSPOND_WEIBO(2), 
		_VALUE_COMMENT_WEIBO(3),
		_VALUE_CREATE_HULAQUAN(4),
		_VALUE_TRANSPOND_HULAQUAN(5),
		_VALUE_COMMENT_HULAQUAN(6),
		_VALUE_DELETE_WEIBO_CONTENT(7),
		_VALUE_DELETE_WEIBO_COMMENT(8),
		_VALUE_COLLECT_WEIBO(9),
		_VALUE_DELETE_HULAQUAN_CONTENT(10),
		_VALUE_DELETE_HULAQUAN_COMMENT(11),
		_VALUE_COLLECT_HULAQUAN(12),
		_VALUE_COLLECT_LIST(13),
		_VALUE_WEIBO_INTO_CONTENT(14),
		_VALUE_HULAQUAN_INTO_CONTENT(15);
		public int value;
		WeiboType(int value) {
			this.value = value;
		}
	}
	
	//基础控制
	public static final String VOICE = "VOICE";
	//日程管理中时间是否显示全天
	public static final String ALL_DAY = "ALL_DAY";
	public static final String NIGHT = "NIGHT";
	public static final String SHAKE = "SHAKE";
	public static final String CLOSE = "CLOSE";
	
	public static final String CHECK_CODE = "check_code";
	public static final String FORMAT_JSON = "json";
    public static final String SYS_PARAM_FORMAT = "format";
	/**
	 * Name of the HTTP header that carries the client identifier, not the identifier itself;
	 * COOKIE below is likewise a header name.
	 */
	public static final String HTTP_DEVICE = "User-Agent";
	public static final String COOKIE = "Cookie";
	public static final String RECEIVE_NEW_MESSAGE = "RECEIVE_NEW_MESSAGE";
	public static final String APP_USE_COUNT = "app_use_count";
	public static final String APPINFO_INSERT_FLAG = "appinfo_insert_flag";
	/**
	 * Android content URIs for the SMS provider: the root covers all messages and the next three
	 * narrow it to inbox, sent and draft.
	 */
	public static final String SMS_URI_ALL = "content://sms/";    
    public static final String SMS_URI_INBOX = "content://sms/inbox";    
    public static final String SMS_URI_SEND = "content://sms/sent";    
    public static final String SMS_URI_DRAFT = "content://sms/draft";   
    /**
     * Ends with a slash, so a contact id appended directly forms the path of a single contact.
     */
    public static final String CONTENT_HEAD_IMG = "content://com.android.contacts/contacts/";
    public static final String GET_SSID_TIME = "get_ssid_time";
    public static final String KEY_NOTIFY_OBJ = "key_notify_obj";
    /**
     * Built once at class load by appending SLApplication.VERSION_CODE, so a value saved under the
     * key built for one VERSION_CODE is not found under the key built for another.
     */
    public static final String KEY_OPEN_COUNT = "open_count"+ SLApplication.VERSION_CODE;
    public static final String KEY_HULAHAO = "key_hulahao";
    public static final String KEY_COMMENT = "key_comment";
    public static final String KEY_GRADE = "key_grade";
    public static final String KEY_NORMAL = "key_normal";
    public static final String KEY_INVITE_FRIEND = "key_invite_friend";
    public static final String KEY_CREATE_WEIBO = "key_create_weibo";
    public static final String KEY_HLQ_PHOTO = "key_hlq_photo";
    public static final String KEY_REG_PHOTO = "key_reg_photo";
    public static final String KEY_WEIBO_CONTENT = "key_weibo_content";
    public static final String KEY_USER = "key_user";
    public static final String KEY_LOGIN_INFO = "key_login_info";
    public static final String KEY_PERSONAL_MSG_NO_PHOTO = "key_personal_msg_no_photo";
    public static final String KEY_PERSONAL_MSG_HAS_PHOTO = "key_personal_msg_has_photo";
    public static final String KEY_TOP_BAR_HEIGHT = "KEY_TOP_BAR_HEIGHT";
    public static final String KEY_BOTTOM_BAR_HEIGHT = "KEY_BOTTOM_BAR_HEIGHT";
    public static final String KEY_PUSH_MODLE = "key_push_modle";
    public static final String KEY_STATISTIC_DATE = "key_statistic_date";
    
    public static final String KEY_SCHOOL = "key_school";
    /**
     * Charset name passed to String.getBytes in Logs.saveLogs.
     */
    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String KEY_COMMENT_PHOTO = "key_comment_photo";
    public static final String _KEY_APPLY_NUM = "key_apply_num";
    public static final String _KEY_COMMENT = "key_reply_comment";
    public static final String _KEY_COURSE_COMMENT = "key_course_comment";
    public static final String _KEY_SEX_NUM = "key_sex_num";
    public static final String _KEY_APPLY_LIST = "_key_apply_list";
    public static final String _NAME_LIMIT = "name_limit";
    public static final String _PERSONAL_SIGN_LIMIT = "personal_sign_limit";
    public static final String _WEIBO_LIMIT = "weibo_limit";
    public static final String _TYPE_TEXT_NUM_LIMIT = "type_text_num_limit";
    public static final String _VALUE_INTENT = "value_intent";
    public static final String _KEY_SCHE_STUDENT = "key_sche_student";
    public static final String _KEY_SCHE_STUDENT_TYPE = "key_sche_student_type";
    public static final String _KEY_SCHE_COMMENT_NOTIFY = "key_sche_comment_notify";
    public static final String _KEY_MAPITYPE = "key_mapitype";
    public static final String _KEY_STATISTIC_SHOW_DATE = "key_statistic_show_date";
    public static final String KEY_TCH_ID = "key_tch_id";
    public static final String KEY_STU_ID = "key_stu_id";
    public static final String KEY_PRIVACY = "key_privacy";
    public static final String _KEY_STUDENT_MAP = "key_student_map";
    public static final String WEIBO_ACTION_KEY = "WEIBO_ACTION_KEY";//传进微博的类型,是微博/互拉圈/转发微博/转发互拉圈
    public static final String TO_GUANGCHANG_TYPE = "to_guangchang_type";//跳转到广场界面的类型
    /**
     * Non-final, unlike most keys around it, so reassigning it changes the key for every later
     * reader.
     */
    public static String _KEY_RECORD = "key_record";
    
    public static String _KEY_NEET_DELETE = "need_delete";
	/**
	 * Three distinct ints (0, 1, 2) for add, refresh and collect, compared by value rather than
	 * through an enum.
	 */
	public static final int _TYPE_ADD = 0;
	public static final int _TYPE_REFRESH = 1;
	public static final int _TYPE_COLLECT = 2;
	
	/**
	 * Resolved when the class is first initialized: the absolute external storage root plus
	 * /DCIM/Camera/, with a trailing slash so a file name can be appended directly.
	 */
	public static final String SD_CAMERA_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
}
