/*
 * Reads an XML stream into a map from each child element name of the root to its trimmed text.
 */
package com.obmevo.yjh.update;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 解析服务器上的版本文件：根元素下每个子元素的名字和文本
 * (version, sapp_version, name, url, device_url, cellphone_url, sapp_url)
 */
public class ParseXmlService {

    public HashMap<String, String> parseXml(InputStream inStream) throws Exception {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inStream, "UTF-8");
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // Depth 2 means direct children of the root; a repeated name keeps its last value, and
            // a child that contains elements makes nextText throw.
            if (eventType == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                hashMap.put(parser.getName(), parser.nextText().trim());
            }
            eventType = parser.next();
        }
        return hashMap;
    }
}
