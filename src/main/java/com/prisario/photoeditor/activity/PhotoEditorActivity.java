/*
 * Hosts the single-photo editor: the content layout supplies the photo image, a sticker layer and
 * a DrawView, and bindView loads the photo and registers three tool buttons that toggle their
 * panels. The two PagesMenu panels hold fragments in container b2; the mosaic one has no titles,
 * and the sticker one has a tab per source and per downloaded group. DoodleMenu wires its controls
 * straight to the DrawView. Stickers arrive as StickerClickEvent on the app bus, from the panels
 * or from a photo picked with REQUEST_STICKER_PHOTO, and each becomes a new view in the sticker
 * layer. The panel room is sized once, for the tallest menu.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lb.library.DensityUtil;
import com.prisario.photoeditor.entity.DefaultSticker;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.fragment.MosaicFragment;
import com.prisario.photoeditor.fragment.pager.DefaultStickerFragment;
import com.prisario.photoeditor.fragment.pager.DownloadStickerFragment;
import com.prisario.photoeditor.fragment.pager.HistoryStickerFragment;
import com.prisario.photoeditor.fragment.pager.LocalStickerFragment;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.utils.PhotoLoader;
import com.prisario.photoeditor.view.DrawView;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.sticker.StickerManager;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import bus.AppBus;
import event.StickerClickEvent;
import res.ArrayRes;
import res.ColorRes;
import res.IdRes;
import res.LayoutRes;
import res.PhotoEditorStringRes;

/**
 * Single-photo editor: the photo, its mosaic layer, a layer of stickers and a DrawView on top; tools
 * Mosaic, Sticker and Doodle, whose panels open in room kept below the photo for the tallest, so nothing moves.
 */
public class PhotoEditorActivity extends EditorActivity<EditorParams> {
    /**
     * Request code for the sticker panel's photo pick; onActivityResult matches on it to turn the
     * picked photo into a sticker.
     */
    public static final int REQUEST_STICKER_PHOTO = 81;
    private FrameLayout stickerLayer;
    private DrawView drawView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Menus are not restored, so neither are the panel fragments that lived in them.
        super.onCreate(null);
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        View content = LayoutInflater.from(this).inflate(LayoutRes.photo_editor_content, parent, false);
        stickerLayer = content.findViewById(IdRes.photo_editor_stickers);
        drawView = content.findViewById(IdRes.photo_editor_draw);
        return content;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        PhotoLoader.load(this, params.getPhotoPath(), rootView.findViewById(IdRes.photo_editor_image));
        // Heights are in dp and are used only to size the panel room, which is set at the end of
        // bindView.
        PagesMenu mosaicMenu = new PagesMenu(200);
        // MosaicFragment is in b2 before its pages attach; they look it up there.
        mosaicMenu.addPage(null, new MosaicFragment());
        addTool(PhotoEditorStringRes.photo_tool_mosaic, v -> toggleMenu(mosaicMenu));

        PagesMenu stickerMenu = new PagesMenu(260);
        stickerMenu.addPage(getString(PhotoEditorStringRes.sticker_tab_history), new HistoryStickerFragment());
        stickerMenu.addPage(getString(PhotoEditorStringRes.sticker_tab_default), new DefaultStickerFragment());
        stickerMenu.addPage(getString(PhotoEditorStringRes.sticker_tab_local), LocalStickerFragment.create(2));
        // Adds one tab per group that StickerManager returns, after the three fixed tabs and in
        // the order loaded.
        for (ResourceBean.GroupBean group : StickerManager.loadGroups(this)) {
            stickerMenu.addPage(group.getGroup_name(), DownloadStickerFragment.create(group));
        }
        addTool(PhotoEditorStringRes.photo_tool_sticker, v -> toggleMenu(stickerMenu));

        DoodleMenu doodleMenu = new DoodleMenu();
        addTool(PhotoEditorStringRes.photo_tool_doodle, v -> toggleMenu(doodleMenu));
        // Keeps room for the tallest panel: 260 dp for sticker, 200 dp for mosaic and 220 dp for
        // doodle give 260 dp, which each getHeight converts to pixels.
        setMenuRoom(Math.max(stickerMenu.getHeight(), Math.max(mosaicMenu.getHeight(), doodleMenu.getHeight())));
    }

    @Override
    protected boolean isRegisterAppBus() {
        // Required for onStickerClick to receive events from the app bus.
        return true;
    }

    /**
     * Tapping a tool while its own panel is open closes that panel; otherwise the tool's panel is
     * shown.
     */
    private void toggleMenu(BaseMenu menu) {
        if (isShowMenu(menu)) {
            hideMenu();
        } else {
            showMenu(menu);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A photo picked from the sticker panel's add item becomes a sticker.
        if (requestCode == REQUEST_STICKER_PHOTO && resultCode == RESULT_OK) {
            // The picked photo comes back under key_selected_photo. Posting it as an event sends
            // it through the same onStickerClick path as a tap in the panel.
            Photo photo = data.getParcelableExtra("key_selected_photo");
            AppBus.getInstance().post(new StickerClickEvent(2, photo.getData()));
        }
    }

    @Subscribe
    public void onStickerClick(StickerClickEvent event) {
        // Each event adds a new 100 dp square sticker centred in the layer, so the same sticker
        // tapped twice appears twice. The path is also pushed to the recent list.
        ImageView sticker = new ImageView(this);
        int size = DensityUtil.dp2px(this, 100);
        stickerLayer.addView(sticker, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        PhotoLoader.load(this, event.getPath(), sticker);
        StickerManager.addRecent(new DefaultSticker(event.getType(), event.getPath()));
    }

    /**
     * Builds a tab 44 dp high with 12 dp of side padding and appends it to bar; the caller keeps
     * the returned view for markTabs.
     */
    private TextView createTab(ViewGroup bar, String text, View.OnClickListener listener) {
        TextView tab = new TextView(this);
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dp2px(this, 12);
        tab.setPadding(padding, 0, padding, 0);
        tab.setOnClickListener(listener);
        bar.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(this, 44)));
        return tab;
    }

    private void markTabs(List<TextView> tabs, int selected) {
        // Marks only the tab whose index equals selected; an index with no tab leaves every tab
        // unmarked.
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == selected);
            tabs.get(i).setTextColor(ContextCompat.getColor(this, i == selected ? ColorRes.photoEditorSelected : ColorRes.photoEditorText));
        }
    }

    /** Fragments in container b2, the selected one shown; titled pages get tabs that switch by show/hide. */
    private class PagesMenu extends BaseMenu {
        /**
         * pages holds every fragment in the order added, and tabs holds only those added with a
         * title. selected indexes pages and starts at 0.
         */
        private final List<Fragment> pages = new ArrayList<>();
        private final List<TextView> tabs = new ArrayList<>();
        private final int heightDp;
        private int selected;

        PagesMenu(int heightDp) {
            super(PhotoEditorActivity.this);
            this.heightDp = heightDp;
        }

        @Override
        protected int getLayoutId() {
            return LayoutRes.menu_photo_pages;
        }

        @Override
        public void initView() {
        }

        /**
         * The index is fixed when the page is added, so each tab's click selects the page added
         * with it. A new tab is marked at once, so the first tab starts highlighted.
         */
        void addPage(String title, Fragment page) {
            int index = pages.size();
            pages.add(page);
            if (title != null) {
                tabs.add(createTab(view.findViewById(IdRes.page_tabs), title, v -> select(index)));
                markTabs(tabs, selected);
            }
        }

        private void select(int index) {
            // Reselecting the current page does nothing, so the same fragment is never hidden and
            // shown again.
            if (index == selected) {
                return;
            }
            // The commit is synchronous, so the switch is finished before selected moves. It also
            // does not throw if the activity state was already saved.
            getSupportFragmentManager().beginTransaction().hide(pages.get(selected)).show(pages.get(index)).commitNowAllowingStateLoss();
            selected = index;
            markTabs(tabs, selected);
        }

        @Override
        public int getHeight() {
            return DensityUtil.dp2px(PhotoEditorActivity.this, heightDp);
        }

        @Override
        public void show() {
            // Every page is added on each show and all but the selected one are hidden, so later
            // tab switches need only show and hide. selected survives hide, so the panel reopens
            // on the last page viewed.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment page : pages) {
                transaction.add(IdRes.b2, page);
                if (page != pages.get(selected)) {
                    transaction.hide(page);
                }
            }
            transaction.commitNowAllowingStateLoss();
        }

        @Override
        public void hide() {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Removes every page so the next show can add them again; the fragment objects stay in
            // pages and are reused.
            for (Fragment page : pages) {
                transaction.remove(page);
            }
            transaction.commitNowAllowingStateLoss();
        }
    }

    /** Doodle tool: drawing is on only while shown; pen styles, undo/redo, size and hue colour. */
    private class DoodleMenu extends BaseMenu {
        private final List<TextView> styleButtons = new ArrayList<>();

        /**
         * Calls initView itself, so the controls are wired to drawView as soon as the menu exists,
         * before it is first shown.
         */
        DoodleMenu() {
            super(PhotoEditorActivity.this);
            initView();
        }

        @Override
        protected int getLayoutId() {
            return LayoutRes.menu_photo_doodle;
        }

        @Override
        public void initView() {
            ViewGroup styleBar = view.findViewById(IdRes.doodle_pen_styles);
            // The names are in the order of DrawView.PenStyle.
            String[] names = getResources().getStringArray(ArrayRes.doodle_pen_styles);
            // Adds one tab per PenStyle; a tap sets that style on drawView and moves the mark to
            // its ordinal.
            for (DrawView.PenStyle style : DrawView.PenStyle.values()) {
                styleButtons.add(createTab(styleBar, names[style.ordinal()], v -> {
                    drawView.setPenStyle(style);
                    markTabs(styleButtons, style.ordinal());
                }));
            }
            // The mark starts on whatever style drawView already has.
            markTabs(styleButtons, drawView.getPenStyle().ordinal());

            // Both start disabled in the layout.
            View undoButton = view.findViewById(IdRes.doodle_undo);
            View redoButton = view.findViewById(IdRes.doodle_redo);
            undoButton.setOnClickListener(v -> drawView.undo());
            redoButton.setOnClickListener(v -> drawView.redo());
            // drawView reports its undo and redo counts after each change, and each button is
            // enabled only while its count is above zero.
            drawView.setOnPathStackChanged((undoCount, redoCount) -> {
                undoButton.setEnabled(undoCount > 0);
                redoButton.setEnabled(redoCount > 0);
            });

            // DrawView starts at 10 dp and cyan, what the bars give at their midpoint 50.
            FilterSeekBar sizeBar = view.findViewById(IdRes.doodle_size);
            // Progress maps to pen size as progress / 5 with a floor of 1: 50 gives 10, 100 gives
            // 20, and 3 gives 0, raised to 1.
            sizeBar.setOnSeekBarChangeListener((seekBar, progress, fromUser) -> drawView.setPenSize(Math.max(1, progress / 5)));
            FilterSeekBar colorBar = view.findViewById(IdRes.doodle_color);
            colorBar.setType(FilterSeekBar.GRADIENT);
            colorBar.setGradientColor(colorBar.getHueColors());
            // The hue stops run once round the colour wheel, so progress 0..100 is hue 0..360.
            colorBar.setOnSeekBarChangeListener((seekBar, progress, fromUser) -> drawView.setPenColor(Color.HSVToColor(new float[]{progress * 3.6f, 1, 1})));
        }

        @Override
        public int getHeight() {
            return DensityUtil.dp2px(PhotoEditorActivity.this, 220);
        }

        @Override
        public void show() {
            // Strokes can be drawn only while this panel is shown; hide turns drawing off again.
            drawView.setDrawEnable(true);
        }

        @Override
        public void hide() {
            drawView.setDrawEnable(false);
        }
    }
}
