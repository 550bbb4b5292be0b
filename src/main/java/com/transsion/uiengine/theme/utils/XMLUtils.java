package com.transsion.uiengine.theme.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the icon config of a zip theme, CONFIG_NAME at the theme's root:
 * {@code <icons><icon pkg=".." cls=".." iconname=".."/></icons>}.
 */
public class XMLUtils {
    public static final String CONFIG_NAME = "icons.xml";

    /**
     * Writes the list as the config of the theme unpacked in unzipFolder, replacing the old one.
     */
    public static boolean saveXmlToFileInUnzipFloder(String unzipFolder, List<XMLIcon> list) {
        File dir = new File(unzipFolder);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, CONFIG_NAME))) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "icons");
            for (XMLIcon icon : list) {
                serializer.startTag(null, "icon");
                serializer.attribute(null, "pkg", icon.packageName == null ? "" : icon.packageName);
                serializer.attribute(null, "cls", icon.className == null ? "" : icon.className);
                serializer.attribute(null, "iconname", icon.iconName == null ? "" : icon.iconName);
                serializer.endTag(null, "icon");
            }
            serializer.endTag(null, "icons");
            serializer.endDocument();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The entries of a config; null when it can't be read.
     */
    public static List<XMLIcon> parse(InputStream in) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            List<XMLIcon> list = new ArrayList<>();
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "icon".equals(parser.getName())) {
                    list.add(new XMLIcon(parser.getAttributeValue(null, "pkg"),
                            parser.getAttributeValue(null, "cls"),
                            parser.getAttributeValue(null, "iconname")));
                }
                parser.next();
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
