/*
 * Holds only constants and has no methods. These are string action names, int codes, two base
 * addresses, and reply status codes with their user-facing texts. Many strings have an int twin
 * whose name is the string's value, so Login, "app_login", pairs with app_login, 0x01.
 * EntityObject reads UrlM and ERROR directly. The int codes are not all distinct. The status group
 * at the end is public static but not final, so any class can reassign those fields at run time.
 */
package com.app.jingyingba.entity;

public class EntityHeader {
	// 修改密码
	public static final String ChangePwd = "app_changepwd";
	// 登录
	public static final String Login = "app_login";
	// 验证码
	public static final String CheckNum = "app_checknum";
	// 绑定移动终端编号
	public static final String Bind = "app_bind";
	// 我的消息
	public static final String MyMessage = "app_message";
	// 吐槽列表
	public static final String MyFeedBack = "app_FBHistory";
	// 历史记录
	public static final String History = "app_history";
	// 注销
	public static final String Logout = "app_logout";
	// 设备信息
	public static final String Machine = "app_machine";
	// 反馈吐槽
	public static final String FeedBack = "app_Feedback";
	// 用户信息
	public static final String UserInfo = "app_userinfo";
	// 机器订单
	public static final String Machine_Order = "app_machine_order";
	// 联系我们
	public static final String Contact = "app_contact";
	// 教育主页
	public static final String OA = "app_enter_oa";
	// 版本
	public static final String Version = "app_Version";
	// 消息详情
	public static final String Message_Detail = "app_message_details";
	// 留言
	public static final String Message_Submit = "app_message_submit";
	// 首页资讯
	public static final String App_NewsList = "app_newslist";
	// 点赞
	public static final String App_News_Praise = "app_news_praise";
	// 取消点赞
	public static final String App_News_Praiseup = "app_news_praiseup";
	// 分享
	public static final String App_News_Share = "app_news_share";
	// 选择身份
	public static final String App_Elect_Job = "app_select_identities";
	// 扫描登陆
	public static final String App_Sweep = "app_sweep";
	// 判断role_id过程
	public static final String App_Role_Identity = "app_role_identity";
	// 识别二维码
	public static final String App_Sweep_Login = "app_sweep_login";
	// 解析扫描教师结果
	public static final String App_Sweep_Weblogin = "app_sweep_weblogin";
	// 判断是否有权取得积分
	public static final String App_Work_Permissions = "app_work_permissions";
	// 积分明细
	public static final String App_Student_Details = "app_student_details";
	// 机构积分明细
	public static final String App_Student_Details_School = "app_student_details_school";
	// 学生教务处班级列表
	public static final String App_Student_Educational = "app_student_educational";
	// 我的操行班/年纪列表
	public static final String App_Student_List = "app_student_list";
	// 个人积分明细
	public static final String App_Score_Details = "app_score_details";
	// 个人得分规则
	public static final String App_Score_Rules = "app_score_rules";
	// 个人分数走势
	public static final String App_Score_Curve = "app_score_curve";
	// 个人积分榜
	public static final String App_Score_Rank = "app_score_rank";
	//个人学期奖励分、年纪或者操行班
	public static final String App_Bonus_Points = "app_bonus_points";
	//我的积分/年级/操行班列表
	public static final String App_Class_List_Aboutplus = "app_class_list_aboutplus";
	//积分累计
	public static final String App_Points = "app_points";
	// 积分明细
	public static final String App_Points_Details = "app_points_details";
	//我的积分/年级/操行班列表
	public static final String App_Class_List_Aboutminus = "app_class_list_aboutminus";
	/**
	 * Pairs with the int code app_communication, 0x26 (38).
	 */
	public static final String App_Communication = "app_communication";
	//联系人加入班级按钮
	public static final String App_Select_Institutions = "app_select_institutions";
	//登陆二维码
	public static final String App_Login_With_Verification_Code = "app_login_with_verification_code";
	//登陆页面二维码
	public static final String App_Login_Verification_Code = "app_login_verification_code";
	//教师查看积分/考勤总计明细
	public static final String App_Attendance_Details = "app_attendance_details";
	/**
	 * Pairs with app_attendance_details_teacher, 0x3f (63). The plain form pairs with 0x3c (60)
	 * and the _School form with 0x4a (74).
	 */
	public static final String App_Attendance_Details_Teacher = "app_attendance_details_teacher";
	//机构积分
	public static final String App_Attendance_Details_School = "app_attendance_details_school";
	//考核次数
	public static final String App_Appraisal_Operation = "app_appraisal_operation";
	//联系人列表
	public static final String App_Contact_List = "app_contact_list";
	//机构积分/考勤班级列表
	public static final String App_Score_Details_Teacher = "app_score_details_teacher";
	//教师查看积分/考勤班级列表
	public static final String App_Discipline_Details = "app_discipline_details";
	/**
	 * Pairs with app_discipline_details_teacher, 0x40 (64). The plain form uses 0x3b (59) and the
	 * _School form 0x4b (75).
	 */
	public static final String App_Discipline_Details_Teacher = "app_discipline_details_teacher";
	//机构积分班级列表
	public static final String App_Discipline_Details_School = "app_discipline_details_school";
	//机构积分班级列表
	public static final String App_Score_Details_School = "app_score_details_school";
	//搜索联系人
	public static final String App_Contacts_Search = "app_contacts_search";
	//拨打电话
	public static final String App_Call_Person = "app_call_person";
	//购买身份界面
	public static final String App_Contact_Buy = "app_contact_buy";
	//教育角色
	public static final String App_Edu_Role = "app_edu_role";
	//机构年级/班级/学生
	public static final String App_Institutions_Students = "app_institutions_students";
	//切换班级/学生
	public static final String App_Institutions_Students_Status = "app_institutions_students_status";
	/**
	 * Pairs with app_institutions_students_search, 0x47 (71), right after the 0x45 and 0x46 of the
	 * two entries above.
	 */
	public static final String App_Institutions_Students_Search ="app_institutions_students_search";
	/**
	 * These three names pair with app_my_assessment 0x36, app_myclass_list 0x35 and
	 * app_mystudent_list 0x34.
	 */
	public static final String App_My_Assessment="app_my_assessment";
	public static final String App_Myclass_List="app_myclass_list";
	public static final String App_Mystudent_List="app_mystudent_list";
	//接口地址
	public static final String UrlM = System.getProperty("jingyingba.urlM", "http://i.edu-service.example/app/app/index.php/");
	/**
	 * A second base address and a compile-time constant. UrlM, by contrast, can be replaced
	 * through the jingyingba.urlM system property. EntityObject posts only to UrlM.
	 */
	public static final String UrlS = "http://saas.edu-service.example/do/api.php/";

	// 我的提问
	public static final String App_Question_Submit = "app_question_submit";
	// 知识树
	public static final String App_Question_Type = "app_question_type";
	// 追问列表
	public static final String App_Question_List = "app_question_list";
	// 答案详情
	public static final String App_Question_Details = "app_question_details";
	// 推问列表
	public static final String App_PushQuestion_List = "app_pushquestion_list";
	// 答案详情
	public static final String App_Ask_Details = "app_ask_details";
	// 我来回答
	public static final String App_Question_Answer = "app_question_answer";
	// 个人主页
	public static final String App_Personal_HomePage = "app_personal_homepage";
	// 点赞
	public static final String App_Question_Praise = "app_question_praise";
	// 邀请回答
	public static final String App_Question_Adopt = "app_question_adopt";
	// 消息中心
	public static final String App_Question_Reddot = "app_question_reddot";
	// 我的回答列表
	public static final String App_MyAnswer_List = "app_myanswer_list";

	// 关于人员职责
	public static final String App_About_Personnel = "app_about_personnel";
	// 人员认证
	public static final String App_Identificat = "app_identificat";
	// 课程认证
	public static final String App_Identificat_Expert = "app_identificat_expert";
	// 上传头像
	public static final String App_Header_Image = "app_header_image";
	/**
	 * The int codes start here and are declared out of numeric order, for example 0x04, then 0x01,
	 * then 0x07. Together they use every value from 0x01 to 0x4b (1 to 75), and three of those
	 * values are used twice.
	 */
	public static final int app_changepwd = 0x04;
	public static final int app_login = 0x01;
	public static final int app_checknum = 0x07;
	public static final int app_bind = 0x08;
	public static final int app_userinfo = 0x03;
	public static final int app_MyFeedBack = 0x05;
	public static final int app_FeedBack = 0x06;
	/**
	 * 0x0b is 11. app_history below is 0x0a (10), the same value that app_sweep_login gets later.
	 */
	public static final int app_Version = 0x0b;
	public static final int app_history = 0x0a;
	public static final int app_logout = 0x02;
	public static final int app_machine_order = 0x10;
	public static final int app_message = 0x0c;
	/**
	 * 0xbe and 0xc8 (190 and 200) sit far above the 0x01 to 0x4b run, as does app_myanswer_list at
	 * 0xe6 (230).
	 */
	public static final int app_message_details = 0xbe;
	public static final int app_message_submit = 0xc8;
	public static final int app_contact = 0x11;
	public static final int app_enter_oa = 0x0d;
	/**
	 * app_machine_one and app_machine_two (14 and 15) have no String twin, while the string
	 * Machine has no int twin.
	 */
	public static final int app_machine_one = 0x0e;
	public static final int app_machine_two = 0x0f;
	// 扫描登陆
	public static final int app_sweep = 0x09;
	// 识别二维码
	public static final int app_sweep_login = 0x0a;
	// 我的提问
	public static final int app_question_submit = 0x17;
	// 知识树
	public static final int app_question_type = 0x16;
	// 追问列表
	public static final int app_question_list = 0x18;
	// 答案详情
	public static final int app_question_details = 0x1a;
	// 推问列表
	public static final int app_pushquestion_list = 0x19;
	// 答案详情
	public static final int app_ask_details = 0x1b;
	// 我来回答
	public static final int app_question_answer = 0x1c;
	// 个人主页
	public static final int app_personal_homepage = 0x1d;
	// 点赞
	public static final int app_question_praise = 0x1e;
	// 邀请回答
	public static final int app_question_adopt = 0x1f;
	// 判断role_id过程
	public static final int app_role_identity = 0x20;
	// 消息中心
	public static final int app_question_reddot = 0x21;
	// 我的回答列表
	public static final int app_myanswer_list = 0xe6;
	/**
	 * 0x22 to 0x25 (34 to 37) runs through app_elect_job. app_news_praiseup and app_news_share
	 * both hold 0x24, so one switch cannot list both as case labels.
	 */
	public static final int app_newslist = 0x22;
	// 点赞
	public static final int app_news_praise = 0x23;
	// 取消点赞
	public static final int app_news_praiseup = 0x24;
	// 分享
	public static final int app_news_share = 0x24;
	// 选择身份
	public static final int app_elect_job = 0x25;
	// 关于人员职责
	public static final int app_about_personnel = 0x12;
	// 人员认证
	public static final int app_identificat = 0x13;
	// 课程认证
	public static final int app_identificat_expert = 0x14;
	// 上传头像
	public static final int app_header_image = 0x15;
	// 判断是否有权取得积分
	public static final int app_work_permissions = 0x33;
	//学生教务处班级列表
	public static final int app_student_educational = 0x31;
	//积分明细
	public static final int app_student_details = 0x32;
	//机构积分明细
	public static final int app_student_details_school = 0x48;
	//我的操行班/年级列表
	public static final int app_student_list = 0x30;
	//个人积分明细
	public static final int app_score_details = 0x2f;
	//个人得分规则
	public static final int app_score_rules = 0x2e;
	//个人分数走势
	public static final int app_score_curve = 0x2d;
	//个人积分榜
	public static final int app_score_rank = 0x2c;
	//个人学期奖励分/年纪或者操行班
	public static final int app_bonus_points=0x2b;
	//我的积分/年级/操行班列表
	public static final int app_class_list_aboutplus = 0x2a;
	//积分累计
	public static final int app_points = 0x29;
	//积分明细
	public static final int app_points_details = 0x28;
	//我的积分/年级/操行班列表
	public static final int app_class_list_aboutminus = 0x27;
	/**
	 * 0x26 (38) is the lowest of the block that rises through 0x27 upward to app_work_permissions
	 * at 0x33 (51).
	 */
	public static final int app_communication = 0x26;
	/**
	 * 0x34 to 0x36 (52 to 54) continue right after 0x33.
	 */
	public static final int app_mystudent_list = 0x34;
	public static final int app_myclass_list = 0x35;
	public static final int app_my_assessment = 0x36;
	//登陆二维码
	public static final int app_login_with_verification_code=0x37;
	// 解析扫描教师结果
	public static final int app_sweep_weblogin = 0x38;
	//联系人加入班级按钮
	public static final int app_select_institutions=0x39;
	//登陆页二维码
	public static final int app_login_verification_code=0x3a;
	//教师查看积分/考勤总计明细
	public static final int app_attendance_details=0x3c;
	/**
	 * 0x3f (63). The _school codes form their own later run, 0x48 to 0x4b.
	 */
	public static final int app_attendance_details_teacher=0x3f;
	//机构查看考勤/考勤班级列表
	public static final int app_attendance_details_school=0x4a;
	//查看考核次数
	public static final int app_appraisal_operation = 0x3d;
	//联系人列表
	public static final int app_contact_list = 0x3e;
	//机构积分/考勤班级列表
	public static final int app_score_details_teacher = 0x3e;
	//机构积分班级列表
	public static final int app_score_details_school = 0x49;
	//教师查看积分/考勤班级列表
	public static final int app_discipline_details = 0x3b;
	/**
	 * 0x40 is 64. app_contact_list and app_score_details_teacher above both hold 0x3e (62), just
	 * as app_history and app_sweep_login both hold 0x0a. Replies tagged with either code of such a
	 * pair cannot be told apart by code alone.
	 */
	public static final int app_discipline_details_teacher = 0x40;
	public static final int app_discipline_details_school=0x4b;
	//搜索联系人
	public static final int app_contacts_search = 0x41;
	//拨打电话
	public static final int app_call_person = 0x42;
	//购买身份界面
	public static final int app_contact_buy =0x43;
	//教育角色
	public static final int app_edu_role = 0x44;
	//机构年级/班级/学生
	public static final int app_institutions_students =0x45;
	//切换班级/学生
	public static final int app_institutions_students_status = 0x46;
	/**
	 * 0x47 (71) is the last code declared. Since 0x01 to 0x4b are all taken, 0x4c (76) is the
	 * lowest unused value.
	 */
	public static final int app_institutions_students_search = 0x47;

	/**
	 * OK is an int, while the status codes below are Strings, so it cannot be compared with them
	 * directly.
	 */
	public static int OK = 1;
	public static String REPEAT = "4000";
	public static String REPEAT_INFO = "该账号已在其它设备登录!";
	/**
	 * EntityObject uses ERROR as the status of the reply it builds when a request fails. The text
	 * it writes equals ERROR_INFO but is spelled out again rather than read from this field, so
	 * changing ERROR_INFO leaves that reply unchanged.
	 */
	public static String ERROR = "9090";
	public static String ERROR_INFO = "网络或服务器异常了，请检查网络状态，稍后再试";
	/**
	 * VERSION_EQUAL and VERSION_NEW are distinct status strings, each with its own text, and must
	 * be compared with equals.
	 */
	public static String VERSION_EQUAL = "1010";
	public static String VERSION_EQUAL_INFO = "此版本为最新版本";
	public static String VERSION_NEW = "2001";
	public static String VERSION_NEW_INFO = "请更新最新版本";
}
