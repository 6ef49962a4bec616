/*
 * Default ICourseStudyPolicy for the course study catalog: for each ItemType it returns a row
 * layout and the view holder that fills that row, and otherwise gives fixed answers (no data
 * provider, refresh enabled, every resource openable, no list header). Resource rows show title,
 * length, study progress and a download indicator read from ResourceStatusProvider. Clicks are
 * posted as EventBus events for other code to handle, except that pausing an active download goes
 * straight to DownloadManager. Chapter and part rows show the catalog title, and parts also show a
 * one-based position.
 */
package com.nd.hy.android.platform.course.view.common;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.R;
import com.nd.hy.android.platform.course.view.content.status.DownloadStatusInfo;
import com.nd.hy.android.platform.course.view.content.status.ResourceStatusProvider;
import com.nd.hy.android.platform.course.view.download.CourseResourceHelper;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.platform.course.view.widget.DownloadProgressBar;

/**
 * CourseStudy默认策略
 */
public class SimpleCourseStudyPolicy implements ICourseStudyPolicy {

    /**
     * This switch and the one in getViewHolderFromType cover the same five types; a new ItemType
     * needs a case in both, or the missing one throws IllegalArgumentException.
     */
    @Override
    public int getItemLayoutId(ItemType itemType) {
        int layoutId;
        switch (itemType) {
            case CHAPTER:
                layoutId = R.layout.plt_list_item_study_chapter;
                break;
            case PART:
                layoutId = R.layout.plt_list_item_study_part;
                break;
            case RESOURCE:
                layoutId = R.layout.plt_list_item_study_res;
                break;
            case HEADER:
                layoutId = R.layout.plt_list_item_study_header;
                break;
            case PLACEHOLDER:
                layoutId = R.layout.plt_list_item_placeholder;
                break;
            default:
                throw new IllegalArgumentException("error type");
        }
        return layoutId;
    }

    @Override
    public BaseCatalogViewHolder getViewHolderFromType(View view, ItemType itemType) {
        BaseCatalogViewHolder itemViewHolder;
        switch (itemType) {
            case CHAPTER:
                itemViewHolder = new CatalogViewHolder(view);
                break;
            case PART:
                itemViewHolder = new PartViewHolder(view);
                break;
            case RESOURCE:
                itemViewHolder = new ResourceViewHolder(view);
                break;
            case HEADER:
                itemViewHolder = new HeaderViewHolder(view);
                break;
            case PLACEHOLDER:
                itemViewHolder = new PlaceholderViewHolder(view);
                break;
            default:
                throw new IllegalArgumentException("error type");
        }

        return itemViewHolder;
    }

    @Override
    public BasePlatformDataProvider getPlatformDataProvider() {
        return null;
    }

    @Override
    public boolean isSwipeRefreshEnabled() {
        return true;
    }

    @Override
    public boolean isSupportOpenResource(PlatformResource resource) {
        return true;
    }

    @Override
    public boolean openUnsupportedResource(FragmentActivity activity, PlatformResource resource) {
        return false;
    }

    @Override
    public boolean hasListHeader() {
        return false;
    }

    /**
     * Left empty: this policy keeps no FragmentManager.
     */
    @Override
    public void setFragmentManager(FragmentManager fragmentManager) {

    }


    /**
     * Binds nothing, so the row shows its view exactly as given.
     */
    public static class PlaceholderViewHolder extends BaseCatalogViewHolder<PlatformResource> {


        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View itemView) {

        }

        @Override
        public void bindData(int position, CatalogItem<PlatformResource> item) {

        }
    }

    /**
     * Like the placeholder, binds nothing and leaves its view unchanged.
     */
    public static class HeaderViewHolder extends BaseCatalogViewHolder<PlatformResource> {


        public HeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View itemView) {

        }

        @Override
        public void bindData(int position, CatalogItem<PlatformResource> item) {

        }
    }

    /**
     * Resource row: bindData stores the item as the root view's tag and fills text, icons and the
     * download area, and onClick reads the item back from that tag to decide which event to post.
     */
    public static class ResourceViewHolder extends BaseCatalogViewHolder<PlatformResource> implements View.OnClickListener {
        private TextView titleText;
        private TextView costText;
        private ImageView progressImage;
        private View rootView;
        private View downloadContainer;
        private DownloadProgressBar progressBar;
        private TextView downloadButton;
        /**
         * Holds the last resource opened by a row-body click.
         */
        private PlatformResource resource;

        public ResourceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View itemView) {
            // rootView carries the bound CatalogItem as its tag, which getItem and onClick read back.
            this.rootView = itemView;
            this.titleText = (TextView) itemView.findViewById(R.id.tv_catalog_title);
            downloadContainer = itemView.findViewById(R.id.rl_catalog_resource_download);
            progressBar = (DownloadProgressBar) itemView.findViewById(R.id.rspb_catalog_resource_progress);
            downloadButton = (TextView) itemView.findViewById(R.id.tv_catalog_resource_download);
            costText = (TextView) itemView.findViewById(R.id.tv_catalog_cost);
            progressImage = (ImageView) itemView.findViewById(R.id.iv_catalog_progress);
            // The row body and the download button share one listener; onClick tells them apart by
            // view id.
            itemView.setOnClickListener(this);
            downloadButton.setOnClickListener(this);
        }

        @Override
        public void bindData(int position, CatalogItem<PlatformResource> item) {
            rootView.setTag(item);
            titleText.setText(item.getTitle());

            // The type may be null; the cost text's left compound drawable (index 0) takes its
            // level from the type, so with no type that level is left as it was.
            if (item.getData().getType() != null) {
                costText.getCompoundDrawables()[0].setLevel(item.getData().getType().getResLevel());
            }
            costText.setText(item.getData().formatLength());
            // The resource's study status selects the level of the progress image.
            progressImage.setImageLevel(item.getData().getStatus().getResLevel());


            // Looked up by type and resource id; null means no download record exists for this
            // resource.
            DownloadStatusInfo status = ResourceStatusProvider.INSTANCE.getDownloadStatus(item.getData().getType(), item.getData().getResourceId());
            // Download controls show for documents and videos, and for every type whenever
            // CourseResourceHelper.isExerciseDownloaded() is true, a check that does not look at
            // this item.
            if (item.getData().getType() == ResourceType.DOCUMENT
                    || item.getData().getType() == ResourceType.VIDEO
                    || CourseResourceHelper.isExerciseDownloaded()
                    ) {

                downloadContainer.setVisibility(View.VISIBLE);
                // Four display states: no record shows the not-yet icon, error the error icon,
                // completed the finished icon, and anything else a progress bar with its
                // percentage plus a downloading or paused icon.
                if (status == null) {
                    progressBar.setVisibility(View.INVISIBLE);
                    downloadButton.setVisibility(View.VISIBLE);
                    downloadButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_resource_download_noyet_selector, 0);
                } else if (status.getStatus() == DownloadStatus.STATUS_ERROR) {
                    progressBar.setVisibility(View.INVISIBLE);
                    downloadButton.setVisibility(View.VISIBLE);
                    downloadButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_resource_download_error_selector, 0);
                } else if (status.getStatus() == DownloadStatus.STATUS_COMPLETED) {
                    progressBar.setVisibility(View.INVISIBLE);
                    downloadButton.setVisibility(View.VISIBLE);
                    downloadButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_resource_download_finish, 0);
                } else {
                    downloadButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setPerCent(status.getPerCent());
                    // Preparing, downloading and waiting all count as in progress; any other
                    // status reaching this branch shows the pause icon.
                    if (status.getStatus() == DownloadStatus.STATUS_PREPARING
                            || status.getStatus() == DownloadStatus.STATUS_DOWNLOADING
                            || status.getStatus() == DownloadStatus.STATUS_WAITING) {
                        downloadButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_resource_downloading, 0);
                    } else {
                        downloadButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_resource_download_pause, 0);
                    }
                }

            } else {
                // INVISIBLE rather than GONE, so the download area still takes its space and rows
                // keep the same layout.
                downloadContainer.setVisibility(View.INVISIBLE);
            }

        }


        @SuppressWarnings("unchecked")
        @Override
        public CatalogItem<PlatformResource> getItem() {
            // Returns whatever bindData last set as the tag, which is null before the first bind.
            return (CatalogItem<PlatformResource>) rootView.getTag();
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            CatalogItem<PlatformResource> item = (CatalogItem<PlatformResource>) rootView.getTag();
            // The tag is null until bindData has run, so clicks before binding are ignored.
            if (item == null)
                return;
            PlatformResource resource = item.getData();
            // Posted on every bound click, before the download or open event.
            EventBus.post("eventscrollposition", getAdapterPosition());
            if (viewId == R.id.tv_catalog_resource_download) {
                // Button click with no task requests a download; a preparing, downloading or
                // waiting task is paused directly; any other unfinished task, such as a paused
                // one, requests the download again; a completed task does nothing.
                DownloadTask task = CourseResourceHelper.findTask(resource.getType(), resource.getResourceId());
                if (task == null) {
                    EventBus.post("eOnDownloadResource", resource);
                } else if (task.isPreparing() || task.isDownloading() || task.isWaiting()) {
                    DownloadManager.getInstance().pauseTask(task.getTaskId());
                } else if (!task.isCompleted()) {
                    EventBus.post("eOnDownloadResource", resource);
                }
            } else {
                // Any click other than the download button, such as on the row body, posts the
                // open event.
                this.resource = resource;
                EventBus.post("eOnOpenResource", resource);
            }
        }


    }

    /**
     * Part row: reuses CatalogViewHolder's title binding and adds a position number.
     */
    public static class PartViewHolder extends CatalogViewHolder {
        private TextView positionText;

        public PartViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View itemView) {
            // initView is overridden without calling super, so titleText has to be looked up here
            // as well.
            titleText = (TextView) itemView.findViewById(R.id.tv_catalog_title);
            positionText = (TextView) itemView.findViewById(R.id.tv_catalog_position);
        }

        @Override
        public void bindData(int position, CatalogItem<PlatformCatalog> item) {
            super.bindData(position, item);

            PlatformCatalog catalog = item.getData();
            if (catalog != null) {
                // getIndex is zero-based and the label is one-based, e.g. index 0 shows "1".
                positionText.setText(String.valueOf(catalog.getIndex() + 1));
            }
        }
    }

    /**
     * Chapter row: looks up a single title view and fills it from the catalog.
     */
    public static class CatalogViewHolder extends BaseCatalogViewHolder<PlatformCatalog> {
        protected TextView titleText;

        public CatalogViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View itemView) {
            this.titleText = (TextView) itemView.findViewById(R.id.tv_catalog_title);
        }

        @Override
        public void bindData(int position, CatalogItem<PlatformCatalog> item) {

            PlatformCatalog catalog = item.getData();
            // With null data the title is not set and keeps whatever text the view already has.
            if (catalog != null) {
                titleText.setText(catalog.getTitle());
            }
        }
    }
}
