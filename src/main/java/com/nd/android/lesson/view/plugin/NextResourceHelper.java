/*
 * Finds the resource that follows the current one in the course catalog and opens it, checking
 * purchase state, network and the mobile-data setting first. isLastResource and
 * getNextLessonResource scan the flat catalog list returned by the BridgeManager "GetCatalog"
 * call, while getNextPlatformResource walks the sections of a chapter loaded from
 * StudyDataManager. openResource either posts "EVENT_ON_OPEN_RESOURCE" on the EventBus, falls back
 * to the resource menu dialog, or offers a purchase that startCourseBuy carries out. canPlayVideo
 * and openResource share AssistModule.allowMobileNetPlay, which is cleared before a normal open
 * and set when the user agrees to play over mobile data.
 */
package com.nd.android.lesson.view.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.github.johnpersano.supertoasts.SuperToast;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.repository.StudyDataManager;
import com.nd.android.lesson.view.activity.CourseBuyActivity;
import com.nd.android.lesson.view.fragment.ResourceMenuDialogFragment;
import com.nd.hy.android.commons.bridge.BridgeManager;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.cache.SettingInfoCache;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;

import java.util.List;

/**
 * Finds and opens the resource that follows the current one in the catalog.
 */
public class NextResourceHelper {

    /**
     * Returns true only when the given resource is the last LessonResource in the catalog list; a
     * null resource, a null or empty list, or a list with no LessonResource returns false.
     */
    public static boolean isLastResource(PlatformResource resource){
        if (resource != null) {
            List<?> list = (List<?>) BridgeManager.call("com.nd.android.lesson.view.plugin.GetCatalog");
            if (list != null && !list.isEmpty()){
                // Scans backwards and stops at the first LessonResource met, so chapter entries
                // after the final lesson do not affect the result; index 0 is not checked.
                for (int i = list.size() - 1 ;i > 0; i--){
                    if (list.get(i) instanceof LessonResource){
                        // The platform id is a string and is parsed with Long.valueOf, which
                        // throws NumberFormatException if the id is not numeric.
                        return  ((LessonResource) list.get(i)).getResourceId() == Long.valueOf(resource.getResourceId());
                    }
                }
            }
            // Reached when the catalog list is null or empty or no LessonResource was found, and
            // also logged in those cases.
            Log.e(NextResourceHelper.class.getSimpleName(),"method isLastResource -> PlatformCatalog get null");
        }
        return false;
    }

    /**
     * Returns the first LessonResource after the one whose id matches, skipping entries of other
     * types; for a list [chapter, A(1), chapter, B(2)] and current id 1 it returns B. It returns
     * null if the current resource is last or absent.
     */
    public static LessonResource getNextLessonResource(PlatformResource resource){
        if (resource == null){
            return null;
        }
        List<?> list = (List<?>) BridgeManager.call("com.nd.android.lesson.view.plugin.GetCatalog");
        if (list != null && !list.isEmpty()){
            boolean isTrue = false;
            for (Object o : list){
                if (o instanceof LessonResource){
                    // Checked before the id comparison, so the matching item itself is never
                    // returned and the next LessonResource is returned instead.
                    if (isTrue){
                        return (LessonResource) o;
                    }
                    if (((LessonResource) o).getResourceId() == Long.valueOf(resource.getResourceId())){
                        isTrue = true;
                    }
                }
            }
        }
        // Logged on every null return, including when the current resource is simply the last one.
        Log.e(NextResourceHelper.class.getSimpleName(),"method getNextPlatformResource -> PlatformCatalog get null");
        return null;
    }


    /**
     * Walks every section of the chapter loaded for catalogId in order. The flag carries across
     * section boundaries, so the first resource of the next section follows the last resource of
     * the previous one. The result is converted with convertToPlatform(0).
     */
    public static PlatformResource getNextPlatformResource(PlatformResource resource,long catalogId) {
        Chapter chapter =  StudyDataManager.loadChapter(catalogId);
        if (chapter != null) {
            boolean isTrue = false;
            for (Chapter courseArr : chapter.getChapters()){//section
                if (courseArr.getLessonResources() != null) {
                    for (LessonResource courseItem : courseArr.getLessonResources()){//resource
                        if (isTrue){
                            return courseItem.convertToPlatform(0);
                        }
                        // Compares the ids as strings here, unlike the numeric comparison in the
                        // catalog-list methods.
                        if (resource.getResourceId().equals(String.valueOf(courseItem.getResourceId()))) {
                            isTrue = true;
                        }
                    }
                }
           }
        }
        Log.e(NextResourceHelper.class.getSimpleName(),"method getNextPlatformResource -> PlatformCatalog get null");
        return null;
    }

    /**
     * Opens nextResource when lessonResource is marked as bought; otherwise asks whether to buy
     * it. currentResource is used only to reopen the menu dialog when the next resource cannot be
     * opened.
     */
    public static void openResource(final Context context, final FragmentManager manager, final PlatformCourseInfo courseInfo, final PlatformResource currentResource, final PlatformResource nextResource, final LessonResource lessonResource, final boolean isOffline) {
            // 购买则打开
            if (lessonResource.isHasBuy()){
                final DownloadTask downloadTask = CourseResourceHelper.findTask(nextResource.getType(), nextResource.getResourceId());
                // With no network the next resource can be opened only from a completed download,
                // so the user gets a toast and the menu for the current resource.
                if (!AppUtils.isNetworkConnected(context) && (downloadTask == null || !downloadTask.isCompleted())) {
                    SuperToast.create(AppContext.getContext(), AppContext.getContext().getString(R.string.no_net_and_no_res), 1500).show();
                    DialogUtils.show(manager, new DialogUtils.DialogCreator<DialogFragment>() {
                        @Override
                        public DialogFragment create() {
                            return ResourceMenuDialogFragment.newInstance(null, currentResource, courseInfo, isOffline);
                        }
                    }, "ResourceMenuDialogFragment");
                } else if (downloadTask != null && downloadTask.isCompleted()) {
                    // A completed download is opened directly, with no network or mobile-data
                    // check.
                    EventBus.post("EVENT_ON_OPEN_RESOURCE", lessonResource);
                } else if (canPlayVideo(manager, nextResource)) {
                    // Clears any earlier mobile-data consent before opening over an allowed
                    // connection.
                    AssistModule.allowMobileNetPlay = false;
                    EventBus.post("EVENT_ON_OPEN_RESOURCE", lessonResource);
                }
            // 未购买，弹出提示框
            }else {
                // The left button cancels and the right button ("open now") starts the purchase
                // flow.
                final CommonDialogFragment fragment = CommonDialogFragment.newInstance(AppContext.getString(R.string.reminder),AppContext.getString(R.string.next_resource_is_not_buy),AppContext.getString(R.string.cancel),AppContext.getString(R.string.open_now));
                fragment.setCallback(new  CommonDialogFragment.Callback(){
                    @Override
                    public void onLeftBtnCallBack() {
                        // Dismissed before the menu is shown, so the two dialogs are not stacked.
                        fragment.dismiss();
                        DialogUtils.show(manager, new DialogUtils.DialogCreator<DialogFragment>() {
                            @Override
                            public DialogFragment create() {
                                return ResourceMenuDialogFragment.newInstance(null, currentResource, courseInfo, isOffline);
                            }
                        }, "ResourceMenuDialogFragment");
                    }

                    @Override
                    public void onRightBtnCallBack() {
                        // The purchase targets the catalog that holds the unbought resource, not
                        // the whole course.
                        long chapterId = lessonResource.getCatalogId();
                        startCourseBuy(context, chapterId);
                        fragment.dismiss();
                    }
                });
                fragment.show(manager, "CommonDialogFragment");
            }
    }
    /**
     * Returns false only on a mobile network when the setting forbids watching video. In that case
     * it shows a confirmation dialog and the caller must not open the resource itself.
     */
    public static boolean canPlayVideo(final FragmentManager fragmentManager, final PlatformResource resource) {
        SettingInfo info = SettingInfoCache.getCurrentSetting();
        if (AppUtils.isMobileNetwork(AppContext.getContext()) && !info.isAllowSeeVideo()) {
            DialogUtils.show(fragmentManager, new DialogUtils.DialogCreator<DialogFragment>() {
                @Override
                public DialogFragment create() {
                    CommonDialogFragment downloadDialog = CommonDialogFragment.newInstance(AppContext.getString(R.string.net_tip), AppContext.getString(R.string.see_video_net_notify_content), AppContext.getString(R.string.cancel), AppContext.getString(R.string.continue_play));
                    downloadDialog.setCallback(new CommonDialogFragment.Callback() {
                        @Override
                        public void onLeftBtnCallBack() {

                        }

                        @Override
                        public void onRightBtnCallBack() {
                            AssistModule.allowMobileNetPlay = true;
                            // The event payload is the LessonResource stored in the resource's
                            // extra data under LessonResource.TAG.
                            EventBus.post("EVENT_ON_OPEN_RESOURCE", resource.getExData().get(LessonResource.TAG));
                        }
                    });
                    return downloadDialog;
                }
            }, "DOWNLOAD_DIALOG");
            // Returned right after the dialog is shown, before the user answers.
            return false;
        }

        return true;
    }

    /**
     * Builds a CoursePayInfo from the CourseInfo and Chapter kept in the extra data of the bridged
     * course info and catalog, then starts CourseBuyActivity with it in the extras under
     * "COURSE_PAY_INFO". It returns silently if either bridge call or either extra is null.
     */
    public static void startCourseBuy(Context context,long catalogId){
        PlatformCourseInfo platformCourseInfo = (PlatformCourseInfo) BridgeManager.call("com.nd.android.lesson.view.plugin.GetCourseInfo");
        PlatformCatalog platformCatalog = (PlatformCatalog) BridgeManager.call("com.nd.android.lesson.view.plugin.GetCatalog");
        if (platformCourseInfo == null || platformCatalog == null) {
            return;
        }
        CourseInfo courseInfo = (CourseInfo) platformCourseInfo.getExData().get(CourseInfo.TAG);
        Chapter chapter = (Chapter) platformCatalog.getExData().get(Chapter.TAG);
        if (courseInfo != null && chapter != null) {
            CoursePayInfo coursePayInfo = new CoursePayInfo();
            coursePayInfo.setPriceStrategy(courseInfo.getPriceStrategy());
            coursePayInfo.setType(courseInfo.getType());
            coursePayInfo.setBuyChapterIds(courseInfo.getBuyChapterIds());
            coursePayInfo.setCourseId(courseInfo.getCourseId());
            // Only the chapters that charge a fee are offered for purchase.
            coursePayInfo.setChapters(chapter.getFeeCollectChapterList());
            coursePayInfo.setCourseTitle(courseInfo.getTitle());
            coursePayInfo.setProductType(courseInfo.getProductType());
            // Requires the course to have at least one cover, because the first cover's URL is
            // read without a check.
            coursePayInfo.setCourseUrl(courseInfo.getCovers().get(0).getUrl());

            if (courseInfo.getPriceStrategy() != null) {
                coursePayInfo.setHasPackage(courseInfo.getPriceStrategy().isHasPackage());
            }
            // Preselects the given catalog on the purchase screen.
            coursePayInfo.setCurrentBuyId(catalogId);
            Intent intent = new Intent(AppContext.getContext(), CourseBuyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("COURSE_PAY_INFO", coursePayInfo);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }


}
