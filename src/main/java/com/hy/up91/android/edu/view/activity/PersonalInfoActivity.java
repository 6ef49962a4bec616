/*
 * Shows and edits the current user's profile. The rows are filled from the PersonalInfoCache copy
 * or, when nothing is cached, from a GetPersonalInfoAction request, and one working PersonalInfo
 * model is kept in personalInfo. Each edit arrives through a dialog or location-screen callback.
 * That callback builds the model from the screen with collectFormData if it is still null, changes
 * one field and hands the model to updatePersonalInfo, which posts the whole model and refreshes
 * the row on success. Avatar changes arrive as a CHANGE_PHOTO bus event and are uploaded on their
 * own. On start, the user's stored live-course schedules become reminder alarms; confirming logout
 * cancels them, clears caches and notifications, pauses downloads and signs out.
 */
package com.hy.up91.android.edu.view.activity;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.johnpersano.supertoasts.SuperToast;
import com.hy.up91.android.edu.action.GetPersonalInfoAction;
import com.hy.up91.android.edu.action.GetStringResultAction;
import com.hy.up91.android.edu.action.UpdateUserInfoAction;
import com.hy.up91.android.edu.base.constant.AppConstants;
import com.hy.up91.android.edu.startup.OnlineParamLoader;
import com.hy.up91.android.edu.service.RecentLiveCourseRemindService;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.view.fragment.ModifyAreaFragmentDialog;
import com.hy.up91.android.edu.view.fragment.ModifyAvartarFragmentDialog;
import com.hy.up91.android.edu.view.fragment.ModifySexFragmentDialog;
import com.hy.up91.android.edu.view.fragment.NotifyDialogFragment;
import com.hy.up91.android.edu.view.fragment.PersonalInfoEditDialog;
import com.hy.up91.android.edu.view.locate.ChooseLocationActivity;
import com.nd.android.lesson.course.preference.FilterState;
import com.nd.android.lesson.course.session.PersonalInfoCache;
import com.nd.android.lesson.download.DownloadInitializer;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.service.api.facade.CourseApi;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.util.ViewCacheUtil;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.hermes.frame.data.ModelLoader;
import com.nd.hy.android.hermes.frame.data.ResultCallback;
import com.nd.hy.android.hermes.frame.data.sql.WhereClause;
import com.up591.android.R;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class PersonalInfoActivity extends AssistActivity
    implements View.OnClickListener, ModifyAreaFragmentDialog.OnAreaSelectedListener,
    ModifySexFragmentDialog.OnSexSelectedListener, NotifyDialogFragment.OnNotifyListener,
    PersonalInfoEditDialog.OnInfoEditListener {

    /**
     * Generated once per activity. The scheduling query and the cancelling query both restart this
     * same loader id, so a later restart replaces the earlier query and its callback.
     */
    private int loaderId = generateLoaderId();
    /**
     * Read once in afterCreate only to decide whether the profile must be fetched from the server.
     */
    private PersonalInfo cachedPersonalInfo;

    ImageButton backButton;
    TextView titleText;
    RelativeLayout avatarLayout;
    ImageView avatarImage;
    TextView userNameText;
    TextView nickNameText;
    TextView realNameText;
    TextView sexText;
    TextView areaText;
    TextView qqText;
    TextView emailText;
    TextView mobilePhoneText;
    TextView nickNameTagText;
    TextView realNameTagText;
    TextView qqTagText;
    TextView emailTagText;
    TextView mobilePhoneTagText;
    RelativeLayout loginNameLayout;
    RelativeLayout nickNameLayout;
    RelativeLayout realNameLayout;
    RelativeLayout qqLayout;
    RelativeLayout emailLayout;
    RelativeLayout mobilePhoneLayout;
    RelativeLayout sexLayout;
    RelativeLayout areaLayout;
    ProgressBarCircularIndeterminate loadingProgress;
    LinearLayout logoutLayout;
    TextView editPasswordText;

    /**
     * Working model that every edit callback changes and sends. It stays null until
     * showPersonalInfo runs or a callback builds it from the screen texts through collectFormData.
     */
    private PersonalInfo personalInfo;
    /**
     * True from the start of an avatar upload until it succeeds or fails; while it is set, tapping
     * the avatar row only shows the uploading message.
     */
    private boolean uploadingAvatar = false;
    private boolean avatarChanged = false;
    private String selectedSex;
    private String selectedProvince;
    private String selectedCity;
    /**
     * Exam type shown in the area row. It is filled from the model, from the location screen's
     * result or from the area text, and updatePersonalInfo copies it into the model for the "area"
     * tag.
     */
    private String examType;

    /**
     * URL returned by the last avatar upload. collectFormData copies it into the model only when
     * it is non-empty, so before any upload the model keeps its existing image URL.
     */
    private String avatarUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void afterCreate(final Bundle savedInstanceState) {
        // Views are bound first because the cache and load paths below write into them straight
        // away.
        backButton = (ImageButton) findView(R.id.ib_left);
        titleText = (TextView) findView(R.id.tv_header_title);
        avatarLayout = (RelativeLayout) findView(R.id.rl_personal_avartar);
        avatarImage = (ImageView) findView(R.id.iv_user_avartar);
        userNameText = (TextView) findView(R.id.tv_user_name);
        nickNameText = (TextView) findView(R.id.tv_nick_name);
        realNameText = (TextView) findView(R.id.tv_real_name);
        sexText = (TextView) findView(R.id.tv_sex);
        areaText = (TextView) findView(R.id.tv_area_personal_info);
        qqText = (TextView) findView(R.id.tv_qq);
        emailText = (TextView) findView(R.id.tv_email);
        mobilePhoneText = (TextView) findView(R.id.tv_mobile_phone);
        nickNameTagText = (TextView) findView(R.id.tv_nick_name_tag);
        realNameTagText = (TextView) findView(R.id.tv_real_name_tag);
        qqTagText = (TextView) findView(R.id.tv_qq_tag);
        emailTagText = (TextView) findView(R.id.tv_email_tag);
        mobilePhoneTagText = (TextView) findView(R.id.tv_mobile_phone_tag);
        loginNameLayout = (RelativeLayout) findView(R.id.rl_login_name);
        nickNameLayout = (RelativeLayout) findView(R.id.rl_nick_name);
        realNameLayout = (RelativeLayout) findView(R.id.rl_real_name);
        qqLayout = (RelativeLayout) findView(R.id.rl_QQ);
        emailLayout = (RelativeLayout) findView(R.id.rl_email);
        mobilePhoneLayout = (RelativeLayout) findView(R.id.rl_mobile_phone);
        sexLayout = (RelativeLayout) findView(R.id.rl_sex);
        areaLayout = (RelativeLayout) findView(R.id.rl_area);
        loadingProgress = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        logoutLayout = (LinearLayout) findView(R.id.ll_logout);
        editPasswordText = (TextView) findView(R.id.tv_edit_password);
        OnlineParamLoader.loadOnlineParams();
        if (AssistModule.INSTANCE.isNoneRegisterState()) {
            //未注册用户
            logoutLayout.setVisibility(View.GONE);
        }
        // A cached profile is shown with no request at all; only a cache miss triggers the network
        // load.
        cachedPersonalInfo = PersonalInfoCache.getPersonalInfo();
        if (cachedPersonalInfo != null) {
            showPersonalInfo(cachedPersonalInfo);
        } else {
            loadPersonalInfo();
        }
        setClickListeners();
        titleText.setText(R.string.personal_info);
        // 按同步下来的直播课程表设置开课提醒
        loadLiveCourseSchedules(true);
    }

    /**
     * Every view listed routes to onClick, which dispatches on the view id. titleText,
     * userNameText and loginNameLayout match no branch there, so tapping them does nothing.
     */
    private void setClickListeners() {
        backButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        loginNameLayout.setOnClickListener(this);
        nickNameLayout.setOnClickListener(this);
        realNameLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        mobilePhoneLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        editPasswordText.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // While the progress bar is visible, during the profile load or an avatar upload, every
        // tap except the back button is dropped.
        if (loadingProgress.getVisibility() == View.VISIBLE && v.getId() != R.id.ib_left) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.ib_left) {
            // Back builds the model from the shown texts and caches it before closing, so the next
            // visit shows these values without a request.
            collectFormData();
            saveToCache();
            finish();
        } else if (id == R.id.rl_personal_avartar) {
            if (uploadingAvatar) {
                showMessage(getResources().getString(R.string.mine_file_uploading));
            } else {
                showAvatarDialog();
            }
        } else if (id == R.id.rl_nick_name) {
            // Each text row opens the same edit dialog with its label, its current text and its
            // own editType number. The edits come back through the OnInfoEditListener methods
            // further down.
            showEditDialog(nickNameTagText.getText().toString(), nickNameText.getText().toString(), 4);
        } else if (id == R.id.rl_real_name) {
            showEditDialog(realNameTagText.getText().toString(), realNameText.getText().toString(), 5);
        } else if (id == R.id.rl_QQ) {
            showEditDialog(qqTagText.getText().toString(), qqText.getText().toString(), 6);
        } else if (id == R.id.rl_email) {
            showEditDialog(emailTagText.getText().toString(), emailText.getText().toString(), 7);
        } else if (id == R.id.rl_mobile_phone) {
            showEditDialog(mobilePhoneTagText.getText().toString(), mobilePhoneText.getText().toString(), 8);
        } else if (id == R.id.rl_sex) {
            showSexDialog();
        } else if (id == R.id.rl_area) {
            // The current area text is passed to the location screen; the chosen value comes back
            // in onActivityResult.
            ChooseLocationActivity.start(this, false, areaText.getText().toString());
        } else if (id == R.id.ll_logout) {
            // Logout only runs after confirmation: the dialog is given this activity as listener,
            // and its confirm button leads to onConfirm.
            DialogUtils.show(getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
                @Override
                public DialogFragment create() {
                    NotifyDialogFragment dialogFragment =
                            NotifyDialogFragment.newInstance(null, getResources().getString(R.string.logout_tip),
                                    getResources().getString(R.string.confirm_logout));
                    dialogFragment.setListener(PersonalInfoActivity.this);
                    return dialogFragment;
                }
            }, "notify_dialog");
        }else if (id == R.id.tv_edit_password){
            AdvertisementActivity.start(this,getString(R.string.edit_password), AppConstants.EDIT_PASSWORD_URL);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_LOCATION carries the chosen exam type under "exam_type", which is saved; any other
        // result leaves the area unchanged.
        if (resultCode == ChooseLocationActivity.RESULT_LOCATION && data != null) {
            // The model can still be null if nothing has been shown yet. Building it from the
            // screen first matters because updatePersonalInfo sends nothing for a null model.
            if (personalInfo == null) {
                collectFormData();
            }
            examType = data.getCharSequenceExtra("exam_type").toString();
            updatePersonalInfo(personalInfo, "area");
        }

    }

    //从界面收集输入的个人信息
    private void collectFormData() {
        // Reads every row's text into the model, creating the model if needed. It also refreshes
        // examType from the area row.
        if (personalInfo == null) {
            personalInfo = new PersonalInfo();
        }
        personalInfo.setUserName(userNameText.getText().toString());
        personalInfo.setNickName(nickNameText.getText().toString());
        personalInfo.setRealName(realNameText.getText().toString());
        personalInfo.setQq(qqText.getText().toString());
        personalInfo.setEmail(emailText.getText().toString());
        personalInfo.setMobile(mobilePhoneText.getText().toString());
        examType = areaText.getText().toString();
        personalInfo.setExamType(areaText.getText().toString());
        // Maps the sex label to a code: the male label gives 1, the female label gives 2, and any
        // other text, including the secret label, gives 0. showPersonalInfo and onSexSelected use
        // the same codes.
        if (getString(R.string.male).equals(sexText.getText().toString())) {
            personalInfo.setSex(1);
        } else if (getString(R.string.female).equals(sexText.getText().toString())) {
            personalInfo.setSex(2);
        } else {
            personalInfo.setSex(0);
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            personalInfo.setImageUrl(avatarUrl);
        }
    }

    private void showAvatarDialog() {
        DialogUtils.show(getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
            @Override
            public DialogFragment create() {
                return new ModifyAvartarFragmentDialog();
            }
        }, "");
    }

    private void showSexDialog() {
        DialogUtils.show(getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
            @Override
            public DialogFragment create() {
                return new ModifySexFragmentDialog();
            }
        }, "");
    }

    @Override
    public void onSexSelected(final String sex) {
        // The stored code is turned back into a label so it can be compared with the picked label.
        // For example, with code 2 stored and the female label picked, nothing is sent; if the
        // male label is picked, selectedSex is set and an "sex" update is posted.
        if (personalInfo == null) {
            collectFormData();
        }

        String oldSex;
        if (personalInfo.getSex() == 0) {
            oldSex = getString(R.string.secret);
        } else if (personalInfo.getSex() == 1) {
            oldSex = getString(R.string.male);
        } else {
            oldSex = getString(R.string.female);
        }

        if (!oldSex.equals(sex)) {
            selectedSex = sex;
            updatePersonalInfo(personalInfo, "sex");
        }

    }

    private void loadPersonalInfo() {
        // With no network only a toast is shown, and the rows keep whatever they already display.
        if (!AppUtils.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.network_connet_fail), Toast.LENGTH_SHORT).show();
        } else {
            loadingProgress.show();
            // On success the response is both rendered and cached; on failure the progress bar is
            // only hidden.
            postAction(new GetPersonalInfoAction(), new RequestCallback<PersonalInfo>() {
                @Override
                public void onSuccess(final PersonalInfo response) {
                    loadingProgress.hide();
                    showPersonalInfo(response);
                    PersonalInfoCache.savePersonalInfo(response);
                }

                @Override
                public void onFail(final RequestCallback.RequestError error) {
                    loadingProgress.hide();
                }
            });
        }
    }

    private void showPersonalInfo(final PersonalInfo pInfo) {
        // Assigned before the null check, so a null argument also clears the working model.
        personalInfo = pInfo;
        if (pInfo != null) {
            examType = pInfo.getExamType();
            // The avatar is loaded only when the model has an image URL. Glide shows the default
            // circle while it loads and crops the picture to a circle.
            if (pInfo.getImageUrl() != null) {
                Glide.with(AppContext.getContext())
                        .load(personalInfo.getImageUrl())
                        .placeholder(R.drawable.user_face_default_circle)
                        .bitmapTransform(new CropCircleTransformation(Glide.get(AppContext.getContext()).getBitmapPool()))
                        .into(avatarImage);
            }
            // An empty value shows the not-filled placeholder in the unknown colour instead of the
            // value.
            setItemText(userNameText, pInfo.getUserName(), TextUtils.isEmpty(pInfo.getUserName()));
            setItemText(nickNameText, pInfo.getNickName(), TextUtils.isEmpty(pInfo.getNickName()));
            setItemText(realNameText, pInfo.getRealName(), TextUtils.isEmpty(pInfo.getRealName()));
            String sex = "" + pInfo.getSex();
            if (!TextUtils.isEmpty(sex)) {
                // Codes 0, 1 and 2 map to the secret, male and female labels; any other code
                // leaves the sex row's previous text.
                switch (pInfo.getSex()) {
                    case 0:
                        sexText.setText(getString(R.string.secret));
                        break;
                    case 1:
                        sexText.setText(getString(R.string.male));
                        break;
                    case 2:
                        sexText.setText(getString(R.string.female));
                        break;
                    default:
                        break;
                }
            }
            setItemText(areaText, pInfo.getExamType(), TextUtils.isEmpty(pInfo.getExamType()));
            setItemText(qqText, pInfo.getQq(), TextUtils.isEmpty(pInfo.getQq()));
            setItemText(emailText, pInfo.getEmail(), TextUtils.isEmpty(pInfo.getEmail()));
            setItemText(mobilePhoneText, pInfo.getMobile(), TextUtils.isEmpty(pInfo.getMobile()));
            // Area names come from FilterState. When none are loaded yet, the course tags are
            // fetched first and the row's visibility is set once they arrive.
            if (FilterState.getAreaNames() == null) {
                loadExamTypes();
            } else {
                updateAreaVisibility();
            }
        }
    }

    private void updateAreaVisibility() {
        // The area row is shown only when there is more than one area name and the session is not
        // logged in. With a single area name the row stays hidden whatever the login state.
        if (FilterState.getAreaNames().length > 1 && !AssistSession.getInstance().isLoggedIn()) {
            areaLayout.setVisibility(View.VISIBLE);
        } else {
            areaLayout.setVisibility(View.GONE);
        }
    }

    private void loadExamTypes() {
        // The request runs on a new thread and the result is delivered on the main thread, so
        // updateAreaVisibility changes views on the UI thread.
        CourseApi.getCourseTags(AssistSession.getInstance().getStatus())
                .subscribeOn(rx.schedulers.Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<BaseEntry<List<String>>>() {
                    @Override
                    public void call(BaseEntry<List<String>> listBaseEntry) {
                        // An error entry throws here. RxJava passes that throw to the second
                        // action, which is empty, so FilterState and the row keep their state,
                        // just as on a network error.
                        listBaseEntry.throwRuntimeExceptionIfError();
                        FilterState.setAreas(listBaseEntry.getData());
                        updateAreaVisibility();
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

    }

    private void setItemText(final TextView view, final String message, final boolean unknown) {
        // The unknown flag selects both the placeholder text and its theme colour; otherwise the
        // message is shown in the normal item colour.
        if (unknown) {
            view.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_personal_info_item_right_unknown_text));
            view.setText(R.string.not_filled);
        } else {
            view.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_personal_info_item_right_text));
            view.setText(message);
        }
    }

    private void showEditDialog(final String title, final String content, final int editType) {
        PersonalInfoEditDialog dialog = new PersonalInfoEditDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        args.putInt("editType", editType);
        // The whole working model is passed as a Serializable argument; it is null if nothing has
        // been shown or collected yet.
        args.putSerializable("personalInfo", personalInfo);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "edit_dialog");
    }

    @Override
    public void onProvinceSelected(final String province) {
        selectedProvince = province;
    }

    @Override
    public void onCitySelected(final String city) {
        selectedCity = city;
    }

    @Override
    public void onAreaSelected(final String area) {
        // The model is built first if needed. An "area" update is sent only when the picked area
        // differs from the model's province and city joined by a space; the update itself stores
        // examType as the exam type.
        if (personalInfo == null) {
            collectFormData();
        }
        if (!area.equals(personalInfo.getProvince() + " " + personalInfo.getCity())) {
            updatePersonalInfo(personalInfo, "area");
        }

    }

    private void updatePersonalInfo(final PersonalInfo personalInfo, final String tag) {
        // All model fields go out in one UpdateUserInfoAction, whichever one changed. The tag only
        // chooses the extra preparation and which row is refreshed, and a null model sends
        // nothing.
        if (!AppUtils.isNetworkConnected(this)) {
            // The calling text callbacks have already set the new value on the model. Without
            // network that value stays only in the model, and the row is not refreshed.
            Toast.makeText(this, getString(R.string.network_connet_fail), Toast.LENGTH_SHORT).show();
        } else {
            if (personalInfo != null) {
                // "sex" and "area" take the chosen value; the text fields are already in the model.
                if (tag.equals("sex")) {
                    if (getString(R.string.male).equals(selectedSex)) {
                        personalInfo.setSex(1);
                    } else if (getString(R.string.female).equals(selectedSex)) {
                        personalInfo.setSex(2);
                    } else {
                        personalInfo.setSex(0);
                    }
                } else if (tag.equals("area")) {
                    personalInfo.setExamType(examType);
                }

                postAction(new UpdateUserInfoAction(personalInfo.getNickName(), personalInfo.getRealName(),
                        personalInfo.getQq(), personalInfo.getEmail(), personalInfo.getMobile(),
                        personalInfo.getCity(), personalInfo.getProvince(), personalInfo.getSex(), personalInfo.getExamType()),
                        new RequestCallback<Boolean>() {
                            @Override
                            public void onSuccess(final Boolean response) {
                                // On success the sex and area tags update only their own row.
                                // Every other tag re-renders the whole model through
                                // showPersonalInfo, which also re-checks the area row's
                                // visibility.
                                if (tag.equals("sex")) {
                                    sexText.setText(selectedSex);
                                } else if (tag.equals("area")) {
                                    areaText.setText(examType);
                                } else {
                                    showPersonalInfo(personalInfo);
                                }
                                showMessage(getString(R.string.modify_success));
                            }

                            @Override
                            public void onFail(final RequestCallback.RequestError error) {
                                showMessage(getString(R.string.modify_fail));
                            }
                        }
                );
            }
        }
    }

    @Override
    public void onNickNameChanged(final String nickName) {
        // The text-field callbacks all follow the same steps: ensure a model exists, set one
        // field, then send it with a tag naming that field. The tag only steers updatePersonalInfo
        // to the full re-render on success.
        if (personalInfo == null) {
            collectFormData();
        }
        personalInfo.setNickName(nickName);
        updatePersonalInfo(personalInfo, "nickName");
    }

    @Override
    public void onRealNameChanged(final String realName) {
        if (personalInfo == null) {
            collectFormData();
        }
        personalInfo.setRealName(realName);
        updatePersonalInfo(personalInfo, "realName");
    }

    @Override
    public void onQqChanged(final String qq) {
        if (personalInfo == null) {
            collectFormData();
        }
        personalInfo.setQq(qq);
        updatePersonalInfo(personalInfo, "qq");
    }

    @Override
    public void onEmailChanged(final String email) {
        if (personalInfo == null) {
            collectFormData();
        }
        personalInfo.setEmail(email);
        updatePersonalInfo(personalInfo, "email");
    }

    @Override
    public void onMobileChanged(final String mobile) {
        if (personalInfo == null) {
            collectFormData();
        }
        personalInfo.setMobile(mobile);
        updatePersonalInfo(personalInfo, "mobile");
    }

    private void saveToCache() {
        // Stores the working model as it is. The back paths run collectFormData first, and the
        // avatar path saves only a non-null model reloaded from the cache.
        PersonalInfoCache.savePersonalInfo(personalInfo);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This is the same collect-and-cache step as the header back button, so system back also
        // keeps the shown values.
        collectFormData();
        saveToCache();
    }

    @ReceiveEvents(name = "CHANGE_PHOTO")
    private void changeUserAvatar(final Uri newFilePath) {
        if (newFilePath != null) {
            loadingProgress.show();
            uploadingAvatar = true;
            avatarChanged = true;
            // GetStringResultAction is given the Uri string and reports the uploaded image URL to
            // onSuccess.
            postAction(new GetStringResultAction(newFilePath.toString()), new RequestCallback<String>() {
                @Override
                public void onSuccess(final String imageUrl) {
                    // The model is reloaded from the cache, replacing the in-memory one, so the
                    // new URL lands on the cached copy. When the cache is empty, the URL is only
                    // displayed and avatarUrl stays as it was.
                    personalInfo = PersonalInfoCache.getPersonalInfo();
                    SuperToast.create(PersonalInfoActivity.this, "头像上传成功", 0).show();
                    loadingProgress.hide();
                    Glide.with(AppContext.getContext()).load(imageUrl)
                            .bitmapTransform(new CropCircleTransformation(Glide.get(AppContext.getContext()).getBitmapPool()))
                            .into(avatarImage);

                    if (personalInfo != null && imageUrl != null) {
                        avatarUrl = imageUrl;
                        personalInfo.setImageUrl(imageUrl);
                        saveToCache();
                    }

                    // Removes the external MediaStore image rows whose DATA column matches the Uri
                    // string through LIKE, and only then clears the uploading flag.
                    String[] args = {newFilePath.toString()};
                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " LIKE ?", args);
                    uploadingAvatar = false;
                }

                @Override
                public void onFail(final RequestCallback.RequestError error) {
                    // A failed upload resets both flags so the avatar row can be tapped again.
                    loadingProgress.hide();
                    uploadingAvatar = false;
                    avatarChanged = false;
                    showMessage("头像上传失败");
                }
            });
        }
    }

    @Override
    public void onConfirm() {
        // The query reads the user id when the loader is restarted, so the user's live-course
        // alarms are looked up before logging out; with false it cancels every stored alarm.
        loadLiveCourseSchedules(false);
        logout();
        cancelNotifications();
    }

    private void logout() {
        // Local caches are cleared first and downloads paused next, before the auth logout and the
        // user-state logout that receives this activity.
        clearCaches();
        // Before any download the manager is not started yet: it is started here, as the course
        // download screen does.
        try {
            DownloadManager.getInstance().pauseAll();
        } catch (RuntimeException e) {
            DownloadInitializer.init();
            DownloadManager.getInstance().pauseAll();
        }
        AuthProvider.INSTANCE.logout();
        AssistModule.INSTANCE.getUserState().onLogout(this);

    }

    private void clearCaches() {
        ViewCacheUtil.clear();
        PersonalInfoCache.clearPersonalInfo();
    }

    private void loadLiveCourseSchedules(final boolean schedule) {
        // Selects the LiveCourseSchedules rows whose uid equals the current user id. When schedule
        // is true, reminder alarms are set; when it is false, they are cancelled. A null or empty
        // result does nothing.
        String where = WhereClause.buildWhereClause("uid");
        // The user id is read when the loader is restarted, not when results arrive.
        String[] uid = {String.valueOf(AssistModule.INSTANCE.getUserState().getUserId())};
        getSupportLoaderManager().restartLoader(loaderId, null, new ModelLoader<>(LiveCourseSchedules.class,
                new ResultCallback<List<LiveCourseSchedules>>() {
                    @Override
                    public void onResult(final List<LiveCourseSchedules> result) {
                        if (result != null && result.size() > 0) {
                            if (schedule) {
                                scheduleLiveCourseAlarms(result);
                            } else {
                                cancelLiveCourseAlarms(result);
                            }
                        }
                    }
                }).setSelection(where, uid));
    }

    private void cancelLiveCourseAlarms(final List<LiveCourseSchedules> liveCourseSchedules) {
        // For each schedule it rebuilds a PendingIntent with the same service, action and request
        // code (the liveId) that scheduleLiveCourseAlarms uses, then cancels it. It clears and
        // saves each row's alarm flag, and stops the reminder service once at the end.
        if (liveCourseSchedules != null && liveCourseSchedules.size() > 0) {
            int len = liveCourseSchedules.size();
            for (int i = 0; i < len; i++) {
                AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                Intent intent = new Intent(this, RecentLiveCourseRemindService.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("RECENT_LIVE_COURSE_REMIND", liveCourseSchedules.get(i));
                intent.putExtras(bundle);
                intent.setAction(getPackageName() + ".recent_course_live_remind");
                PendingIntent pi =
                        PendingIntent.getService(this, liveCourseSchedules.get(i).getLiveId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
                mAlarmManager.cancel(pi);
                liveCourseSchedules.get(i).setIsSetAlarm(false);
                liveCourseSchedules.get(i).save();
            }
            stopService(new Intent(this, RecentLiveCourseRemindService.class));
        }
    }

    /**
     * 创建最近上课提醒。
     *
     * @param liveCourseSchedules 课程日程
     */
    private void scheduleLiveCourseAlarms(final List<LiveCourseSchedules> liveCourseSchedules) {
        if (liveCourseSchedules != null && liveCourseSchedules.size() > 0) {
            // Observable.from over the list with no schedulers runs synchronously on the calling
            // thread. Schedules already flagged as having an alarm are skipped.
            rx.Observable.from(liveCourseSchedules).subscribe(new rx.functions.Action1<LiveCourseSchedules>() {
                @Override
                public void call(final LiveCourseSchedules liveSchedule) {
                    if (liveSchedule.isSetAlarm()) {
                        return;
                    }
                    // The gap is measured against server time, but the trigger is set on the
                    // device clock. For example, a course beginning 20 minutes after server time
                    // gives time = 1,200,000, so the alarm fires at device now + 900,000 ms,
                    // fifteen minutes ahead. Courses less than five minutes away, or already
                    // started, get no alarm.
                    long begintime = IsoDateUtils.parseMillis(liveSchedule.getBeginTime());
                    long servicetime = AssistSession.getInstance().getServerTime();
                    long time = begintime - servicetime;
                    // remind five minutes before the live course begins
                    if (time >= 300000L) {
                        long remaintime = time - 300000L + System.currentTimeMillis();
                        AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        Intent intent = new Intent(PersonalInfoActivity.this, RecentLiveCourseRemindService.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("RECENT_LIVE_COURSE_REMIND", liveSchedule);
                        intent.putExtras(bundle);
                        intent.setAction(getPackageName() + ".recent_course_live_remind");
                        // Using the liveId as request code gives each course its own
                        // PendingIntent, and FLAG_CANCEL_CURRENT replaces any earlier one for the
                        // same course. The RTC alarm fires at wall-clock time and does not wake
                        // the device.
                        PendingIntent pi = PendingIntent.getService(PersonalInfoActivity.this, liveSchedule.getLiveId(), intent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                        mAlarmManager.set(AlarmManager.RTC, remaintime, pi);
                        liveSchedule.setIsSetAlarm(true);
                    }
                }
            }, new rx.functions.Action1<Throwable>() {
                @Override
                public void call(final Throwable throwable) {

                }
            });
        }
    }

    private void cancelNotifications() {
        // Removes every notification this app has posted, as the last step of logout.
        NotificationManager nM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nM.cancelAll();
    }

}
