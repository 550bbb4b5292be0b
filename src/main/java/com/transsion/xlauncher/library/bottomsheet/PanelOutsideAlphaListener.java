package com.transsion.xlauncher.library.bottomsheet;

class PanelOutsideAlphaListener implements f.j.a.b.r {
    final LauBottomSheetPanel panel;

    PanelOutsideAlphaListener(LauBottomSheetPanel panel) {
        this.panel = panel;
    }

    /**
     * Sets the outside alpha from each spring value; velocity is not used.
     */
    @Override
    public void a(f.j.a.b animation, float value, float velocity) {
        panel.getOutsideView().setAlpha(panel.computeOutsideAlpha(value));
    }
}
