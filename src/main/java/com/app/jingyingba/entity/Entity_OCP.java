package com.app.jingyingba.entity;

import android.os.Handler;

/**
 * <p>功能：OCP认证和申请数据请求类
 *
 */
public class Entity_OCP extends EntityObject {
	/**
	 * 获取认证信息主页info的数据请求
	 * @param coursename 	当前用户的角色
	 * @param userToken 		用户登录时返回的令牌
	 * @param ieme 		手机的IEME号
	 * @param handler	handler接受返回的数据
	 */
	public void ocpInfo(String coursename,String userToken, String ieme,Handler handler){
		System.out.println(
		"获取认证信息->"+"\n"+
		"app_identificat"+"\n"+
		"role:"+coursename+"\n"+
		"cime:"+ieme+"\n"
		);
		// Fetches the certification info page. The reply type is EntityHeader.app_identificat.
		getParams().put("question", "app_identificat");
		getParams().put("role", coursename);
		getParams().put("token", userToken);
		getParams().put("cime", ieme);
		setType(EntityHeader.app_identificat);
		getResult(handler);
	}

	/**
	 * 提交认证信息的数据请求
	 * @param userToken  用户登录时返回的令牌
	 * @param ieme 	 手机的IEME号
	 * @param coursename 当前用户的角色
	 * @param username 	要提交认证的用户名
	 * @param mobile 	 要提交认证的手机号
	 * @param card_id  	 要提交认证的用户身份证号
	 * @param speciality 	  要提交认证的用户的专业技能
	 * @param experience 	  要提交认证的用户的从业经验
		 * @param desc 		要提交的其他信息
		 * @param handler 	handler接受返回的数据
		 */
		public void ocpCommit(String userToken,String ieme,String coursename,
				String username,String mobile,String card_id,
				String speciality,String experience,String desc,Handler handler){
			System.out.println(
					"提交认证信息->"+"\n"+
					"app_identificat_expert"+"\n"+
					"role:"+coursename+"\n"+
					"cime:"+ieme+"\n"
			);
			// Field names differ from the arguments: username goes as name, mobile as phone, and
			// card_id as identity_card_id.
			getParams().put("question", "app_identificat_expert");
			getParams().put("token", userToken);
			getParams().put("cime", ieme);
			getParams().put("role", coursename);
			getParams().put("name", username);
			getParams().put("phone", mobile);
			getParams().put("identity_card_id", card_id);
			// speciality goes as specialty and desc as description.
			getParams().put("specialty", speciality);
			getParams().put("experience", experience);
			getParams().put("description", desc);
			setType(EntityHeader.app_identificat_expert);
			getResult(handler);
		}
}
