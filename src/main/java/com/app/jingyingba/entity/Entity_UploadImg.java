/*
 * Sends an avatar upload. It prints the call's values to standard output, then puts header_image
 * as a string with token and cime into the parameters, sets the type and calls getResult with the
 * caller's Handler.
 */
package com.app.jingyingba.entity;

import android.os.Handler;

public class Entity_UploadImg extends EntityObject {

	public void upload(String role,String token, String cime, String header_image,
			Handler handlerex) {
		System.out.println("上传头像" + "\n" + "app_header_image" + "\n"
				+ "cime:" + cime + "\n" + "role:" + role + "\n"
				+ "header_id:" + "\n");
		System.out.println("图片信息" + header_image);

		getParams().put("question", "app_header_image");
		getParams().put("token", token);
		getParams().put("cime", cime);
		getParams().put("header_image", header_image);
		setType(EntityHeader.app_header_image);
		getResult(handlerex);
	}

}
