/*
 * Serializable holder for cloud folder data: lists of app and game entries plus a config block,
 * all kept in public fields that callers fill and read directly.
 */
package com.android.launcher3.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.List;

public class CloudFolderInfo implements Serializable {

    public List<ListDTO> apps;
    public List<ListDTO> games;
    public ConfigDTO config;

    public static class ListDTO implements Serializable {
        public String name;
        public String packageName;
        public String iconUrl;
        public String itemID;
        /**
         * Transient, so Java serialization skips it and a deserialized entry has it null.
         */
        public transient Drawable drawable;

        @Override
        public String toString() {
            // Leaves out itemID and drawable.
            return "ListDTO{" +
                    "name='" + name + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    '}';
        }
    }

    public static class SwitchInfoDTO implements Serializable{
        /**
         * These defaults hold until a value is assigned.
         */
        public int disbandStyle = -1;
        public float notDownAlpha = 0;
        public int notDownStyle = 0;
    }

    public static class ConfigDTO implements Serializable {
        public int count;
        public int isOpen;
        /**
         * Starts at 4 unless overwritten.
         */
        public int reqInterval = 4;
        public int outerValid;
        public int outerPer;
        public int outerLimit;
        public int reOuterValid;
        public int reOuterPer;
        public int reOuterLimit;
        public String attr;
        public int gdpr;
        public int cloudFileSwitch;

        public int cloudFileReCreate;
        public int isSupportDissolve;
        public int isSupportWiFI;

        private int cloudFileReCreatePopStyle;

        @Override
        public String toString() {
            // Prints only the first six fields, with outerPer shown under the label outerPe.
            return "ConfigDTO{" +
                    "count=" + count +
                    ", isOpen=" + isOpen +
                    ", reqInterval=" + reqInterval +
                    ", outerValid=" + outerValid +
                    ", outerPe=" + outerPer +
                    ", outerLimit=" + outerLimit +
                    '}';
        }
    }
}
