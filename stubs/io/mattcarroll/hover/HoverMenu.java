/*
 * Stand-in for io.mattcarroll.hover.HoverMenu (the hover menu library is not served by Maven Central):
 * the menu that a HoverView shows, made of sections that each hold a tab view and a content.
 */
package io.mattcarroll.hover;

import android.view.View;

public abstract class HoverMenu {

    public abstract String getId();

    public abstract int getSectionCount();

    public abstract Section getSection(int index);

    public abstract Section getSection(SectionId sectionId);

    /** Names a section of the menu. */
    public static final class SectionId {
        private final String id;

        public SectionId(String id) {
            this.id = id;
        }
    }

    /** One section: the tab shown while the menu is collapsed, and the content shown when it expands. */
    public static final class Section {
        private final SectionId id;
        private final View tabView;
        private final Content content;

        public Section(SectionId id, View tabView, Content content) {
            this.id = id;
            this.tabView = tabView;
            this.content = content;
        }

        public View getTabView() {
            return tabView;
        }

        public Content getContent() {
            return content;
        }
    }

    /** What an expanded section shows. */
    public interface Content {
        View getView();

        /** true: the content fills the screen height; false: it takes the height it needs. */
        boolean isFullscreen();

        void onShown();

        void onHidden();
    }
}
