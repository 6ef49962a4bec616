package com.nd.android.skin;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.nd.android.skin.attr.SkinAttr;
import com.nd.android.skin.attr.SkinAttrRegistry;
import com.nd.android.skin.resource.SkinManager;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.smartcan.appfactory.AppFactoryTestSupport;
import com.nd.smartcan.webview.activity.ImageViewerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start loads the default skin; each sign-in (the user sync after it hands the user
 * to the AppFactory's afterLogin) switches to the skin stored for the user who signed in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SkinTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ShellTestSupport.tearDown();
    }

    private static void waitForSkinned(final Application app, final boolean skinned) throws Exception {
        Screens.waitFor(() -> (SkinManager.getInstance().getResourceLoader().getResources() != app.getResources()) == skinned);
    }

    /** The colour of the image viewer's bar (a skinned screen), the viewer opened afresh. */
    private static int barColour(Application app) {
        Intent images = new Intent(app, ImageViewerActivity.class).putStringArrayListExtra("img_list", new ArrayList<String>());
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, images).setup().get();
        return ((ColorDrawable) viewer.findViewById(R.id.toolbar).getBackground()).getColor();
    }

    @Test
    public void aSkinnedHeightTakesTheDimensionInPixels() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Screens.waitFor(() -> Skin.status == Skin.InitStatus.SUCCESS);
        Intent images = new Intent(app, ImageViewerActivity.class).putStringArrayListExtra("img_list", new ArrayList<String>());
        View bar = Robolectric.buildActivity(ImageViewerActivity.class, images).setup().get().findViewById(R.id.toolbar);
        // A height given by a dimen, as the inflater records it for skin:filter="layout_height",
        // applied from the current skin's resources.
        new SkinAttr(bar, SkinAttrRegistry.getInstance().getHandler("layout_height"), "dimen", "video_ctrl_bar_height")
                .apply(SkinManager.getInstance().getResourceLoader());
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.video_ctrl_bar_height), bar.getLayoutParams().height);
    }

    @Test
    public void aSkinnedTextAppearanceTakesTheStyle() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Screens.waitFor(() -> Skin.status == Skin.InitStatus.SUCCESS);
        Intent images = new Intent(app, ImageViewerActivity.class).putStringArrayListExtra("img_list", new ArrayList<String>());
        ViewGroup bar = (ViewGroup) Robolectric.buildActivity(ImageViewerActivity.class, images).setup().get().findViewById(R.id.toolbar);
        TextView title = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView) {
                title = (TextView) bar.getChildAt(i);
            }
        }
        // A text appearance given by a style, as the inflater records it for skin:filter="textAppearance".
        new SkinAttr(title, SkinAttrRegistry.getInstance().getHandler("textAppearance"), "style", "SmallSize")
                .apply(SkinManager.getInstance().getResourceLoader());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, app.getResources().getDisplayMetrics()), title.getTextSize(), 0.01f);
    }

    @Test
    public void theSkinFollowsTheUserWhoSignsIn() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The app's start loads the default skin.
        Screens.waitFor(() -> Skin.status == Skin.InitStatus.SUCCESS);
        assertTrue(SkinManager.getInstance().isDefaultSkin(app));
        AppFactoryTestSupport.passCheck();

        ShellTestSupport.signInFromHome("liuyi", "abc123");
        long first = AssistModule.INSTANCE.getUserState().getUserId();
        // This user picks a skin package (as the H5 pages' setApplicationSkin does; here a package
        // with its own header colour): it is stored for them; the image viewer's bar takes its colour.
        File skin = new File(app.getFilesDir(), "skins/blue.skin");
        skin.getParentFile().mkdirs();
        Files.copy(getClass().getResourceAsStream("/skins/blue.skin"), skin.toPath());
        String skinPackage = skin.getPath();
        Skin.changeSkin(app, skinPackage, null);
        waitForSkinned(app, true);
        assertEquals(0xFF0D47A1, barColour(app));

        // Another user, who chose no skin, signs in on this device: the app's own resources return.
        ShellTestSupport.signInFromHome("chener", "abc123");
        long second = AssistModule.INSTANCE.getUserState().getUserId();
        waitForSkinned(app, false);
        assertTrue(SkinManager.getInstance().isDefaultSkin(app));
        assertEquals(0xFF1E88E5, barColour(app));

        // The first user signs in again: their skin comes back, colours from the skin package.
        ShellTestSupport.signInFromHome("liuyi", "abc123");
        waitForSkinned(app, true);
        assertFalse(SkinManager.getInstance().isDefaultSkin(app));
        assertEquals(skinPackage, SkinManager.getInstance().getCustomSkinPath(app));
        assertEquals(0xFF0D47A1, SkinManager.getInstance().getResourceLoader().getColor("core_header_bg"));

        // Each sign-in also asks the light-app update service for the signed-in user's light apps.
        List<Long> asked = new ArrayList<>();
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            if (s.getAction() != null && s.getAction().endsWith("start_update_request")) {
                asked.add(s.getLongExtra("param_uid", 0));
            }
        }
        assertEquals(Arrays.asList(first, second, first), asked);
    }
}
