package com.transsion.xlauncher.dockmenu.widgetmenu;

/**
 * Places the scroll bar of a widget menu that had no height yet, once it has been laid out.
 */
final class WidgetMenuLayoutTask implements Runnable {
    private final WidgetMenu menu;

    WidgetMenuLayoutTask(WidgetMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        if (menu.getHeight() == 0) {
            menu.post(this);
            return;
        }
        menu.updateScrollBarRect();
    }
}
