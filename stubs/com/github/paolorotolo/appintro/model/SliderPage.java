/*
 * Stand-in for AppIntro's model.SliderPage (not in the AppIntro 4.1.0 that Maven Central serves):
 * the texts, colours, typefaces and picture of one slide.
 */
package com.github.paolorotolo.appintro.model;

public class SliderPage {
    private CharSequence title;
    private CharSequence description;
    private int imageDrawable;
    private int bgColor;
    private int titleColor;
    private int descColor;
    private int titleTypefaceFontRes;
    private int descTypefaceFontRes;
    private String titleTypeface;
    private String descTypeface;

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setDescription(CharSequence description) {
        this.description = description;
    }

    public void setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public String getTitleString() {
        return title == null ? null : title.toString();
    }

    public String getDescriptionString() {
        return description == null ? null : description.toString();
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getDescColor() {
        return descColor;
    }

    public int getTitleTypefaceFontRes() {
        return titleTypefaceFontRes;
    }

    public int getDescTypefaceFontRes() {
        return descTypefaceFontRes;
    }

    public String getTitleTypeface() {
        return titleTypeface;
    }

    public String getDescTypeface() {
        return descTypeface;
    }
}
