/*
 * Holds the string keys for user-event tracking, grouped into nested interfaces: push-message and
 * message-box events, teacher-detail certificate clicks, in-class system toasts, app start and
 * textbook-switch events, click actions in OCAction and page views in PVAction. There is no state
 * and no method; every field is a String constant set from a literal, so a caller names one as
 * PGEventAction.PVAction.PG_LOGIN and the compiler copies the value into the caller's class.
 * Because of that inlining, a changed value reaches another class only after it is recompiled, and
 * the value, not the field name, is what identifies the event.
 */
package com.gardenor.userevent;

/**
 * Acts only as a namespace: it declares no fields or methods itself, and all keys live in the
 * nested interfaces, whose fields are implicitly public, static and final even where those words
 * are written out.
 */
public class PGEventAction {

	/**
	 * All three values share the stem Pushpicturebook and differ only in the ending; the OK-button
	 * value begins with the whole pop-up value, so a prefix test for the pop-up key also matches
	 * the OK-button key, and only an exact comparison tells them apart.
	 */
	public interface GiftBag {
		/** 从推送消息进入APP */  
		public static final String EnterAppFromMsg = "Pushpicturebookck";
		/** 消息盒子弹出 */
		public static final String MsgBoxPopup = "Pushpicturebookpop";
		/** 消息盒子ok按钮点击 */
		public static final String MsgBoxOnOkButton="Pushpicturebookpopck";
	}

	/**
	 * Each value drops the TEACHER_DETAIL part of its field name, so the string reported is, for
	 * example, CK_TESOL_CERTIFICATION, and searching for the field name's text will not find the
	 * value.
	 */
	public interface TeacherDetailInfoAction {
		/** 老师详情学历证书点击 */
		public static final String CK_TEACHER_DETAIL_EDUCATION_CERTIFICATION = "CK_EDUCATION_CERTIFICATION";
		/** 老师详情TESOL证书点击  */
		public static final String CK_TEACHER_DETAIL_TESOL_CERTIFICATION = "CK_TESOL_CERTIFICATION";
		/** 老师详情TESOL证书说明点击 */
		public static final String CK_TEACHER_DETAIL_TESOL_EXPLANATION = "CK_TESOL_EXPLANATION";
	}

	/**
	 * None of these keys has a description; each value is Class_system_message_ followed by the
	 * toast it stands for, so the shared prefix groups them as one family of in-class system
	 * messages, set apart from the CK_Class_system_message_back click key in OCAction.
	 */
	public interface ToastAction {
		public static final String TOAST_ANSWER_END = "Class_system_message_answer_ended";
		public static final String TOAST_TEACHER_NOT_IN ="Class_system_message_teacher_not_online";
		/**
		 * Login uses three separate toast keys, failure here and success and logging-in below, so
		 * each stage of one login attempt can be told apart.
		 */
		public static final String TOAST_LOGIN_FAIL = "Class_system_message_log_in_failed";
		public static final String TOAST_LOGIN_SUCESS = "Class_system_message_log_in_success";
		public static final String TOAST_LOGINNING = "Class_system_message_logging_in";
		/**
		 * SDK initialization failure has its own toast key, separate from the login failure above.
		 */
		public static final String TOAST_SDK_INIT_FAIL = "Class_system_message_initialization_SDK_failed";
		/**
		 * The teacher log-out and log-in toasts form a pair whose values differ only in the final
		 * words log_out and log_in.
		 */
		public static final String TOAST_TEACHER_LOGINOUT = "Class_system_message_teacher_log_out";
		public static final String TOAST_TEACHER_LOGIN_IN = "Class_system_message_teacher_log_in";
		/**
		 * The textbook-change toast is distinct from the three SYS_ textbook keys in APPAction, so
		 * a textbook switch can be recorded both as a shown toast and as system events.
		 */
		public static final String TOAST_CHANGE_TEXTBOOK = "Class_system_message_change_textbook";
		
	}

	/**
	 * The SYS_ values follow one textbook switch in stages: the command being received, then
	 * either success or failure; CK_START_APP is the only click-style key here.
	 */
	public interface APPAction {
		/** APP启动 */
		public static final String CK_START_APP = "CK_Start_APP";
		/** 切换教材失败 */
		public static final String SYS_CHANGE_TEXTBOOK_FAIL = "SYS_change_textbook_fail";
		/** 切换教材成功 */
		public static final String SYS_CHANGE_TEXTBOOK_SUCCESS = "SYS_change_textbook_success";
		/** 收到切换教材指令 */
		public static final String SYS_RECIVED_CHANGE_TEXTBOOK = "SYS_recived_change_textbook";
		
	}

	/**
	 * Click keys start with CK_, and some, such as CK_play_Unit_knowledge_ and CK_Unit_report_,
	 * end with an underscore while others do not. Several values near the end are Chinese phrases
	 * rather than ASCII keys, so anything that stores, logs or compares them must handle non-ASCII
	 * text; their field names are in mixed case, unlike the upper-case fields above them.
	 */
	public static interface OCAction {
		/** 播放单元知识点 */
		public static final String CK_PLAY_UNIT_KNOWLEDGE = "CK_play_Unit_knowledge_";
		/** 单元报告 */
		public static final String CK_UNIT_REPORT = "CK_Unit_report_";
		/** 使用循环播放 */
		public static final String CK_USE_LOOP_PLAY = "CK_use_loop_play";
		/** 老师主页 声音  */
		public static final String CK_TEACHER_PAGE_SOUND = "CK_teacher_page_sound";
		/** 预约老师列表 声音 */
		public static final String CK_RESERVE_TEACHER_SOUND = "CK_reserve_teacher_list_sound";
		/** 课程反馈 call */
		public static final String CK_CLASS_FEEDBACK_CALL = "CK_class_feedback_call";
		/** 课程反馈 now call */
		public static final String CK_CLASS_FEEDBACK_NOWCALL = "CK_class_feedback_nowcall";
		/** 课程反馈 recall */
		public static final String CK_CLASS_FEEDBACK_RECALL = "CK_class_feedback_recall";
		/** 课程反馈 time call */
		public static final String CK_CLASS_FEEDBACK_TIMECALL = "CK_class_feedback_timecall";
		/** 上课系统消息 返回  */
		public static final String CK_MESSAGE_BACK = "CK_Class_system_message_back";
		/** 公开课分享 */
		public static final String CK_SHARE_OPEN_CLASS_WEIBO = "CK_ShareOPenClass_Weibo_";
		/**
		 * The four open-class share keys follow one pattern: CK_ShareOPenClass_, then the channel
		 * segment Weibo, QQ, WXHY or WXPYQ, then a trailing underscore; keeping that pattern lets
		 * the channel be read back from the key.
		 */
		public static final String CK_SHARE_OPEN_CLASS_QQ = "CK_ShareOPenClass_QQ_";
		public static final String CK_SHARE_OPEN_CLASS_WXHY = "CK_ShareOPenClass_WXHY_";
		public static final String CK_SHARE_OPEN_CLASS_WXPYQ = "CK_ShareOPenClass_WXPYQ_";
		/** 点击push消息 */
		public static final String CK_PUSH_MESSAGE = "CK_push";
		/** 老师主页分享事件 */
		public static final String CK_Teacher_Page_Share = "老师主页分享";
		/** 我的二维码保存到相册 */
		public static final String CK_Personal_QRcode_save_photo="点击保存二维码到相册";
		/** 我的二维码分享到微信朋友圈事件 */
		public static final String CK_Personal_QRcode_Share_WXPYQ="点击分享二维码到微信朋友圈";
		/** 我的二维码分享到微信好友事件 */
		public static final String CK_Personal_QRcode_Share_WXHY="点击分享二维码给微信好友";
		/** 我的二维码分享到QQ好友 事件 */
		public static final String CK_Personal_QRcode_Share_QQ="点击分享二维码给QQ好友";
		/** 我的二维码分享到微博好友事件 */
		public static final String CK_Personal_QRcode_Share_Weibo="点击分享二维码给微博好友";
	}

	/**
	 * Page-view keys mostly start with PG_, but not all: the guide pages, registration and user
	 * agreement use PG- with a hyphen, and Class_1v1_*, open_class_*, Special_class_playback,
	 * pop_up_hongbao and Pop_up_AD carry no PG prefix at all, so filtering page views by the PG_
	 * prefix would miss them.
	 */
	public static interface PVAction {

		/**
		 * These four keys have no description; they name the adult and kids 1v1 classes and the
		 * full-screen and half-screen open-class views, and unlike most keys below they carry no
		 * PG prefix.
		 */
		public static final String CLASS_1V1_ADULT = "Class_1v1_adult";
		public static final String CLASS_1V1_KIDS = "Class_1v1_kids";
		public static final String OPEN_CLASS_FULL_SCREEN = "open_class_full_screen";
		public static final String OPEN_CLASS_HALF_SCREEN = "open_class_half_screen";
		/** 启动页广告 */
		public static final String PG_APP_START_AD = "PG_APP_start_AD";
		/** 新用户引导页 1 */
		public static final String PG_GUIDE_PAGE1 = "PG-guide_page1";
		/** 新用户引导页 2 */
		public static final String PG_GUIDE_PAGE2 = "PG-guide_page2";
		/** 新用户引导页 3 */
		public static final String PG_GUIDE_PAGE3 = "PG-guide_page3";
		/** 登陆页面 */
		public static final String PG_LOGIN = "PG_login";
		/** 消息 banner */
		public static final String PG_MESSAGE_BANNER = "PG_message_banner";
		/** 用户注册页面 */
		public static final String PG_REGISTERED = "PG-registered";
		/** 单元知识点列表页 */
		public static final String PG_UNIT_KNOWLEDGE_LIST = "PG_Unit_knowledge_list";
		/** 单元测试PDF页 */
		public static final String PG_UNIT_TEST_PDF = "PG_Unit_Test_PDF_";
		/** 超级新星榜列表页 */
		public static final String PG_SUPPER_NEW_STAR_LIST = "PG_supper_new_star_list";
		/** 今日学霸榜列表页 */
		public static final String PG_TODAY_LEARN_TYRANTS_LIST = "PG_today_Learn_tyrants_list";
		/** 优秀同学榜列表页 */
		public static final String PG_OUTSTANDING_CLASSMATES_LIST = "PG_Outstanding_classmates_list";
		/** 进步神速榜列表页 */
		public static final String PG_THE_PROGRESS_RAPIDLY_LIST = "PG_The_Progress_rapidly_list";
		/** 最速升级榜列表页 */
		public static final String PG_THE_FASTEST_UPGRADE_LIST = "PG_The_fastest_upgrade_list";
		/** 忘记密码 */
		public static final String PG_FIND_PASSWORD = "PG_find_password";
		/** 修改密码 */
		public static final String PG_CHANGE_PASSWORD = "PG_change_Password";
		/** 个人信息 */
		public static final String PG_PERSONAL_INFORMATION = "PG_personal_information";
		/** 生日 */
		public static final String PG_CHANGE_BIRTHDAY = "PG_change_birthday";
		/** 英文名 */
		public static final String PG_ENGLISH_NAME = "PG_English_name";
		/** 请假 */
		public static final String PG_CHANGE_LEAVE = "PG_change_leave";
		/** 性别 */
		public static final String PG_CHANGE_GENDER = "PG_change_gender";
		/** 中文名 */
		public static final String PG_REAL_NAME = "PG_real_name";
		/** 帮助 */
		public static final String PG_ANDROID_HELP = "PG_Android_help";
		/** 在app store给好评 */
		public static final String PG_SCORE_ME_ON_APPSTORE = "PG_score_me_on_appstore";
		/** 用户使用协议 */
		public static final String PG_USER_AGREEMENT = "PG-User_Agreement";
		/** 关于 */
		public static final String PG_ABOUT = "PG_about";
		/** 客户服务中心 */
		public static final String PG_SERVICE_CENTER = "PG_Service_Center";
		/** 设置 */
		public static final String PG_SET = "PG_Set";
		/** 通知设置 */
		public static final String PG_SET_NOTICE = "PG_set_notice";
		/** 验证手机号 */
		public static final String PG_VERIFY_PHONE_NUMBER = "PG_Verify_Phone_Number";
		/** 上课方式 */
		public static final String PG_CLASS_WAY = "PG_Class_way";
		/** 学校通知 */
		public static final String PG_SCHOOL_NOTICE = "PG_school_notice";
		/** 课程表 */
		public static final String PG_CURRICULUM = "PG_curriculum";
		/** 课程表 banner */
		public static final String PG_CURRICULUM_BANNER_AD = "PG_curriculum_banner_AD";
		/** 老师时间页 */
		public static final String PG_TEACHERTIME_PAGE = "PG_teachertime_page";
		/** 课程预习 */
		public static final String PG_COURSE_PREVIEW = "PG_Course_preview";
		/** 工作页 */
		public static final String PG_WORK_SHEET = "PG_work_sheet";
		/** 查看教材 */
		public static final String PG_VIEW_TEACHING_MATERIALS = "PG_view_Teaching_materials";
		/** 选择教材 */
		public static final String PG_CHOOSE_TEACHING_MATERIALS = "PG_choose_Teaching_materials";
		/** 课程复习 */
		public static final String PG_COURSE_REVIEW = "PG_Course_Review";
		/** 课程介绍 */
		public static final String PG_COURSE_INTRODUCTION = "PG_Course_Introduction";
		/** 购买结果 */
		public static final String PG_BUY_RESULT = "PG_buy_result";
		/** 确认购买 */
		public static final String PG_CONFIRM_BUY = "PG_confirm_buy";
		/** 购买课程列表 */
		public static final String PG_BUY_COURSE_LIST = "PG_buy_course_list";
		/** 购买课程 banner */
		public static final String PG_BUY_COURSE_BANNER_AD = "PG_buy_course_banner_AD";
		/** 购买课程 */
		public static final String PG_BUY_COURSE = "PG_buy_course";
		/** 特色课介绍 */
		public static final String PG_SPECIAL_CLASS_INTRODUCTION = "PG_Special_Class_Introduction";
		/** 特色课 补课 */
		public static final String PG_SPECIAL_CLASS_MAKE_UP_CLASSES = "PG_Special_class_Make_up_classes";
		/** 课后练习列表 */
		public static final String PG_AFTER_CLASS_EXERCISE_LIST = "PG_After_class_Exercise_list";
		/** 喜欢的老师 */
		public static final String PG_LIKE_TEACHER = "PG_like_teacher";
		/** 学校 banner */
		public static final String PG_SCHOOL_BANNER_AD = "PG_School_banner_AD";
		/** 未完成的预约 */
		public static final String PG_RESERVATION_UNDO = "PG_reservation_Undo";
		/** 已完成的预约 */
		public static final String PG_RESERVATION_END = "PG_reservation_End";
		/** 月度请假 */
		public static final String PG_MONTHLY_LEAVE = "PG_Monthly_leave";
		/** 社区列表3 */
		public static final String PG_COMMUNITY_LIST3 = "PG_community_list3";
		/** 社区列表2 */
		public static final String PG_COMMUNITY_LIST2 = "PG_community_list2";
		/** 社区列表1 */
		public static final String PG_COMMUNITY_LIST1 = "PG_community_list1";
		/** 红包领取列表 */
		public static final String PG_HONGBAO_GET_LIST = "PG_hongbao_get_list";
		/** 前测报告 */
		public static final String PG_FT_REPORT = "PG_FT_report";
		/** 前测之前 */
		public static final String PG_BEFORE_FT = "PG_before_FT";
		/** 获得前测 */
		public static final String PG_GET_FT = "PG_get_FT";
		/** 获得前测成功 */
		public static final String PG_GET_FT_SUCCESS = "PG_get_FT_success";
		/** 选择前测方式 */
		public static final String PG_CHOOSE_FT_WAY = "PG_choose_FT_way";
		/** 选择前测时间 */
		public static final String PG_CHOOSE_FT_TIME = "PG_choose_FT_time";
		/** 前测指南 */
		public static final String PG_FT_GUIDE = "PG_FT_guide";
		/** 课程备忘 */
		public static final String PG_LESSON_MEMO = "PG_lesson_memo";
		/** 课程备忘列表 */
		public static final String PG_LESSON_MEMO_LIST = "PG_lesson_memo_list";
		/** 给老师留言 */
		public static final String PG_LEAVE_MSG_TO_TEACHER = "PG_leave_msg_to_teacher";
		/** 课程评价 */
		public static final String PG_COURSE_EVALUATION = "PG_Course_Evaluation";
		/** 课堂聊天记录 */
		public static final String PG_CLASS_CHAT_RECORDING = "PG_class_chat_recording";
		/** 学习成就 */
		public static final String PG_LEARNING_ACHIEVEMENT = "PG_Learning_achievement";
		/** 定制课表 */
		public static final String PG_CUSTOMIZE_SCHEDULE = "PG_Customize_schedule";
		/** 课程管理 */
		public static final String PG_COURSE_MANAGEMENT = "PG_Course_Management";
		/** 学习结果 */
		public static final String PG_LEARNING_RESULT = "PG_learning_result";
		/** 特色课回放 */
		public static final String SPECIAL_CLASS_PLAYBACK = "Special_class_playback";
		/** 课后老师分享 */
		public static final String PG_AFER_CLASS_TEACHER_SHARE = "PG_Afer_class_teacher_share";
		/** 帖子详情 */
		public static final String PG_POST_DETAILS = "PG_Post_details";
		/** 老师开放时间 */
		public static final String PG_TEACHER_OPEN_SLOT = "PG_Teacher_open_slot";
		/** 生成课表 */
		public static final String PG_GENERATE_SCHEDULE = "PG_generate_schedule";
		/** 课表结果 */
		public static final String PG_SCHEDULE_RESULT = "PG_schedule_result";
		/** 我的级别 */
		public static final String PG_MY_LEVEL = "PG_my_level";
		/** 课程反馈页 */
		public static final String PG_CLASS_FEEDBACK_PAGE = "PG_class_feedback_page";
		/** 课程反馈结果 */
		public static final String PG_CLASS_FEEDBACK_RESULT = "PG_class_feedback_result";
		/** NPS弹层 */
		public static final String PG_NPS = "PG_NPS";
		/**
		 * No description is given for this key; the NPS comment above applies only to PG_NPS.
		 */
		public static final String PG_BEFORE_GIVING_LV = "PG_before_giving_LV";
		/** 红包弹窗 */
		public static final String POP_UP_HONGBAO = "pop_up_hongbao";
		/** 弹窗广告 */
		public static final String POP_UP_AD = "Pop_up_AD";
		/** 小班课 */
		public static final String PG_RESERVE_SMALL_CLASS = "PG_reserve_Small_class";
		/** 北美老师 */
		public static final String PG_RESERVE_NA_TEACHER = "PG_reserve_NA_Teacher";
		/** 欧洲老师 */
		public static final String PG_RESERVE_EU_TEACHER = "PG_reserve_EU_Teacher";
		/** 菲律宾老师 */
		public static final String PG_RESERVE_PH_TEACHER = "PG_reserve_PH_Teacher";
		/** 预约结果 */
		public static final String PG_RESERVE_SUCCESS = "PG_reserve_success";
		/** 预约成功广告 */
		public static final String PG_RESERVE_SUCCESS_AD = "PG_reserve_success_AD";
		/** 老师主页 */
		public static final String PG_TEACHER_PAGE = "PG_teacher_page";
		/** 确认预约 */
		public static final String PG_CONFIRM_RESERVE = "PG_confirm_reserve";
		/** 选择老师筛选页面 */
		public static final String PG_TEACHER_FILTER = "PG_teacher_filter";
		/** 学豆商城 */
		public static final String PG_XUEDOU_MALL = "PG_xuedou_mall";
		/** 单词本 */
		public static final String PG_WORDBOOK = "PG_Wordbook";
		/** 单词本 已记住 */
		public static final String PG_WORDBOOK_REMEMBERED = "PG_Wordbook_remembered";
	}
}
