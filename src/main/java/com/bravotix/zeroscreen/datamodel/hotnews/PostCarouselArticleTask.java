/*
 * Timer task that, on each run, posts the carousel's current article to its handler, reading the
 * shared index without advancing it.
 */
package com.bravotix.zeroscreen.datamodel.hotnews;

import android.os.Message;

import com.bravotix.zeroscreen.bean.ArticlesNewBean;

import java.util.TimerTask;

class PostCarouselArticleTask extends TimerTask {
    HotNewsCarousel carousel;

    PostCarouselArticleTask(HotNewsCarousel hotNewsCarousel) {
        this.carousel = hotNewsCarousel;
    }

    @Override
    public void run() {
        ArticlesNewBean articlesNewBean = null;
        // An empty list, or an index at or past the end, sends a message whose obj is null.
        if (this.carousel.articles.size() > 0 && this.carousel.index < this.carousel.articles.size()) {
            articlesNewBean = this.carousel.articles.get(this.carousel.index);
        }
        Message message = new Message();
        message.obj = articlesNewBean;
        this.carousel.handler.sendMessage(message);
    }
}
