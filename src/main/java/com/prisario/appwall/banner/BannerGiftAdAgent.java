/*
 * Shows one gift entry from the app wall as a banner inside a container the caller supplies, and
 * keeps that banner current. attach loads a gift from the gift manager if none is held, inflates
 * the banner view once, binds the icon, title and description, and adds the view only if it has no
 * parent. It then tells the listener the ad loaded and opened. While the banner is attached,
 * handleGiftChanged swaps in a fresh gift; release detaches the banner and reports it closed; a
 * click opens whichever gift is held at that moment.
 */
package com.prisario.appwall.banner;

import ads.AdListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.adv.AdvColorRes;
import com.prisario.adv.AdvIdRes;
import com.prisario.adv.AdvLayoutRes;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.lb.library.DensityUtil;
import com.lb.library.ShapeUtil;
import com.lb.library.ViewUtil;

import com.prisario.photoeditor.utils.PhotoLoader;

import request.AdRequest;

public class BannerGiftAdAgent implements View.OnClickListener {

    private final Context mContext;
    private TextView mTitleView;
    private ImageView mIconView;
    private TextView mDesView;
    private View mBannerView;
    private GiftEntity mGiftEntity;
    /**
     * Optional listener; when it is null, attach and release skip all callbacks.
     */
    private AdListener mOnAdListener;

    public BannerGiftAdAgent(Context context) {
        mContext = context;
    }

    private void bindGift(GiftEntity gift) {
        PhotoLoader.load(mContext, gift.getIconUrl(), mIconView);
        mTitleView.setText(gift.getTitle());
        mDesView.setText(gift.getDescription());
    }

    private View createBannerView() {
        View view = LayoutInflater.from(mContext).inflate(AdvLayoutRes.banner_gift, null);
        view.setOnClickListener(this);
        mIconView = view.findViewById(AdvIdRes.gift_icon);
        mTitleView = view.findViewById(AdvIdRes.gift_title);
        mDesView = view.findViewById(AdvIdRes.gift_des);
        // Rounds the container with a 4 dp corner radius, filled with the gift background colour;
        // the dp value is converted to pixels for the current screen density.
        ViewUtil.setBackground(view.findViewById(AdvIdRes.gift_container), ShapeUtil.createRoundRect(DensityUtil.dp2px(mContext, 4.0F), mContext.getResources().getColor(AdvColorRes.gift_background)));
        return view;
    }

    public boolean attach(ViewGroup container) {
        // A gift kept from an earlier attach is reused, so attaching again does not request a new
        // one; if the manager returns null, nothing is inflated and false is returned.
        if (mGiftEntity == null) {
            GiftEntity giftEntity = AppWallManager.getInstance().getGiftManager().load(new AdRequest());
            if (giftEntity == null) {
                return false;
            }
            mGiftEntity = giftEntity;
        }
        if (mBannerView == null) {
            mBannerView = createBannerView();
        }

        bindGift(mGiftEntity);

        // A ViewGroup rejects a child that already has a parent, so the view is added only once;
        // attaching an already attached banner just rebinds it and fires the listener again.
        if (mBannerView.getParent() == null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(mBannerView, params);
        }
        if (mOnAdListener != null) {
            mOnAdListener.setShown(true);
            mOnAdListener.onAdLoaded();
            mOnAdListener.onAdOpened();
        }
        return true;
    }

    public GiftEntity getGiftEntity() {
        return mGiftEntity;
    }

    // returns true when the shown gift was replaced or the banner was released
    public boolean handleGiftChanged() {
        boolean handled = false;
        // A gift is replaced only while the banner is on screen and only when the gift reports
        // that it needs a refresh; if the reload returns null, the banner is detached through
        // release.
        if (isShown() && mGiftEntity != null && mGiftEntity.needsRefresh()) {
            GiftEntity giftEntity = AppWallManager.getInstance().getGiftManager().load(new AdRequest());
            mGiftEntity = giftEntity;
            if (giftEntity == null) {
                release();
            } else {
                bindGift(giftEntity);
            }
            handled = true;
        }
        return handled;
    }

    public boolean isShown() {
        return mBannerView != null && mBannerView.getParent() != null;
    }

    @Override
    public void onClick(View v) {
        if (mGiftEntity != null) {
            AppWallManager.getInstance().openGift(mGiftEntity);
        }
    }

    public void release() {
        // The gift is cleared only when the banner is actually attached, so a detached banner
        // keeps its gift for the next attach.
        if (mBannerView != null && mBannerView.getParent() instanceof ViewGroup) {
            mGiftEntity = null;
            ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
            if (mOnAdListener != null) {
                mOnAdListener.onAdClosed();
            }
        }
    }

    public void setOnAdListener(AdListener listener) {
        mOnAdListener = listener;
    }
}
