/*
 * Reads and saves the user's profile and uploads an avatar image. Profile calls are tied to the
 * current course read from AssistModule user state. The upload reads a local file fully into
 * memory, Base64-encodes it and sends it with the file name. Every call blocks and turns an error
 * entry into BizException before returning data.
 */
package com.hy.up91.android.edu.service.manager;

import android.net.Uri;
import android.util.Base64;

import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.service.api.AppClient;
import com.nd.android.lesson.model.EditPersonalInfo;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BizException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用户个人信息
 */
public class UserManager {

    /** 头像上传的存放域 */
    private static final String AVATAR_DOMAIN = "avatar";

    public static PersonalInfo getPersonalInfo() throws BizException {
        BaseEntry<PersonalInfo> entry = AppClient.INSTANCE.getApi().getPersonalInfo("",
                AssistModule.INSTANCE.getUserState().getCourseId());
        entry.throwExceptionIfError();
        return entry.getData();
    }

    /**
     * 保存个人信息，参数依次为昵称、真实姓名、QQ、邮箱、手机、城市、省份、性别、考区
     */
    public static Boolean updateUserInfo(String nickName, String realName, String qq, String email, String mobile,
                                         String city, String province, int sex, String examType) throws BizException {
        EditPersonalInfo info = new EditPersonalInfo();
        info.setNickName(nickName);
        info.setRealName(realName);
        info.setQq(qq);
        info.setEmail(email);
        info.setMobile(mobile);
        info.setCity(city);
        info.setProvince(province);
        info.setSex(sex);
        info.setExamType(examType);
        // The special id is set from the current course id, so the saved profile is tied to
        // whatever course is selected.
        info.setSpecialId(AssistModule.INSTANCE.getUserState().getCourseId());
        BaseEntry entry = AppClient.INSTANCE.getApi().savePersonalInfo(info);
        entry.throwExceptionIfError();
        // Always true when the method returns; a failure shows up only as BizException, never as
        // false.
        return true;
    }

    /**
     * 上传头像图片（本地文件的 uri），返回图片地址
     */
    public static String getStringResult(String fileUri) throws BizException, IOException {
        File file = new File(Uri.parse(fileUri).getPath());
        // NO_WRAP keeps the whole Base64 text on one line, with no line breaks inserted.
        String base64 = Base64.encodeToString(readAll(file), Base64.NO_WRAP);
        // The file name is sent unchanged together with the fixed avatar domain.
        BaseEntry<String> entry = AppClient.INSTANCE.getApi().saveImg(file.getName(), AVATAR_DOMAIN, base64);
        entry.throwExceptionIfError();
        return entry.getData();
    }

    /**
     * Buffers the whole file in memory; its size is bounded only by the file itself.
     */
    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop; the finally block closes the
            // stream even if reading throws.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
