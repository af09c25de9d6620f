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

import java.util.LinkedHashSet;
import java.util.Set;

import loader.TemplateBeanLoader;
import res.IdRes;
import res.LayoutRes;

/** The start screen: one entry per editor, the template types and the shop, plus a gift banner. */
public class MainActivity extends BaseActivity implements View.OnClickListener {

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
        int[] entries = {IdRes.btn_edit, IdRes.btn_collage, IdRes.btn_freestyle, IdRes.btn_stitch,
                IdRes.btn_multifit, IdRes.btn_mosaic, IdRes.btn_shop};
        for (int id : entries) {
            findViewById(id).setOnClickListener(this);
        }
        LinearLayout templateContainer = findViewById(IdRes.template_container);
        TemplateBean templateBean = TemplateBeanLoader.load(this);
        Set<String> types = new LinkedHashSet<>();
        if (templateBean != null && templateBean.getTemplates() != null) {
            for (TemplateBean.Template template : templateBean.getTemplates()) {
                types.add(template.getType());
            }
        }
        for (final String type : types) {
            Button button = new Button(this);
            button.setText(TemplateTitleUtil.getTitle(this, type));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TemplateDetailsActivity.openActivity(MainActivity.this, type);
                }
            });
            templateContainer.addView(button, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        giftContainer = findViewById(IdRes.gift_banner_container);
        bannerGiftAdAgent = new BannerGiftAdAgent(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!bannerGiftAdAgent.handleGiftChanged() && !bannerGiftAdAgent.isShown()) {
            bannerGiftAdAgent.attach(giftContainer);
        }
    }

    @Override
    protected void onDestroy() {
        bannerGiftAdAgent.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.btn_edit) {
            selectPhotos(REQUEST_SELECT, 0, 1, new PhotoSelectListener());
        } else if (id == IdRes.btn_collage) {
            selectPhotos(REQUEST_SELECT, 1, 9, new PhotoSelectListener());
        } else if (id == IdRes.btn_freestyle) {
            selectPhotos(REQUEST_SELECT, 2, 9, new PhotoSelectListener());
        } else if (id == IdRes.btn_stitch) {
            selectPhotos(REQUEST_SELECT, 3, 9, new PhotoSelectListener());
        } else if (id == IdRes.btn_multifit) {
            selectPhotos(REQUEST_SELECT, 4, 9, new PhotoSelectListener());
        } else if (id == IdRes.btn_mosaic) {
            selectPhotos(REQUEST_MOSAIC, 6, 1, new PhotoSelectListener());
        } else if (id == IdRes.btn_shop) {
            ShopActivity.openActivity(this, 0, 0, false, REQUEST_SHOP);
        }
    }

    private void selectPhotos(int requestCode, int selectType, int maxCount, PhotoSelectListener listener) {
        PhotoSelectActivity.openActivity(this, requestCode, new PhotoSelectParams()
                .setMaxCount(maxCount).setSelectType(selectType).setListener(listener));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_MOSAIC) {
            Photo photo = data.getParcelableExtra("key_selected_photo");
            if (photo != null) {
                MosaicActivity.openActivity(this, photo.getData());
            }
        } else if (requestCode == REQUEST_SHOP) {
            FontEntity font = data.getParcelableExtra(ShopActivity.KEY_FONT);
            if (font != null) {
                PhotoSelectListener listener = new PhotoSelectListener();
                listener.setFontEntity(font);
                selectPhotos(REQUEST_SELECT, -1, 9, listener);
            }
        }
    }
}
