/*
 * Request body for the user-info change call, adding nickname, birthday and sex to the common
 * fields. Gson serializes it, so each field name becomes a JSON key.
 */
package com.quasarel.wdt.account.requestdto;

/**
 * 修改用户信息（昵称、生日、性别）
 */
public class RequestChangeUserInfoDto extends BaseRequestDto {

	private String nickname;
	private String birthday;
	private String sex;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
