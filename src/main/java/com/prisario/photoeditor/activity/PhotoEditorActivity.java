package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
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
import com.prisario.photoeditor.view.seekbar.OnSeekBarChangeListener;
import com.prisario.photoeditor.view.seekbar.SeekBar;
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
 * Single-photo editor: the photo, a layer of draggable stickers and a DrawView on top; tools
 * Mosaic, Sticker and Doodle.
 */
public class PhotoEditorActivity extends EditorActivity<EditorParams> {
    private static final int REQUEST_STICKER_PHOTO = 81;
    private FrameLayout stickerLayer;
    private DrawView drawView;
    private MosaicMenu mosaicMenu;
    private StickerMenu stickerMenu;
    private DoodleMenu doodleMenu;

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
        if (savedInstanceState != null) {
            // Menus are not restored, so panel fragments restored into their containers go.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment.getId() == IdRes.b2 || fragment.getId() == IdRes.sticker_pages) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitNow();
        }
        PhotoLoader.load(this, params.getPhotoPath(), (ImageView) rootView.findViewById(IdRes.photo_editor_image));
        addTool(PhotoEditorStringRes.photo_tool_mosaic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mosaicMenu == null) {
                    mosaicMenu = new MosaicMenu();
                }
                toggleMenu(mosaicMenu);
            }
        });
        addTool(PhotoEditorStringRes.photo_tool_sticker, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerMenu == null) {
                    stickerMenu = new StickerMenu();
                }
                toggleMenu(stickerMenu);
            }
        });
        addTool(PhotoEditorStringRes.photo_tool_doodle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doodleMenu == null) {
                    doodleMenu = new DoodleMenu();
                }
                toggleMenu(doodleMenu);
            }
        });
    }

    @Override
    protected boolean isRegisterAppBus() {
        return true;
    }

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
        if (requestCode == REQUEST_STICKER_PHOTO && resultCode == RESULT_OK && data != null) {
            Photo photo = data.getParcelableExtra("key_selected_photo");
            if (photo != null) {
                AppBus.getInstance().post(new StickerClickEvent(2, photo.getData()));
            }
        }
    }

    @Subscribe
    public void onStickerClick(StickerClickEvent event) {
        ImageView sticker = new ImageView(this);
        sticker.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int size = DensityUtil.dp2px(this, 100);
        stickerLayer.addView(sticker, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        sticker.setOnTouchListener(stickerDrag);
        PhotoLoader.load(this, event.getPath(), sticker);
        StickerManager.addRecent(new DefaultSticker(event.getType(), event.getPath()));
    }

    /** Drags a sticker around the layer; the touched one comes to the front. */
    private final View.OnTouchListener stickerDrag = new View.OnTouchListener() {
        private float lastX;
        private float lastY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                v.bringToFront();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
                v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
            }
            lastX = event.getRawX();
            lastY = event.getRawY();
            return true;
        }
    };

    private TextView createTab(ViewGroup bar, String text, View.OnClickListener listener) {
        TextView tab = new TextView(this);
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = DensityUtil.dp2px(this, 12);
        tab.setPadding(padding, 0, padding, 0);
        tab.setOnClickListener(listener);
        bar.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return tab;
    }

    private void markTab(TextView tab, boolean selected) {
        tab.setSelected(selected);
        tab.setTextColor(ContextCompat.getColor(this, selected ? ColorRes.photoEditorSelected : ColorRes.photoEditorText));
    }

    /** The colour at a progress along the hue stops, blended between the two nearest. */
    static int hueColor(int[] colors, int progress, int max) {
        float position = Math.max(0, Math.min(progress, max)) * 1f / max * (colors.length - 1);
        int index = Math.min((int) position, colors.length - 2);
        return ColorUtils.blendARGB(colors[index], colors[index + 1], position - index);
    }

    /** Mosaic tool: MosaicFragment in container b2, there before its pages attach. */
    private class MosaicMenu extends BaseMenu {
        private final MosaicFragment mosaicFragment = new MosaicFragment();

        MosaicMenu() {
            super(PhotoEditorActivity.this);
            initView();
        }

        @Override
        protected int getLayoutId() {
            return LayoutRes.menu_photo_mosaic;
        }

        @Override
        public void initView() {
        }

        @Override
        public int getHeight() {
            return DensityUtil.dp2px(PhotoEditorActivity.this, 200);
        }

        @Override
        public void show() {
            getSupportFragmentManager().beginTransaction().add(IdRes.b2, mosaicFragment).commitNowAllowingStateLoss();
        }

        @Override
        public void hide() {
            getSupportFragmentManager().beginTransaction().remove(mosaicFragment).commitNowAllowingStateLoss();
        }
    }

    /** Sticker panel: History, type 1, type 2 and one tab per downloadable group, switched by show/hide. */
    private class StickerMenu extends BaseMenu {
        private final List<Fragment> pages = new ArrayList<>();
        private final List<TextView> tabs = new ArrayList<>();
        private int selected;

        StickerMenu() {
            super(PhotoEditorActivity.this);
            initView();
        }

        @Override
        protected int getLayoutId() {
            return LayoutRes.menu_photo_sticker;
        }

        @Override
        public void initView() {
            ViewGroup bar = view.findViewById(IdRes.sticker_tabs);
            addPage(bar, getString(PhotoEditorStringRes.sticker_tab_history), new HistoryStickerFragment());
            addPage(bar, getString(PhotoEditorStringRes.sticker_tab_default), new DefaultStickerFragment());
            addPage(bar, getString(PhotoEditorStringRes.sticker_tab_local), LocalStickerFragment.create(2));
            for (ResourceBean.GroupBean group : StickerManager.loadGroups(PhotoEditorActivity.this)) {
                addPage(bar, group.getGroup_name(), DownloadStickerFragment.create(group));
            }
            refreshTabs();
        }

        private void addPage(ViewGroup bar, String title, Fragment page) {
            final int index = pages.size();
            pages.add(page);
            tabs.add(createTab(bar, title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            }));
        }

        private void select(int index) {
            if (index != selected) {
                getSupportFragmentManager().beginTransaction().hide(pages.get(selected)).show(pages.get(index))
                        .commitNowAllowingStateLoss();
                selected = index;
                refreshTabs();
            }
        }

        private void refreshTabs() {
            for (int i = 0; i < tabs.size(); i++) {
                markTab(tabs.get(i), i == selected);
            }
        }

        @Override
        public int getHeight() {
            return DensityUtil.dp2px(PhotoEditorActivity.this, 260);
        }

        @Override
        public void show() {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < pages.size(); i++) {
                transaction.add(IdRes.sticker_pages, pages.get(i));
                if (i == selected) {
                    transaction.show(pages.get(i));
                } else {
                    transaction.hide(pages.get(i));
                }
            }
            transaction.commitNowAllowingStateLoss();
        }

        @Override
        public void hide() {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment page : pages) {
                transaction.remove(page);
            }
            transaction.commitNowAllowingStateLoss();
        }
    }

    /** Doodle tool: drawing is on only while shown; pen styles, undo/redo, size and hue colour. */
    private class DoodleMenu extends BaseMenu implements DrawView.OnPathStackChangedListener {
        private final List<TextView> styleButtons = new ArrayList<>();
        private View undoButton;
        private View redoButton;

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
            for (final DrawView.PenStyle style : DrawView.PenStyle.values()) {
                styleButtons.add(createTab(styleBar, names[style.ordinal()], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawView.setPenStyle(style);
                        refreshStyles();
                    }
                }));
            }
            refreshStyles();

            undoButton = view.findViewById(IdRes.doodle_undo);
            redoButton = view.findViewById(IdRes.doodle_redo);
            undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawView.undo();
                }
            });
            redoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawView.redo();
                }
            });
            drawView.setOnPathStackChanged(this);
            onPathStackChanged(0, 0);

            FilterSeekBar sizeBar = view.findViewById(IdRes.doodle_size);
            sizeBar.setOnSeekBarChangeListener(new ProgressListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    drawView.setPenSize(penSize(progress));
                }
            });
            drawView.setPenSize(penSize(sizeBar.getProgress()));

            final FilterSeekBar colorBar = view.findViewById(IdRes.doodle_color);
            colorBar.setType(FilterSeekBar.GRADIENT);
            colorBar.setGradientColor(colorBar.getHueColors());
            colorBar.setOnSeekBarChangeListener(new ProgressListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    drawView.setPenColor(hueColor(colorBar.getHueColors(), progress, 100));
                }
            });
            drawView.setPenColor(hueColor(colorBar.getHueColors(), colorBar.getProgress(), 100));
        }

        /** Progress 0..100 gives 1..20 dp; the default 50 is 10 dp. */
        private int penSize(int progress) {
            return Math.max(1, progress / 5);
        }

        private void refreshStyles() {
            for (int i = 0; i < styleButtons.size(); i++) {
                markTab(styleButtons.get(i), DrawView.PenStyle.values()[i] == drawView.getPenStyle());
            }
        }

        @Override
        public void onPathStackChanged(int undoCount, int redoCount) {
            undoButton.setEnabled(undoCount > 0);
            redoButton.setEnabled(redoCount > 0);
        }

        @Override
        public int getHeight() {
            return DensityUtil.dp2px(PhotoEditorActivity.this, 220);
        }

        @Override
        public void show() {
            drawView.setDrawEnable(true);
        }

        @Override
        public void hide() {
            drawView.setDrawEnable(false);
        }
    }

    private abstract static class ProgressListener implements OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
