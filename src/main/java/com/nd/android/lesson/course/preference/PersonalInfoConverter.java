/*
 * Copies the profile fields of a PersonalInfo into a new EditPersonalInfo, one field at a time.
 * The special id is not taken from the source object but from the current AssistSession status, so
 * the result depends on session state at the moment of the call.
 */
package com.nd.android.lesson.course.preference;

import com.nd.android.lesson.model.EditPersonalInfo;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.hermes.assist.AssistSession;

/**
 * 个人信息转换
 */
public class PersonalInfoConverter {

  public static EditPersonalInfo toEditInfo(PersonalInfo personalInfo) {
    EditPersonalInfo editPersonalInfo = new EditPersonalInfo();
    editPersonalInfo.setNickName(personalInfo.getNickName());
    editPersonalInfo.setRealName(personalInfo.getRealName());
    editPersonalInfo.setQq(personalInfo.getQq());
    editPersonalInfo.setEmail(personalInfo.getEmail());
    editPersonalInfo.setMobile(personalInfo.getMobile());
    editPersonalInfo.setCity(personalInfo.getCity());
    editPersonalInfo.setProvince(personalInfo.getProvince());
    editPersonalInfo.setSex(personalInfo.getSex());
    editPersonalInfo.setExamType(personalInfo.getExamType());
    editPersonalInfo.setSpecialId(AssistSession.getInstance().getStatus());
    return editPersonalInfo;
  }
}
