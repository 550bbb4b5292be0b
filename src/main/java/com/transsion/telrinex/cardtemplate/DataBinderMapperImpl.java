/*
 * Data binding mapper with no layouts of its own: it registers the base adapters mapper as its
 * only dependency, knows a single binding id name, and maps every tag to layout id 0.
 */
package com.transsion.telrinex.cardtemplate;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
   /**
    * While empty, get returns 0 for every layout id, so the tag checks in both getDataBinder
    * methods do not throw and null is returned.
    */
   public static final SparseIntArray tagRequiredLayouts = new SparseIntArray(0);


   @Override
   public List<DataBinderMapper> collectDependencies() {
      ArrayList result = new ArrayList(1);
      result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      return result;
   }

   @Override
   public String convertBrIdToString(int localId) {
      // Ids without a name, anything other than 0 here, give null.
      return DataBinderMapperImpl.BrIdNames.names.get(localId);
   }

   public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
      if(tagRequiredLayouts.get(layoutId) > 0 && view.getTag() == null) {
         throw new RuntimeException("view must have a tag");
      } else {

         return null;
      }
   }

   @Override
   public int getLayoutId(String tag) {
      if(tag == null) {
         return 0;
      } else {
         Integer tmpVal = DataBinderMapperImpl.LayoutIds.ids.get(tag);
         // An unknown tag, like a null one, yields 0.
         return tmpVal == null?0:tmpVal.intValue();
      }
   }

   public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] views, int layoutId) {
      // Only the first view's tag is checked; a null or empty array skips the check and returns
      // null.
      if(views != null && views.length != 0 && tagRequiredLayouts.get(layoutId) > 0 && views[0].getTag() == null) {
         throw new RuntimeException("view must have a tag");
      } else {

         return null;
      }
   }

   public static class BrIdNames {
      public static final SparseArray<String> names = new SparseArray<>(1);


      static {
         names.put(0, "_all");
      }
   }

   public static class LayoutIds {
      public static final HashMap<String, Integer> ids = new HashMap<>(0);

   }
}
