/*
 * Reads an order-list XML stream into Orderlist objects using Android's pull parser. Each
 * orderlist start tag creates an object, and the known child tags fill its fields from the text
 * that follows them. The orderlist end tag appends the object to the result list. For example, the
 * input orderlist > orderid "A1" gives one Orderlist whose orderid is "A1".
 */
package com.brabebex.dosdk.util;

import android.util.Xml;

import com.brabebex.init.Orderlist;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ParserByPull
{

    /**
     * 
     * 
     * @Description 解析订单列表XML
     * 
     * @param in
     * @return  
     */
    public static List<Orderlist> pullxml(InputStream in) throws Exception
    {
        List<Orderlist> list = null;
        Orderlist info = null;
        // XML解析器的获得方法，通过android给我们封装好的一个Xml类，
        // 利用这个类的静态方法来得到一个解析器（）
        XmlPullParser parser = Xml.newPullParser();
        // 设置解析的数据源 (这是从起点事件向种点事件发展：顺序解析)
        parser.setInput(in, "UTF-8");
        // 获得当前事件类型
        int event = parser.getEventType();
        // The parser begins on START_DOCUMENT, so the list is created before any tag is seen.
        while (event != XmlPullParser.END_DOCUMENT)
        {
            switch (event)
            {
                case XmlPullParser.START_DOCUMENT:
                    list = new ArrayList<Orderlist>();
                    break;
                case XmlPullParser.START_TAG:
                    // The child tags below must sit inside an orderlist element, because info is
                    // only created here and is null otherwise.
                    if (parser.getName().equals("orderlist"))
                    {
                        info = new Orderlist();
                    }
                    else if (parser.getName().equals("orderid"))
                    {
                        // Stepping one event moves onto the element's text, which getText reads.
                        // The loop's own next() then reaches the child's end tag, which does not
                        // match orderlist and is passed over.
                        parser.next();
                        info.setOrderid(parser.getText());
                    }
                    else if (parser.getName().equals("yktname"))
                    {
                        parser.next();
                        info.setYktname(parser.getText());
                    }
                    else if (parser.getName().equals("cardno"))
                    {
                        parser.next();
                        info.setCardno(parser.getText());
                    }
                    else if (parser.getName().equals("amt"))
                    {
                        parser.next();
                        info.setAmt(parser.getText());
                    }
                    else if (parser.getName().equals("senddate"))
                    {
                        parser.next();
                        info.setSenddate(parser.getText());
                    }
                    else if (parser.getName().equals("orderstates"))
                    {
                        parser.next();
                        info.setOrderstates(parser.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getName().equals("orderlist"))
                    {
                        list.add(info);
                        // Reset so that each orderlist element yields its own object.
                        info = null;
                    }
                    break;
            }
            event = parser.next();
        }
        // A document with no orderlist elements gives an empty list rather than null.
        return list;
    }

}
