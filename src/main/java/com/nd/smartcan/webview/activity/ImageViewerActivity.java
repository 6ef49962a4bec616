/*
 * Shows a swipeable, zoomable gallery of the image URLs passed in the intent extra "img_list",
 * opening at the page given by "index", and lets the user copy the current image from the disk
 * cache into a download folder. onCreate first resolves the cache directory, sets up the shared
 * CsImageLoader only if it is not yet set up, then builds one PhotoView per URL and hands both
 * lists to AdvAdapter, which loads each image when its page is instantiated. The toolbar title
 * follows the page through onPageSelected. Saving uses displayImageOption, the same options used
 * for display, so the cache-file lookup searches the same disk cache the pager filled.
 */
package com.nd.smartcan.webview.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nd.sdp.android.common.res.CommonBaseCompatActivity;
import com.nd.sdp.android.common.res.StyleUtils;
import com.nd.smartcan.datatransfer.utils.FileUtils;
import com.nd.smartcan.selfimageloader.CsImageLoader;
import com.nd.smartcan.selfimageloader.core.CsDisplayImageOptions;
import com.nd.smartcan.selfimageloader.core.CsImageLoaderConfiguration;
import com.nd.smartcan.webview.CustomViewpager;
import com.nd.smartcan.webview.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImageViewerActivity extends CommonBaseCompatActivity implements ViewPager.OnPageChangeListener {
    private CustomViewpager mImageViewer;
    private Toolbar mToolbar;
    private List<String> mImgList;
    private String mSdCache;
    /**
     * Disk cache directory: mSdCache + "/cache" when the intent supplied "sd_cache_dir", otherwise
     * the external storage path + "/" + package name + "/cache"; it is set by initCacheDir.
     */
    private String mCacheDir;
    private CsDisplayImageOptions displayImageOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int index = getIntent().getIntExtra("index", 0);
        mSdCache = getIntent().getStringExtra("sd_cache_dir");
        // This must run before the option builders below, because they build new File(mCacheDir).
        // Its false result, when the directory cannot be created, is ignored.
        initCacheDir();
        // The loader is a process-wide singleton, so this setup runs only for the first screen
        // that uses it. If it is already set up, its existing configuration stays, and only
        // displayImageOption applies this screen's cache directory.
        if(!CsImageLoader.getInstance().isInited()){
            // Each cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes. The default options
            // point at mCacheDir, while the configuration's own disk cache uses the app cache
            // directory from StorageUtils.
            CsDisplayImageOptions options = new CsDisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .discCache(totalSizeLimitedDiscCache(new File(mCacheDir), 50 * 1024 * 1024))
                    .build();

            // create configuration for ImageLoader
            CsImageLoaderConfiguration configuration = new CsImageLoaderConfiguration
                    .Builder(getApplicationContext())//
                    .discCache(totalSizeLimitedDiscCache(StorageUtils.getCacheDirectory(getApplicationContext()), 50*1024*1024))
                    .defaultCsDisplayImageOptions(options)
                    .build();
            CsImageLoader.getInstance().init(configuration);
        }
        setContentView(StyleUtils.getThemeInflater(this, R.style.CommonBase_Theme)
                        .inflate(R.layout.activity_image_viewer, null)
        );
        displayImageOption = new CsDisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .discCache(totalSizeLimitedDiscCache(new File(mCacheDir), 50 * 1024 * 1024))
                .build();
        mImageViewer = (CustomViewpager) findViewById(R.id.vp_image_viewer);
        List<View> imgViewList = new ArrayList<View>();
        mImgList = getIntent().getStringArrayListExtra("img_list");

        // One PhotoView per URL keeps position i of both lists in step. The URL itself is unused
        // here, because AdvAdapter loads it later. A missing "img_list" extra leaves mImgList
        // null, and this loop then throws.
        for (String s : mImgList) {
            PhotoView photoView = new PhotoView(this);
            imgViewList.add(photoView);
        }
        // initActionBar calls onPageSelected, which reads mImgList.size(), so mImgList has to be
        // assigned before this call.
        initActionBar(index);
        mImageViewer.setAdapter(new AdvAdapter(mImgList, imgViewList));
        mImageViewer.setOnPageChangeListener(this);
        mImageViewer.setCurrentItem(index);
    }

    /**
     * UIL 1.9.5 的总大小受限磁盘缓存；缓存目录打不开时和 UIL 一样退回不限大小的缓存
     */
    private static DiskCache totalSizeLimitedDiscCache(File cacheDir, long maxCacheSize) {
        try {
            // HashCodeFileNameGenerator names each cached file after the URL's hash code.
            // saveCacheImageFileToSDCacheDir later reuses that name with ".png" appended.
            return new LruDiskCache(cacheDir, new HashCodeFileNameGenerator(), maxCacheSize);
        } catch (IOException e) {
            return new UnlimitedDiskCache(cacheDir);
        }
    }

    /**
     * Returns false only when the directory is missing and mkdirs fails; otherwise it returns
     * true.
     */
    private boolean initCacheDir() {
        if(mSdCache != null){
            mCacheDir = mSdCache + "/cache";
        }else{
            mCacheDir = Environment.getExternalStorageDirectory().getPath()
                    + "/"
                    + this.getApplication().getPackageName()
                    + "/cache";
        }
        File file = new File(mCacheDir);
        if (!file.exists()) {
            if(!file.mkdirs()) {
                return false;
            }

        }
        return true;
    }

    private void initActionBar(int currentIdx) {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        onPageSelected(currentIdx);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    public void onPageScrolled(int i, float v, int i2) {

    }

    /**
     * The title is one-based, so page 0 of 4 images reads "1/4". The first call comes from
     * initActionBar, before the listener is registered.
     */
    public void onPageSelected(int i) {
        String title = (i + 1) + "/" + mImgList.size();
        mToolbar.setTitle(title);

    }

    public void onPageScrollStateChanged(int i) {

    }
    /**
     * Pages reuse the views built in onCreate, and instantiateItem and destroyItem only add and
     * remove them. Each time a page is instantiated, the image is requested again, and with
     * cacheInMemory set it can be served from memory.
     */
    private final class AdvAdapter extends PagerAdapter {
        private List<View> views = null;
        private List<String> imgs = null;

        public AdvAdapter(List<String> imgs, List<View> views) {
            this.imgs = imgs;
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            // The view at the same position is a PhotoView, so the cast to ImageView holds.
            String imgUrl = imgs.get(position);
            ImageView imageView = (ImageView) views.get(position);
            CsImageLoader.getInstance().displayImage(imgUrl, imageView, displayImageOption, null);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check is enough to
            // match a view to its page.
            return view == object;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        boolean isHandled = false;
        if (id == android.R.id.home) {
            finish();
            isHandled = true;
        } else if (id == R.id.action_save_to_device) {
            // If the current image has no disk cache file yet, for example because it has not
            // finished loading, nothing is saved and no toast appears, but the item still counts
            // as handled.
            int currentIndex = mImageViewer.getCurrentItem();
            String imgUrl = mImgList.get(currentIndex);
            File cacheImg = CsImageLoader.getInstance().getDiscCacheFile(imgUrl, displayImageOption);
            if (cacheImg != null && cacheImg.exists()) {
                saveCacheImageFileToSDCacheDir(cacheImg);
            }
            isHandled = true;
        } else {
            isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }

    /**
     * Copies a cached image to mSdCache + "/download", or to the external storage path + "/" +
     * package name + "/download". The target is named after the cache file with ".png" added,
     * whatever the real image format is. The result of mkdirs is not checked. If createNewFile
     * throws, the stack trace is printed and the method returns before copying or showing a toast.
     */
    private void saveCacheImageFileToSDCacheDir(File cachedImg){
        String cacheDir;
        if(mSdCache != null){
            cacheDir = mSdCache + "/download";
        }else{
            cacheDir = Environment.getExternalStorageDirectory().getPath()
                    + "/"
                    + this.getApplication().getPackageName()
                    + "/download";
        }
        File dirFile = new File(cacheDir);
        File saveTarget = new File(cacheDir + "/" + cachedImg.getName() + ".png");

        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        if(!saveTarget.exists()){
            try {
                saveTarget.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        FileUtils.fileChannelCopy(cachedImg, saveTarget);
        // The toast shows the localized message followed by the full target path.
        Toast toast = Toast.makeText(this, getResources().getString(R.string.webview_wrapper_save_to_device_toast)
             + saveTarget.toString(), Toast.LENGTH_LONG);
        toast.show();
    }
}
