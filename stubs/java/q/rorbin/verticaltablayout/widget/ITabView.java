// Stands in for VerticalTabLayout's ITabView: a tab view and the title (text, colours) it shows.
package q.rorbin.verticaltablayout.widget;

public interface ITabView {
    ITabView setTitle(TabTitle title);

    class TabTitle {
        final String content;
        final int colorSelected;
        final int colorNormal;

        TabTitle(String content, int colorSelected, int colorNormal) {
            this.content = content;
            this.colorSelected = colorSelected;
            this.colorNormal = colorNormal;
        }

        public static class Builder {
            private String content = "";
            private int colorSelected = 0;
            private int colorNormal = 0;

            public Builder setContent(String content) {
                this.content = content;
                return this;
            }

            public Builder setTextColor(int colorSelected, int colorNormal) {
                this.colorSelected = colorSelected;
                this.colorNormal = colorNormal;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(content, colorSelected, colorNormal);
            }
        }
    }
}
