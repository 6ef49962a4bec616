/*
 * Carries display settings for a badge (the small red dot): message text, type, visibility and
 * work flags, text size and unit, oval size, colours, margins and a blink-animation flag. It
 * implements Parcelable so it can be passed through an Android Parcel. writeToParcel flattens the
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. Getters and setters are plain field access with no validation.
 */
package com.nd.smartcan.appfactory.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.nd.smartcan.appfactory.keying.ProtocolConstant;

/**
 * 小红点的属性
 */
public class BadgetStatus implements Parcelable {

    private String message; //小红点显示的消息
    /**
     * Defaults to NOT_MSG. Across a parcel only NOT_MSG survives as itself; every other value is
     * read back as HAVE_MSG.
     */
    private ProtocolConstant.TYPE_BADGET type = ProtocolConstant.TYPE_BADGET.NOT_MSG; //如果当前需要小红点显示的是否为玩点类型
    private boolean isVisible = false; //小红点是否可见状态
    private boolean isWork; //小红点是否在工作
    /**
     * Defaults to -1 and passes through the parcel unchanged; nothing here checks it against any
     * unit constant.
     */
    private int textSizeUnit = -1; //字体大小单位   TypedValue.COMPLEX_UNIT_DIP
    private float textSize = 0; //小红点显示的字体大小
    private float bgOvalWidth = 0; //小红点椭圆宽度
    private float bgOvalHeight = 0; //小红点椭圆高度
    private int bgColor = -1; //小红点背景色
    private int textFontColor = -1; //小红点字体颜色
    private float bgMarginTop=0; //小红点距离顶部Top的值
    private float bgMarginRight=0; //小红点距离右边的值
    private boolean isOpenAnimation = false; //是否开启小红点闪烁动画

    /**
     * Required by Parcelable: Android calls createFromParcel to rebuild an instance and newArray
     * to allocate arrays of them.
     */
    public static final Creator<BadgetStatus> CREATOR = new Creator<BadgetStatus>() {
        public BadgetStatus[] newArray(int size) {
            return new BadgetStatus[size];
        }

        public BadgetStatus createFromParcel(Parcel source) {
            return new BadgetStatus(source);
        }
    };
    public BadgetStatus() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side but not the other shifts every later read. Flags are stored as 1 or -1
     * and tested with == 1, so a written -1 for isVisible yields false.
     */
    public BadgetStatus(Parcel in) {
        message = in.readString();
        // Example: NOT_MSG was written as 1 and maps back to NOT_MSG; a written -1 maps to
        // HAVE_MSG.
        type = in.readInt() == 1 ? ProtocolConstant.TYPE_BADGET.NOT_MSG : ProtocolConstant.TYPE_BADGET.HAVE_MSG;
        isVisible = in.readInt() == 1 ? true : false;
        isWork = in.readInt() == 1 ? true : false;
        textSizeUnit = in.readInt();
        textSize = in.readFloat();
        bgOvalWidth = in.readFloat();
        bgOvalHeight = in.readFloat();
        bgColor = in.readInt();
        textFontColor = in.readInt();
        bgMarginTop=in.readFloat();
        bgMarginRight=in.readFloat();
        isOpenAnimation = in.readInt() == 1 ? true : false;

    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ProtocolConstant.TYPE_BADGET getType() {
        return type;
    }

    public void setType(ProtocolConstant.TYPE_BADGET type) {
        this.type = type;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean IsWork() {
        return isWork;
    }

    public void setIsWork(boolean isWork) {
        this.isWork = isWork;
    }

    public int getTextSizeUnit() {
        return textSizeUnit;
    }

    public void setTextSizeUnit(int textSizeUnit) {
        this.textSizeUnit = textSizeUnit;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getBgOvalWidth() {
        return bgOvalWidth;
    }

    public void setBgOvalWidth(float bgOvalWidth) {
        this.bgOvalWidth = bgOvalWidth;
    }

    public float getBgOvalHeight() {
        return bgOvalHeight;
    }

    public void setBgOvalHeight(float bgOvalHeight) {
        this.bgOvalHeight = bgOvalHeight;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getTextFontColor() {
        return textFontColor;
    }

    public void setTextFontColor(int textFontColor) {
        this.textFontColor = textFontColor;
    }

    public float getBgMarginTop() {
        return bgMarginTop;
    }

    public void setBgMarginTop(float bgMarginTop) {
        this.bgMarginTop = bgMarginTop;
    }

    public float getBgMarginRight() {
        return bgMarginRight;
    }

    public void setBgMarginRight(float bgMarginRight) {
        this.bgMarginRight = bgMarginRight;
    }

    public boolean isOpenAnimation() {
        return isOpenAnimation;
    }

    public void setOpenAnimation(boolean openAnimation) {
        isOpenAnimation = openAnimation;
    }

    @Override
    public String toString() {
        // Lists every parcelled field for logging; a null message prints as the text null.
        return "BadgetStatus{" +
                "message='" + message + '\'' +
                ", type=" + type +
                ", isVisible=" + isVisible +
                ", isWork=" + isWork +
                ", textSizeUnit=" + textSizeUnit +
                ", textSize=" + textSize +
                ", bgOvalWidth=" + bgOvalWidth +
                ", bgOvalHeight=" + bgOvalHeight +
                ", bgColor=" + bgColor +
                ", textFontColor=" + textFontColor +
                ", bgMarginTop=" + bgMarginTop +
                ", bgMarginRight=" + bgMarginRight +
                ", isOpenAnimation=" + isOpenAnimation +
                '}';
    }

    /**
     * Returning 0 declares that the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes thirteen values in the fixed order the Parcel constructor mirrors, with booleans and
     * the type encoded as 1 or -1. The message may be null, because Parcel.writeString accepts
     * null and readString returns it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeInt(type.equals(ProtocolConstant.TYPE_BADGET.NOT_MSG) ? 1 : -1);
        dest.writeInt(isVisible ? 1 : -1);
        dest.writeInt(isWork ? 1 : -1);
        dest.writeInt(textSizeUnit);
        dest.writeFloat(textSize);
        dest.writeFloat(bgOvalWidth);
        dest.writeFloat(bgOvalHeight);
        dest.writeInt(bgColor);
        dest.writeInt(textFontColor);
        dest.writeFloat(bgMarginTop);
        dest.writeFloat(bgMarginRight);
        dest.writeInt(isOpenAnimation ? 1 : -1);
    }
}
