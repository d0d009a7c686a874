/*
 * Turns XML whose root holds only text elements into a JSON string by mapping each direct child of
 * the root to its text, so <xml><a>1</a></xml> gives {"a":"1"}.
 */
package com.welmerix.until;

import android.util.Xml;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * 把微信返回的xml（&lt;xml&gt;&lt;appid&gt;..&lt;/appid&gt;...&lt;/xml&gt;）转成json字符串
 */
public class Xml2JsonUtil {

    /**
     * @param xml xml内容
     * @return 根节点下各字段组成的json字符串，解析失败时为已解析到的字段
     */
    public String writexml(String xml) {
        JSONObject json = new JSONObject();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                //根节点下一层的字段
                if (eventType == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                    String name = parser.getName();
                    json.put(name, parser.nextText());
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
