/*
 * Decides how a course resource is played and opens or reuses a player for it. play first checks
 * the download task to see whether the downloaded video or document format suits the current video
 * engine or document platform type. If it does not, a re-download dialog lets the user cancel the
 * download task or play anyway. showPlayer then launches CoursePlayerActivity, creates a
 * full-screen or simple player dialog fragment, or hands new arguments to the live player in the
 * static currentPlayer. currentParams tracks the resource on screen, and PlayerParamsBuilder
 * assembles the PlayerParams used throughout.
 */
package com.nd.hy.android.platform.course.view.player;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.hermes.frame.view.ActivityNavigator;
import com.nd.hy.android.platform.course.data.model.DocumentResource;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.platform.course.view.player.base.AbsPlayerDialogFragment;
import com.nd.hy.android.platform.course.view.player.provider.ResourcePlayerFactory;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.video.engine.VideoEngineConfig;
import com.nd.hy.android.video.engine.model.EngineType;
import com.nd.hy.android.video.engine.model.ScaleType;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源播放
 */

public class PlayerLauncher {
    FragmentActivity activity;
    /**
     * Parameters of the resource last shown; isShowing and the reuse branches of showPlayer
     * dereference it whenever a player is active.
     */
    PlayerParams currentParams;
    /**
     * Static, so it is shared by every launcher; a non-null reference means a player counts as
     * active, and clearPlayer is the only method here that resets it.
     */
    public static WeakReference<PlayerHost> currentPlayer;

    public PlayerLauncher(FragmentActivity activity) {
        this.activity = activity;
    }

    public boolean supportsResourceType(ResourceType resourceType){
        return ResourcePlayerFactory.isPlayable(resourceType);
    }

    public boolean isPlayerActive(){
        return currentPlayer !=null;
    }

    public boolean isShowing(PlatformResource resource){
        // Matches by resource id only and relies on currentParams being set whenever currentPlayer
        // is non-null.
        return isPlayerActive() && currentParams.resource!=null && currentParams.resource.getResourceId().equals(resource.getResourceId());
    }

    /**
     * When the format check fails, both dialog outcomes still end in showPlayer; confirming first
     * cancels the download task, taken from the params or looked up by resource type and id.
     */
    public void play(final PlayerParams params){
        if (isResourceReady(params)){
            showPlayer(params);
        }else {
            showReDownloadDialog(params, new ReDownloadDialogFragment.ReDownloadListener() {
                @Override
                public void onCancel(DialogFragment dialogFragment, PlayerParams params) {
                    dialogFragment.dismissAllowingStateLoss();
                    currentParams = params;
                    showPlayer(currentParams);
                }

                @Override
                public void onConfirm(DialogFragment dialogFragment, PlayerParams params) {
                    dialogFragment.dismissAllowingStateLoss();
                    currentParams = params;
                    DownloadTask task = currentParams.downloadTask == null ? CourseResourceHelper.findTask(
                            currentParams.resource.getType(), currentParams.resource.getResourceId())
                            : currentParams.downloadTask;
                    DownloadManager.getInstance().cancelTask(task.getTaskId());
                    showPlayer(currentParams);
                }
            });
        }
    }

    private void showPlayer(PlayerParams params){
        // The activity route needs params.downloadTask, since only its task id is passed on,
        // together with fitWidth and scaleType.
        if (params.openInActivity){
            currentParams = params;
            Bundle bundle = new Bundle();
            bundle.putLong("downloadTaskId",currentParams.downloadTask.getTaskId());
            bundle.putBoolean("fitWidth",currentParams.fitWidth);
            bundle.putSerializable("scaleType",currentParams.scaleType);
            new ActivityNavigator(activity).setTargetClass(CoursePlayerActivity.class).setExtras(bundle).start();
        }else {
            final boolean fullScreen = shouldUseFullScreen(params);
            // With no active player, a new dialog fragment is added under
            // AbsPlayerDialogFragment.TAG, and its kind follows shouldUseFullScreen.
            if (!isPlayerActive()){
                currentParams = params;
                Bundle bundle = buildArguments(currentParams,fullScreen);
                AbsPlayerDialogFragment dialogFragment = fullScreen?FullScreenPlayerDialogFragment.newInstance(bundle):SimplePlayerDialogFragment.newInstance(bundle);
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.add(dialogFragment,AbsPlayerDialogFragment.TAG);
                transaction.commitAllowingStateLoss();
            }else {
                // For the same resource type the live player is reused as is; the fullScreen
                // argument here carries whether that player reports active playback, not the
                // result of shouldUseFullScreen.
                if (currentParams.resource.getType() == params.resource.getType()){
                    currentParams = params;
                    Bundle bundle = buildArguments(currentParams, currentPlayer.get().isPlaybackActive());
                    currentPlayer.get().startPlayback(bundle);
                }else {
                    currentParams = params;
                    Bundle bundle = buildArguments(currentParams, currentPlayer.get().isPlaybackActive());
                    // A different type may need the other player kind, for example when a simple
                    // player is showing but the new type's flag asks for full screen. The old
                    // player is then released and showPlayer recurses, taking the no-active-player
                    // branch because clearPlayer nulled currentPlayer; the bundle built just above
                    // is not used on that path.
                    boolean changePlayer = !((fullScreen && currentPlayer.get() instanceof FullScreenPlayerDialogFragment)
                            || (!fullScreen && currentPlayer.get() instanceof SimplePlayerDialogFragment));
                    if (changePlayer){
                        clearPlayer();
                        showPlayer(params);
                        return;
                    }
                    // The kind already matches, so the current content is hidden before the new
                    // resource starts in the same player.
                    currentPlayer.get().hide();
                    currentPlayer.get().startPlayback(bundle);
                }
            }
        }
    }

    //按位标记：1 视频，2 文档，4 练习
    private boolean shouldUseFullScreen(PlayerParams params) {
        // A value of 0 means no type is full screen and 7 means all are, whatever the resource
        // type; otherwise only the bit for the resource's own type counts. Example: typeFlags 3
        // gives full screen for a video (3 & 1 = 1) but not for an exercise (3 & 4 = 0), and types
        // other than video, document and exercise get false.
        boolean shouldFullScreen;
        if (params.typeFlags == 0) {
            shouldFullScreen = false;
        } else if (params.typeFlags == 7) {
            shouldFullScreen = true;
        } else {
            if (params.resource.getType() == ResourceType.VIDEO) {
                shouldFullScreen = ((params.typeFlags & 1) == 1);
            } else if (params.resource.getType() == ResourceType.DOCUMENT) {
                shouldFullScreen = ((params.typeFlags & 2) == 2);
            } else if (params.resource.getType() == ResourceType.EXERCISE) {
                shouldFullScreen = ((params.typeFlags & 4) == 4);
            } else {
                shouldFullScreen = false;
            }
        }
        return shouldFullScreen;
    }

    /**
     * Hides and finishes the player but leaves currentPlayer set, so isPlayerActive still returns
     * true afterwards; only currentParams is cleared.
     */
    public void dismissPlayer(){
        if (currentPlayer !=null){
            currentPlayer.get().hide();
            currentPlayer.get().finish();
        }
        currentParams = null;
    }

    /**
     * Used when switching player kind: the player is released rather than finished, and both the
     * static reference and the params are reset so the next showPlayer creates a fresh fragment.
     */
    private void clearPlayer(){
        if (currentPlayer !=null){
            currentPlayer.get().hide();
            currentPlayer.get().release();
        }
        currentPlayer =null;
        currentParams = null;
    }

    /**
     * Bundle passed to new player fragments and to startPlayback; fullScreen comes from the caller
     * rather than from params.
     */
    private Bundle buildArguments(PlayerParams params,boolean fullScreen){
        Bundle bundle = new Bundle();
        bundle.putSerializable("course",params.courseInfo);
        bundle.putSerializable("resource",params.resource);
        bundle.putSerializable("scaleType",params.scaleType);
        bundle.putInt("width",params.width);
        bundle.putInt("height",params.height);
        bundle.putBoolean("fitWidth",params.fitWidth);
        bundle.putBoolean("fullScreen",fullScreen);
        return bundle;
    }

    /**
     * Returns false only for a video or document whose format is known to be unsupported; a
     * missing task or resource, or any other type, counts as ready.
     */
    private boolean isResourceReady(PlayerParams playerParams){
        DownloadTask task = playerParams.downloadTask;
        PlatformResource resource = playerParams.resource;
        if (task==null){
            task = CourseResourceHelper.findTask(playerParams.resource.getType(), playerParams.resource.getResourceId());
        }else{
            // With a supplied task, the resource is rebuilt from that task and replaces
            // params.resource for this check.
            ResourceProvider resourceProvider = new ResourceProvider(task);
            resource = resourceProvider.getPlatformResource();
        }
        //1、存在资源
        if (task!=null && resource!=null) {
            //2、视频支持
            if (resource.getType()== ResourceType.VIDEO){
                return isVideoPlayable(task);
            }
            //3、文档支持
            if (resource.getType()== ResourceType.DOCUMENT){
                return isDocumentPlayable(task);
            }
        }
        return true;
    }

    /**
     * Uses the first resource tagged "video", and the format test is a plain substring search
     * anywhere in its URI. Example: a URI containing "mp4" fails under VLC or VLC_NEW, one
     * containing "f4v" fails under ORIGINAL, and other engines accept any URI.
     */
    private boolean isVideoPlayable(DownloadTask task) {
        Iterator<DownloadResource> iterator = task.getResources().iterator();
        String uri = null;
        while (iterator.hasNext()) {
            DownloadResource downloadResource = iterator.next();
            if ("video".equals(downloadResource.getExtraData())) {
                uri = downloadResource.getUri();
                break;
            }
        }
        if (uri != null) {
            //判断引擎是否支持该视频格式
            EngineType engineType = VideoEngineConfig.getEngineType();
            if (engineType== EngineType.ORIGINAL){
                if (uri.indexOf("f4v")!=-1){
                    return false;
                }
            }else if (engineType== EngineType.VLC || engineType == EngineType.VLC_NEW){
                if (uri.indexOf("mp4")!=-1){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Document metadata is read as JSON from the first repository's extra data under
     * repoExtraDataDocument and mapped to DocumentResource before the format test.
     */
    private boolean isDocumentPlayable(DownloadTask task){
        String uri = null;
        for (DownloadResource downloadResource : task.getResources()) {
            if ("document".equals(downloadResource.getExtraData())) {
                uri = downloadResource.getUri();
                break;
            }
        }
        if (uri != null) {
            // Requires at least one repository once a document resource is found.
            ResourceRepository repository = task.getRepositories().get(0);
            String repositoryData = repository.getExtraData();
            try {
                JSONObject jsonObject = new JSONObject(repositoryData);
                String documentString = jsonObject.getString("repoExtraDataDocument");
                if (documentString != null) {
                    // Only documents of type 0, or of unknown type whose play format is not
                    // threescreen, are checked against the platform type: a .pdf URI needs "pdf"
                    // and a .jpg URI needs "image".
                    DocumentResource documentResource = CourseResourceHelper.getObjectMapper().readValue(documentString, DocumentResource.class);
                    //非三屏文档需检查格式是否支持
                    if ((documentResource.getDocumentType() !=null && documentResource.getDocumentType() == 0)
                            || (documentResource.getDocumentType() ==null && !documentResource.getPlayFormat().equals("threescreen"))) {
                        String platformType = CourseResourceHelper.getDocumentTypeName();
                        if (uri.indexOf(".pdf") != -1 && !platformType.equals("pdf")) {
                            return false;
                        }
                        if (uri.indexOf(".jpg") != -1 && !platformType.equals("image")) {
                            return false;
                        }
                    }
                }
            } catch (JSONException e) {
                // A missing key or any parse failure is only printed, and the document is then
                // treated as playable.
                e.printStackTrace();
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Allows one dialog at a time, found by its class simple name as tag. A visible dialog is left
     * alone and the new request is dropped. One that is added but not visible is dismissed and
     * replaced by a fresh instance bound to these params.
     */
    private void showReDownloadDialog(PlayerParams resource,ReDownloadDialogFragment.ReDownloadListener reDownloadListener){
        ReDownloadDialogFragment reDownloadDialogFragment = (ReDownloadDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(
                ReDownloadDialogFragment.class.getSimpleName());
        if (reDownloadDialogFragment == null) {
            reDownloadDialogFragment = new ReDownloadDialogFragment(resource);
        } else {
            if (reDownloadDialogFragment.isVisible()) {
                return;
            }
        }
        if (reDownloadDialogFragment.isAdded()) {
            reDownloadDialogFragment.dismissAllowingStateLoss();
            reDownloadDialogFragment = new ReDownloadDialogFragment(resource);
        }
        // The listener goes on whichever instance is added, so a reused fragment that was never
        // added gets the new listener but keeps the params it was created with.
        reDownloadDialogFragment.setListener(reDownloadListener);
        FragmentTransaction reDownloadTransaction = activity.getSupportFragmentManager().beginTransaction();
        reDownloadTransaction.add(reDownloadDialogFragment, ReDownloadDialogFragment.class.getSimpleName());
        reDownloadTransaction.commitAllowingStateLoss();
    }

    /**
     * Overrides currentParams without opening anything; isShowing and the reuse branches of
     * showPlayer then compare against these params.
     */
    public void setParams(PlayerParams params){
        this.currentParams = params;
    }


    /**
     * Fields left unset keep Java defaults of null, false and 0, and a typeFlags of 0 means the
     * player never opens full screen.
     */
    public static class PlayerParamsBuilder {
        PlatformCourseInfo courseInfo;
        PlatformResource resource;
        DownloadTask downloadTask;
        boolean openInActivity;
        int typeFlags;
        boolean fitWidth;
        int width;
        int height;
        ScaleType scaleType;
        public PlayerParamsBuilder setCourseInfo(PlatformCourseInfo courseInfo){
            this.courseInfo = courseInfo;
            return this;
        }
        public PlayerParamsBuilder setResource(PlatformResource resource){
            this.resource = resource;
            return this;
        }
        public PlayerParamsBuilder setDownloadTask(DownloadTask downloadTask){
            this.downloadTask = downloadTask;
            return this;
        }
        public PlayerParamsBuilder setOpenInActivity(boolean open){
            this.openInActivity = open;
            return this;
        }
        public PlayerParamsBuilder setTypeFlags(int typeFlags){
            this.typeFlags = typeFlags;
            return this;
        }

        public PlayerParamsBuilder setFitWidth(boolean fitWidth){
            this.fitWidth = fitWidth;
            return this;
        }
        public PlayerParamsBuilder setSize(int width, int height){
            this.width = width;
            this.height =height;
            return this;
        }
        public PlayerParamsBuilder setScaleType(ScaleType scaleType){
            this.scaleType = scaleType;
            return this;
        }
        public PlayerParams build(){
            PlayerParams params = new PlayerParams();
            params.courseInfo = courseInfo;
            params.resource = resource;
            params.downloadTask = this.downloadTask;
            params.openInActivity = openInActivity;
            params.typeFlags = typeFlags;
            params.fitWidth = fitWidth;
            params.width = width;
            params.height = height;
            params.scaleType = scaleType;
            return params;
        }
    }

    /**
     * Holder read by the launcher; its fields are package-private, so code outside the package
     * fills them through the builder, and updateResource swaps only the resource.
     */
    public static class PlayerParams{
        PlatformCourseInfo courseInfo;
        PlatformResource resource;
        DownloadTask downloadTask;
        boolean openInActivity;
        int typeFlags;
        boolean fitWidth;
        int width;
        int height;
        ScaleType scaleType;
        public void updateResource(PlatformResource resource){
            this.resource = resource;
        }
    }
}
