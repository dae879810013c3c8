// Stand-in for Calldorado's NewsCardLayout (caller-ID SDK, not served here): a news card with
// no news item.
package com.calldorado.ui.news;

public class NewsCardLayout {
    public Object getNewsItem() {
        return null;
    }

    public interface OnCardClickedListener {
        void a(String str);
    }
}
