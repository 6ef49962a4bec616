package com.nd.hy.android.hermes.assist.ad;

import com.nd.hy.android.hermes.assist.model.Advertisement;

import java.util.List;

/**
 * {@link AdView#setData(AdData)} 的内容与显示方式
 */
public class AdData {

    /** 广告项 */
    public List<Advertisement.AdvertisementItem> items;

    /** 广告位 */
    public int position;

    /** 高宽比 */
    public float ratio;

    /** 按比例排版用的宽度（像素），传给 setRatioLayout；不大于 0 时保持默认高度 */
    public int height;

    /** 不留左右边距 */
    public boolean noPadding;

    /** 圆角图片 */
    public boolean roundedCorners;

    /** 显示关闭按钮 */
    public boolean showClose;

    /** 选中点的主题属性，0 为默认 */
    public int selectedDot;
}
