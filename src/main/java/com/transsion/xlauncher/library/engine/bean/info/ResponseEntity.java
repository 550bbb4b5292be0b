package com.transsion.xlauncher.library.engine.bean.info;

import com.transsion.flashapp.common.RspParser;

import org.xutils.http.annotation.HttpResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The instant-app server's answer to a push message request: code "1000" on success, and the
 * pushes, each with the app it promotes.
 */
@HttpResponse(parser = RspParser.class)
public class ResponseEntity implements Serializable {
    private String code;
    private String message;
    private ArrayList<Push> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Push> getData() {
        return data;
    }

    /**
     * One push message.
     */
    public static class Push implements Serializable {
        public int pushId;
        public int pushType;
        public String title;
        public String description;
        public Item item;
    }

    /**
     * The instant app a push opens.
     */
    public static class Item implements Serializable {
        public int id;
        public int openMode;
        public String smallRoutineName;
        public String smallRoutineDescription;
        public String smallRoutineIcon;
        public String url;
        public String deepLink;
        public String detail;
        public String md5;
        public int verCode;
        public String verName;
        public int sdkVersion;
        public int smallRoutineFirstType;
        public int smallRoutineSecondType;
        public String buttonSwitch;
    }
}
