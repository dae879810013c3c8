/*
 * Handles the "more" click on a news card. It passes the card's news item and the owner's f plus
 * an offset to the owner's o, then logs a stats event with the clicked string. Mode 0 adds 2 and
 * any other mode adds 1.
 */
package com.calldorado.ui.aftercall.weather;

import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.news.NewsCardLayout;

public final class NewsCardClickListener implements NewsCardLayout.OnCardClickedListener {
    public final NewsCardLayout layout;
    public final inm owner;

    public NewsCardClickListener(inm owner, NewsCardLayout newsCardLayout, int i) {
        this.mode = i;
        this.owner = owner;
        this.layout = newsCardLayout;
    }

    public final int mode;

    @Override
    public final void a(String str) {
        switch (this.mode) {
            case 0:
                inm owner = this.owner;
                // getClass() throws NullPointerException here if the owner is null, before the
                // item is read or any stat is logged.
                owner.getClass();
                // With owner.f equal to 3, mode 0 passes 5 here while the default branch passes 4.
                owner.o(this.layout.getNewsItem(), owner.f + 2);
                StatsReceiver.m(owner.b, "live_news_more_clicked", str);
                return;
            default:
                inm owner2 = this.owner;
                owner2.getClass();
                owner2.o(this.layout.getNewsItem(), owner2.f + 1);
                StatsReceiver.m(owner2.b, "live_news_more_clicked", str);
                return;
        }
    }
}
