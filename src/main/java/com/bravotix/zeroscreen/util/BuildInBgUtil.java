/*
 * Builds BuildInBgBean lists from pairs of parallel string lists and maps drawable names to
 * resource IDs in this app's package. Both list builders return an empty list when either input is
 * null or when the two sizes differ.
 */
package com.bravotix.zeroscreen.util;

import com.bravotix.zeroscreen.activity.bgselect.BuildInBgBean;

import app.systembar.AppContextHolder;

import java.util.ArrayList;

public class BuildInBgUtil {
    public static final String TAG = "BuildInBgUtil";

    public static ArrayList<BuildInBgBean> createPreviewFormRes(ArrayList<String> pName, ArrayList<String> prid) {
        ArrayList<BuildInBgBean> list = new ArrayList<>();
        if ((pName == null) || (prid == null) || pName.size() != prid.size()) {
            return list;
        }
        // Each bean takes its name from prid, while pName serves only in the size check. Every
        // bean is created unselected.
        for (int i = 0; i < prid.size(); i++) {
            String pname = prid.get(i);
            BuildInBgBean buildInBgBean = new BuildInBgBean(pname,false);
            list.add(buildInBgBean);
        }
        return list;
    }

    public static ArrayList<BuildInBgBean> createThumbnailFormRes(ArrayList<String> pName,ArrayList<String> originId,String cid) {
        ArrayList<BuildInBgBean> list = new ArrayList<>();
        if ((pName == null) || (originId == null) || pName.size() != originId.size()) {
            return list;
        }
        for (int i = 0; i < pName.size(); i++) {
            String pname = pName.get(i);
            String oid = originId.get(i);
            // Marks as selected each entry whose origin ID equals cid. For example, originId [a,
            // b] with cid b selects only the second bean, and a null cid selects none.
            BuildInBgBean buildInBgBean = new BuildInBgBean(pname,oid.equals(cid));
            list.add(buildInBgBean);
        }
        return list;
    }

    //根据资源名字获取图片ID
    public static int getDrawableByName(String resName){
        // getIdentifier returns 0 when no drawable has that name.
        return AppContextHolder.getAppContext().getResources().getIdentifier(resName,"drawable", Utils.getPackageName(AppContextHolder.getAppContext()));
    }
}
