/*
 * Handles clicks on a mix-type card's first image button. Each click sends the bound button's
 * action through RenderThreadHelper with the "content_area_button" tracking tag and index 0. The
 * view group's first image button is passed as the source view.
 */
package com.transsion.telrinex.cardtemplate.engine.view.mixtype;

import android.view.View;

import com.transsion.telrinex.cardtemplate.bean.content.mix.Operation;
import com.transsion.telrinex.cardtemplate.bean.content.mix.OperationBtn;
import com.transsion.telrinex.cardtemplate.engine.RenderThreadHelper;

public final class ImageButtonOneClickListener implements View.OnClickListener {
   public final MixTypeViewGroup mixTypeViewGroup;
   public final OperationBtn operationBtn;

   @Override
   public final void onClick(View it) {
      MixTypeViewGroup viewGroup = this.mixTypeViewGroup;
      Operation operation = this.operationBtn;
      RenderThreadHelper.sendActionAndTracking(viewGroup.mImageBtnOne, operation.getAction(), "content_area_button", 0);
   }

   public ImageButtonOneClickListener(MixTypeViewGroup mixTypeViewGroup, OperationBtn operationBtn) {
      this.mixTypeViewGroup = mixTypeViewGroup;
      this.operationBtn = operationBtn;
   }
}
