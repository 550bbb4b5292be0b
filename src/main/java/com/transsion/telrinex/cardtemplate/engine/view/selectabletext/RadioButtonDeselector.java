/*
 * A Runnable that clears the selected state of the group's radio button, reading the button field
 * at the moment it runs.
 */
package com.transsion.telrinex.cardtemplate.engine.view.selectabletext;

public final class RadioButtonDeselector implements Runnable {
   public final SelectableTextViewGroup selectableViewGroup;

   @Override
   public final void run() {
      this.selectableViewGroup.mRadioButton.setSelected(false);
   }

   public RadioButtonDeselector(SelectableTextViewGroup selectableViewGroup) {
      this.selectableViewGroup = selectableViewGroup;
   }
}
