/*
 * Builds the start screen: each editor button opens photo selection with its select type and photo
 * limit, the mosaic and shop buttons start their own requests, and one button per distinct
 * template type opens that type's details. A picked template arrives over the app bus and starts a
 * selection sized to its cells; mosaic and shop results come back in onActivityResult. The gift
 * banner agent is attached on resume and released on destroy.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prisario.appwall.banner.BannerGiftAdAgent;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.utils.TemplateTitleUtil;
import com.prisario.photoeditor.view.collage.template.Template;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import event.TemplateSelectedEvent;
import loader.TemplateBeanLoader;
import res.IdRes;
import res.LayoutRes;

/** The start screen: one entry per editor, the template types and the shop, plus a gift banner. */
public class MainActivity extends BaseActivity {

    private static final int REQUEST_SELECT = 16;
    private static final int REQUEST_MOSAIC = 22;
    private static final int REQUEST_SHOP = 23;

    private BannerGiftAdAgent bannerGiftAdAgent;
    private ViewGroup giftContainer;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_main;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        // Edit, Collage, Freestyle, Stitch and MultiFit are select types 0 to 4.
        int[] editors = {IdRes.btn_edit, IdRes.btn_collage, IdRes.btn_freestyle, IdRes.btn_stitch, IdRes.btn_multifit};
        for (int i = 0; i < editors.length; i++) {
            // A per-iteration copy for the lambda; the Edit editor, type 0, takes one photo and
            // the others up to nine.
            int selectType = i;
            findViewById(editors[i]).setOnClickListener(v ->
                    selectPhotos(REQUEST_SELECT, selectType, selectType == 0 ? 1 : 9, new PhotoSelectListener()));
        }
        // Mosaic uses select type 6 and a single photo, and its result is handled in
        // onActivityResult.
        findViewById(IdRes.btn_mosaic).setOnClickListener(v -> selectPhotos(REQUEST_MOSAIC, 6, 1, new PhotoSelectListener()));
        findViewById(IdRes.btn_shop).setOnClickListener(v -> ShopActivity.openActivity(this, 0, 0, false, REQUEST_SHOP));
        // A LinkedHashSet drops repeated types but keeps their first-seen order, so templates of
        // types A, B, A give two buttons, A then B.
        Set<String> types = new LinkedHashSet<>();
        for (TemplateBean.Template template : TemplateBeanLoader.load(this).getTemplates()) {
            types.add(template.getType());
        }
        LinearLayout templateContainer = findViewById(IdRes.template_container);
        for (String type : types) {
            Button button = new Button(this);
            button.setText(TemplateTitleUtil.getTitle(this, type));
            button.setOnClickListener(v -> TemplateDetailsActivity.openActivity(this, type));
            templateContainer.addView(button);
        }
        giftContainer = findViewById(IdRes.gift_banner_container);
        bannerGiftAdAgent = new BannerGiftAdAgent(this);
    }

    @Override
    protected boolean isRegisterAppBus() {
        return true;
    }

    /** A picked template's unpacked folder holds one image per cell; its photos go into those cells. */
    @Subscribe
    public void onTemplateSelected(TemplateSelectedEvent event) {
        // list() returns null when the path is not a readable directory, which gives a zero-cell
        // grid; a folder of four images gives four cells and a limit of four photos.
        String[] cells = new File(event.getTemplate().getUnzipPath()).list();
        Template template = Template.createGrid(cells == null ? 0 : cells.length);
        PhotoSelectListener listener = new PhotoSelectListener();
        listener.setTemplate(template);
        selectPhotos(REQUEST_SELECT, -1, template.getCellCount(), listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaches the banner to its container only when handleGiftChanged returns false and the
        // agent is not already shown.
        if (!bannerGiftAdAgent.handleGiftChanged() && !bannerGiftAdAgent.isShown()) {
            bannerGiftAdAgent.attach(giftContainer);
        }
    }

    @Override
    protected void onDestroy() {
        bannerGiftAdAgent.release();
        super.onDestroy();
    }

    private void selectPhotos(int requestCode, int selectType, int maxCount, PhotoSelectListener listener) {
        PhotoSelectActivity.openActivity(this, requestCode, new PhotoSelectParams()
                .setMaxCount(maxCount).setSelectType(selectType).setListener(listener));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data returns before any branch.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_MOSAIC) {
            // The selected photo's data, read from the key_selected_photo extra, is the path that
            // MosaicActivity opens.
            MosaicActivity.openActivity(this, ((Photo) data.getParcelableExtra("key_selected_photo")).getData());
        } else if (requestCode == REQUEST_SHOP) {
            PhotoSelectListener listener = new PhotoSelectListener();
            // The font picked in the shop rides on the listener into a selection of up to nine
            // photos with type -1.
            listener.setFontEntity((FontEntity) data.getParcelableExtra(ShopActivity.KEY_FONT));
            selectPhotos(REQUEST_SELECT, -1, 9, listener);
        }
    }
}
