/*
 * Stand-in for AppIntro's model.SliderPage (not in the AppIntro 4.1.0 that Maven Central serves):
 * the texts, background colour and picture of one slide. The app sets no text colours or typefaces,
 * so their getters answer "the layout's own" (0 / null).
 */
package com.github.paolorotolo.appintro.model;

public class SliderPage {
    private CharSequence title;
    private CharSequence description;
    private int imageDrawable;
    private int bgColor;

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
        return 0;
    }

    public int getDescColor() {
        return 0;
    }

    public int getTitleTypefaceFontRes() {
        return 0;
    }

    public int getDescTypefaceFontRes() {
        return 0;
    }

    public String getTitleTypeface() {
        return null;
    }

    public String getDescTypeface() {
        return null;
    }
}
